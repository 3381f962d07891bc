/*
 * The Chekhov turret's block entity. The turret stands two by two blocks and two high: its core,
 * the block to its right and the two behind them, as seen facing the turret's front.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TurretChekhovBlockEntity extends BlockEntity {
    /** Authored facing SOUTH: its right is west (-x), behind it north (-z). */
    public static final LargeMachineBlock.Footprint FOOTPRINT = LargeMachineBlock.Footprint.box(-1, 0, -1, 0, 1, 0);

    public TurretChekhovBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.TURRET_CHEKHOV.get(), pos, state);
    }

    public static List<BlockPos> occupiedPositions(BlockPos corePos, Direction facing) {
        return FOOTPRINT.cells(corePos, facing, LargeMachineBlock::rotateFromSouth);
    }
}
