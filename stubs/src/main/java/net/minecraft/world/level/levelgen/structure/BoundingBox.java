// Stand-in for Minecraft's BoundingBox: the box of blocks that a structure is placed within; nothing
// reads its bounds here.
package net.minecraft.world.level.levelgen.structure;

public class BoundingBox {
}
