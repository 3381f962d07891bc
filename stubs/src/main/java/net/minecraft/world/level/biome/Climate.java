// Stand-in for Minecraft's Climate: the sampler of climate noise that biome sources may read. The
// stand-in's sampler carries nothing; the mod's biome sources lay out their biomes by seed alone.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    public static final class Sampler {
    }
}
