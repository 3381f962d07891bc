/*
 * The common ground of the Chicago Pile mk2's devices (loader, vent, control): the facing their
 * block gives them, the number of the fuel channel they serve (-1 while they serve none), the core
 * they reach from an entry block, and a sync that saves and tells watching clients.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.PileMk2Block;
import com.torrezo.hbm.block.PileMk2DeviceBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class PileMk2DeviceBlockEntity extends BlockEntity {
    protected int channelNumber = -1;

    protected PileMk2DeviceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public Direction facing() {
        BlockState state = getBlockState();
        return state.hasProperty(PileMk2DeviceBlock.FACING) ? state.getValue(PileMk2DeviceBlock.FACING) : Direction.NORTH;
    }

    public int channelNumber() {
        return channelNumber;
    }

    @Nullable
    protected PileMk2CoreBlockEntity resolveCore(BlockPos entry) {
        return level == null ? null : PileMk2Block.findCore(level, entry);
    }

    protected void sync() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("ChannelNumber", channelNumber);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        channelNumber = tag.contains("ChannelNumber") ? tag.getInt("ChannelNumber") : -1;
    }
}
