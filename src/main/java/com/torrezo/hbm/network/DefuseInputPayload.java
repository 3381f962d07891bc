/*
 * Carries a block position and an integer direction from the client to the server for the defuse
 * screen. The handler queues its work on the main thread and then passes the direction to the
 * player's open DefuseMenu, but only when that menu belongs to the same position.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.menu.DefuseMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DefuseInputPayload(BlockPos pos, int direction) implements CustomPacketPayload {
    public static final Type<DefuseInputPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("defuse_input"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DefuseInputPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, DefuseInputPayload::pos,
                    ByteBufCodecs.VAR_INT, DefuseInputPayload::direction,
                    DefuseInputPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DefuseInputPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // If the player has closed the menu or opened one for another block, the packet is
            // dropped silently.
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof DefuseMenu menu
                    && menu.getPos().equals(payload.pos())) {
                menu.input(player, payload.direction());
            }
        });
    }
}
