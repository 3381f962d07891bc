/*
 * The block entity of a large machine's dummy cell: it keeps the position of the machine's core,
 * so a use of any cell can reach the machine.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class MachineDummyBlockEntity extends BlockEntity {
    private @Nullable BlockPos corePos;

    public MachineDummyBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.MACHINE_DUMMY.get(), pos, state);
    }

    /** The core this dummy belongs to; null until one is set. */
    public @Nullable BlockPos getCorePos() {
        return corePos;
    }

    public void setCorePos(BlockPos corePos) {
        this.corePos = corePos.immutable();
        setChanged();
    }

    /** The core's block entity, or null when the core has none or is gone. */
    public @Nullable BlockEntity core() {
        return level == null || corePos == null ? null : level.getBlockEntity(corePos);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (corePos != null) {
            tag.putLong("core", corePos.asLong());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        corePos = tag.contains("core") ? BlockPos.of(tag.getLong("core")) : null;
    }
}
