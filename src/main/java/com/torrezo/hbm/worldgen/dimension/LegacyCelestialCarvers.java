/*
 * Runs the per-profile carving passes on a freshly shaped chunk: carve picks the passes for the
 * chunk's terrain profile and calls them in a fixed order, handing some to other carver classes
 * and doing the crater and volcano passes locally. The local passes go through visitSources. It
 * walks every source chunk within range of the target and seeds one Random from only the world
 * seed and the source position, so every target chunk near a source sees the same decision and
 * radius. Each pass writes only into the target chunk and finds its surface by scanning down, so
 * it acts on whatever earlier passes left behind.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Static-only holder with a private constructor; nothing here keeps state between calls.
 */
final class LegacyCelestialCarvers {
    private LegacyCelestialCarvers() {
    }

    /**
     * Profiles without a case fall to the empty default and leave the chunk unchanged. Within a
     * case the order matters: craters and volcanoes scan for the surface after caves and ravines
     * have run, so they shape the already carved terrain. Only the TEKTO case checks biomeSource
     * for null; the other cases pass it straight on.
     */
    static void carve(ChunkAccess chunk, long worldSeed, CelestialTerrainProfile profile, CelestialBiomeSource biomeSource) {
        switch (profile) {
            case MUN -> {
                LegacyGregCaves.carve(chunk, worldSeed, profile, biomeSource);
                LegacyCelestialRavine.carve(chunk, worldSeed, profile, biomeSource);
                // Small craters: a source qualifies about once in 36 chunks, with a radius of 8 to
                // 31 blocks, searched over a range of 32 / 8 + 1 = 5 chunks.
                dimensionalCrater(
                        chunk,
                        worldSeed,
                        6,
                        8,
                        32,
                        HbmBlocks.BASALT.get().defaultBlockState(),
                        HbmBlocks.MOON_ROCK.get().defaultBlockState()
                );
                // Large craters: about one source in 4096 qualifies, with a radius of 96 to 127
                // blocks, so the range is 17 chunks and 35 × 35 sources are checked per target
                // chunk.
                dimensionalCrater(
                        chunk,
                        worldSeed,
                        64,
                        96,
                        128,
                        HbmBlocks.BASALT.get().defaultBlockState(),
                        HbmBlocks.MOON_ROCK.get().defaultBlockState()
                );
                LegacyCelestialBubbles.carve(chunk, worldSeed, profile);
            }
            case MINMUS -> {
                LegacyVanillaCaves.carve(
                        chunk,
                        worldSeed,
                        profile,
                        biomeSource,
                        HbmBlocks.MINMUS_STONE.get().defaultBlockState(),
                        HbmBlocks.MINMUS_SMOOTH.get().defaultBlockState(),
                        10
                );
                dimensionalCrater(
                        chunk,
                        worldSeed,
                        5,
                        6,
                        24,
                        HbmBlocks.MINMUS_REGOLITH.get().defaultBlockState(),
                        HbmBlocks.MINMUS_STONE.get().defaultBlockState()
                );
                dimensionalCrater(
                        chunk,
                        worldSeed,
                        96,
                        64,
                        128,
                        HbmBlocks.MINMUS_REGOLITH.get().defaultBlockState(),
                        HbmBlocks.MINMUS_STONE.get().defaultBlockState()
                );
                LegacyCelestialBubbles.carve(chunk, worldSeed, profile);
            }
            case DUNA -> {
                LegacyExperimentalCaves.carveDuna(chunk, worldSeed, biomeSource);
                LegacyCelestialBubbles.carve(chunk, worldSeed, profile);
            }
            case MOHO -> {
                LegacyCelestialTerrainShapers.afterSurface(chunk, worldSeed, profile, biomeSource);
                LegacyExperimentalCaves.carveMoho(chunk, worldSeed, biomeSource);
                LegacyCelestialRavine.carve(chunk, worldSeed, profile, biomeSource);
                dimensionalCrater(
                        chunk,
                        worldSeed,
                        6,
                        8,
                        32,
                        HbmBlocks.MOHO_REGOLITH.get().defaultBlockState(),
                        HbmBlocks.MOHO_STONE.get().defaultBlockState()
                );
                dimensionalCrater(
                        chunk,
                        worldSeed,
                        64,
                        96,
                        128,
                        HbmBlocks.MOHO_REGOLITH.get().defaultBlockState(),
                        HbmBlocks.MOHO_STONE.get().defaultBlockState()
                );
                // Volcano sources qualify about once in 72² chunks, with a radius of 64 to 127
                // blocks.
                volcano(
                        chunk,
                        worldSeed,
                        72,
                        64,
                        128,
                        HbmBlocks.VOLCANO_CORE.get().defaultBlockState(),
                        HbmBlocks.BASALT.get().defaultBlockState()
                );
            }
            case EVE -> {
                LegacyCelestialTerrainShapers.afterSurface(chunk, worldSeed, profile, biomeSource);
                LegacyCelestialBubbles.carve(chunk, worldSeed, profile);
            }
            case DRES -> {
                BlockState rock = HbmBlocks.DRES_ROCK.get().defaultBlockState();
                LegacyVanillaCaves.carve(
                        chunk,
                        worldSeed,
                        profile,
                        biomeSource,
                        rock,
                        Blocks.LAVA.defaultBlockState(),
                        10
                );
                // The same block is passed as regolith and rock, so crater floors here keep one
                // material.
                dimensionalCrater(chunk, worldSeed, 6, 8, 32, rock, rock);
                dimensionalCrater(chunk, worldSeed, 64, 96, 128, rock, rock);
            }
            case IKE -> {
                LegacyTiltedSpires.carve(chunk, worldSeed, profile, biomeSource);
                LegacyCelestialBubbles.carve(chunk, worldSeed, profile);
                // Frequency 500 means one source chunk in 500 on average starts a crater; the
                // range is fixed at 8 chunks.
                terrainCrater(
                        chunk,
                        worldSeed,
                        500,
                        HbmBlocks.SELLAFIELD.get().defaultBlockState(),
                        HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState()
                );
            }
            case TEKTO -> {
                // The biome is sampled only at the chunk's minimum corner, and the volcano pass
                // runs only when that index is 4; it is skipped entirely when there is no biome
                // source.
                if (biomeSource != null
                        && biomeSource.legacyBiomeIndex(chunk.getPos().getMinBlockX(), chunk.getPos().getMinBlockZ()) == 4) {
                    volcano(
                            chunk,
                            worldSeed,
                            12,
                            8,
                            16,
                            HbmBlocks.GEYSIR_CHLORINE.get().defaultBlockState(),
                            HbmBlocks.VINYL_SAND.get().defaultBlockState()
                    );
                }
                LegacyGregCaves.carve(chunk, worldSeed, profile, biomeSource);
                LegacyCelestialBubbles.carve(chunk, worldSeed, profile);
                LegacyBedrockOil.carve(chunk, worldSeed);
            }
            case THATMO -> {
                LegacyGregCaves.carve(chunk, worldSeed, profile, biomeSource);
                LegacyCelestialRavine.carve(chunk, worldSeed, profile, biomeSource);
                dimensionalCrater(
                        chunk,
                        worldSeed,
                        6,
                        8,
                        32,
                        HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(),
                        HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState()
                );
            }
            case LAYTHE -> {
                LegacyTiltedSpires.carve(chunk, worldSeed, profile, biomeSource);
                LegacyLaytheRoots.carve(chunk, worldSeed, biomeSource);
                LegacyGregCaves.carve(chunk, worldSeed, profile, biomeSource);
                LegacyCelestialRavine.carve(chunk, worldSeed, profile, biomeSource);
                LegacyCelestialBubbles.carve(chunk, worldSeed, profile);
            }
            default -> {
            }
        }
    }

    /**
     * Takes the crater's size bounds and the two floor materials; minSize must be below maxSize,
     * since their difference is passed to Random.nextInt.
     */
    private static void dimensionalCrater(ChunkAccess target, long worldSeed, int chance, int minSize, int maxSize,
                                          BlockState regolith, BlockState rock) {
        // Craters may originate in any chunk within range, so neighbouring sources are visited too.
        int range = (maxSize / 8) + 1;
        visitSources(target, worldSeed, range, (random, sourceX, sourceZ) ->
                carveDimensionalSource(target, random, sourceX, sourceZ, chance, minSize, maxSize, regolith, rock));
    }

    private static void terrainCrater(ChunkAccess target, long worldSeed, int frequency, BlockState regolith,
                                      BlockState rock) {
        // Craters may originate up to eight chunks away from the target chunk.
        visitSources(target, worldSeed, 8, (random, sourceX, sourceZ) ->
                carveTerrainSource(target, random, sourceX, sourceZ, frequency, regolith, rock));
    }

    private static void volcano(ChunkAccess target, long worldSeed, int chance, int minSize, int maxSize,
                                BlockState core, BlockState material) {
        // Same range rule as the craters: 128 / 8 + 1 = 17 chunks for the Moho volcano.
        int range = (maxSize / 8) + 1;
        visitSources(target, worldSeed, range, (random, sourceX, sourceZ) -> {
            // Two uniform draws must both equal the coordinate modulo chance, so roughly one
            // source in chance² passes. Math.abs makes negative coordinates behave like their
            // mirror images.
            if (random.nextInt(chance) != Math.abs(sourceX) % chance || random.nextInt(chance) != Math.abs(sourceZ) % chance) {
                return;
            }

            // nextInt(maxSize - minSize) gives minSize to maxSize - 1; it throws if maxSize is not
            // above minSize.
            double radius = random.nextInt(maxSize - minSize) + minSize;
            buildVolcano(target, random, sourceX, sourceZ, radius, core, material);
        });
    }

    /**
     * The two multipliers come from a Random seeded with the world seed, so they are the same for
     * every chunk in one world.
     */
    private static void visitSources(ChunkAccess target, long worldSeed, int range, SourceCarver carver) {
        Random seeder = new Random(worldSeed);
        long xMultiplier = seeder.nextLong();
        long zMultiplier = seeder.nextLong();
        ChunkPos targetPos = target.getPos();
        // One Random is reused and reseeded for every source rather than allocated per source.
        Random random = new Random();

        // Visits (2 × range + 1)² source chunks, including the target itself.
        for (int sourceX = targetPos.x - range; sourceX <= targetPos.x + range; sourceX++) {
            for (int sourceZ = targetPos.z - range; sourceZ <= targetPos.z + range; sourceZ++) {
                // The long casts keep the multiplication from overflowing as int before it is
                // combined with the seed.
                random.setSeed(((long) sourceX * xMultiplier) ^ ((long) sourceZ * zMultiplier) ^ worldSeed);
                carver.carve(random, sourceX, sourceZ);
            }
        }
    }

    private static void carveDimensionalSource(ChunkAccess target, Random random, int sourceX, int sourceZ, int chance,
                                               int minSize, int maxSize, BlockState regolith, BlockState rock) {
        // Same qualification test as the volcano pass, drawn in the same order so the radius that
        // follows matches across targets.
        if (random.nextInt(chance) != Math.abs(sourceX) % chance || random.nextInt(chance) != Math.abs(sourceZ) % chance) {
            return;
        }

        double radius = random.nextInt(maxSize - minSize) + minSize;
        // Dimensional craters use the steeper-walled quartic profile and look for a surface from y
        // 254 down.
        carveCrater(target, random, sourceX, sourceZ, radius, false, 254, regolith, rock);
    }

    private static void carveTerrainSource(ChunkAccess target, Random random, int sourceX, int sourceZ, int frequency,
                                           BlockState regolith, BlockState rock) {
        // A single draw decides the source, so the chance is 1 in frequency, independent of
        // position.
        if (random.nextInt(frequency) != 0) {
            return;
        }

        // Radius is 8 to 63 blocks, regardless of the caller.
        double radius = random.nextInt(56) + 8;
        // Terrain craters use the quadratic bowl and only look for a surface at or below y 127.
        carveCrater(target, random, sourceX, sourceZ, radius, true, 127, regolith, rock);
    }

    /**
     * The crater centre is the minimum corner block of the source chunk; relativeX and relativeZ
     * are each column's block offset from it.
     */
    private static void carveCrater(ChunkAccess target, Random random, int sourceX, int sourceZ, double radius,
                                    boolean quadraticDepth, int maxY, BlockState regolith, BlockState rock) {
        // Centre depth is 35% of the radius, so a radius of 20 gives 7 blocks.
        double depth = radius * 0.35D;
        ChunkPos targetPos = target.getPos();
        int relativeChunkX = -sourceX + targetPos.x;
        int relativeChunkZ = -sourceZ + targetPos.z;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Columns are visited in descending order and each surviving column draws from random, so
        // the loop order fixes the edge jitter.
        for (int localX = 15; localX >= 0; localX--) {
            for (int localZ = 15; localZ >= 0; localZ--) {
                // Columns with no solid or fluid block below maxY are left alone and consume no
                // draws.
                int y = findSurface(target, localX, localZ, maxY, pos);
                if (y < 0) {
                    continue;
                }

                int relativeX = relativeChunkX * 16 + localX;
                int relativeZ = relativeChunkZ * 16 + localZ;
                double distance = Math.sqrt((double) relativeX * relativeX + (double) relativeZ * relativeZ);
                // Subtracting 0 to 2 lets columns up to two blocks past the radius be cut,
                // roughening the rim.
                if ((distance - random.nextInt(3)) > radius) {
                    continue;
                }

                double ratio = distance / radius;
                double sourceDepth;
                if (quadraticDepth) {
                    // Quadratic bowl: at half the radius with depth 7, -0.25 × 7 + 7 = 5.25, cut
                    // to 5 blocks.
                    sourceDepth = -ratio * ratio * depth + depth;
                } else {
                    // Quartic bowl: at half the radius with depth 7, -0.0625 × 7 + 7 ≈ 6.56, cut
                    // to 6, giving a flatter floor and steeper walls.
                    sourceDepth = -ratio * ratio * ratio * ratio * depth + depth;
                }

                // Capping at y - 1 keeps the lowest removed block at y 2 or above; a column with y
                // at 0 gives a max of -1, which clamp turns into 0.
                int carved = clamp((int) sourceDepth, 0, y - 1);
                int worldX = targetPos.getMinBlockX() + localX;
                int worldZ = targetPos.getMinBlockZ() + localZ;

                for (int index = 0; index < carved; index++) {
                    target.setBlockState(pos.set(worldX, y - index, worldZ), Blocks.AIR.defaultBlockState(), false);
                }

                // Up to three floor blocks are laid starting at the first block below the hole;
                // the y - carved - 1 cap keeps them at y 2 or above, and a zero or negative count
                // places nothing. Columns past the bowl edge still get this layer even when carved
                // is 0.
                int fill = Math.min(3, y - carved - 1);
                // Columns within about a third of the radius get regolith, the rest rock; with
                // radius 30 that is about 10 blocks, less a 0 to 2 jitter.
                BlockState fillState = distance + random.nextInt(3) <= radius / 3.0D ? regolith : rock;
                for (int index = 0; index < fill; index++) {
                    target.setBlockState(pos.set(worldX, y - carved - index, worldZ), fillState, false);
                }
            }
        }
    }

    /**
     * Raises a cone of material around the source chunk's minimum corner and puts the core block
     * above its peak.
     */
    private static void buildVolcano(ChunkAccess target, Random random, int sourceX, int sourceZ, double radius,
                                     BlockState core, BlockState material) {
        ChunkPos targetPos = target.getPos();
        int relativeChunkX = -sourceX + targetPos.x;
        int relativeChunkZ = -sourceZ + targetPos.z;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 15; localX >= 0; localX--) {
            for (int localZ = 15; localZ >= 0; localZ--) {
                // Only occluding blocks count here, so fluids are ignored and the cone rises from
                // the solid ground beneath them.
                int y = findOpaqueSurface(target, localX, localZ, 254, pos);
                if (y < 0) {
                    continue;
                }

                int relativeX = relativeChunkX * 16 + localX;
                int relativeZ = relativeChunkZ * 16 + localZ;
                double distance = Math.sqrt((double) relativeX * relativeX + (double) relativeZ * relativeZ);
                // The 0 to 15 jitter lets columns up to 15 blocks past the radius take part.
                if ((distance - random.nextInt(16)) > radius) {
                    continue;
                }

                // Height is the lower of a cubic rise from 32 and an inverse-square fall, scaled
                // by 0.75. At the centre outer is infinite, so the height is 32 × 0.75 = 24. With
                // radius 64: at distance 8, inner 64 and outer 256 give 48; at distance 32, outer
                // 16 gives 12. The cone therefore rises from a raised centre to a peak ring and
                // then falls away.
                double xs = distance / (radius * 2.0D);
                double inner = distance * distance * distance / (radius / 4.0D) + 32.0D;
                double outer = 1.0D / (xs * xs);
                // Capping at y - 1 stops the cone from rising more blocks than the ground column
                // is high.
                int height = clamp((int) (Math.min(inner, outer) * 0.75D), 0, y - 1);
                int worldX = targetPos.getMinBlockX() + localX;
                int worldZ = targetPos.getMinBlockZ() + localZ;

                // Material fills from the surface block upward and stops before y 255.
                for (int offset = 0; offset < height && offset + y < 255; offset++) {
                    target.setBlockState(pos.set(worldX, y + offset, worldZ), material, false);
                }

                // Only the source's corner column (local 0,0 of the source chunk) gets the core
                // block, placed two above the last material block and only while it stays below y
                // 256.
                if (relativeX == 0 && relativeZ == 0 && y + height + 1 < 256) {
                    target.setBlockState(pos.set(worldX, y + height + 1, worldZ), core, false);
                }
            }
        }
    }

    /**
     * Returns the topmost block from maxY down that occludes or holds fluid, or -1 when the column
     * has none.
     */
    private static int findSurface(ChunkAccess chunk, int localX, int localZ, int maxY, BlockPos.MutableBlockPos pos) {
        ChunkPos chunkPos = chunk.getPos();
        int worldX = chunkPos.getMinBlockX() + localX;
        int worldZ = chunkPos.getMinBlockZ() + localZ;

        for (int y = maxY; y >= 0; y--) {
            BlockState state = chunk.getBlockState(pos.set(worldX, y, worldZ));
            if (state.canOcclude() || !state.getFluidState().isEmpty()) {
                return y;
            }
        }

        return -1;
    }

    /**
     * Like findSurface but ignores fluids, so water or lava columns resolve to the floor beneath.
     */
    private static int findOpaqueSurface(ChunkAccess chunk, int localX, int localZ, int maxY, BlockPos.MutableBlockPos pos) {
        ChunkPos chunkPos = chunk.getPos();
        int worldX = chunkPos.getMinBlockX() + localX;
        int worldZ = chunkPos.getMinBlockZ() + localZ;

        for (int y = maxY; y >= 0; y--) {
            if (chunk.getBlockState(pos.set(worldX, y, worldZ)).canOcclude()) {
                return y;
            }
        }

        return -1;
    }

    /**
     * When max is below min the result is min, which is what turns a cap of -1 into 0 above.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * One callback per source chunk, given the Random already seeded for that source; it must draw
     * from it in a fixed order for results to match across target chunks.
     */
    @FunctionalInterface
    private interface SourceCarver {
        void carve(Random random, int sourceX, int sourceZ);
    }
}
