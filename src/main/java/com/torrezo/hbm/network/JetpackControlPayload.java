/*
 * Tells the server whether the jetpack thrusts and whether it hovers. The item or key code that
 * reads it is not in the build, so handle keeps the values in the sender's persistent data under
 * this payload's name (PayloadTargets.toPlayer), where that code finds them.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record JetpackControlPayload(boolean thrusting, boolean hovering) implements CustomPacketPayload {
    public static final Type<JetpackControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("jetpack_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, JetpackControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public JetpackControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new JetpackControlPayload(
                            buffer.readBoolean(),
                            buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, JetpackControlPayload payload) {
                    buffer.writeBoolean(payload.thrusting());
                    buffer.writeBoolean(payload.hovering());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(JetpackControlPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            PayloadTargets.toPlayer(player, TYPE, values -> {
                values.putBoolean("thrusting", payload.thrusting());
                values.putBoolean("hovering", payload.hovering());
            });
        }
    }
}
