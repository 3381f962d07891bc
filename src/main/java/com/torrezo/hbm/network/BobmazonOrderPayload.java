/*
 * Tells the server an order from the Bobmazon catalogue: the offer and how many. The item or key
 * code that reads it is not in the build, so handle keeps the values in the sender's persistent
 * data under this payload's name (PayloadTargets.toPlayer), where that code finds them.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BobmazonOrderPayload(int offer, int amount) implements CustomPacketPayload {
    public static final Type<BobmazonOrderPayload> TYPE = new Type<>(ReinhardtsHBM.id("bobmazon_order"));

    public static final StreamCodec<RegistryFriendlyByteBuf, BobmazonOrderPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public BobmazonOrderPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new BobmazonOrderPayload(
                            buffer.readVarInt(),
                            buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, BobmazonOrderPayload payload) {
                    buffer.writeVarInt(payload.offer());
                    buffer.writeVarInt(payload.amount());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BobmazonOrderPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            PayloadTargets.toPlayer(player, TYPE, values -> {
                values.putInt("offer", payload.offer());
                values.putInt("amount", payload.amount());
            });
        }
    }
}
