/*
 * Lets a player with the missile assembly menu open ask the server to build a missile at a given
 * block. The codec sends only the block position. handle accepts the request only from a server
 * player whose open menu is a MissileAssemblyMenu for that same position. It then calls
 * constructMissile on the machine block entity found there and pushes the menu changes back to
 * that player.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.MissileAssemblyMachineBlockEntity;
import com.torrezo.hbm.menu.MissileAssemblyMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MissileAssemblyControlPayload(BlockPos pos) implements CustomPacketPayload {

    public static final Type<MissileAssemblyControlPayload> TYPE =
            new Type<>(ReinhardtsHBM.id("missile_assembly_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MissileAssemblyControlPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public MissileAssemblyControlPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new MissileAssemblyControlPayload(buffer.readBlockPos());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, MissileAssemblyControlPayload payload) {
                    buffer.writeBlockPos(payload.pos());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Each guard returns silently, so a stale packet is dropped without any reply, for example one
     * for a machine whose menu the player has since closed.
     */
    public static void handle(MissileAssemblyControlPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof MissileAssemblyMenu menu)
                || !menu.blockPos().equals(payload.pos())) {
            return;
        }
        if (player.level().getBlockEntity(payload.pos()) instanceof MissileAssemblyMachineBlockEntity machine) {
            machine.constructMissile();
            // broadcastChanges sends the menu's changed slots and data to the player at once, so
            // the screen shows what constructMissile did.
            player.containerMenu.broadcastChanges();
        }
    }
}
