/*
 * Block entity for the orrery block; it only binds the block's position and state to its
 * registered entity type, and holds no data.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class OrreryBlockEntity extends BlockEntity {
    public OrreryBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ORRERY.get(), pos, state);
    }
}
