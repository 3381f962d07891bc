package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Atmospheric extraction tower: takes earth air as input and outputs nitrogen. */
public final class AtmoTowerBlockEntity extends DeuteriumExtractorBlockEntity {
    /// Creates one atmospheric tower instance bound to a specific grid position and block state.
    public AtmoTowerBlockEntity(final BlockPos pos, final BlockState blockState) {
        // All extraction behavior comes from the deuterium extractor; this class only supplies its
        // kind and its two fluids.
        super(HbmBlockEntities.ATMO_TOWER.get(), pos, blockState);
    }

    @Override
    protected Kind kind() {
        return Kind.ATMO_TOWER;
    }

    @Override
    protected HbmFluidDefinition inputFluid() {
        // Both fluids are looked up by name on each call, and an unregistered name yields the none
        // fluid.
        return HbmFluids.byName("earthair").orElse(HbmFluids.none());
    }

    @Override
    protected HbmFluidDefinition outputFluid() {
        return HbmFluids.byName("nitrogen").orElse(HbmFluids.none());
    }
}
