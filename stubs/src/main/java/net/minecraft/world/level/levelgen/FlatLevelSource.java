// Stand-in for Minecraft's FlatLevelSource: the generator of superflat worlds.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class FlatLevelSource extends ChunkGenerator {
}
