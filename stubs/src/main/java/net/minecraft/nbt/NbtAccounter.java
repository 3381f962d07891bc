// Stand-in for Minecraft's NbtAccounter: how much a read may take; the stand-in sets no limit.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
