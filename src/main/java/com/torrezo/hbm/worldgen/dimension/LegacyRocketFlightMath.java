package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;

/**
 * Flight costs between the legacy celestial bodies. A transfer is a Hohmann transfer around the
 * nearest body both ends circle (a body itself counts as its own low orbit, at its radius); a
 * start from the ground adds the circular orbit speed at the surface plus the gravity lost while
 * climbing, and a landing adds that orbit speed again. The fuel for a change of speed follows the
 * rocket equation: mass × (e^(Δv / (Isp × g0)) − 1), in millibuckets, one per kilogram.
 */
public final class LegacyRocketFlightMath {
    /** Standard gravity in m/s², which turns a specific impulse in seconds into exhaust speed. */
    private static final double G0 = 9.80665D;

    private LegacyRocketFlightMath() {
    }

    /** Δv in m/s of a transfer between the orbits of two bodies; 0 between a body and itself. */
    public static double deltaVBetween(LegacySolarSystem.BodyProfile from, LegacySolarSystem.BodyProfile to) {
        if (from.name().equals(to.name()))
            return 0.0D;
        LegacySolarSystem.BodyProfile common = commonParent(from, to);
        double mu = LegacySolarSystem.GRAVITATIONAL_CONSTANT * (double) common.massKg();
        double r1 = orbitRadiusAround(from, common);
        double r2 = orbitRadiusAround(to, common);
        // Two burns: leaving the inner circle onto the transfer ellipse, then circularising.
        double transferAxis = r1 + r2;
        double first = Math.sqrt(mu / r1) * Math.abs(Math.sqrt(2.0D * r2 / transferAxis) - 1.0D);
        double second = Math.sqrt(mu / r2) * Math.abs(1.0D - Math.sqrt(2.0D * r1 / transferAxis));
        return first + second;
    }

    /**
     * Fuel in millibuckets to fly mass kilograms from one body to another with the given thrust and
     * specific impulse. fromOrbit skips the climb, toOrbit the landing. A rocket whose thrust does
     * not lift its weight off the ground, or with no thrust or impulse at all, can never make it:
     * the cost is then Integer.MAX_VALUE.
     */
    public static int fuelCost(OrbitalStationSavedData.CelestialBodyId from, OrbitalStationSavedData.CelestialBodyId to,
            int mass, int thrustNewtons, int specificImpulseSeconds, boolean fromOrbit, boolean toOrbit) {
        if (thrustNewtons <= 0 || specificImpulseSeconds <= 0)
            return Integer.MAX_VALUE;
        LegacySolarSystem.BodyProfile origin = profile(from);
        LegacySolarSystem.BodyProfile destination = profile(to);
        double deltaV = deltaVBetween(origin, destination);
        if (!fromOrbit) {
            double weight = Math.max(0, mass) * (double) origin.surfaceGravity();
            if (thrustNewtons <= weight)
                return Integer.MAX_VALUE;
            // Gravity losses: the time to reach orbit speed at full thrust, times g, which is the
            // orbit speed divided by the thrust-to-weight ratio.
            double orbitSpeed = surfaceOrbitSpeed(origin);
            deltaV += orbitSpeed + orbitSpeed * weight / thrustNewtons;
        }
        if (!toOrbit)
            deltaV += surfaceOrbitSpeed(destination);
        double fuel = Math.max(0, mass) * (Math.exp(deltaV / (specificImpulseSeconds * G0)) - 1.0D);
        return fuel >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.ceil(fuel);
    }

    /** The orbit station rides kerbin's orbit, so it flies as kerbin. */
    private static LegacySolarSystem.BodyProfile profile(OrbitalStationSavedData.CelestialBodyId body) {
        return LegacySolarSystem.require(body == OrbitalStationSavedData.CelestialBodyId.ORBIT ? "kerbin" : body.serializedName());
    }

    private static double surfaceOrbitSpeed(LegacySolarSystem.BodyProfile body) {
        return Math.sqrt(LegacySolarSystem.GRAVITATIONAL_CONSTANT * (double) body.massKg() / (body.radiusKm() * 1_000.0D));
    }

    /** The first body on from's chain of parents (itself included) that is also on to's chain. */
    private static LegacySolarSystem.BodyProfile commonParent(LegacySolarSystem.BodyProfile from, LegacySolarSystem.BodyProfile to) {
        for (LegacySolarSystem.BodyProfile a = from; a != null; a = parent(a)) {
            for (LegacySolarSystem.BodyProfile b = to; b != null; b = parent(b)) {
                if (a.name().equals(b.name()))
                    return a;
            }
        }
        throw new IllegalStateException("No common parent of " + from.name() + " and " + to.name());
    }

    /**
     * In metres: the body's own radius when it is the centre, otherwise the semi-major axis of its
     * ancestor that circles the centre directly.
     */
    private static double orbitRadiusAround(LegacySolarSystem.BodyProfile body, LegacySolarSystem.BodyProfile centre) {
        if (body.name().equals(centre.name()))
            return body.radiusKm() * 1_000.0D;
        LegacySolarSystem.BodyProfile current = body;
        while (!centre.name().equals(current.parentName()))
            current = parent(current);
        return current.semiMajorAxisKm() * 1_000.0D;
    }

    private static LegacySolarSystem.BodyProfile parent(LegacySolarSystem.BodyProfile body) {
        return body.parentName() == null ? null : LegacySolarSystem.require(body.parentName());
    }
}
