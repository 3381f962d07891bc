/*
 * The fuse of a wall charge. A redstone signal that switches on starts it; once it runs out the
 * charge goes off. Disarming stops a started fuse, and only a fresh signal starts it again.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.WallChargeBlock;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WallChargeBlockEntity extends BlockEntity {
    /** Five seconds from the signal to the blast. */
    private static final int FUSE_TICKS = 100;

    private int fuse;
    private boolean powered;

    public WallChargeBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.WALL_CHARGE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WallChargeBlockEntity charge) {
        boolean signal = level.hasNeighborSignal(pos);
        if (signal && !charge.powered && !charge.started()) {
            charge.fuse = FUSE_TICKS;
        }
        charge.powered = signal;
        if (charge.started()) {
            charge.fuse--;
            charge.setChanged();
            if (charge.fuse == 0 && state.getBlock() instanceof WallChargeBlock block) {
                WallChargeExplosions.detonate(level, pos, block.kind());
            }
        }
    }

    public boolean started() {
        return fuse > 0;
    }

    public void disarm() {
        fuse = 0;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("fuse", fuse);
        tag.putBoolean("powered", powered);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        fuse = tag.getInt("fuse");
        powered = tag.getBoolean("powered");
    }
}
