// Stand-in for Minecraft's StructurePlaceSettings: how a template is placed; the stand-in's neither
// turns, mirrors nor processes its blocks.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
