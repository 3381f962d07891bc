// Stand-in for Minecraft's LevelChunk: a chunk loaded in its level (its biomes; blocks stay in the level).
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos, Holder<Biome> initialBiome) {
        super(level, pos, initialBiome);
    }

    public Level getLevel() {
        return level;
    }
}
