/*
 * Builds a seeded 3D gradient-noise field from two octave stacks and returns their scaled sum. The
 * constructor draws both stacks from one shared Random in order, so the second stack's
 * permutations and origins depend on how many values the first consumed. Each Octaves holds a
 * Perlin sampler for every non-zero amplitude and sums them, doubling frequency and halving weight
 * per index. Each Perlin hashes a lattice cell through a shuffled 256-entry table, dots the corner
 * gradients with the local offset and blends the eight corners with smoothed trilinear
 * interpolation.
 */
package com.torrezo.hbm.worldgen.dimension;

import java.util.Random;

final class LegacyDoublePerlinNoise {

    /**
     * Coordinate multiplier for the second octave stack, so the two stacks are sampled at slightly
     * different positions rather than the same lattice points.
     */
    private static final double DENSITY_MAGIC_NUMBER = 1.0181268882175227D;
    /**
     * Sixteen gradient vectors picked by the low four bits of a hash; the last four repeat earlier
     * entries so a 4-bit index always lands in the table.
     */
    private static final int[][] GRADIENTS = {
            {1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0},
            {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
            {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1},
            {1, 1, 0}, {0, -1, 1}, {-1, 1, 0}, {0, -1, -1}
    };
    private final Octaves first;
    private final Octaves second;
    /**
     * Output scale fixed at construction from the span of non-zero amplitudes.
     */
    private final double amplitude;

    static LegacyDoublePerlinNoise create(Random random, int offset, double... amplitudes) {
        return new LegacyDoublePerlinNoise(random, offset, amplitudes);
    }

    /**
     * Building first and then second from the same Random keeps output reproducible; swapping them
     * would exchange which stack gets the unscaled coordinates.
     */
    private LegacyDoublePerlinNoise(Random random, int offset, double[] amplitudes) {
        this.first = new Octaves(random, offset, amplitudes);
        this.second = new Octaves(random, offset, amplitudes);
        int firstNonZero = Integer.MAX_VALUE;
        int lastNonZero = Integer.MIN_VALUE;
        for (int index = 0; index < amplitudes.length; index++) {
            if (amplitudes[index] != 0.0D) {
                firstNonZero = Math.min(firstNonZero, index);
                lastNonZero = Math.max(lastNonZero, index);
            }
        }
        // The span is last minus first non-zero index plus one. Example: amplitudes {1, 1, 1} give
        // span 3, so (1/6) / (0.1 * (1 + 1/3)) = 1.25; a single non-zero entry gives (1/6) / 0.2 ≈
        // 0.833.
        this.amplitude = (1.0D / 6.0D) / (0.1D * (1.0D + 1.0D / (lastNonZero - firstNonZero + 1)));
    }

    /**
     * The first stack reads the raw coordinates and the second reads the scaled ones; their sum is
     * multiplied by the constructor's amplitude.
     */
    double sample(double x, double y, double z) {
        double scaledX = x * DENSITY_MAGIC_NUMBER;
        double scaledY = y * DENSITY_MAGIC_NUMBER;
        double scaledZ = z * DENSITY_MAGIC_NUMBER;
        return (this.first.sample(x, y, z) + this.second.sample(scaledX, scaledY, scaledZ)) * this.amplitude;
    }

    private static final class Octaves {
        private final Perlin[] samplers;
        private final double[] amplitudes;
        private final double lacunarity;
        private final double persistence;

        private Octaves(Random random, int offset, double[] amplitudes) {
            // Cloning means later changes to the caller's array do not affect sampling.
            this.amplitudes = amplitudes.clone();
            // This sampler is drawn first even when its slot is out of range or has zero
            // amplitude, so the Random advances the same way regardless.
            Perlin initialSampler = new Perlin(random);
            int count = this.amplitudes.length;
            // originIndex is the slot of the base frequency; samplers below it are drawn from
            // originIndex - 1 down to 0, skipping zero amplitudes and indices past the array.
            int originIndex = -offset;
            this.samplers = new Perlin[count];
            if (originIndex >= 0 && originIndex < count && this.amplitudes[originIndex] != 0.0D) {
                this.samplers[originIndex] = initialSampler;
            }
            for (int index = originIndex - 1; index >= 0; index--) {
                if (index < count && this.amplitudes[index] != 0.0D) {
                    this.samplers[index] = new Perlin(random);
                }
            }
            // Only originIndex >= count - 1 is accepted, so offset must be at most -(count - 1);
            // the check runs after the samplers are built, so the Random has already advanced when
            // it throws.
            if (originIndex < count - 1) {
                throw new IllegalArgumentException("Positive octaves are temporarily disabled");
            }
            // Example: offset -2 with three amplitudes gives originIndex 2, lacunarity 0.25 and
            // persistence 4/7, so the slots sample at scales 0.25, 0.5 and 1 with weights 4/7, 2/7
            // and 1/7, which sum to 1.
            this.lacunarity = Math.pow(2.0D, -originIndex);
            this.persistence = Math.pow(2.0D, count - 1) / (Math.pow(2.0D, count) - 1.0D);
        }

        private double sample(double x, double y, double z) {
            double result = 0.0D;
            double scale = this.lacunarity;
            double weight = this.persistence;
            for (int index = 0; index < this.samplers.length; index++) {
                Perlin sampler = this.samplers[index];
                // Zero-amplitude slots have no sampler but still advance scale and weight, so each
                // index keeps its own frequency.
                if (sampler != null) {
                    result += this.amplitudes[index]
                            * sampler.sample(maintainPrecision(x * scale), maintainPrecision(y * scale), maintainPrecision(z * scale))
                            * weight;
                }
                scale *= 2.0D;
                weight /= 2.0D;
            }
            return result;
        }

        /**
         * Subtracts the nearest multiple of 33554432, so large coordinates stay within half that
         * distance of zero and keep their fractional precision in the lattice.
         */
        private static double maintainPrecision(double value) {
            return value - floorLong(value / 3.3554432E7D + 0.5D) * 3.3554432E7D;
        }
    }

    private static final class Perlin {
        /**
         * Stored as signed bytes; gradient masks with 0xFF to read back 0..255.
         */
        private final byte[] permutations = new byte[256];
        private final double originX;
        private final double originY;
        private final double originZ;

        /**
         * Three origin offsets in [0, 256) are drawn before the shuffle; changing this order
         * changes every table built from the same seed.
         */
        private Perlin(Random random) {
            this.originX = random.nextDouble() * 256.0D;
            this.originY = random.nextDouble() * 256.0D;
            this.originZ = random.nextDouble() * 256.0D;
            for (int index = 0; index < 256; index++) {
                this.permutations[index] = (byte) index;
            }
            // Fisher–Yates shuffle: each slot swaps with a random slot at or after it, giving a
            // permutation of 0..255.
            for (int index = 0; index < 256; index++) {
                int swap = random.nextInt(256 - index);
                byte value = this.permutations[index];
                this.permutations[index] = this.permutations[index + swap];
                this.permutations[index + swap] = value;
            }
        }

        private double sample(double x, double y, double z) {
            double shiftedX = x + this.originX;
            double shiftedY = y + this.originY;
            double shiftedZ = z + this.originZ;
            // The custom floor rounds toward negative infinity, so negative coordinates get the
            // right cell and local offsets stay in [0, 1).
            int sectionX = floor(shiftedX);
            int sectionY = floor(shiftedY);
            int sectionZ = floor(shiftedZ);
            double localX = shiftedX - sectionX;
            double localY = shiftedY - sectionY;
            double localZ = shiftedZ - sectionZ;
            // Corner hashes chain table lookups in x, then y, then z; gradient masks its argument
            // to eight bits, so sums past 255 or below zero wrap.
            int x0 = gradient(sectionX);
            int x1 = gradient(sectionX + 1);
            int x0y0 = gradient(x0 + sectionY);
            int x0y1 = gradient(x0 + sectionY + 1);
            int x1y0 = gradient(x1 + sectionY);
            int x1y1 = gradient(x1 + sectionY + 1);

            // Each corner dots its gradient with the offset from that corner, so corners with a
            // higher index subtract 1 on that axis.
            double corner000 = grad(gradient(x0y0 + sectionZ), localX, localY, localZ);
            double corner100 = grad(gradient(x1y0 + sectionZ), localX - 1.0D, localY, localZ);
            double corner010 = grad(gradient(x0y1 + sectionZ), localX, localY - 1.0D, localZ);
            double corner110 = grad(gradient(x1y1 + sectionZ), localX - 1.0D, localY - 1.0D, localZ);
            double corner001 = grad(gradient(x0y0 + sectionZ + 1), localX, localY, localZ - 1.0D);
            double corner101 = grad(gradient(x1y0 + sectionZ + 1), localX - 1.0D, localY, localZ - 1.0D);
            double corner011 = grad(gradient(x0y1 + sectionZ + 1), localX, localY - 1.0D, localZ - 1.0D);
            double corner111 = grad(gradient(x1y1 + sectionZ + 1), localX - 1.0D, localY - 1.0D, localZ - 1.0D);

            // Blends the z = 0 and z = 1 faces, each bilinearly interpolated with faded x and y.
            return lerp(
                    fade(localZ),
                    lerp2(fade(localX), fade(localY), corner000, corner100, corner010, corner110),
                    lerp2(fade(localX), fade(localY), corner001, corner101, corner011, corner111));
        }

        private int gradient(int hash) {
            return this.permutations[hash & 0xFF] & 0xFF;
        }
    }

    /**
     * The int cast truncates toward zero, so a negative non-integer comes out one too high: -1.5
     * casts to -1 and is corrected to -2.
     */
    private static int floor(double value) {
        int result = (int) value;
        return value < result ? result - 1 : result;
    }

    private static long floorLong(double value) {
        long result = (long) value;
        return value < result ? result - 1L : result;
    }

    /**
     * Quintic 6t^5 - 15t^4 + 10t^3 maps 0 to 0, 0.5 to 0.5 and 1 to 1 with zero slope at both
     * ends, so cell borders blend smoothly.
     */
    private static double fade(double value) {
        return value * value * value * (value * (value * 6.0D - 15.0D) + 10.0D);
    }

    /**
     * Only the low four bits pick the vector; the result is that vector's dot product with the
     * offset.
     */
    private static double grad(int hash, double x, double y, double z) {
        int[] gradient = GRADIENTS[hash & 15];
        return gradient[0] * x + gradient[1] * y + gradient[2] * z;
    }

    private static double lerp(double amount, double first, double second) {
        return first + amount * (second - first);
    }

    /**
     * Interpolates along x on both rows, then between the rows along y.
     */
    private static double lerp2(double x, double y, double x0y0, double x1y0, double x0y1, double x1y1) {
        return lerp(y, lerp(x, x0y0, x1y0), lerp(x, x0y1, x1y1));
    }
}
