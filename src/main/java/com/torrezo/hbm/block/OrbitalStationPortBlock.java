/*
 * The docking port of an orbital station. The MAIN port is the one the station's record is kept
 * by: its block entity deploys the station and drives the station's travel; any other port only
 * docks rockets. Used with an empty hand the port hands out what it stores, or lets the player
 * board (or, sneaking, pack up) the docked rocket; used with a fuelled rocket, or a crew capsule or
 * pod, it sets that rocket on the pad. spawnMainPort puts a main port where a crewed rocket arrives
 * in orbit, unless a port already stands there.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.OrbitalStationPortBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class OrbitalStationPortBlock extends LegacyMachineBlock {
    public enum Kind { MAIN, PORT }

    private final Kind kind;

    public OrbitalStationPortBlock(Properties properties, Kind kind) {
        super(properties, Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
                HbmBlockEntities.ORBITAL_STATION_PORT, OrbitalStationPortBlockEntity::tick);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    /** Places the main port at pos in the orbit level unless a port already stands there. */
    public static void spawnMainPort(ServerLevel level, BlockPos pos) {
        if (level.getBlockState(pos).getBlock() instanceof OrbitalStationPortBlock) {
            return;
        }
        level.setBlock(pos, HbmBlocks.ORBITAL_STATION_MAIN_PORT.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof OrbitalStationPortBlockEntity port)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            port.activateEmptyHand(player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof OrbitalStationPortBlockEntity port)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            port.activateHeldItem(player, stack);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
