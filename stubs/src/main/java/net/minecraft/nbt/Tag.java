// Stand-in for Minecraft's Tag: a value in a compound or a list, known by its type id.
package net.minecraft.nbt;

public interface Tag {
    int TAG_INT = 3;
    int TAG_STRING = 8;
    int TAG_COMPOUND = 10;
    int TAG_LONG_ARRAY = 12;
    /** Asks contains for any number (booleans are bytes). */
    int TAG_ANY_NUMERIC = 99;

    byte getId();
}
