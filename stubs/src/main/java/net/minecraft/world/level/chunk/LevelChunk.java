// Stand-in for Minecraft's LevelChunk: a chunk loaded in its level. A generated level's chunk keeps
// its own blocks; the chunk of a plain level keeps only its biomes and reads its blocks from the level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    /** Whether the blocks are the level's rather than the chunk's own. */
    private final boolean levelBlocks;

    /** A chunk of a plain level: its blocks are the level's, its biome one throughout until repainted. */
    public LevelChunk(Level level, ChunkPos pos, Holder<Biome> initialBiome) {
        super(pos, level, initialBiome);
        this.level = level;
        this.levelBlocks = true;
    }

    /** A chunk that generation fills: it keeps its own blocks, and its biomes once filled. */
    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
        this.levelBlocks = false;
    }

    public Level getLevel() {
        return level;
    }

    /** The section at the index from the bottom of the level. */
    public LevelChunkSection getSection(int index) {
        return new LevelChunkSection(level, getPos(), (level.getMinBuildHeight() >> 4) + index);
    }

    public void removeBlockEntity(net.minecraft.core.BlockPos pos) {
        level.removeBlockEntity(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos at) {
        return levelBlocks ? level.getBlockState(at) : super.getBlockState(at);
    }

    @Override
    public BlockState setBlockState(BlockPos at, BlockState state, boolean isMoving) {
        if (!levelBlocks) {
            return super.setBlockState(at, state, isMoving);
        }
        BlockState old = level.getBlockState(at);
        level.setBlock(at, state, 2);
        return old;
    }
}
