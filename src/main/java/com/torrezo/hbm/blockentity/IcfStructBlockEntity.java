/*
 * The block entity of an ICF's construction core (IcfStructBlock). It keeps no state of its own; it
 * is there so that the client draws the preview of the structure around the core.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class IcfStructBlockEntity extends BlockEntity {
    public IcfStructBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ICF_STRUCT.get(), pos, state);
    }
}
