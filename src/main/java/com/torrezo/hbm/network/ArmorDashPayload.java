/*
 * Tells the server a dash of the worn armor toward a horizontal direction. The item or key code
 * that reads it is not in the build, so handle keeps the values in the sender's persistent data
 * under this payload's name (PayloadTargets.toPlayer), where that code finds them.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ArmorDashPayload(float x, float z) implements CustomPacketPayload {
    public static final Type<ArmorDashPayload> TYPE = new Type<>(ReinhardtsHBM.id("armor_dash"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ArmorDashPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ArmorDashPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new ArmorDashPayload(
                            buffer.readFloat(),
                            buffer.readFloat());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, ArmorDashPayload payload) {
                    buffer.writeFloat(payload.x());
                    buffer.writeFloat(payload.z());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ArmorDashPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            PayloadTargets.toPlayer(player, TYPE, values -> {
                values.putFloat("x", payload.x());
                values.putFloat("z", payload.z());
            });
        }
    }
}
