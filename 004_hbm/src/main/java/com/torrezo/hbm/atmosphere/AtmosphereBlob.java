/*
 * Holds the set of positions that one atmosphere provider's enclosure fills, and decides whether a
 * single block stops gas from passing. The root position and radius come from the provider. The
 * location set is only ever swapped whole, by the package-private replaceLocations, so a set
 * returned by locations() never changes later. isBlockSealed is the per-block test that the
 * manager's flood fill runs on every neighbour it reaches.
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

public final class AtmosphereBlob {
    private final AtmosphereProvider provider;
    /**
     * Starts empty, so contains and size answer false and zero before the first rebuild.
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

    public Set<BlockPos> locations() {
        return locations;
    }

    public int size() {
        return locations.size();
    }

    /**
     * Copies into an insertion-ordered set before wrapping it, so later changes to the caller's
     * set do not reach the blob.
     */
    void replaceLocations(Set<BlockPos> next) {
        locations = Collections.unmodifiableSet(new LinkedHashSet<>(next));
    }

    public static boolean isBlockSealed(Level level, BlockPos pos) {
        // Positions outside the level's build height count as open, so a fill that reaches them leaks.
        if (pos.getY() < level.getMinBuildHeight() || pos.getY() >= level.getMaxBuildHeight()) {
            return false;
        }

        // An unloaded chunk counts as a wall, so a fill stops there instead of loading the chunk
        // or counting as a leak.
        if (!level.hasChunkAt(pos)) {
            return true;
        }

        BlockState state = level.getBlockState(pos);
        // Air, and any block that holds a fluid, let gas through.
        if (state.isAir() || !state.getFluidState().isEmpty()) {
            return false;
        }
        // A door seals only while it is closed.
        if (state.getBlock() instanceof DoorBlock && state.hasProperty(DoorBlock.OPEN)) {
            return !state.getValue(DoorBlock.OPEN);
        }
        // Machine blocks count as open whatever their shape.
        if (state.getBlock() instanceof MachineDummyBlock || state.getBlock() instanceof LargeMachineBlock) {
            return false;
        }
        // Any other block seals only when its collision shape fills the whole cube.
        return state.isCollisionShapeFullBlock(level, pos);
    }
}
