/*
 * Asks the server to launch the rocket launch pad at a block position, and sends only that
 * position. The handler goes on only for a server player whose current menu is a rocket launch pad
 * menu bound to the same position and still valid for that player. It then calls launch with the
 * player on the launch pad block entity there and broadcasts the menu's changes.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.RocketLaunchPadBlockEntity;
import com.torrezo.hbm.menu.RocketLaunchPadMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RocketLaunchPadControlPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<RocketLaunchPadControlPayload> TYPE = new Type<>(
            ReinhardtsHBM.id("rocket_launch_pad_control"));

    /**
     * Position is the only field, so encode and decode each handle a single block position.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RocketLaunchPadControlPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RocketLaunchPadControlPayload decode(RegistryFriendlyByteBuf buffer) {
            return new RocketLaunchPadControlPayload(buffer.readBlockPos());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, RocketLaunchPadControlPayload payload) {
            buffer.writeBlockPos(payload.pos);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RocketLaunchPadControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof RocketLaunchPadMenu menu)
                || !menu.blockPos().equals(payload.pos)
                || !menu.stillValid(player)) {
            return;
        }

        BlockEntity blockEntity = player.level().getBlockEntity(payload.pos);
        // Any other block entity type at the position makes the request a silent no-op.
        if (blockEntity instanceof RocketLaunchPadBlockEntity launchpad) {
            launchpad.launch(player);
            player.containerMenu.broadcastChanges();
        }
    }
}
