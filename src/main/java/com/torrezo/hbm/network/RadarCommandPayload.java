/*
 * A command given from the radar's screen through one of its relay slots: at a tracked entity
 * (a non-negative entity id) or at a map position (x and z). handle checks that the sender has
 * that radar's menu open and stands near it; the radar then finds the machine the slot's linker
 * names and passes the command on.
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

public record RadarCommandPayload(BlockPos pos, int relaySlot, int targetEntityId, int targetX, int targetZ)
        implements CustomPacketPayload {
    public static final Type<RadarCommandPayload> TYPE = new Type<>(ReinhardtsHBM.id("radar_command"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RadarCommandPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RadarCommandPayload decode(RegistryFriendlyByteBuf buffer) {
            return new RadarCommandPayload(buffer.readBlockPos(), buffer.readVarInt(), buffer.readInt(),
                    buffer.readInt(), buffer.readInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, RadarCommandPayload payload) {
            buffer.writeBlockPos(payload.pos());
            buffer.writeVarInt(payload.relaySlot());
            // The entity id is written whole: -1 stands for a position command.
            buffer.writeInt(payload.targetEntityId());
            buffer.writeInt(payload.targetX());
            buffer.writeInt(payload.targetZ());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RadarCommandPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof RadarMenu menu)
                || !menu.blockPos().equals(payload.pos())
                || player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 128.0D) {
            return;
        }
        if (player.level().getBlockEntity(payload.pos()) instanceof RadarMachineBlockEntity radar) {
            radar.issueRadarCommand(player, payload.relaySlot(), payload.targetEntityId(), payload.targetX(), payload.targetZ());
        }
    }
}
