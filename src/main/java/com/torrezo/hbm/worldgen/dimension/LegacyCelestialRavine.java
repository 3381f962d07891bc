/*
 * Carves legacy-style ravines into one chunk for the celestial profiles that have a ravine
 * configuration. carve visits every source chunk near the target and reseeds one Random per source
 * from the world seed and the source coordinates. generateSource then decides whether that source
 * starts a ravine, and build walks that ravine and digs only the blocks that fall inside the
 * target chunk. A source's path depends only on its seed, so every neighbouring chunk replays the
 * same walk and the cuts line up across chunk borders. Block choices per profile come from
 * isDiggable, top and filler, and shape constants come from RavineConfig.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class LegacyCelestialRavine {
    /**
     * Search radius in chunks: 8 gives a 17 by 17 square, so 289 source chunks are checked for
     * each target chunk.
     */
    private static final int RANGE = 8;

    private LegacyCelestialRavine() {
    }

    static void carve(ChunkAccess target, long worldSeed, CelestialTerrainProfile profile, CelestialBiomeSource biomeSource) {
        // Profiles other than MUN, MOHO, THATMO and LAYTHE get null and are left untouched.
        RavineConfig config = RavineConfig.forProfile(profile);
        if (config == null) {
            return;
        }

        Random seeder = new Random(worldSeed);
        long xMultiplier = seeder.nextLong();
        long zMultiplier = seeder.nextLong();
        ChunkPos targetPos = target.getPos();
        Random random = new Random();

        for (int sourceX = targetPos.x - RANGE; sourceX <= targetPos.x + RANGE; sourceX++) {
            for (int sourceZ = targetPos.z - RANGE; sourceZ <= targetPos.z + RANGE; sourceZ++) {
                // Multiplication binds tighter than ^, so the seed is (sourceX * xMultiplier) ^
                // (sourceZ * zMultiplier) ^ worldSeed. It depends on the source chunk alone, not
                // on the target, which lets every target rebuild the same ravine.
                random.setSeed(sourceX * xMultiplier ^ sourceZ * zMultiplier ^ worldSeed);
                generateSource(target, random, sourceX, sourceZ, profile, biomeSource, config);
            }
        }
    }

    private static void generateSource(ChunkAccess target, Random random, int sourceX, int sourceZ,
                                       CelestialTerrainProfile profile, CelestialBiomeSource biomeSource,
                                       RavineConfig config) {
        // Only one source chunk in frequency starts a ravine: 1 in 50 for DEFAULT and 1 in 20 for
        // LAYTHE.
        if (random.nextInt(config.frequency) != 0) {
            return;
        }

        double x = sourceX * 16.0 + random.nextInt(16);
        // The nested nextInt biases the start toward low heights. With yMin 40 the inner call
        // gives 8 to 47, so y lands in 20 to 66; with yMin 32 it lands in 20 to 58.
        double y = random.nextInt(random.nextInt(config.yMin) + 8) + 20;
        double z = sourceZ * 16.0 + random.nextInt(16);
        float rotation = random.nextFloat() * (float) Math.PI * 2.0F;
        // slope starts within plus or minus 0.125 and breadth within 0 to 6. The order of these
        // draws is part of the seed chain, so reordering them changes every ravine.
        float smallRandom = (random.nextFloat() - 0.5F) * 2.0F / 8.0F;
        float bigRandom = (random.nextFloat() * 2.0F + random.nextFloat()) * 2.0F;
        build(target, random.nextLong(), x, y, z, bigRandom, rotation, smallRandom, profile, biomeSource, config);
    }

    private static void build(ChunkAccess target, long seed, double x, double y, double z,
                              float breadth, float rotation, float slope,
                              CelestialTerrainProfile profile, CelestialBiomeSource biomeSource,
                              RavineConfig config) {
        Random random = new Random(seed);
        ChunkPos chunkPos = target.getPos();
        double centerX = chunkPos.getMinBlockX() + 8.0;
        double centerZ = chunkPos.getMinBlockZ() + 8.0;
        int totalSteps = 112;
        // 112 minus nextInt(28) gives a walk of 85 to 112 steps.
        totalSteps -= random.nextInt(totalSteps / 4);

        int currentStep = 0;
        float rotationVelocity = 0.0F;
        float slopeVelocity = 0.0F;
        // Holds one squared width multiplier per y level. It is rerolled on level 0 and then with
        // a 1 in strataFrequency chance, so runs of levels share a value: 1 to 4 for DEFAULT and 1
        // to 81 for LAYTHE. Larger values narrow the cut on that level, which gives the walls
        // their ledges.
        float[] strata = new float[256];
        float stratum = 1.0F;
        for (int index = 0; index < 256; index++) {
            if (index == 0 || random.nextInt(config.strataFrequency) == 0) {
                stratum = 1.0F + random.nextFloat() * random.nextFloat() * config.strataScale;
            }
            strata[index] = stratum * stratum;
        }

        for (; currentStep < totalSteps; currentStep++) {
            // The sine grows the radius from 1.5 at both ends to 1.5 + breadth halfway along. The
            // vertical radius is height times that, and then each radius gets its own 0.75 to 1.0
            // jitter.
            double horizontalRadius = 1.5 + Math.sin(currentStep * Math.PI / totalSteps) * breadth;
            double verticalRadius = horizontalRadius * config.height;
            horizontalRadius *= random.nextFloat() * 0.25 + 0.75;
            verticalRadius *= random.nextFloat() * 0.25 + 0.75;

            float cosine = (float) Math.cos(slope);
            float sine = (float) Math.sin(slope);
            // Each step moves one unit along the heading, so the horizontal move per step is at
            // most one block.
            x += Math.cos(rotation) * cosine;
            y += sine;
            z += Math.sin(rotation) * cosine;
            slope *= 0.7F;
            slope += slopeVelocity * 0.05F;
            rotation += rotationVelocity * 0.05F;
            slopeVelocity *= 0.8F;
            rotationVelocity *= 0.5F;
            // Every random draw for a step happens before any skip that depends on the target, so
            // the path is the same whichever chunk is being carved.
            slopeVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
            rotationVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;

            // One step in four carves nothing, though the walk still advances.
            if (random.nextInt(4) != 0) {
                double deltaX = x - centerX;
                double deltaZ = z - centerZ;
                double remaining = totalSteps - currentStep;
                double maximum = breadth + 18.0F;
                // Each step moves at most one block sideways. A ravine whose distance from the
                // chunk centre outruns its remaining steps by more than breadth + 18 is treated as
                // unable to reach this chunk, and the walk stops.
                if (deltaX * deltaX + deltaZ * deltaZ - remaining * remaining > maximum * maximum) {
                    return;
                }
                // A step whose centre lies beyond 16 blocks plus twice the radius from the chunk
                // centre carves nothing, but the walk goes on.
                if (x < centerX - 16.0 - horizontalRadius * 2.0
                        || z < centerZ - 16.0 - horizontalRadius * 2.0
                        || x > centerX + 16.0 + horizontalRadius * 2.0
                        || z > centerZ + 16.0 + horizontalRadius * 2.0) {
                    continue;
                }

                // Bounds are in local chunk coordinates, padded by one block and clamped to 0..16
                // with exclusive upper ends. y is clamped to 1..248, so strata[sourceY] and
                // sourceY + 1 stay in range.
                int minX = Math.max(0, floor(x - horizontalRadius) - chunkPos.getMinBlockX() - 1);
                int maxX = Math.min(16, floor(x + horizontalRadius) - chunkPos.getMinBlockX() + 1);
                int minY = Math.max(1, floor(y - verticalRadius) - 1);
                int maxY = Math.min(248, floor(y + verticalRadius) + 1);
                int minZ = Math.max(0, floor(z - horizontalRadius) - chunkPos.getMinBlockZ() - 1);
                int maxZ = Math.min(16, floor(z + horizontalRadius) - chunkPos.getMinBlockZ() + 1);
                boolean underwater = containsVanillaWater(target, chunkPos, minX, maxX, minY, maxY, minZ, maxZ);
                // Only LAYTHE carves slices that touch water; its flag later turns the cut into
                // water or obsidian.
                if (underwater && !config.allowUnderwater) {
                    continue;
                }

                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
                for (int localX = minX; localX < maxX; localX++) {
                    double normalizedX = (chunkPos.getMinBlockX() + localX + 0.5 - x) / horizontalRadius;
                    for (int localZ = minZ; localZ < maxZ; localZ++) {
                        double normalizedZ = (chunkPos.getMinBlockZ() + localZ + 0.5 - z) / horizontalRadius;
                        // Columns outside the horizontal ellipse are dropped before the vertical
                        // scan. Width 1.0 is the unit circle, while LAYTHE's 16.0 allows four
                        // times the radius.
                        if (normalizedX * normalizedX + normalizedZ * normalizedZ >= config.width) {
                            continue;
                        }

                        boolean foundTop = false;
                        for (int sourceY = maxY - 1; sourceY >= minY; sourceY--) {
                            double normalizedY = (sourceY + 0.5 - y) / verticalRadius;
                            // At the centre column, with taper 6 and width 1, any |normalizedY|
                            // below about 2.45 passes. That is wider than the box, so the whole y
                            // span is cut there.
                            if ((normalizedX * normalizedX + normalizedZ * normalizedZ) * strata[sourceY]
                                    + normalizedY * normalizedY / config.taper >= config.width) {
                                continue;
                            }

                            // The block changed sits one above the index used for the shape test
                            // and for strata.
                            int actualY = sourceY + 1;
                            int worldX = chunkPos.getMinBlockX() + localX;
                            int worldZ = chunkPos.getMinBlockZ() + localZ;
                            BlockState current = target.getBlockState(pos.set(worldX, actualY, worldZ));
                            // foundTop, once set, stays set for every lower cell of this downward
                            // scan.
                            if (isTop(current, profile, biomeSource, worldX, worldZ)) {
                                foundTop = true;
                            }
                            if (!isDiggable(current, profile, biomeSource, worldX, worldZ)) {
                                continue;
                            }

                            // Below index 10 the cut becomes lava, or obsidian when the slice
                            // touches water.
                            if (sourceY < 10) {
                                target.setBlockState(pos, underwater
                                        ? Blocks.OBSIDIAN.defaultBlockState()
                                        : Blocks.LAVA.defaultBlockState(), false);
                            } else {
                                target.setBlockState(pos, underwater && sourceY < 62
                                        ? Blocks.WATER.defaultBlockState()
                                        : Blocks.AIR.defaultBlockState(), false);
                                // pos moves down one block here, so the next line writes the top
                                // block over the filler beneath the opening, not over the opening
                                // itself.
                                if (foundTop && isFiller(target.getBlockState(pos.set(worldX, actualY - 1, worldZ)),
                                        profile, biomeSource, worldX, worldZ)) {
                                    target.setBlockState(pos, top(profile, biomeSource, worldX, worldZ), false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true if water lies on the shell of the box widened by one block above and below.
     * Edge columns are scanned at every height, interior columns only at maxY + 1 and minY - 1.
     */
    private static boolean containsVanillaWater(ChunkAccess chunk, ChunkPos chunkPos, int minX, int maxX,
                                                int minY, int maxY, int minZ, int maxZ) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int localX = minX; localX < maxX; localX++) {
            for (int localZ = minZ; localZ < maxZ; localZ++) {
                for (int y = maxY + 1; y >= minY - 1; y--) {
                    if (chunk.getBlockState(pos.set(chunkPos.getMinBlockX() + localX, y,
                            chunkPos.getMinBlockZ() + localZ)).is(Blocks.WATER)) {
                        return true;
                    }
                    // Interior columns only check their top and bottom blocks
                    if (y != minY - 1 && localX != minX && localX != maxX - 1
                            && localZ != minZ && localZ != maxZ - 1) {
                        // The loop's decrement then lands on minY - 1, which is checked next;
                        // after that the condition fails and the column ends.
                        y = minY;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isDiggable(BlockState state, CelestialTerrainProfile profile,
                                      CelestialBiomeSource source, int x, int z) {
        return switch (profile) {
            // Any other block, and any profile without a case, counts as not diggable.
            case MUN -> state.is(HbmBlocks.MOON_ROCK.get()) || state.is(HbmBlocks.MOON_TURF.get());
            case MOHO -> state.is(HbmBlocks.MOHO_STONE.get()) || state.is(HbmBlocks.MOHO_REGOLITH.get())
                    || state.is(HbmBlocks.BASALT.get());
            case LAYTHE -> state.is(Blocks.STONE) || state.is(HbmBlocks.LAYTHE_SILT.get())
                    || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.ICE);
            case THATMO -> state.is(HbmBlocks.SELLAFIELD_SLAKED.get()) || state.is(Blocks.SNOW_BLOCK);
            default -> false;
        };
    }

    private static boolean isTop(BlockState state, CelestialTerrainProfile profile,
                                 CelestialBiomeSource source, int x, int z) {
        // Only the block is compared, so any state of the top block matches.
        return state.is(top(profile, source, x, z).getBlock());
    }

    private static boolean isFiller(BlockState state, CelestialTerrainProfile profile,
                                    CelestialBiomeSource source, int x, int z) {
        return state.is(filler(profile, source, x, z).getBlock());
    }

    private static BlockState top(CelestialTerrainProfile profile, CelestialBiomeSource source, int x, int z) {
        return switch (profile) {
            case MUN -> HbmBlocks.MOON_TURF.get().defaultBlockState();
            // Without a biome source, MOHO falls back to regolith and LAYTHE to silt.
            case MOHO -> source != null && source.legacyDetailBiomeIndex(x, z) == 1
                    ? HbmBlocks.BASALT.get().defaultBlockState()
                    : HbmBlocks.MOHO_REGOLITH.get().defaultBlockState();
            case LAYTHE -> source != null && source.legacyDetailBiomeIndex(x, z) == 2
                    ? Blocks.SNOW_BLOCK.defaultBlockState()
                    : HbmBlocks.LAYTHE_SILT.get().defaultBlockState();
            case THATMO -> Blocks.SNOW_BLOCK.defaultBlockState();
            default -> Blocks.AIR.defaultBlockState();
        };
    }

    private static BlockState filler(CelestialTerrainProfile profile, CelestialBiomeSource source, int x, int z) {
        return switch (profile) {
            case MUN -> HbmBlocks.MOON_ROCK.get().defaultBlockState();
            // MOHO's filler is the same block as its top, so a top block under an opening is
            // rewritten with itself.
            case MOHO -> top(profile, source, x, z);
            case LAYTHE -> source != null && source.legacyDetailBiomeIndex(x, z) == 2
                    ? Blocks.ICE.defaultBlockState()
                    : HbmBlocks.LAYTHE_SILT.get().defaultBlockState();
            case THATMO -> Blocks.SNOW_BLOCK.defaultBlockState();
            default -> Blocks.AIR.defaultBlockState();
        };
    }

    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    private record RavineConfig(int yMin, int frequency, int strataFrequency, float strataScale,
                                double taper, double width, boolean allowUnderwater, double height) {
        /**
         * Fields in order: yMin, frequency, strataFrequency, strataScale, taper, width,
         * allowUnderwater, height. Next to DEFAULT, LAYTHE ravines start more often and lower, and
         * are taller, wider and far more ledged.
         */
        private static final RavineConfig DEFAULT = new RavineConfig(40, 50, 3, 1.0F, 6.0, 1.0, false, 3.0);
        private static final RavineConfig LAYTHE = new RavineConfig(32, 20, 3, 8.0F, 8.0, 16.0, true, 5.0);

        private static RavineConfig forProfile(CelestialTerrainProfile profile) {
            return switch (profile) {
                case MUN, MOHO, THATMO -> DEFAULT;
                case LAYTHE -> LAYTHE;
                default -> null;
            };
        }
    }
}
