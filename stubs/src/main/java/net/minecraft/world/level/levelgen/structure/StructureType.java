// Stand-in for Minecraft's StructureType: the registry entry type of structure types; no members are called.
package net.minecraft.world.level.levelgen.structure;

public interface StructureType<S> {
}
