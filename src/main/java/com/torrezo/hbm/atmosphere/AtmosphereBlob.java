/*
 * Holds the set of positions that one AtmosphereProvider fills, and supplies the test for whether
 * a block stops that atmosphere from spreading. The root position and radius limit come from the
 * provider. Package code swaps the whole position set through replaceLocations, and it is exposed
 * read-only. isBlockSealed is static and reads only the level, so callers can use it while
 * computing a new set.
 */
package com.torrezo.hbm.atmosphere;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.MachineDummyBlock;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A region of block positions filled by the atmosphere of a single provider.
 */
public final class AtmosphereBlob {
    private final AtmosphereProvider provider;
    /**
     * Starts empty, so contains is false and size is 0 until the first replaceLocations.
     */
    private Set<BlockPos> locations = Set.of();

    AtmosphereBlob(AtmosphereProvider provider) {
        this.provider = provider;
    }

    public AtmosphereProvider provider() {
        return provider;
    }

    public BlockPos rootPosition() {
        return provider.rootPosition();
    }

    public int maxRadius() {
        return provider.maxBlobRadius();
    }

    public boolean contains(BlockPos pos) {
        return locations.contains(pos);
    }

    /** Read-only view of the positions in this blob. */
    public Set<BlockPos> locations() {
        return locations;
    }

    public int size() {
        return locations.size();
    }

    void replaceLocations(Set<BlockPos> next) {
        // Copies into a LinkedHashSet that keeps the caller's iteration order, then wraps it.
        // Later edits to next therefore do not show through, and callers of locations cannot
        // change it.
        locations = Collections.unmodifiableSet(new LinkedHashSet<>(next));
    }

    /** Whether the block at the given position keeps atmosphere from passing through. */
    public static boolean isBlockSealed(Level level, BlockPos pos) {
        // Positions outside the height range never seal; unloaded chunks are treated as sealed.
        if (level.isOutsideBuildHeight(pos)) {
            return false;
        }
        if (!level.hasChunkAt(pos)) {
            return true;
        }
        BlockState state = level.getBlockState(pos);
        // Any block carrying a fluid, such as a waterlogged one, lets atmosphere pass.
        if (state.isAir() || !state.getFluidState().isEmpty()) {
            return false;
        }
        // Doors seal only while closed.
        if (state.getBlock() instanceof DoorBlock && state.hasProperty(DoorBlock.OPEN)) {
            return !state.getValue(DoorBlock.OPEN);
        }
        // Multiblock machine parts never seal.
        if (state.getBlock() instanceof MachineDummyBlock || state.getBlock() instanceof LargeMachineBlock) {
            return false;
        }
        // Only a full-cube collision shape seals, so partial shapes such as slabs or fences do
        // not.
        return state.isCollisionShapeFullBlock(level, pos);
    }
}
