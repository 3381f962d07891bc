/*
 * A steering setting made on a particle accelerator part's screen: the part's position, which
 * control (the dipole's lower, upper or redstone direction, or its speed threshold) and the new
 * value. handle checks that the sender has that part's menu open and stands near it, then hands
 * the setting to the part.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.ParticleAcceleratorBlockEntity;
import com.torrezo.hbm.menu.ParticleAcceleratorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ParticleAcceleratorControlPayload(BlockPos pos, int control, int value) implements CustomPacketPayload {
    public static final Type<ParticleAcceleratorControlPayload> TYPE = new Type<>(ReinhardtsHBM.id("particle_accelerator_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ParticleAcceleratorControlPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ParticleAcceleratorControlPayload decode(RegistryFriendlyByteBuf buffer) {
            return new ParticleAcceleratorControlPayload(buffer.readBlockPos(), buffer.readVarInt(), buffer.readInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ParticleAcceleratorControlPayload payload) {
            buffer.writeBlockPos(payload.pos());
            buffer.writeVarInt(payload.control());
            buffer.writeInt(payload.value());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ParticleAcceleratorControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof ParticleAcceleratorMenu menu)
                || !menu.blockPos().equals(payload.pos())
                || player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 128.0D) {
            return;
        }
        if (player.level().getBlockEntity(payload.pos()) instanceof ParticleAcceleratorBlockEntity accelerator) {
            accelerator.applyControl(payload.control(), payload.value());
        }
    }
}
