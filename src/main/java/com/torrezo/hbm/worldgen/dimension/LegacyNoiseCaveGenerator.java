package com.torrezo.hbm.worldgen.dimension;

import java.util.Random;

/**
 * Noise caves for the density-field carver: a three-dimensional noise whose zero surface is
 * followed by winding tunnels. sample lowers a terrain density to the tunnel density wherever that
 * is lower, so a point within the tunnel band of the surface carves and any other keeps its
 * density.
 */
final class LegacyNoiseCaveGenerator {
    /** Blocks per noise unit horizontally and vertically: tunnels wind over tens of blocks. */
    private static final double HORIZONTAL_FREQUENCY = 1.0D / 48.0D;
    private static final double VERTICAL_FREQUENCY = 1.0D / 24.0D;
    /** Half the width of the tunnel band, in noise units, and how steeply density rises outside it. */
    private static final double TUNNEL_BAND = 0.12D;
    private static final double TUNNEL_STEEPNESS = 40.0D;

    private final LegacyNoiseGeneratorOctaves noise;

    LegacyNoiseCaveGenerator(Random random) {
        this.noise = new LegacyNoiseGeneratorOctaves(random, 2);
    }

    double sample(double density, int y, int z, int x) {
        double value = this.noise.generate(null, x, y, z, 1, 1, 1, HORIZONTAL_FREQUENCY, VERTICAL_FREQUENCY, HORIZONTAL_FREQUENCY)[0];
        double tunnel = (Math.abs(value) - TUNNEL_BAND) * TUNNEL_STEEPNESS;
        return Math.min(density, tunnel);
    }
}
