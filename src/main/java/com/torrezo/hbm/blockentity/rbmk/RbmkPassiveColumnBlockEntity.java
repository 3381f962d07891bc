/*
 * Binds the passive-column block-entity type to the shared RBMK component behaviour and adds
 * nothing of its own.
 */
package com.torrezo.hbm.blockentity.rbmk;

import com.torrezo.hbm.blockentity.RbmkComponentBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class RbmkPassiveColumnBlockEntity extends RbmkComponentBlockEntity {
    public RbmkPassiveColumnBlockEntity(BlockPos pos, BlockState blockState) {
        super(HbmBlockEntities.RBMK_PASSIVE_COLUMN.get(), pos, blockState);
    }

}
