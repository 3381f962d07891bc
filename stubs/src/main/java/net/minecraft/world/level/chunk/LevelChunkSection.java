// Stand-in for Minecraft's LevelChunkSection: one 16-block cube of a chunk, read from and written
// straight into its level's blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Level level;
    private final ChunkPos chunk;
    private final int sectionY;

    public LevelChunkSection(Level level, ChunkPos chunk, int sectionY) {
        this.level = level;
        this.chunk = chunk;
        this.sectionY = sectionY;
    }

    private BlockPos at(int x, int y, int z) {
        return new BlockPos(chunk.getMinBlockX() + x, (sectionY << 4) + y, chunk.getMinBlockZ() + z);
    }

    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(at(x, y, z));
    }

    /** Writes the state at the local position with no updates; returns the state it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        BlockPos pos = at(x, y, z);
        BlockState old = level.getBlockState(pos);
        level.setBlockStateInChunk(pos, state);
        return old;
    }
}
