/*
 * Asks the server to build or take apart a rocket at a rocket assembly machine. The payload holds
 * the block position and an Action. handle first checks that the sender has a RocketAssemblyMenu
 * open for that position. It then runs the matching block entity method and syncs the menu.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.RocketAssemblyMachineBlockEntity;
import com.torrezo.hbm.menu.RocketAssemblyMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RocketAssemblyControlPayload(BlockPos pos, Action action) implements CustomPacketPayload {

    /**
     * The codec sends these constants by ordinal, so CONSTRUCT goes as 0 and DECONSTRUCT as 1.
     * Reordering or inserting constants changes what both sides mean by a given number.
     */
    public enum Action { CONSTRUCT, DECONSTRUCT }

    public static final Type<RocketAssemblyControlPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("rocket_assembly_control"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RocketAssemblyControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RocketAssemblyControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    BlockPos pos = buffer.readBlockPos();
                    // readEnum turns the received ordinal back into a constant, so an Action
                    // written as 1 decodes as DECONSTRUCT.
                    Action action = buffer.readEnum(Action.class);
                    return new RocketAssemblyControlPayload(pos, action);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, RocketAssemblyControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                    buffer.writeEnum(payload.action());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RocketAssemblyControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof RocketAssemblyMenu menu)
                || !menu.blockPos().equals(payload.pos())) {
            return;
        }
        if (player.level().getBlockEntity(payload.pos()) instanceof RocketAssemblyMachineBlockEntity machine) {
            if (payload.action() == Action.CONSTRUCT) {
                machine.constructRocket();
            } else {
                machine.deconstructRocket();
            }
            // The menu is synced after either action, so the open screen shows the machine's new
            // contents.
            player.containerMenu.broadcastChanges();
        }
    }
}
