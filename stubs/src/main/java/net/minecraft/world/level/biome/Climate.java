// Stand-in for Minecraft's Climate: the sampler of the climate noise that biome sources read; the
// stand-in's sampler carries no noise.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    public record Sampler() {
    }
}
