// Stand-in for Minecraft's Pose: how an entity holds itself, which sizes its box.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    CROUCHING
}
