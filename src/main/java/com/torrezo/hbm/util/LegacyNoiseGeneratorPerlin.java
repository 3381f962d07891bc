/*
 * Smooth two-dimensional noise of several octaves, each a gradient noise over its own permutation
 * drawn from the given Random, so one seed always gives the same field. Octave n samples at 2^-n of
 * the coordinates and weighs 2^n, so the broad octaves carry the most weight; noise sums them.
 */
package com.torrezo.hbm.util;

import java.util.Random;

public final class LegacyNoiseGeneratorPerlin {
    private final int[][] permutations;

    public LegacyNoiseGeneratorPerlin(Random random, int octaves) {
        permutations = new int[octaves][];
        for (int octave = 0; octave < octaves; octave++) {
            int[] permutation = new int[512];
            for (int index = 0; index < 256; index++) {
                permutation[index] = index;
            }
            for (int index = 0; index < 256; index++) {
                int swap = index + random.nextInt(256 - index);
                int kept = permutation[index];
                permutation[index] = permutation[swap];
                permutation[swap] = kept;
            }
            for (int index = 0; index < 256; index++) {
                permutation[index + 256] = permutation[index];
            }
            permutations[octave] = permutation;
        }
    }

    public double noise(double x, double z) {
        double sum = 0.0D;
        double scale = 1.0D;
        for (int[] permutation : permutations) {
            sum += octave(permutation, x * scale, z * scale) / scale;
            scale /= 2.0D;
        }
        return sum;
    }

    private static double octave(int[] p, double x, double z) {
        int cellX = (int) Math.floor(x);
        int cellZ = (int) Math.floor(z);
        double fx = x - cellX;
        double fz = z - cellZ;
        int ix = cellX & 255;
        int iz = cellZ & 255;
        double u = fade(fx);
        double v = fade(fz);
        double a = lerp(u, gradient(p[p[ix] + iz], fx, fz), gradient(p[p[ix + 1] + iz], fx - 1.0D, fz));
        double b = lerp(u, gradient(p[p[ix] + iz + 1], fx, fz - 1.0D), gradient(p[p[ix + 1] + iz + 1], fx - 1.0D, fz - 1.0D));
        return lerp(v, a, b);
    }

    private static double fade(double t) {
        return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
    }

    private static double lerp(double t, double from, double to) {
        return from + t * (to - from);
    }

    /** One of eight directions, picked by the hash, dotted with the offset into the cell. */
    private static double gradient(int hash, double x, double z) {
        return switch (hash & 7) {
            case 0 -> x + z;
            case 1 -> x - z;
            case 2 -> -x + z;
            case 3 -> -x - z;
            case 4 -> x;
            case 5 -> -x;
            case 6 -> z;
            default -> -z;
        };
    }
}
