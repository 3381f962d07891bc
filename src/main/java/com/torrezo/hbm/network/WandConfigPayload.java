/*
 * Tells the server one setting of the held construction wand: which control and its value, and the
 * hand. The item or key code that reads it is not in the build, so handle keeps the last setting,
 * its control and value, in the sender's persistent data under this payload's name
 * (PayloadTargets.toPlayer), where that code finds them.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WandConfigPayload(int control, int value, boolean offhand) implements CustomPacketPayload {
    public static final Type<WandConfigPayload> TYPE = new Type<>(ReinhardtsHBM.id("wand_config"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WandConfigPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public WandConfigPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new WandConfigPayload(
                            buffer.readVarInt(),
                            buffer.readVarInt(),
                            buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, WandConfigPayload payload) {
                    buffer.writeVarInt(payload.control());
                    buffer.writeVarInt(payload.value());
                    buffer.writeBoolean(payload.offhand());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WandConfigPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            PayloadTargets.toPlayer(player, TYPE, values -> {
                values.putInt("control", payload.control());
                values.putInt("value", payload.value());
                values.putBoolean("offhand", payload.offhand());
            });
        }
    }
}
