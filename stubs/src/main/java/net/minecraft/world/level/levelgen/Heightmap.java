// Stand-in for Minecraft's Heightmap: the kinds of column height a chunk answers.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        /** One above the highest block that is not air. */
        WORLD_SURFACE,
        /** The same in the stand-in, which has no blocks that let motion through. */
        MOTION_BLOCKING
    }
}
