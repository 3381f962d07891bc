// Stand-in for Minecraft's WorldGenLevel: a server level, or the part of one being generated, with its world seed.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
