/*
 * A switch pressed on the radar's screen: the radar's position and the control action (0 to 5
 * toggle the missile, shell and player scans, smart mode, redstone mode and the map; 6 clears the
 * map). handle checks that the sender has that radar's menu open and stands near it, then hands
 * the action to the radar, which ignores actions it does not know.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;
import com.torrezo.hbm.menu.RadarMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RadarControlPayload(BlockPos pos, int action) implements CustomPacketPayload {
    public static final Type<RadarControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("radar_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RadarControlPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RadarControlPayload decode(RegistryFriendlyByteBuf buffer) {
            return new RadarControlPayload(buffer.readBlockPos(), buffer.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, RadarControlPayload payload) {
            buffer.writeBlockPos(payload.pos());
            buffer.writeVarInt(payload.action());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RadarControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof RadarMenu menu)
                || !menu.blockPos().equals(payload.pos())
                || player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 128.0D) {
            return;
        }
        if (player.level().getBlockEntity(payload.pos()) instanceof RadarMachineBlockEntity radar) {
            radar.applyRadarControl(payload.action());
        }
    }
}
