/*
 * Sends one text setting from the screen of an RTTY radio receiver to the server: the machine's
 * position, which control was used (a channel or a line of text) and its text. handle hands the
 * text to the sender's open menu of that machine at that position, which keeps it under the
 * control's number; the machine itself is not in the build. From a player without that menu it
 * changes nothing.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RadioRecControlPayload(BlockPos pos, int control, String text) implements CustomPacketPayload {
    /** The longest text the codec carries. */
    private static final int MAX_TEXT = 256;

    public static final Type<RadioRecControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("radio_rec_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RadioRecControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RadioRecControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new RadioRecControlPayload(
                            buffer.readBlockPos(),
                            buffer.readVarInt(),
                            buffer.readUtf(MAX_TEXT));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, RadioRecControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeVarInt(payload.control());
                    buffer.writeUtf(payload.text(), MAX_TEXT);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RadioRecControlPayload payload, IPayloadContext context) {
        PayloadTargets.toMenu(context, TYPE, payload.pos(),
                values -> values.putString(Integer.toString(payload.control()), payload.text()), "radiorec");
    }
}
