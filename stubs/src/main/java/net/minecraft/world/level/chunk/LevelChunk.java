// Stand-in for Minecraft's LevelChunk: a chunk of a level (its biomes; blocks stay in the level).
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos, Holder<Biome> initialBiome) {
        super(pos, initialBiome);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
