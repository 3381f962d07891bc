/*
 * Sent by the lambda launchpad's screen: the pad's position and the action clicked (0 manual
 * launching, 1 automatic, 2 start the countdown). The server acts only for a player whose open
 * menu is that pad's.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.LambdaLaunchpadBlockEntity;
import com.torrezo.hbm.menu.LambdaLaunchpadMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Carries a launchpad position and an action number from the client to the server. The codec
 * writes the position and then the action as a varint, and decode reads them back in that order.
 * handle drops the packet unless it comes from a server player with the matching menu open, then
 * passes the action to the block entity at that position and sends the menu's changes back.
 */
public record LambdaLaunchpadControlPayload(BlockPos pos, int action) implements CustomPacketPayload {
    public static final Type<LambdaLaunchpadControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("lambda_launchpad_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, LambdaLaunchpadControlPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public LambdaLaunchpadControlPayload decode(RegistryFriendlyByteBuf buffer) {
            return new LambdaLaunchpadControlPayload(buffer.readBlockPos(), buffer.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, LambdaLaunchpadControlPayload payload) {
            buffer.writeBlockPos(payload.pos);
            buffer.writeVarInt(payload.action);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(LambdaLaunchpadControlPayload payload, IPayloadContext context) {
        // Comparing the menu's position with the payload's keeps a packet from acting on any pad
        // other than the one on the player's screen.
        if (!(context.player() instanceof ServerPlayer player) || !(player.containerMenu instanceof LambdaLaunchpadMenu menu)
                || !menu.blockPos().equals(payload.pos)) {
            return;
        }
        // If the block at that position is no longer a launchpad, nothing happens.
        if (player.level().getBlockEntity(payload.pos) instanceof LambdaLaunchpadBlockEntity pad) {
            // The action is passed on as it arrived; the pad decides what each number does.
            pad.control(payload.action);
            // Sends the changed menu data now, so the open screen shows the new state without
            // waiting for the next regular sync.
            player.containerMenu.broadcastChanges();
        }
    }
}
