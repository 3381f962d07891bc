// Stand-in for Minecraft's ChunkGenerator: what fills a level's chunks.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
