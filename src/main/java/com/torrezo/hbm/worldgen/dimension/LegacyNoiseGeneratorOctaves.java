package com.torrezo.hbm.worldgen.dimension;

import java.util.Random;

/**
 * Three-dimensional gradient noise of several octaves, the legacy terrain noise. Each octave has
 * its own permutation and offset drawn from the given Random, so one seed always gives the same
 * field. Octave n samples at 2^-n of the frequency and weighs 2^n, so the broad octaves carry the
 * most weight. generate fills a grid of sizeX x sizeY x sizeZ samples, laid out as
 * (x * sizeZ + z) * sizeY + y, starting at (x, y, z) and stepping one unit times the frequency.
 */
final class LegacyNoiseGeneratorOctaves {
    private final Octave[] octaves;

    LegacyNoiseGeneratorOctaves(Random random, int count) {
        this.octaves = new Octave[count];
        for (int index = 0; index < count; index++) {
            this.octaves[index] = new Octave(random);
        }
    }

    /**
     * Adds every octave into the array (a new one when given null or one too small) and returns
     * it.
     */
    double[] generate(double[] values, int x, int y, int z, int sizeX, int sizeY, int sizeZ,
                      double frequencyX, double frequencyY, double frequencyZ) {
        int length = sizeX * sizeY * sizeZ;
        double[] result = values == null || values.length < length ? new double[length] : values;
        java.util.Arrays.fill(result, 0, length, 0.0D);
        double scale = 1.0D;
        for (Octave octave : this.octaves) {
            int index = 0;
            for (int dx = 0; dx < sizeX; dx++) {
                double sampleX = (x + dx) * frequencyX * scale;
                for (int dz = 0; dz < sizeZ; dz++) {
                    double sampleZ = (z + dz) * frequencyZ * scale;
                    for (int dy = 0; dy < sizeY; dy++) {
                        double sampleY = (y + dy) * frequencyY * scale;
                        result[index++] += octave.noise(sampleX, sampleY, sampleZ) / scale;
                    }
                }
            }
            scale /= 2.0D;
        }
        return result;
    }

    /** One octave: improved gradient noise over a shuffled permutation, shifted by its offset. */
    private static final class Octave {
        private final int[] permutation = new int[512];
        private final double offsetX;
        private final double offsetY;
        private final double offsetZ;

        private Octave(Random random) {
            this.offsetX = random.nextDouble() * 256.0D;
            this.offsetY = random.nextDouble() * 256.0D;
            this.offsetZ = random.nextDouble() * 256.0D;
            for (int index = 0; index < 256; index++) {
                this.permutation[index] = index;
            }
            for (int index = 0; index < 256; index++) {
                int swap = random.nextInt(256 - index) + index;
                int kept = this.permutation[index];
                this.permutation[index] = this.permutation[swap];
                this.permutation[swap] = kept;
                this.permutation[index + 256] = this.permutation[index];
            }
        }

        private double noise(double x, double y, double z) {
            x += this.offsetX;
            y += this.offsetY;
            z += this.offsetZ;
            int cellX = (int) Math.floor(x);
            int cellY = (int) Math.floor(y);
            int cellZ = (int) Math.floor(z);
            x -= cellX;
            y -= cellY;
            z -= cellZ;
            int ix = cellX & 255;
            int iy = cellY & 255;
            int iz = cellZ & 255;
            double u = fade(x);
            double v = fade(y);
            double w = fade(z);
            int[] p = this.permutation;
            int a = p[ix] + iy;
            int aa = p[a] + iz;
            int ab = p[a + 1] + iz;
            int b = p[ix + 1] + iy;
            int ba = p[b] + iz;
            int bb = p[b + 1] + iz;
            return lerp(w,
                    lerp(v, lerp(u, grad(p[aa], x, y, z), grad(p[ba], x - 1, y, z)),
                            lerp(u, grad(p[ab], x, y - 1, z), grad(p[bb], x - 1, y - 1, z))),
                    lerp(v, lerp(u, grad(p[aa + 1], x, y, z - 1), grad(p[ba + 1], x - 1, y, z - 1)),
                            lerp(u, grad(p[ab + 1], x, y - 1, z - 1), grad(p[bb + 1], x - 1, y - 1, z - 1))));
        }

        private static double fade(double t) {
            return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
        }

        private static double lerp(double t, double from, double to) {
            return from + t * (to - from);
        }

        /** One of twelve edge directions, picked by the hash, dotted with the offset into the cell. */
        private static double grad(int hash, double x, double y, double z) {
            int h = hash & 15;
            double first = h < 8 ? x : y;
            double second = h < 4 ? y : h == 12 || h == 14 ? x : z;
            return ((h & 1) == 0 ? first : -first) + ((h & 2) == 0 ? second : -second);
        }
    }
}
