/*
 * The Chekhov turret: a large machine whose footprint is TurretChekhovBlockEntity's.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.TurretChekhovBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TurretChekhovBlock extends LargeMachineBlock implements EntityBlock {
    public TurretChekhovBlock(Properties properties) {
        super(properties, TurretChekhovBlockEntity.FOOTPRINT, LargeMachineBlock::rotateFromSouth);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TurretChekhovBlockEntity(pos, state);
    }
}
