/*
 * Sends one setting from the screen of a Soyuz launch pad to the server: the machine's position,
 * which control was used and its new value. handle hands the value to the sender's open menu of
 * that machine at that position, which keeps the value under the control's number; the machine
 * itself is not in the build. From a player without that menu it changes nothing.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SoyuzLaunchpadControlPayload(BlockPos pos, int control, int value) implements CustomPacketPayload {
    public static final Type<SoyuzLaunchpadControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("soyuz_launchpad_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SoyuzLaunchpadControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SoyuzLaunchpadControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new SoyuzLaunchpadControlPayload(
                            buffer.readBlockPos(),
                            buffer.readVarInt(),
                            buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, SoyuzLaunchpadControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeVarInt(payload.control());
                    buffer.writeVarInt(payload.value());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SoyuzLaunchpadControlPayload payload, IPayloadContext context) {
        PayloadTargets.toMenu(context, TYPE, payload.pos(),
                values -> values.putInt(Integer.toString(payload.control()), payload.value()), "soyuz_launchpad");
    }
}
