/*
 * Tracks one blob per registered provider in each level and keeps it current as blocks change.
 * Block events only queue changes, and tick later drains the queue and reruns a breadth-first
 * flood fill from the root of each affected provider. A fill that leaks past its radius empties
 * the blob. Positions that lose coverage get world effects: water without liquid pressure, and
 * fire or torches without breathable air, are destroyed. atmosphereAt layers every blob that
 * covers a position over the level's celestial atmosphere.
 */
package com.torrezo.hbm.atmosphere;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class AtmosphereManager {
    /**
     * The search radius used to find blobs whose root is near a changed block. Each scan still
     * uses the provider's own radius.
     */
    public static final int MAX_BLOB_RADIUS = 256;
    public static final int TREE_GROWTH_CONVERSION = 400;
    public static final int CROP_GROWTH_CONVERSION = 15;
    public static final int GRASS_GROWTH_CONVERSION = 100;

    /**
     * Keyed by Level identity. The outer maps are synchronized wrappers; the inner blob maps and
     * pending lists are not.
     */
    private static final Map<Level, Map<AtmosphereProvider, AtmosphereBlob>> BLOBS = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<Level, List<PendingChange>> PENDING_CHANGES = Collections.synchronizedMap(new IdentityHashMap<>());

    private AtmosphereManager() {
    }

    /**
     * On the server, a load always replaces the level's blob map with an empty one. On the client,
     * an existing map is kept. Queued changes that are already pending survive either way.
     */
    public static void onLevelLoad(Level level) {
        if (!level.isClientSide) {
            BLOBS.put(level, new IdentityHashMap<>());
        } else {
            BLOBS.putIfAbsent(level, new IdentityHashMap<>());
        }
        PENDING_CHANGES.putIfAbsent(level, new ArrayList<>());
    }

    public static void onLevelUnload(Level level) {
        BLOBS.remove(level);
        PENDING_CHANGES.remove(level);
    }

    /**
     * A provider with no level is ignored. The same provider instance reuses its blob, and every
     * call rescans at once, with no depressurization log.
     */
    public static void register(AtmosphereProvider provider) {
        if (provider.level() == null) {
            return;
        }
        Map<AtmosphereProvider, AtmosphereBlob> blobs = blobs(provider.level());
        AtmosphereBlob blob = blobs.get(provider);
        if (blob == null) {
            blob = new AtmosphereBlob(provider);
            blobs.put(provider, blob);
        }
        rebuild(blob, provider.rootPosition(), Direction.UP, false);
    }

    /**
     * The blob is removed before its effects run, so its former positions are judged by the
     * atmosphere that remains without it.
     */
    public static void unregister(AtmosphereProvider provider) {
        Map<AtmosphereProvider, AtmosphereBlob> blobs = BLOBS.get(provider.level());
        if (blobs == null) {
            return;
        }
        AtmosphereBlob blob = blobs.remove(provider);
        if (blob == null || blob.locations().isEmpty()) {
            return;
        }
        applyWorldEffects(provider.level(), blob.locations(), blob);
    }

    public static AtmosphereComposition atmosphereAt(Entity entity) {
        return atmosphereAt(entity.level(), entity.blockPosition().above());
    }

    public static AtmosphereComposition atmosphereAt(LivingEntity entity) {
        return atmosphereAt(entity.level(), BlockPos.containing(entity.getX(), entity.getEyeY(), entity.getZ()));
    }

    /**
     * Each covering blob either cuts the total, when its pressure is negative, or adds its fluid.
     * For example, a base of 1.0 with a blob at -0.6 leaves 0.4, scaled across the base entries. A
     * vacuum is returned as null, so callers must handle null.
     */
    public static AtmosphereComposition atmosphereAt(Level level, BlockPos pos) {
        AtmosphereComposition atmosphere = celestialAtmosphere(level);
        Map<AtmosphereProvider, AtmosphereBlob> blobs = BLOBS.get(level);
        if (blobs == null) {
            return atmosphere.isVacuum() ? null : atmosphere;
        }

        for (AtmosphereBlob blob : blobs.values()) {
            if (!blob.contains(pos)) {
                continue;
            }
            double pressure = blob.provider().atmospherePressure();
            if (pressure < 0.0) {
                atmosphere.reduce(-pressure);
            } else {
                atmosphere.add(blob.provider().atmosphereFluid(), pressure);
            }
        }

        return atmosphere.isVacuum() ? null : atmosphere;
    }

    public static boolean hasAtmosphereBlob(Level level, BlockPos pos) {
        Map<AtmosphereProvider, AtmosphereBlob> blobs = BLOBS.get(level);
        if (blobs == null) {
            return false;
        }
        for (AtmosphereBlob blob : blobs.values()) {
            if (blob.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Breathable means at least 0.21 of earthair or at least 0.09 of oxygen. A null atmosphere, or
     * a name that does not resolve to a fluid, gives false.
     */
    public static boolean canBreathe(AtmosphereComposition atmosphere) {
        return atmosphere != null && (hasFluid(atmosphere, "earthair", 0.21) || hasFluid(atmosphere, "oxygen", 0.09));
    }

    /**
     * Liquids need a total pressure of at least 0.19 from any mix.
     */
    public static boolean hasLiquidPressure(AtmosphereComposition atmosphere) {
        return atmosphere != null && atmosphere.pressure() >= 0.19;
    }

    public static List<AtmosphereBlob> blobsWithinRadius(Level level, BlockPos pos, int radius) {
        Map<AtmosphereProvider, AtmosphereBlob> blobs = BLOBS.get(level);
        if (blobs == null) {
            return List.of();
        }
        // Computed as a double, so squaring a large radius cannot overflow int. Distance is
        // measured to each blob's root, not to its filled positions.
        double radiusSquared = (double) radius * radius;
        List<AtmosphereBlob> nearby = new ArrayList<>();
        for (AtmosphereBlob blob : blobs.values()) {
            if (blob.rootPosition().distSqr(pos) <= radiusSquared) {
                nearby.add(blob);
            }
        }
        return nearby;
    }

    public static void onBlockPlaced(Level level, BlockPos pos) {
        // The position is made immutable because a caller may pass a mutable position that changes
        // after this call.
        queue(level, new PendingChange(pos.immutable(), ChangeType.PLACED));
    }

    public static void onBlockRemoved(Level level, BlockPos pos) {
        queue(level, new PendingChange(pos.immutable(), ChangeType.REMOVED));
    }

    public static void onExplosion(Level level, List<BlockPos> affectedBlocks) {
        for (BlockPos pos : affectedBlocks) {
            queue(level, new PendingChange(pos.immutable(), ChangeType.REMOVED));
        }
    }

    public static void tick(Level level) {
        List<PendingChange> pending = PENDING_CHANGES.get(level);
        if (pending == null || pending.isEmpty()) {
            return;
        }

        // The list is copied and cleared before processing, so changes queued while it runs wait
        // for the next tick. Changes apply in the order they were queued.
        List<PendingChange> changes = List.copyOf(pending);
        pending.clear();
        for (PendingChange change : changes) {
            if (change.type == ChangeType.PLACED) {
                onBlockPlacedNow(level, change.pos);
            } else {
                onBlockRemovedNow(level, change.pos);
            }
        }
    }

    /**
     * The entry point for blocks whose sealing changes without a place or break event. Becoming
     * sealed rebuilds nearby blobs, and becoming open is handled as a removal.
     */
    public static void onSealabilityChanged(Level level, BlockPos pos, boolean sealed) {
        if (sealed) {
            rebuildNearby(level, pos, false, Direction.UP);
        } else {
            onBlockRemovedNow(level, pos);
        }
    }

    /**
     * A placed block that does not seal is handled like a removal, so blobs next to it refill
     * through the gap.
     */
    private static void onBlockPlacedNow(Level level, BlockPos pos) {
        if (AtmosphereBlob.isBlockSealed(level, pos)) {
            rebuildNearby(level, pos, false, Direction.UP);
        } else {
            onBlockRemovedNow(level, pos);
        }
    }

    /**
     * Only blobs that contain one of the six neighbours are rebuilt. The break keeps each blob to
     * one rebuild per change, and the direction of the matched neighbour is used only in the debug
     * log.
     */
    private static void onBlockRemovedNow(Level level, BlockPos pos) {
        for (AtmosphereBlob blob : blobsWithinRadius(level, pos, MAX_BLOB_RADIUS)) {
            for (Direction direction : Direction.values()) {
                if (blob.contains(pos.relative(direction))) {
                    rebuild(blob, pos, direction, true);
                    break;
                }
            }
        }
    }

    /**
     * Every blob in range is rebuilt, not only adjacent ones. A blob that leaked is empty and so
     * borders nothing, yet a new seal may now close its gap.
     */
    private static void rebuildNearby(Level level, BlockPos pos, boolean depress, Direction depressDirection) {
        for (AtmosphereBlob blob : blobsWithinRadius(level, pos, MAX_BLOB_RADIUS)) {
            rebuild(blob, pos, depressDirection, depress);
        }
    }

    /**
     * A null scan means a leak: the blob empties, and all of its old positions get effects.
     * Otherwise only the positions that dropped out get effects; for example, old {A,B,C} and new
     * {A,B} apply effects to C alone.
     */
    private static void rebuild(AtmosphereBlob blob, BlockPos breachPos, Direction breachDirection, boolean depress) {
        Level level = blob.provider().level();
        Set<BlockPos> oldLocations = blob.locations();
        Set<BlockPos> scanned = scan(level, blob.rootPosition(), blob.maxRadius());

        if (scanned == null) {
            blob.replaceLocations(Set.of());
            if (depress && !level.isClientSide) {
                ReinhardtsHBM.LOGGER.debug("Atmosphere depressurization at {} toward {}", breachPos, breachDirection);
            }
            if (!oldLocations.isEmpty()) {
                applyWorldEffects(level, oldLocations, blob);
            }
            return;
        }

        blob.replaceLocations(scanned);
        // Also called when the scan is empty because the root itself is sealed or unloaded.
        blob.provider().onAtmosphereBlobCreated(blob);

        if (!oldLocations.isEmpty()) {
            Set<BlockPos> detached = new LinkedHashSet<>(oldLocations);
            detached.removeAll(scanned);
            if (!detached.isEmpty()) {
                applyWorldEffects(level, detached, blob);
            }
        }
    }

    /**
     * Returns an empty set when the root is unloaded or sealed, and null as soon as any open block
     * is reachable beyond the radius. Otherwise it returns every reached position, root included.
     * Sealed neighbours are tested before distance, so walls outside the radius do not count as a
     * leak. For example, a radius of 256 compares against 65536.
     */
    private static Set<BlockPos> scan(Level level, BlockPos root, int radius) {
        if (!level.hasChunkAt(root) || AtmosphereBlob.isBlockSealed(level, root)) {
            return Set.of();
        }

        Set<BlockPos> visited = new LinkedHashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(root.immutable());
        visited.add(root.immutable());
        long radiusSquared = (long) radius * radius;

        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction).immutable();
                if (visited.contains(next) || AtmosphereBlob.isBlockSealed(level, next)) {
                    continue;
                }
                // Leaking beyond the radius means the enclosure is not sealed.
                if (next.distSqr(root) > radiusSquared) {
                    return null;
                }
                visited.add(next);
                queue.addLast(next);
            }
        }
        return visited;
    }

    private static void applyWorldEffects(Level level, Set<BlockPos> positions, AtmosphereBlob excludedBlob) {
        // One composition, taken at the blob's root with that blob left out, is applied to every
        // position in the set.
        AtmosphereComposition replacement = atmosphereAtExcluding(level, excludedBlob.rootPosition(), excludedBlob);
        for (BlockPos pos : positions) {
            runEffectsOnBlock(level, pos, replacement);
        }
    }

    private static AtmosphereComposition atmosphereAtExcluding(Level level, BlockPos pos, AtmosphereBlob excluded) {
        AtmosphereComposition atmosphere = celestialAtmosphere(level);
        Map<AtmosphereProvider, AtmosphereBlob> blobs = BLOBS.get(level);
        // Unlike atmosphereAt, this never returns null: a vacuum comes back as an empty
        // composition, which fails both the breathing and liquid-pressure tests.
        if (blobs == null) {
            return atmosphere;
        }
        for (AtmosphereBlob blob : blobs.values()) {
            if (blob == excluded || !blob.contains(pos)) {
                continue;
            }
            double pressure = blob.provider().atmospherePressure();
            if (pressure < 0.0) {
                atmosphere.reduce(-pressure);
            } else {
                atmosphere.add(blob.provider().atmosphereFluid(), pressure);
            }
        }
        return atmosphere;
    }

    private static void runEffectsOnBlock(Level level, BlockPos pos, AtmosphereComposition atmosphere) {
        BlockState state = level.getBlockState(pos);
        // Only water, fire and torches are checked, and every other block is left alone.
        boolean maybeAffects = state.is(Blocks.WATER) || state.getBlock() instanceof BaseFireBlock
                || state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH);
        if (!maybeAffects) {
            return;
        }

        boolean survives;
        // Water needs liquid pressure, while fire and torches need breathable air. A failing block
        // is destroyed with drops.
        if (state.is(Blocks.WATER)) {
            survives = hasLiquidPressure(atmosphere);
        } else {
            survives = canBreathe(atmosphere);
        }
        if (!survives) {
            level.destroyBlock(pos, true);
        }
    }

    private static Map<AtmosphereProvider, AtmosphereBlob> blobs(Level level) {
        // Creates the level's map on demand for writers. Readers use BLOBS.get and treat a missing
        // map as empty.
        return BLOBS.computeIfAbsent(level, ignored -> new IdentityHashMap<>());
    }

    private static void queue(Level level, PendingChange change) {
        // Creates the list on demand, so changes reported before the level's load event are still
        // kept.
        PENDING_CHANGES.computeIfAbsent(level, ignored -> new ArrayList<>()).add(change);
    }

    private static boolean hasFluid(AtmosphereComposition atmosphere, String name, double pressure) {
        // The fluid is looked up by name on each call; an unknown name gives false.
        return HbmFluids.byName(name).map(fluid -> atmosphere.hasFluid(fluid, pressure)).orElse(false);
    }

    private static AtmosphereComposition celestialAtmosphere(Level level) {
        return CelestialEnvironmentSavedData.atmosphere(level);
    }

    private enum ChangeType {
        PLACED,
        REMOVED
    }

    private record PendingChange(BlockPos pos, ChangeType type) {
    }
}
