/*
 * The mining laser's block entity. The laser hangs as a cube of three by three by three blocks
 * around its block; the legacy mod counted its core one block below that block, at the bottom
 * centre of the cube, and multiblockPositions still takes that legacy core.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MiningLaserBlockEntity extends BlockEntity {
    /** The cube around the laser's block; it looks the same whichever way the laser faces. */
    public static final LargeMachineBlock.Footprint FOOTPRINT = LargeMachineBlock.Footprint.box(-1, -1, -1, 1, 1, 1);

    public MiningLaserBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.MACHINE_MINING_LASER.get(), pos, state);
    }

    /** Every cell of the laser whose legacy core is corePos, its block one above. */
    public static List<BlockPos> multiblockPositions(BlockPos corePos) {
        return FOOTPRINT.cells(corePos.above(), Direction.SOUTH, (facing, offset) -> offset);
    }
}
