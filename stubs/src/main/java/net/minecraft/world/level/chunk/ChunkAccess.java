// Stand-in for Minecraft's ChunkAccess: a 16x16 column of the level that keeps the biome of each
// 4x4x4 cell (cell coordinates are absolute), and whether it changed since it was saved; its blocks
// are read from the level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.HashMap;
import java.util.Map;

public abstract class ChunkAccess {
    /** Cells from y -64 up to y 319. */
    private static final int MIN_CELL_Y = QuartPos.fromBlock(-64);
    private static final int MAX_CELL_Y = QuartPos.fromBlock(319);
    protected final Level level;
    private final ChunkPos pos;
    private final Holder<Biome> initialBiome;
    private final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    private boolean unsaved;

    protected ChunkAccess(Level level, ChunkPos pos, Holder<Biome> initialBiome) {
        this.level = level;
        this.pos = pos;
        this.initialBiome = initialBiome;
    }

    public ChunkPos getPos() {
        return pos;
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

    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        return biomes.getOrDefault(cell(x, Math.max(MIN_CELL_Y, Math.min(MAX_CELL_Y, y)), z), initialBiome);
    }

    /** Sets every cell of the chunk to what the resolver picks for it. */
    public void fillBiomesFromNoise(BiomeResolver resolver, Climate.Sampler sampler) {
        int minX = QuartPos.fromBlock(pos.getMinBlockX());
        int minZ = QuartPos.fromBlock(pos.getMinBlockZ());
        for (int x = minX; x < minX + 4; x++) {
            for (int z = minZ; z < minZ + 4; z++) {
                for (int y = MIN_CELL_Y; y <= MAX_CELL_Y; y++) {
                    biomes.put(cell(x, y, z), resolver.getNoiseBiome(x, y, z, sampler));
                }
            }
        }
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    private static long cell(int x, int y, int z) {
        return ((long) (x & 3) << 16) | ((long) (z & 3) << 12) | (y - MIN_CELL_Y);
    }
}
