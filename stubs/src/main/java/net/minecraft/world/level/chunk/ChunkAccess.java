// Stand-in for Minecraft's ChunkAccess: one 16 by 16 column of a level, read from the level's blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class ChunkAccess {
    protected final Level level;
    private final ChunkPos pos;

    public ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }

    public int getHeight() {
        return level.getHeight();
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    /** Writes the state into the chunk with no neighbour updates; returns the state it replaced. */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockState old = level.getBlockState(pos);
        level.setBlockStateInChunk(pos, state);
        return old;
    }

    /** The height of the column at local x and z (0 to 15); the bottom of the level when it is all air. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int blockX = pos.x() * 16 + (x & 15);
        int blockZ = pos.z() * 16 + (z & 15);
        for (int y = level.getMaxBuildHeight() - 1; y >= level.getMinBuildHeight(); y--) {
            if (!level.getBlockState(new BlockPos(blockX, y, blockZ)).isAir()) {
                return y + 1;
            }
        }
        return level.getMinBuildHeight();
    }
}
