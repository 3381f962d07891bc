// Stand-in for Minecraft's SectionPos: the 16-block chunk sections of the world.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public final class SectionPos {
    private final int x;
    private final int y;
    private final int z;

    private SectionPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The section that holds the block coordinate; the shift floors negatives, so -1 is in section -1. */
    public static int blockToSectionCoord(int coordinate) {
        return coordinate >> 4;
    }

    /** Packs x and z into 22 bits each and y into 20, as one long. */
    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | (long) y & 0xFFFFFL | ((long) z & 0x3FFFFFL) << 20;
    }

    public static SectionPos of(long packed) {
        return new SectionPos((int) (packed >> 42), (int) (packed << 44 >> 44), (int) (packed << 22 >> 42));
    }

    /** The block's place within its section as x, z and y of four bits each. */
    public static short sectionRelativePos(BlockPos pos) {
        return (short) ((pos.getX() & 15) << 8 | (pos.getZ() & 15) << 4 | pos.getY() & 15);
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int z() {
        return z;
    }

    public int minBlockY() {
        return y << 4;
    }

    public ChunkPos chunk() {
        return new ChunkPos(x, z);
    }
}
