/*
 * Requests a launch from an orbital station launcher at a given block position, and only that
 * position travels on the wire. The handler needs a server player whose open menu is an orbital
 * station launcher menu for that position and is still valid for the player. It then calls launch
 * on the block entity found there, passing the player, and broadcasts the menu's changes.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.OrbitalStationLauncherBlockEntity;
import com.torrezo.hbm.menu.OrbitalStationLauncherMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OrbitalStationLauncherControlPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<OrbitalStationLauncherControlPayload> TYPE = new Type<>(
            ReinhardtsHBM.id("orbital_station_launcher_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OrbitalStationLauncherControlPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OrbitalStationLauncherControlPayload decode(RegistryFriendlyByteBuf buffer) {
            return new OrbitalStationLauncherControlPayload(buffer.readBlockPos());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, OrbitalStationLauncherControlPayload payload) {
            buffer.writeBlockPos(payload.pos);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Each guard returns silently, so a stale or mismatched request does nothing and gets no
     * reply.
     */
    public static void handle(OrbitalStationLauncherControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof OrbitalStationLauncherMenu menu)
                || !menu.blockPos().equals(payload.pos)
                || !menu.stillValid(player)) {
            return;
        }

        BlockEntity blockEntity = player.level().getBlockEntity(payload.pos);
        // If the block entity at the position is not a launcher, neither the launch nor the menu
        // broadcast happens.
        if (blockEntity instanceof OrbitalStationLauncherBlockEntity launcher) {
            launcher.launch(player);
            player.containerMenu.broadcastChanges();
        }
    }
}
