// Stand-in for Minecraft's SectionPos: the 16-block chunk sections of the world.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    /** The section that holds the block coordinate; the shift floors negatives, so -1 is in section -1. */
    public static int blockToSectionCoord(int coordinate) {
        return coordinate >> 4;
    }
}
