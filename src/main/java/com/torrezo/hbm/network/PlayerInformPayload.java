/*
 * Shows the player a message from the server: its text, whether that text is a translation key, and
 * whether it goes above the hotbar rather than into the chat. handle shows it to the client's
 * player.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PlayerInformPayload(String message, boolean translatable, boolean overlay) implements CustomPacketPayload {
    /** The longest text the codec carries. */
    private static final int MAX_TEXT = 256;

    public static final Type<PlayerInformPayload> TYPE = new Type<>(ReinhardtsHBM.id("player_inform"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerInformPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public PlayerInformPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new PlayerInformPayload(
                            buffer.readUtf(MAX_TEXT),
                            buffer.readBoolean(),
                            buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, PlayerInformPayload payload) {
                    buffer.writeUtf(payload.message(), MAX_TEXT);
                    buffer.writeBoolean(payload.translatable());
                    buffer.writeBoolean(payload.overlay());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PlayerInformPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() != null) {
                context.player().displayClientMessage(payload.translatable()
                        ? Component.translatable(payload.message()) : Component.literal(payload.message()), payload.overlay());
            }
        });
    }
}
