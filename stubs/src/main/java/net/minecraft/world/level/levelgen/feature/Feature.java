// Stand-in for Minecraft's Feature: the registry entry type of world generation features; no members are called.
package net.minecraft.world.level.levelgen.feature;

public abstract class Feature<FC> {
}
