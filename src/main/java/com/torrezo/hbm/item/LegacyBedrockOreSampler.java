/*
 * Computes a bedrock ore amount at a block column for one of six channels. It samples a shared
 * level noise and a per-channel ore noise at the same scaled coordinates, multiplies the two and
 * clamps the result. All generators are built once from fixed seeds, not from a world seed.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.util.LegacyNoiseGeneratorPerlin;

import java.util.Random;

/**
 * Samples bedrock ore amounts from a shared level noise multiplied by a per-channel ore noise,
 * using {@link LegacyNoiseGeneratorPerlin}.
 */
public final class LegacyBedrockOreSampler {
    public static final int CHANNEL_COUNT = 6;
    private static final double SCALE = 0.01D;

    private static final LegacyNoiseGeneratorPerlin LEVEL = new LegacyNoiseGeneratorPerlin(new Random(2114043L), 4);
    private static final LegacyNoiseGeneratorPerlin[] ORES = createOreGenerators();

    private LegacyBedrockOreSampler() { }

    public static double amount(int x, int z, int channel) {
        // A channel outside 0 to 5 throws instead of being clamped.
        if (channel < 0 || channel >= ORES.length) throw new IllegalArgumentException("Unknown legacy bedrock ore channel: " + channel);
        double xSample = x * SCALE;
        double zSample = z * SCALE;
        double level = LEVEL.noise(xSample, zSample);
        double ore = ORES[channel].noise(xSample, zSample);
        // Example: a level of 4 and an ore value of -12 give |-48| × 0.05 = 2.4, which the next
        // line caps at 2.0.
        double amount = Math.abs(level * ore) * 0.05D;
        return Math.max(0.0D, Math.min(2.0D, amount));
    }

    public static double average(int x, int z) {
        double sum = 0.0D;
        for (int i = 0; i < ORES.length; i++) sum += amount(x, z, i);
        return sum / ORES.length;
    }

    private static LegacyNoiseGeneratorPerlin[] createOreGenerators() {
        LegacyNoiseGeneratorPerlin[] generators = new LegacyNoiseGeneratorPerlin[CHANNEL_COUNT];
        for (int i = 0; i < generators.length; i++) {
            // Seeds run consecutively from 2082127, one per channel.
            generators[i] = new LegacyNoiseGeneratorPerlin(new Random(2082127L + i), 4);
        }
        return generators;
    }
}
