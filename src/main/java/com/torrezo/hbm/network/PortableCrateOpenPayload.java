/*
 * Asks the server to open the portable crate the player wears (in a Curios slot, see
 * PortableCrateCuriosIntegration). It carries nothing else. The crate's code is not in the build,
 * so handle keeps the game time of the request in the sender's persistent data under this
 * payload's name (PayloadTargets.toPlayer), where that code finds it.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PortableCrateOpenPayload() implements CustomPacketPayload {
    public static final Type<PortableCrateOpenPayload> TYPE = new Type<>(ReinhardtsHBM.id("portable_crate_open"));

    /** Nothing travels but the payload's id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, PortableCrateOpenPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public PortableCrateOpenPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new PortableCrateOpenPayload();
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, PortableCrateOpenPayload payload) {
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PortableCrateOpenPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            PayloadTargets.toPlayer(player, TYPE, values -> values.putLong("requested", player.level().getGameTime()));
        }
    }
}
