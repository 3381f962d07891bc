// Stand-in for Minecraft's Blender: how new terrain blends into old chunks; the stand-in has no
// old chunks, so it blends nothing.
package net.minecraft.world.level.levelgen.blending;

public final class Blender {
    private static final Blender EMPTY = new Blender();

    private Blender() {
    }

    public static Blender empty() {
        return EMPTY;
    }
}
