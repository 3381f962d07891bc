/*
 * The block entity of a pipe anchor: its kind (from its block) and the anchors it is linked with,
 * saved as packed positions. A network runs over a link only where both anchors list each other.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.PipeAnchorBlock;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PipeAnchorBlockEntity extends BlockEntity {
    private final List<BlockPos> links = new ArrayList<>();

    public PipeAnchorBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.PIPE_ANCHOR.get(), pos, state);
    }

    public PipeAnchorBlock.Kind kind() {
        return ((PipeAnchorBlock) getBlockState().getBlock()).kind();
    }

    public List<BlockPos> networkLinks() {
        return List.copyOf(links);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLongArray("links", links.stream().mapToLong(BlockPos::asLong).toArray());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        links.clear();
        for (long packed : tag.getLongArray("links")) {
            links.add(BlockPos.of(packed));
        }
    }
}
