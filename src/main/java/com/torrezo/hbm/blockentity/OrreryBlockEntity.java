/*
 * Block entity with no state or behaviour of its own, created with the ORRERY registered type so
 * the block can hold one.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class OrreryBlockEntity extends BlockEntity {
    public OrreryBlockEntity(BlockPos pos, BlockState state) { super(HbmBlockEntities.ORRERY.get(), pos, state); }
}
