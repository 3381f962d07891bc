// Stand-in for Minecraft's FlatLevelSource: the generator of superflat worlds. The stand-in server
// makes no superflat level, so the mod only asks whether a level's generator is one.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class FlatLevelSource extends ChunkGenerator {
    protected FlatLevelSource(BiomeSource biomeSource) {
        super(biomeSource);
    }
}
