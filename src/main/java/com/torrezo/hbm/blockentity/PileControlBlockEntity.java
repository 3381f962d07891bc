/*
 * A control block of the Chicago Pile mk2, set on top of the pile: while a redstone signal reaches
 * it, its rod is lowered into the pile below and the core's fuel stops burning (the core counts the
 * insertion for the tick it was made and the next).
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class PileControlBlockEntity extends PileMk2DeviceBlockEntity {
    public PileControlBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.PILE_MK2_CONTROL.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, PileControlBlockEntity control) {
        if (level.isClientSide || !level.hasNeighborSignal(pos)) {
            return;
        }
        PileMk2CoreBlockEntity core = control.resolveCore(pos.below());
        if (core != null) {
            core.insertControl(level.getGameTime());
        }
    }
}
