/*
 * Carries a construct or deconstruct request for a rocket assembly machine at a block position.
 * The codec writes the position, then the action. The server handler acts only when the sending
 * player has a rocket assembly menu open for that same position and the block entity there is a
 * legacy machine whose id is machine_rocket_assembly. It then runs the matching machine method and
 * broadcasts menu changes so the client sees the result.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.LegacyMachineBlockEntity;
import com.torrezo.hbm.menu.RocketAssemblyMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RocketAssemblyControlPayload(BlockPos pos, Action action) implements CustomPacketPayload {
    public static final Type<RocketAssemblyControlPayload> TYPE = new Type<>(
            ReinhardtsHBM.id("rocket_assembly_control"));

    /**
     * Decode must read in the same order encode writes: position first, then the action as an enum
     * ordinal.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RocketAssemblyControlPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RocketAssemblyControlPayload decode(RegistryFriendlyByteBuf buffer) {
            return new RocketAssemblyControlPayload(buffer.readBlockPos(), buffer.readEnum(Action.class));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, RocketAssemblyControlPayload payload) {
            buffer.writeBlockPos(payload.pos);
            buffer.writeEnum(payload.action);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RocketAssemblyControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof RocketAssemblyMenu menu)
                || !menu.blockPos().equals(payload.pos)) {
            return;
        }

        BlockEntity blockEntity = player.level().getBlockEntity(payload.pos);
        if (!(blockEntity instanceof LegacyMachineBlockEntity machine)
                || !machine.machineId().equals("machine_rocket_assembly")) {
            return;
        }

        // Any action other than CONSTRUCT falls through to deconstruction, so a new Action
        // constant would deconstruct unless it is handled here.
        if (payload.action == Action.CONSTRUCT) {
            machine.constructRocket();
        } else {
            machine.deconstructRocket();
        }
        player.containerMenu.broadcastChanges();
    }

    /**
     * Sent by ordinal, so reordering or inserting constants changes what each ordinal means to the
     * receiving side.
     */
    public enum Action {
        CONSTRUCT,
        DECONSTRUCT
    }
}
