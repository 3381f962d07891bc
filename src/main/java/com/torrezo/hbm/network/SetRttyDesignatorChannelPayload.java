/*
 * Tells the server the RTTY channel the held designator reads its target from, and the hand. The
 * item or key code that reads it is not in the build, so handle keeps the values in the sender's
 * persistent data under this payload's name (PayloadTargets.toPlayer), where that code finds them.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetRttyDesignatorChannelPayload(String channel, boolean offhand) implements CustomPacketPayload {
    /** The longest text the codec carries. */
    private static final int MAX_TEXT = 256;

    public static final Type<SetRttyDesignatorChannelPayload> TYPE = new Type<>(ReinhardtsHBM.id("set_rtty_designator_channel"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SetRttyDesignatorChannelPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SetRttyDesignatorChannelPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new SetRttyDesignatorChannelPayload(
                            buffer.readUtf(MAX_TEXT),
                            buffer.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, SetRttyDesignatorChannelPayload payload) {
                    buffer.writeUtf(payload.channel(), MAX_TEXT);
                    buffer.writeBoolean(payload.offhand());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetRttyDesignatorChannelPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            PayloadTargets.toPlayer(player, TYPE, values -> {
                values.putString("channel", payload.channel());
                values.putBoolean("offhand", payload.offhand());
            });
        }
    }
}
