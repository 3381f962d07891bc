/*
 * The Jeremy turret's block entity. The turret stands three by three blocks and two high around
 * its core.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TurretJeremyBlockEntity extends BlockEntity {
    public static final LargeMachineBlock.Footprint FOOTPRINT = LargeMachineBlock.Footprint.centered(1, 1, 1);

    public TurretJeremyBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.TURRET_JEREMY.get(), pos, state);
    }

    public static List<BlockPos> occupiedPositions(BlockPos corePos, Direction facing) {
        return FOOTPRINT.cells(corePos, facing, LargeMachineBlock::rotateFromSouth);
    }
}
