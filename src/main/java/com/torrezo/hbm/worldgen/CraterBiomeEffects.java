/*
 * Converts the biome cells of a chunk around a blast centre into three crater biomes by distance,
 * and reports the radiation rate a living entity takes from standing in one. applyToChunk rewrites
 * each biome cell through selectBiome, then marks the chunk for saving and resends its biomes only
 * if some cell changed. radiationPerSecond reads the entity's current biome and config values.
 * Both read config through helpers that fall back to built-in defaults when the config can't be
 * read yet.
 */
package com.torrezo.hbm.worldgen;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.config.HbmConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class CraterBiomeEffects {
    public static final ResourceKey<Biome> CRATER = key("crater");
    public static final ResourceKey<Biome> CRATER_INNER = key("crater_inner");
    public static final ResourceKey<Biome> CRATER_OUTER = key("crater_outer");

    private CraterBiomeEffects() {
    }

    /**
     * Blasts under radius 25 leave biomes alone. When partialChunk is set, cells farther than
     * radius keep their biome; otherwise every cell in the chunk is reclassified, and cells past
     * the radius become outer.
     */
    public static void applyToChunk(ServerLevel level, LevelChunk chunk, BlockPos center, int radius, boolean partialChunk) {
        if (!craterBiomesEnabled() || radius < 25) {
            return;
        }

        Registry<Biome> registry = level.registryAccess().registryOrThrow(Registries.BIOME);
        Holder<Biome> craterHolder = registry.getHolderOrThrow(CRATER);
        Holder<Biome> innerHolder = registry.getHolderOrThrow(CRATER_INNER);
        Holder<Biome> outerHolder = registry.getHolderOrThrow(CRATER_OUTER);
        // The lambda can't assign a local variable, so a mutable flag records whether any cell
        // differs.
        AtomicBoolean changed = new AtomicBoolean();

        chunk.fillBiomesFromNoise((x, y, z, sampler) -> {
            Holder<Biome> original = chunk.getNoiseBiome(x, y, z);
            // x and z arrive as quart (4-block biome cell) coordinates; toBlock converts them so
            // the distance is measured in blocks from the centre of the centre block.
            double distance = Math.hypot(QuartPos.toBlock(x) - (center.getX() + 0.5), QuartPos.toBlock(z) - (center.getZ() + 0.5));
            if (partialChunk && distance > radius) {
                return original;
            }

            // Distance as a percentage of the radius, e.g. 60 blocks at radius 120 gives 50.
            double percent = distance * 100.0D / (double) radius;
            Holder<Biome> next = selectBiome(original, innerHolder, craterHolder, outerHolder, radius, percent);
            if (!next.equals(original)) {
                changed.set(true);
            }

            return next;
        }, level.getChunkSource().randomState().sampler());

        // Saving and resending happen only on a real change, so untouched chunks cost no packet.
        if (changed.get()) {
            chunk.setUnsaved(true);
            level.getChunkSource().chunkMap.resendBiomesForChunks(List.of(chunk));
        }
    }

    public static double radiationPerSecond(LivingEntity entity) {
        if (!craterBiomesEnabled()) {
            return 0.0D;
        }

        Holder<Biome> biome = entity.level().getBiome(entity.blockPosition());
        double radiation;
        if (biome.is(CRATER_INNER)) {
            radiation = configDouble(HbmConfig.CRATER_INNER_BIOME_RADIATION, 25.0D);
        } else if (biome.is(CRATER)) {
            radiation = configDouble(HbmConfig.CRATER_BIOME_RADIATION, 5.0D);
        } else if (biome.is(CRATER_OUTER)) {
            radiation = configDouble(HbmConfig.CRATER_OUTER_BIOME_RADIATION, 0.5D);
        } else {
            return 0.0D;
        }

        // The water multiplier applies in water, rain or bubble columns, e.g. 5.0 times 5.0 gives
        // 25.0 in the middle zone with defaults.
        return entity.isInWaterRainOrBubble() ? radiation * configDouble(HbmConfig.CRATER_BIOME_WATER_MULTIPLIER, 5.0D) : radiation;
    }

    /**
     * Rules apply in order. Radius 200 at 10 percent gives inner; radius 120 at 50 percent gives
     * crater; radius 80 never adds inner or crater, so cells already inner or crater stay and
     * others become outer. Inner is never downgraded to crater.
     */
    private static Holder<Biome> selectBiome(Holder<Biome> original, Holder<Biome> inner, Holder<Biome> crater, Holder<Biome> outer,
                                             int radius, double percent) {
        if (radius >= 150 && percent < 15.0D) {
            return inner;
        }
        if (radius >= 100 && percent < 55.0D && !original.is(CRATER_INNER)) {
            return crater;
        }
        if (original.is(CRATER_INNER) || original.is(CRATER)) {
            return original;
        }
        return outer;
    }

    private static boolean craterBiomesEnabled() {
        try {
            return HbmConfig.ENABLE_CRATER_BIOMES.get();
        } catch (IllegalStateException ignored) {
            return true;
        }
    }

    private static double configDouble(ModConfigSpec.DoubleValue value, double fallback) {
        try {
            // Negative config values are clamped to zero.
            return Math.max(0.0D, value.get());
        } catch (IllegalStateException ignored) {
            return fallback;
        }
    }

    private static ResourceKey<Biome> key(String id) {
        return ResourceKey.create(Registries.BIOME, ReinhardtsHBM.id(id));
    }
}
