/*
 * A block entity that holds items of its own and lets them fall into the world when its block is
 * broken: dropContents spills them at the position and leaves the inventory empty.
 */
package com.torrezo.hbm.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface MachineInventory {
    void dropContents(Level level, BlockPos pos);
}
