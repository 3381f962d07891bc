/*
 * Tells the client to open the printout of a PWR's layout: the reactor's position and its layout as
 * text, one row a line. The printout screen is not in the build, so handle hands the layout to the
 * client player's open PWR menu of that position, which keeps it (PayloadValuesMenu); without that
 * menu open it changes nothing.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PwrPrinterOpenPayload(BlockPos pos, String layout) implements CustomPacketPayload {
    /** The longest text the codec carries. */
    private static final int MAX_TEXT = 256;

    public static final Type<PwrPrinterOpenPayload> TYPE = new Type<>(ReinhardtsHBM.id("pwr_printer_open"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PwrPrinterOpenPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public PwrPrinterOpenPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new PwrPrinterOpenPayload(
                            buffer.readBlockPos(),
                            buffer.readUtf(MAX_TEXT));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, PwrPrinterOpenPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeUtf(payload.layout(), MAX_TEXT);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PwrPrinterOpenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> PayloadTargets.toClientMenu(context, TYPE, payload.pos(),
                values -> values.putString("layout", payload.layout()), "pwr"));
    }
}
