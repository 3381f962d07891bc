/*
 * Every tenth game tick, just before heat diffusion, this storage column shifts items toward slot
 * 0 to close gaps.
 */
package com.torrezo.hbm.blockentity.rbmk;

import com.torrezo.hbm.blockentity.RbmkComponentBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class RbmkStorageBlockEntity extends RbmkComponentBlockEntity {
    public RbmkStorageBlockEntity(BlockPos pos, BlockState blockState) {
        super(HbmBlockEntities.RBMK_STORAGE.get(), pos, blockState);
    }

    @Override
    protected void beforeHeatDiffusion(Level level, BlockPos pos) {
        if (level.getGameTime() % 10L == 0L) {
            compactStorage();
        }
    }

    // Moves items one slot forward into empty slots
    private void compactStorage() {
        boolean changed = false;
        // One forward pass shifts a run of items after a gap up by one, but each item moves at
        // most one slot per call. Example: [empty, empty, A] becomes [empty, A, empty] and reaches
        // slot 0 on the next call, ten ticks later. The loop stops one short of the length so slot
        // + 1 stays in range.
        for (int slot = 0; slot < STORAGE_SLOTS.length - 1; slot++) {
            if (inventoryItems().get(slot).isEmpty() && !inventoryItems().get(slot + 1).isEmpty()) {
                inventoryItems().set(slot, inventoryItems().get(slot + 1));
                inventoryItems().set(slot + 1, ItemStack.EMPTY);
                changed = true;
            }
        }
        if (changed) {
            setChangedAndSync();
        }
    }

}
