/*
 * Tells the server whether the player holds the duck key. The item or key code that reads it is not
 * in the build, so handle keeps the values in the sender's persistent data under this payload's
 * name (PayloadTargets.toPlayer), where that code finds them.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record LegacyDuckPayload(boolean pressed) implements CustomPacketPayload {
    public static final Type<LegacyDuckPayload> TYPE = new Type<>(ReinhardtsHBM.id("legacy_duck"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LegacyDuckPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public LegacyDuckPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new LegacyDuckPayload(
                            buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, LegacyDuckPayload payload) {
                    buffer.writeBoolean(payload.pressed());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(LegacyDuckPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            PayloadTargets.toPlayer(player, TYPE, values -> values.putBoolean("pressed", payload.pressed()));
        }
    }
}
