package com.torrezo.hbm.worldgen.dimension;

import java.util.Random;

/**
 * The celestial generator's view of the legacy octave noise: a grid of three-dimensional samples,
 * or a flat grid at one height whose samples are scaled by an output factor. Its octaves are drawn
 * from the Random at construction, in the same order as LegacyNoiseGeneratorOctaves draws them.
 */
final class LegacyOctaveNoise {
    /** The height a flat grid is sampled at. */
    private static final int FLAT_SAMPLE_Y = 10;

    private final LegacyNoiseGeneratorOctaves octaves;

    LegacyOctaveNoise(Random random, int count) {
        this.octaves = new LegacyNoiseGeneratorOctaves(random, count);
    }

    /** Laid out as (x * sizeZ + z) * sizeY + y. */
    double[] sample3d(double[] values, int x, int y, int z, int sizeX, int sizeY, int sizeZ,
                      double frequencyX, double frequencyY, double frequencyZ) {
        return this.octaves.generate(values, x, y, z, sizeX, sizeY, sizeZ, frequencyX, frequencyY, frequencyZ);
    }

    /** Laid out as x * sizeZ + z; every sample is multiplied by outputScale. */
    double[] sample2d(double[] values, int x, int z, int sizeX, int sizeZ, double frequencyX, double frequencyZ,
                      double outputScale) {
        double[] result = this.octaves.generate(values, x, FLAT_SAMPLE_Y, z, sizeX, 1, sizeZ, frequencyX, 1.0D, frequencyZ);
        for (int index = 0; index < sizeX * sizeZ; index++) {
            result[index] *= outputScale;
        }
        return result;
    }
}
