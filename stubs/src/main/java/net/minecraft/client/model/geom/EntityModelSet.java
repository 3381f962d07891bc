// Stand-in for Minecraft's EntityModelSet: the baked entity model layers (none in the stand-in).
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
