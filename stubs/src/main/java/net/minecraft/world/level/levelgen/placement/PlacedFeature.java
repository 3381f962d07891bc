// Stand-in for Minecraft's PlacedFeature: a feature with its placement rules; the stand-in places none.
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {
}
