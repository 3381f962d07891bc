package com.torrezo.hbm.worldgen.dimension;

/**
 * Global time multiplier, kept as a power of two and never below one.
 */
public final class CelestialTime {
    private static long multiplier = 1L;

    private CelestialTime() {}

    public static long multiplier() {
        return multiplier;
    }

    /**
     * Integer division with a floor of one, so halving 1 gives 0, which is reset to 1.
     */
    public static void halve() {
        multiplier /= 2L;
        if (multiplier < 1L) {
            multiplier = 1L;
        }
    }

    public static void doubleTime() {
        multiplier *= 2L;
    }

    /**
     * The multiplication is done in double, so large tick counts do not wrap as a long product
     * could.
     */
    public static double scale(long ticks) {
        return ticks * (double) multiplier;
    }

    public static double scale(double ticks) {
        return ticks * (double) multiplier;
    }
}
