/*
 * Holds a fixed table of celestial bodies and computes where they are at a given game time. It
 * works in true kilometres for distances between orbital stations, and in a compressed layout for
 * an orrery display. The body table is built once during class initialisation and then indexed by
 * dimension id, and every lookup shares both read-only maps. Position calculations walk the
 * parent-to-moon tree depth-first from the root body, solve Kepler's equation for each body and
 * add each parent's absolute position to its satellites' relative ones. BodyBuilder gathers the
 * required values and optional traits before producing BodyProfile records.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Legacy celestial body definitions together with the orbital calculations
 * used for station distances and the orrery display.
 */
public final class LegacySolarSystem {
    /**
     * Stored as a float, so products such as G·M at the use sites are computed in float before any
     * widening to double.
     */
    public static final float GRAVITATIONAL_CONSTANT = 6.6743014e-11F;
    public static final float STANDARD_GRAVITY = 1.6F;
    public static final double DAY_FACTOR = 1.0D / 18.0D;

    /**
     * Declaration order matters here: DIMENSION_BODIES is built through require, which reads
     * BODIES, so BODIES must be initialised first or the index build would hit a null map.
     */
    private static final Map<String, BodyProfile> BODIES = buildBodies();
    private static final Map<ResourceLocation, BodyProfile> DIMENSION_BODIES = buildDimensionIndex();

    private LegacySolarSystem() {
    }

    /**
     * Empty for an unknown name; use require when a missing body is an error.
     */
    public static Optional<BodyProfile> byName(String name) {
        return Optional.ofNullable(BODIES.get(name));
    }

    /**
     * Every parent lookup in the calculations goes through here, so a parentName that is absent
     * from the table surfaces as this IllegalArgumentException.
     */
    public static BodyProfile require(String name) {
        BodyProfile body = BODIES.get(name);
        if (body == null)
            throw new IllegalArgumentException("Unknown legacy celestial body: " + name);
        return body;
    }

    /**
     * Resolves through the level's dimension id; the overworld maps to kerbin and any unlisted
     * dimension gives an empty result.
     */
    public static Optional<BodyProfile> forLevel(Level level) {
        return Optional.ofNullable(DIMENSION_BODIES.get(level.dimension().location()));
    }

    public static Optional<BodyProfile> forDimension(ResourceLocation dimensionId) {
        return Optional.ofNullable(DIMENSION_BODIES.get(dimensionId));
    }

    /**
     * Returns the shared unmodifiable map in declaration order, not a copy.
     */
    public static Map<String, BodyProfile> bodies() {
        return BODIES;
    }

    /**
     * Distance in kilometres between the bodies of two stations at the given
     * game time; the orbit station counts as Kerbin.
     */
    public static double distanceBetween(OrbitalStationSavedData.CelestialBodyId from,
            OrbitalStationSavedData.CelestialBodyId to, long gameTime) {
        // Both resolve through require, which returns the single stored instance per name, so
        // identity comparison detects the same body and skips the full orbit computation.
        BodyProfile fromBody = profileForStationBody(from);
        BodyProfile toBody = profileForStationBody(to);
        if (fromBody == toBody)
            return 0.0D;

        // Each call rebuilds absolute positions for the whole system from the root. kerbol itself
        // gets no entry because only satellites are stored, so a station body that resolves to
        // kerbol ends in the exception below.
        Map<String, OrbitPosition> positions = new LinkedHashMap<>();
        calculatePositionsRecursive(positions, null, require("kerbol"), CelestialTime.scale(gameTime));
        OrbitPosition fromPosition = positions.get(fromBody.name());
        OrbitPosition toPosition = positions.get(toBody.name());
        if (fromPosition == null || toPosition == null)
            throw new IllegalStateException("Could not resolve old orbital positions for " + fromBody.name() + " and " + toBody.name());
        return fromPosition.distanceTo(toPosition);
    }

    private static BodyProfile profileForStationBody(OrbitalStationSavedData.CelestialBodyId body) {
        // ORBIT maps to kerbin; every other id is looked up by its serialized name, which must
        // match a body key or require throws.
        return require(body == OrbitalStationSavedData.CelestialBodyId.ORBIT ? "kerbin" : body.serializedName());
    }

    private static void calculatePositionsRecursive(Map<String, OrbitPosition> positions,
            OrbitPosition parentPosition, BodyProfile body, double ticks) {
        // The root call passes null, so top-level bodies are placed relative to the origin.
        OrbitPosition currentParent = parentPosition == null ? OrbitPosition.ZERO : parentPosition;
        // Scans the whole table for each body to find its satellites in declaration order. Each
        // satellite is stored with its absolute position and then becomes the parent for its own
        // moons, giving a depth-first walk.
        for (BodyProfile candidate : BODIES.values()) {
            if (!body.name().equals(candidate.parentName()))
                continue;
            OrbitPosition position = calculatePositionFromTime(candidate, ticks).add(currentParent);
            positions.put(candidate.name(), position);
            calculatePositionsRecursive(positions, position, candidate, ticks);
        }
    }

    /**
     * Kepler position from elapsed ticks. The orbital period follows from the
     * parent's mass and is converted with 21600-second days of 24000 ticks.
     */
    private static OrbitPosition calculatePositionFromTime(BodyProfile body, double ticks) {
        double a = body.semiMajorAxisKm() * 1000.0D;
        BodyProfile parent = require(body.parentName());
        // For kerbin, a = 1.359984e10 m and G·M ≈ 1.1727e18, so the period is about 9.20e6 s,
        // which is roughly 426 days of 21600 s, or about 1.022e7 ticks.
        double orbitalPeriodSeconds = 2.0D * Math.PI * Math.sqrt(a * a * a / (GRAVITATIONAL_CONSTANT * parent.massKg()));
        double orbitalPeriodDays = orbitalPeriodSeconds / 21_600.0D;
        double orbitalPeriodTicks = orbitalPeriodDays * 24_000.0D;
        // Not reduced modulo 2π; the trigonometric functions downstream accept unbounded angles,
        // so elapsed time keeps advancing the angle without wrapping.
        double meanAnomaly = 2.0D * Math.PI * (ticks / orbitalPeriodTicks);
        return calculatePosition(body, meanAnomaly);
    }

    private static OrbitPosition calculatePosition(BodyProfile body, double meanAnomaly) {
        return calculatePosition(body, meanAnomaly, body.semiMajorAxisKm());
    }

    private static OrbitPosition calculatePosition(BodyProfile body, double meanAnomaly, double semiMajorKm) {
        double eccentricity = body.eccentricity();
        // Solves Kepler's equation E = M + e·sin E by fixed-point iteration seeded with M. Each
        // pass shrinks the error by at most a factor of e, so near-circular orbits settle almost
        // at once, while gilly's 0.55 keeps a larger residual after four passes.
        double eccentricAnomaly = meanAnomaly;
        for (int i = 0; i < 4; ++i)
            eccentricAnomaly = meanAnomaly + (eccentricity * Math.sin(eccentricAnomaly));

        // Gives the position in the orbital plane with the parent at the focus. At M = 0, E = 0
        // and x = a(1 − e), the periapsis; at M = π, sin π = 0 keeps E = π and x = −a(1 + e), the
        // apoapsis. Units follow semiMajorKm.
        double x = semiMajorKm * (Math.cos(eccentricAnomaly) - eccentricity);
        double y = semiMajorKm * Math.sqrt((1.0D - (eccentricity * eccentricity))) * Math.sin(eccentricAnomaly);
        double z = 0.0D;

        // Orients the ellipse with three rotations in this order: argument of periapsis about z,
        // then inclination about x (which lifts y into z), then ascending node about z. Reordering
        // them changes the resulting orientation.
        double omega = Math.toRadians(body.argumentPeriapsisDegrees());
        double xAfterPeriapsis = (Math.cos(omega) * x) - (Math.sin(omega) * y);
        double yAfterPeriapsis = (Math.sin(omega) * x) + (Math.cos(omega) * y);
        x = xAfterPeriapsis;
        y = yAfterPeriapsis;

        double inclination = Math.toRadians(body.inclinationDegrees());
        double yAfterInclination = Math.cos(inclination) * y;
        z = Math.sin(inclination) * y;
        y = yAfterInclination;

        double node = Math.toRadians(body.ascendingNodeDegrees());
        double xAfterNode = (Math.cos(node) * x) - (Math.sin(node) * y);
        double yAfterNode = (Math.sin(node) * x) + (Math.cos(node) * y);
        return new OrbitPosition(xAfterNode, yAfterNode, z);
    }

    /**
     * Body positions and orbital paths, spaced out for the orrery display.
     */
    public static List<OrreryMetric> orreryMetrics(long gameTime, float partialTick) {
        List<OrreryMetric> result = new ArrayList<>();
        // Adding partialTick gives a fractional tick, so the display moves smoothly between game
        // ticks; the returned copy is unmodifiable.
        calculateOrreryMetrics(result, null, require("kerbol"),
                CelestialTime.scale((double) gameTime + partialTick));
        return List.copyOf(result);
    }

    private static void calculateOrreryMetrics(List<OrreryMetric> accumulator, OrreryMetric parent,
            BodyProfile body, double ticks) {
        OrbitPosition parentPosition = parent == null
                ? OrbitPosition.ZERO
                : new OrbitPosition(parent.x(), parent.y(), parent.z());
        // Display distances are synthetic. The first band starts at the parent's radius, capped at
        // 20000, times 1.42; for kerbol (261600 km) that gives 28400.
        double currentDistance = Math.min(body.radiusKm(), 20_000.0D) * 1.42D;

        for (BodyProfile child : satellitesOf(body)) {
            // Each child gets a band that widens with its clamped radius, its eccentricity and its
            // moons' sizes. currentDistance advances by the spacing before and after placement, so
            // the orbit sits mid-band. Example: moho, radius 250 clamped to 2000 with e = 0.2,
            // gives 4800 and a spacing of 6816, so it is drawn at 35216 and the next band starts
            // at 42032.
            double displayRadius = clamp(child.radiusKm(), 2_000.0D, 20_000.0D)
                    * ((1.0D + child.eccentricity()) * 2.0D);
            double spacing = displayRadius * 1.42D;
            for (BodyProfile grandchild : satellitesOf(child)) {
                double grandchildRadius = clamp(grandchild.radiusKm(), 2_000.0D, 20_000.0D)
                        * ((1.0D + grandchild.eccentricity()) * 2.0D);
                spacing += grandchildRadius * 2.0D;
            }
            currentDistance += spacing;

            // The display distance replaces the real semi-major axis, but the period still comes
            // from the real axis in orbitalYearTicks, so bodies keep their true relative speeds.
            OrbitPosition local = calculatePositionFromTime(child, ticks, currentDistance);
            OrbitPosition absolute = local.add(parentPosition);
            // Takes 32 samples evenly spaced in mean anomaly, from 0° to 348.75°, without
            // repeating the start, each offset by the parent's current display position.
            List<OrreryVector> path = new ArrayList<>(32);
            for (int i = 0; i < 32; ++i) {
                double angle = i / 32.0D * 360.0D;
                OrbitPosition p = calculatePositionFromAngle(child, angle, currentDistance).add(parentPosition);
                path.add(new OrreryVector(p.x(), p.y(), p.z()));
            }

            OrreryMetric metric = new OrreryMetric(child, absolute.x(), absolute.y(), absolute.z(), path);
            accumulator.add(metric);
            currentDistance += spacing;
            // The metric's display coordinates become the parent position for this child's moons,
            // whose bands start from the child's own radius.
            calculateOrreryMetrics(accumulator, metric, child, ticks);
        }
    }

    private static List<BodyProfile> satellitesOf(BodyProfile parent) {
        // Does a full scan on each call, in declaration order; the returned list is unmodifiable.
        return BODIES.values().stream().filter(body -> parent.name().equals(body.parentName())).toList();
    }

    private static OrbitPosition calculatePositionFromTime(BodyProfile body, double ticks, double semiMajorKm) {
        double yearTicks = orbitalYearTicks(body);
        double meanAnomaly = 2.0D * Math.PI * (ticks / yearTicks);
        return calculatePosition(body, meanAnomaly, semiMajorKm);
    }

    private static OrbitPosition calculatePositionFromAngle(BodyProfile body, double angleDegrees, double semiMajorKm) {
        return calculatePosition(body, Math.toRadians(angleDegrees), semiMajorKm);
    }

    private static double orbitalYearTicks(BodyProfile body) {
        // Uses the same period formula as the two-argument calculatePositionFromTime, always with
        // the real semi-major axis whatever distance is displayed.
        double a = body.semiMajorAxisKm() * 1_000.0D;
        BodyProfile parent = require(body.parentName());
        double periodSeconds = 2.0D * Math.PI * Math.sqrt(a * a * a / (GRAVITATIONAL_CONSTANT * parent.massKg()));
        return (periodSeconds / 21_600.0D) * 24_000.0D;
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    public record OrreryMetric(BodyProfile body, double x, double y, double z, List<OrreryVector> orbitalPath) {
        public OrreryMetric {
            // List.copyOf makes the path unmodifiable and rejects a null list or null points with
            // NullPointerException.
            orbitalPath = List.copyOf(orbitalPath);
        }
    }

    public record OrreryVector(double x, double y, double z) {
    }

    /**
     * Kilometre positions used only inside the calculations; add composes parent and child offsets
     * and distanceTo is plain Euclidean distance.
     */
    private record OrbitPosition(double x, double y, double z) {
        private static final OrbitPosition ZERO = new OrbitPosition(0.0D, 0.0D, 0.0D);

        private OrbitPosition add(OrbitPosition other) {
            return new OrbitPosition(x + other.x, y + other.y, z + other.z);
        }

        private double distanceTo(OrbitPosition other) {
            double dx = x - other.x;
            double dy = y - other.y;
            double dz = z - other.z;
            return Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
        }
    }

    private static Map<ResourceLocation, BodyProfile> buildDimensionIndex() {
        Map<ResourceLocation, BodyProfile> result = new LinkedHashMap<>();
        // The overworld is entered first and maps to kerbin, which declares no dimension of its
        // own; a body declaring the same id later in the loop would replace it.
        result.put(Level.OVERWORLD.location(), require("kerbin"));
        for (BodyProfile body : BODIES.values()) {
            if (body.dimension() != null)
                result.put(body.dimension(), body);
        }
        return Collections.unmodifiableMap(new LinkedHashMap<>(result));
    }

    private static Map<String, BodyProfile> buildBodies() {
        Map<String, BodyProfile> result = new LinkedHashMap<>();
        // Arguments follow body(): name, parent, mass in kg, radius in km, semi-major axis in km,
        // eccentricity, then periapsis, inclination and node in degrees, rotation in seconds, and
        // colour. kerbol has a null parent and serves only as the root of the walks. A parent only
        // needs to exist somewhere in the table, because parents are resolved when positions are
        // computed.
        add(result, body("kerbol", null, 1.757e28F, 261_600.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 432_000, rgb(1.0F, 0.8667F, 0.0F)));

        add(result, body("moho", "kerbol", 2.526e21F, 250.0F, 5_263_138.0F, 0.2F, 15.0F, 7.0F, 70.0F, 210_000, rgb(0.4863F, 0.400F, 0.3456F)).landable("moho").axialTilt(30.0F));
        add(result, body("eve", "kerbol", 1.224e23F, 700.0F, 9_832_684.0F, 0.01F, 0.0F, 2.1F, 15.0F, 80_500, rgb(0.408F, 0.298F, 0.553F)).landable("eve"));
        add(result, body("gilly", "eve", 1.242e17F, 13.0F, 31_500.0F, 0.55F, 10.0F, 12.0F, 80.0F, 28_255, rgb(0.612F, 0.494F, 0.439F)));
        add(result, body("kerbin", "kerbol", 5.292e22F, 600.0F, 13_599_840.0F, 0.0F, 0.0F, 0.0F, 0.0F, 21_549, rgb(0.608F, 0.914F, 1.0F)));

        add(result, body("mun", "kerbin", 9.760e20F, 200.0F, 12_000.0F, 0.054F, 0.0F, 5.15F, 17.0F, 138_984, rgb(0.510F, 0.510F, 0.510F)).landable("mun").tidallyLockedTo("kerbin"));
        add(result, body("minmus", "kerbin", 2.646e19F, 60.0F, 47_000.0F, 0.0F, 38.0F, 6.0F, 78.0F, 40_400, rgb(0.600F, 0.882F, 0.764F)).landable("minmus"));

        add(result, body("duna", "kerbol", 4.515e21F, 320.0F, 20_726_156.0F, 0.05F, 0.0F, 0.06F, 135.5F, 65_518, rgb(0.6471F, 0.2824F, 0.1608F)).landable("duna").tidallyLockedTo("ike"));
        add(result, body("ike", "duna", 2.782e20F, 130.0F, 3_200.0F, 0.03F, 0.0F, 0.2F, 0.0F, 65_518, rgb(0.533F, 0.502F, 0.526F)).landable("ike").tidallyLockedTo("duna"));
        add(result, body("dres", "kerbol", 3.219e20F, 138.0F, 40_839_348.0F, 0.145F, 90.0F, 5.0F, 280.0F, 34_800, rgb(0.318F, 0.306F, 0.318F)).landable("dres").rings(10.0F, 3.0F, rgb(0.4F, 0.4F, 0.4F)));

        add(result, body("jool", "kerbol", 4.233e24F, 6_000.0F, 68_773_560.0F, 0.05F, 0.0F, 1.304F, 52.0F, 36_000, rgb(0.4588F, 0.6784F, 0.3059F)));
        add(result, body("laythe", "jool", 2.940e22F, 500.0F, 27_184.0F, 0.0288F, 0.0F, 0.348F, 0.0F, 52_981, rgb(0.388F, 0.384F, 0.851F)).landable("laythe").tidallyLockedTo("jool"));
        add(result, body("vall", "jool", 3.109e21F, 300.0F, 43_152.0F, 0.111F, 342.9F, 7.48F, 128.0F, 105_962, rgb(0.773F, 0.843F, 0.855F)));
        add(result, body("tylo", "jool", 4.233e22F, 600.0F, 68_500.0F, 0.002F, 0.0F, 0.3F, 0.0F, 211_926, rgb(0.875F, 0.863F, 0.851F)));
        add(result, body("bop", "jool", 3.726e19F, 65.0F, 128_500.0F, 0.235F, 25.0F, 15.0F, 10.0F, 544_507, rgb(0.329F, 0.302F, 0.263F)));
        add(result, body("pol", "jool", 1.081e19F, 44.0F, 179_890.0F, 0.171F, 15.0F, 4.25F, 2.0F, 901_902, rgb(0.541F, 0.478F, 0.373F)));

        add(result, body("sarnus", "kerbol", 1.223e24F, 5_300.0F, 125_798_520.0F, 0.0534F, 0.0F, 2.02F, 184.0F, 28_500, rgb(1.0F, 0.6862F, 0.5882F)).rings(10.0F, 3.0F, rgb(0.6F, 0.4F, 0.3F)));
        add(result, body("hale", "sarnus", 1.2166e16F, 6.0F, 10_488.0F, 0.0F, 0.0F, 1.0F, 55.0F, 23_555, rgb(0.306F, 0.259F, 0.235F)));
        add(result, body("ovok", "sarnus", 4.233e17F, 26.0F, 12_169.0F, 0.01F, 0.0F, 1.5F, 55.0F, 29_440, rgb(0.361F, 0.361F, 0.361F)));
        add(result, body("eeloo", "sarnus", 1.115e21F, 210.0F, 19_106.0F, 0.0034F, 0.0F, 2.3F, 55.0F, 57_915, rgb(0.620F, 0.647F, 0.655F)));
        add(result, body("slate", "sarnus", 2.965e22F, 540.0F, 42_593.0F, 0.04F, 0.0F, 2.3F, 55.0F, 192_771, rgb(0.810F, 0.620F, 0.483F)));
        add(result, body("tekto", "sarnus", 2.883e21F, 480.0F, 67_355.0F, 0.028F, 0.0F, 9.4F, 55.0F, 57_915, rgb(0.357F, 0.470F, 0.313F)).landable("tekto").axialTilt(25.0F));

        add(result, body("urlum", "kerbol", 1.78960e23F, 2_177.0F, 254_317_010.0F, 0.045F, 0.0F, 0.640F, 61.0F, 41_000, rgb(0.670F, 0.860F, 0.922F)).rings(6.0F, 3.0F, rgb(0.6F, 0.8F, 0.9F)));
        add(result, body("polta", "urlum", 1.35120e21F, 220.0F, 11_728.0F, 0.002F, 0.6F, 2.45F, 40.0F, 73_017, rgb(0.310F, 0.377F, 0.330F)));
        add(result, body("priax", "urlum", 5.06910e19F, 74.0F, 11_728.0F, 0.002F, 0.0F, 15.5F, 40.0F, 73_017, rgb(0.251F, 0.240F, 0.212F)));
        add(result, body("wal", "urlum", 7.44270e21F, 370.0F, 67_553.0F, 0.023F, 0.0F, 1.9F, 40.0F, 1_009_410, rgb(0.502F, 0.420F, 0.224F)));
        add(result, body("tal", "wal", 3.20000e18F, 22.0F, 3_109.0F, 0.0F, 0.0F, 1.9F, 40.0F, 48_874, rgb(0.596F, 0.510F, 0.416F)));

        add(result, body("neidon", "kerbol", 2.12280e23F, 2_145.0F, 409_355_200.0F, 0.0534F, 0.0F, 2.020F, 184.0F, 40_250, rgb(0.424F, 0.298F, 0.659F)));
        add(result, body("thatmo", "neidon", 2.78800e21F, 286.0F, 32_301.0F, 0.0534F, 0.0F, 4.020F, 284.0F, 306_443, rgb(0.757F, 0.765F, 0.773F)).landable("thatmo"));
        add(result, body("nissee", "neidon", 5.95100e18F, 30.0F, 487_744.0F, 0.0534F, 0.0F, 45.020F, 84.0F, 27_924, rgb(0.173F, 0.149F, 0.118F)));

        // Values are floats with about seven significant digits: plock's 535,833,700 km is stored
        // as 535,833,696, the nearest multiple of 32 at that size.
        add(result, body("plock", "kerbol", 7.76800e20F, 189.0F, 535_833_700.0F, 0.26F, 0.5F, 6.15F, 260.0F, 106_309, rgb(0.737F, 0.592F, 0.443F)));
        add(result, body("karen", "plock", 7.01400e19F, 85.0F, 2_458.0F, 0.0F, 50.0F, 0.0F, 260.0F, 106_327, rgb(0.483F, 0.392F, 0.341F)));
        // The unmodifiable view keeps the LinkedHashMap insertion order, so iteration over bodies
        // follows the order above. Its get(null) returns null, so byName(null) is empty, and
        // require(null) and a null parentName reaching require throw IllegalArgumentException.
        return Collections.unmodifiableMap(result);
    }

    private static BodyBuilder body(String name, String parent, float mass, float radius,
            float semiMajor, float eccentricity, float argumentPeriapsis, float inclination,
            float ascendingNode, int rotationalSeconds, float[] color) {
        // Takes only the required fields; optional traits are set afterwards through the builder's
        // chained methods.
        return new BodyBuilder(name, parent, mass, radius, semiMajor, eccentricity,
                argumentPeriapsis, inclination, ascendingNode, rotationalSeconds, color);
    }

    private static float[] rgb(float red, float green, float blue) {
        return new float[] { red, green, blue };
    }

    private static void add(Map<String, BodyProfile> result, BodyBuilder builder) {
        BodyProfile body = builder.build();
        // A duplicate name throws during static initialisation, so the class fails to load and its
        // first user gets ExceptionInInitializerError.
        if (result.put(body.name(), body) != null)
            throw new IllegalStateException("Duplicate legacy celestial body: " + body.name());
    }

    /**
     * Because color is an array, record equality compares it by reference, so two separately built
     * profiles with equal data are unequal; the code here compares profiles by identity.
     */
    public record BodyProfile(String name, String parentName, ResourceLocation dimension,
            float massKg, float radiusKm, float semiMajorAxisKm, float eccentricity,
            float argumentPeriapsisDegrees, float inclinationDegrees, float ascendingNodeDegrees,
            int rotationalSeconds, float[] color, float axialTiltDegrees, String tidallyLockedTo,
            RingProfile rings) {

        public BodyProfile {
            Objects.requireNonNull(name, "name");
            // The array is copied on the way in, and color() copies it on the way out, so no
            // caller shares the stored array; a null colour fails here with NullPointerException.
            color = color.clone();
        }

        public float[] color() {
            return color.clone();
        }

        public double rotationalPeriodTicks() {
            // Converts rotation as seconds × 20 / 18: kerbin's 21549 s gives about 23943 ticks.
            return rotationalSeconds * DAY_FACTOR * 20.0D;
        }

        public float surfaceGravity() {
            float radiusMeters = radiusKm * 1_000.0F;
            // Computes Newtonian g = G·M / r² in m/s², in float: kerbin gives 3.532e12 / 3.6e11 ≈
            // 9.81.
            return (GRAVITATIONAL_CONSTANT * massKg) / (radiusMeters * radiusMeters);
        }

        public float entityGravity() {
            // Kerbin's ≈ 9.81 becomes ≈ 1.600 here, equal to STANDARD_GRAVITY.
            return surfaceGravity() * 0.16309887F;
        }

        public boolean isLandable() {
            // Only landable() sets a dimension, so this is true exactly for bodies declared with
            // it.
            return dimension != null;
        }
    }

    public record RingProfile(float tiltDegrees, float size, float[] color) {
        public RingProfile {
            // Copied in the same way as BodyProfile's colour, both when the ring is built and when
            // color() is called.
            color = color.clone();
        }

        public float[] color() {
            return color.clone();
        }
    }

    /**
     * A mutable object used only while the table is built. Required values are final; the optional
     * ones stay null or 0 unless a chained setter runs.
     */
    private static final class BodyBuilder {
        private final String name;
        private final String parent;
        private final float massKg;
        private final float radiusKm;
        private final float semiMajorAxisKm;
        private final float eccentricity;
        private final float argumentPeriapsisDegrees;
        private final float inclinationDegrees;
        private final float ascendingNodeDegrees;
        private final int rotationalSeconds;
        private final float[] color;
        private ResourceLocation dimension;
        private float axialTiltDegrees;
        private String tidallyLockedTo;
        private RingProfile rings;

        private BodyBuilder(String name, String parent, float massKg, float radiusKm,
                float semiMajorAxisKm, float eccentricity, float argumentPeriapsisDegrees,
                float inclinationDegrees, float ascendingNodeDegrees, int rotationalSeconds,
                float[] color) {
            this.name = name;
            this.parent = parent;
            this.massKg = massKg;
            this.radiusKm = radiusKm;
            this.semiMajorAxisKm = semiMajorAxisKm;
            this.eccentricity = eccentricity;
            this.argumentPeriapsisDegrees = argumentPeriapsisDegrees;
            this.inclinationDegrees = inclinationDegrees;
            this.ascendingNodeDegrees = ascendingNodeDegrees;
            this.rotationalSeconds = rotationalSeconds;
            // Stored without copying; BodyProfile clones it on build.
            this.color = color;
        }

        private BodyBuilder landable(String path) {
            // The id comes from ReinhardtsHBM.id applied to the path; a second call would
            // overwrite the first.
            this.dimension = ReinhardtsHBM.id(path);
            return this;
        }

        private BodyBuilder axialTilt(float degrees) {
            this.axialTiltDegrees = degrees;
            return this;
        }

        private BodyBuilder tidallyLockedTo(String parentBody) {
            // Kept as a plain name and not checked against the table.
            this.tidallyLockedTo = parentBody;
            return this;
        }

        private BodyBuilder rings(float tiltDegrees, float size, float[] color) {
            // The ring record is built immediately, so its colour is cloned at this point.
            this.rings = new RingProfile(tiltDegrees, size, color);
            return this;
        }

        private BodyProfile build() {
            // Each call creates a new profile; add calls it once per body.
            return new BodyProfile(name, parent, dimension, massKg, radiusKm, semiMajorAxisKm,
                    eccentricity, argumentPeriapsisDegrees, inclinationDegrees,
                    ascendingNodeDegrees, rotationalSeconds, color, axialTiltDegrees,
                    tidallyLockedTo, rings);
        }
    }
}
