// Stand-in for Minecraft's Rotation: a quarter-turn count a structure is placed with.
package net.minecraft.world.level.block;

public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90
}
