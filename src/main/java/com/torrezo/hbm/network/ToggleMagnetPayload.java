/*
 * Tells the server that the player pressed the magnet toggle key, which switches the worn magnet
 * on or off. It carries nothing else. The magnet's code is not in the build, so handle flips the
 * switch kept in the sender's persistent data under this payload's name (PayloadTargets.toPlayer),
 * where that code finds it.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ToggleMagnetPayload() implements CustomPacketPayload {
    public static final Type<ToggleMagnetPayload> TYPE = new Type<>(ReinhardtsHBM.id("toggle_magnet"));

    /** Nothing travels but the payload's id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleMagnetPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ToggleMagnetPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new ToggleMagnetPayload();
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, ToggleMagnetPayload payload) {
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ToggleMagnetPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            PayloadTargets.toPlayer(player, TYPE, values -> values.putBoolean("enabled", !values.getBoolean("enabled")));
        }
    }
}
