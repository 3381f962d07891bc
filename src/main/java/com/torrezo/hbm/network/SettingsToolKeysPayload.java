/*
 * Tells the server the keys held while the settings tool is used, as a bit mask. The item or key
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

public record SettingsToolKeysPayload(int keys) implements CustomPacketPayload {
    public static final Type<SettingsToolKeysPayload> TYPE = new Type<>(ReinhardtsHBM.id("settings_tool_keys"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SettingsToolKeysPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SettingsToolKeysPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new SettingsToolKeysPayload(
                            buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, SettingsToolKeysPayload payload) {
                    buffer.writeVarInt(payload.keys());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SettingsToolKeysPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            PayloadTargets.toPlayer(player, TYPE, values -> values.putInt("keys", payload.keys()));
        }
    }
}
