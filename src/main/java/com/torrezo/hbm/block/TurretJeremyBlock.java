/*
 * The Jeremy turret: a large machine whose footprint is TurretJeremyBlockEntity's.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.TurretJeremyBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TurretJeremyBlock extends LargeMachineBlock implements EntityBlock {
    public TurretJeremyBlock(Properties properties) {
        super(properties, TurretJeremyBlockEntity.FOOTPRINT, LargeMachineBlock::rotateFromSouth);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TurretJeremyBlockEntity(pos, state);
    }
}
