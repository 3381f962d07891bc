// Stand-in for Minecraft's PlacementContext: the level a feature is being placed in, and which
// placed feature is being placed.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.world.level.WorldGenLevel;

import java.util.Optional;

public class PlacementContext {
    private final WorldGenLevel level;
    private final Optional<PlacedFeature> topFeature;

    public PlacementContext(WorldGenLevel level, Optional<PlacedFeature> topFeature) {
        this.level = level;
        this.topFeature = topFeature;
    }

    public WorldGenLevel getLevel() {
        return level;
    }

    public Optional<PlacedFeature> topFeature() {
        return topFeature;
    }
}
