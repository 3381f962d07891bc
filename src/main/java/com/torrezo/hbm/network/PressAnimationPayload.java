/*
 * Gives the client the stroke of a press: its position and how far the head is down. The press is
 * not in the build, so handle hands the stroke to the client player's open menu of that press
 * (burner or electric) at that position, which keeps it (PayloadValuesMenu); without that menu open
 * it changes nothing.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PressAnimationPayload(BlockPos pos, int press) implements CustomPacketPayload {
    public static final Type<PressAnimationPayload> TYPE = new Type<>(ReinhardtsHBM.id("press_animation"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PressAnimationPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public PressAnimationPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new PressAnimationPayload(
                            buffer.readBlockPos(),
                            buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, PressAnimationPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeVarInt(payload.press());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PressAnimationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> PayloadTargets.toClientMenu(context, TYPE, payload.pos(),
                values -> values.putInt("press", payload.press()), "machine_press", "machine_epress"));
    }
}
