// Stand-in for Minecraft's ChunkAccess: one 16-block column of a level, keeping its block states
// (air where nothing was set) and the biome of each 4 x 4 x 4 cell (cell coordinates are absolute),
// and whether it changed since it was saved. Positions outside its column or heights read as air
// and are not written.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.Arrays;

public class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY;
    private final int height;
    /** Made when the first block is set. */
    private BlockState[] states;
    private final Holder<Biome>[] biomes;
    private boolean unsaved;

    public ChunkAccess(ChunkPos pos, LevelHeightAccessor heights) {
        this(pos, heights, null);
    }

    /** A chunk whose every cell holds the initial biome until it is filled. */
    @SuppressWarnings("unchecked")
    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heights, Holder<Biome> initialBiome) {
        this.pos = pos;
        this.minY = heights.getMinBuildHeight();
        this.height = heights.getHeight();
        this.biomes = new Holder[4 * 4 * (height >> 2)];
        Arrays.fill(biomes, initialBiome);
    }

    public ChunkPos getPos() {
        return pos;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getMinBuildHeight() {
        return minY;
    }

    public BlockState getBlockState(BlockPos at) {
        int index = index(at);
        BlockState state = index < 0 || states == null ? null : states[index];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Puts the state and hands back the one it replaced; null where the chunk holds no such position. */
    public BlockState setBlockState(BlockPos at, BlockState state, boolean isMoving) {
        int index = index(at);
        if (index < 0) {
            return null;
        }
        BlockState old = getBlockState(at);
        if (states == null) {
            states = new BlockState[16 * 16 * height];
        }
        states[index] = state;
        return old;
    }

    /** One above the highest block of the column (local or world x and z) that the type counts; the bottom if none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = minY + height - 1; y >= minY; y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos((pos.x << 4) + (x & 15), y, (pos.z << 4) + (z & 15))))) {
                return y + 1;
            }
        }
        return minY;
    }

    /** Sets every cell of the chunk to what the resolver (a biome source, say) picks for it. */
    public void fillBiomesFromNoise(BiomeResolver resolver, Climate.Sampler sampler) {
        int minQuartY = minY >> 2;
        for (int quartX = 0; quartX < 4; quartX++) {
            for (int quartZ = 0; quartZ < 4; quartZ++) {
                for (int quartY = 0; quartY < height >> 2; quartY++) {
                    biomes[(quartY * 4 + quartZ) * 4 + quartX] = resolver.getNoiseBiome((pos.x << 2) + quartX, minQuartY + quartY,
                            (pos.z << 2) + quartZ, sampler);
                }
            }
        }
    }

    /** The biome of the cell at the quart position (block position / 4), clamped into the chunk. */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int cellY = Math.max(0, Math.min((height >> 2) - 1, quartY - (minY >> 2)));
        return biomes[(cellY * 4 + (quartZ & 3)) * 4 + (quartX & 3)];
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    private int index(BlockPos at) {
        int y = at.getY() - minY;
        if (at.getX() >> 4 != pos.x || at.getZ() >> 4 != pos.z || y < 0 || y >= height) {
            return -1;
        }
        return (y * 16 + (at.getZ() & 15)) * 16 + (at.getX() & 15);
    }
}
