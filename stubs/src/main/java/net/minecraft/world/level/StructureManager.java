// Stand-in for Minecraft's StructureManager: the structures of a level's chunks; the stand-in
// generates none.
package net.minecraft.world.level;

public final class StructureManager {
}
