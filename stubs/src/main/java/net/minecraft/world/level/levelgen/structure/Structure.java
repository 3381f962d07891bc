// Stand-in for Minecraft's Structure: a kind of generated structure; the stand-in generates none.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
