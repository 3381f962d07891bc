// Stand-in for Minecraft's MobCategory: the spawning groups of entity kinds.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    WATER_CREATURE,
    MISC
}
