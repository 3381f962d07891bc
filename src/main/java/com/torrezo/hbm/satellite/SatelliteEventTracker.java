/*
 * What detector and ray-scanning satellites can pick up in a level: radiation bursts of some
 * intensity at a column, and rays such as a radar's waves sent out from a position. Each report
 * holds for a while and is then forgotten.
 */
package com.torrezo.hbm.satellite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class SatelliteEventTracker {
    private static final Map<ServerLevel, List<RadiationBurst>> RADIATION = new WeakHashMap<>();
    private static final Map<ServerLevel, List<RayEvent>> RAYS = new WeakHashMap<>();

    private SatelliteEventTracker() {
    }

    public enum BurstIntensity {
        LOW,
        MEDIUM,
        HIGH
    }

    /** A burst of radiation at a column, seen until the game time `until`. */
    public record RadiationBurst(BurstIntensity intensity, int x, int z, long until) {
    }

    /** A ray named by info, sent out at a column, seen until the game time `until`. */
    public record RayEvent(String info, int x, int z, long until) {
    }

    /** Reports a burst at x, z that can be seen for the given number of seconds. */
    public static void reportRadiation(ServerLevel level, int seconds, BurstIntensity intensity, int x, int z) {
        List<RadiationBurst> bursts = RADIATION.computeIfAbsent(level, ignored -> new ArrayList<>());
        bursts.removeIf(burst -> burst.until() < level.getGameTime());
        bursts.add(new RadiationBurst(intensity, x, z, level.getGameTime() + seconds * 20L));
    }

    /** Reports a ray sent out at pos that can be seen for the given number of ticks. */
    public static void reportRay(ServerLevel level, BlockPos pos, String info, int ticks) {
        List<RayEvent> rays = RAYS.computeIfAbsent(level, ignored -> new ArrayList<>());
        rays.removeIf(ray -> ray.until() < level.getGameTime());
        rays.add(new RayEvent(info, pos.getX(), pos.getZ(), level.getGameTime() + ticks));
    }

    /** The bursts that can still be seen in the level. */
    public static List<RadiationBurst> radiationBursts(ServerLevel level) {
        return RADIATION.getOrDefault(level, List.of()).stream()
                .filter(burst -> burst.until() >= level.getGameTime()).toList();
    }

    /** The rays that can still be seen within radius blocks (on both axes) of x, z. */
    public static List<RayEvent> rayEvents(ServerLevel level, int x, int z, int radius) {
        return RAYS.getOrDefault(level, List.of()).stream()
                .filter(ray -> ray.until() >= level.getGameTime()
                        && Math.abs(ray.x() - x) <= radius && Math.abs(ray.z() - z) <= radius)
                .toList();
    }
}
