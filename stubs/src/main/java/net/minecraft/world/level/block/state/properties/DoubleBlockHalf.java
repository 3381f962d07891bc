// Stand-in for Minecraft's DoubleBlockHalf: the upper or lower block of a two-block plant or door.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
