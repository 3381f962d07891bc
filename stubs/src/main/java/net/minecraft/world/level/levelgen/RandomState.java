// Stand-in for Minecraft's RandomState: the randomness of a level's generation, all of it derived
// from the world seed, so the same seed and name always give the same draws.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final long seed;
    private final Climate.Sampler sampler = new Climate.Sampler();

    private RandomState(long seed) {
        this.seed = seed;
    }

    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    /** Random sources for the name, one per position, mixed from the seed, the name and the position. */
    public PositionalRandomFactory getOrCreateRandomFactory(ResourceLocation name) {
        long base = seed ^ (long) name.toString().hashCode() * 0x9E3779B97F4A7C15L;
        return (x, y, z) -> RandomSource.create(base ^ (x * 3129871L) ^ ((long) z * 116129781L) ^ y);
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
