// Stand-in for Minecraft's Heightmap: the kinds of column height a chunk answers.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        /** One above the highest block that is not air. */
        WORLD_SURFACE,
        /** One above the highest block that stops movement; every stand-in block but air does. */
        MOTION_BLOCKING,
        /** As MOTION_BLOCKING, leaves left out; the stand-in's blocks make no such difference. */
        MOTION_BLOCKING_NO_LEAVES
    }
}
