/*
 * A block whose fluid settings a copying tool can read and paste onto another block of its kind:
 * getFluidIdsToCopy gives the old numeric ids of its tanks' fluids in the block's own order, and
 * pasteFluidSetting applies one copied fluid as the block sees fit.
 */
package com.torrezo.hbm.util;

import com.torrezo.hbm.fluid.HbmFluidDefinition;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface FluidCopiable {
    int[] getFluidIdsToCopy();

    void pasteFluidSetting(HbmFluidDefinition fluid, Level level, Player player, BlockPos pos);
}
