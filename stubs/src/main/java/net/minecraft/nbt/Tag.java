// Stand-in for Minecraft's Tag: a value in a compound or a list, known by its type id.
package net.minecraft.nbt;

public interface Tag {
    int TAG_INT = 3;
    int TAG_COMPOUND = 10;

    byte getId();
}
