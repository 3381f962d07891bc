/*
 * Reshapes already generated chunk columns for some celestial profiles, in passes chosen by the
 * legacy detail biome index of each column. beforeSurface raises DUNA columns into stepped
 * plateaus. afterSurface cuts lava-floored cracks and builds Voronoi rock plates on EVE, and
 * builds plates and then plateaus on MOHO. Each pass works column by column within one chunk,
 * takes its randomness only from the seed and block coordinates, and writes blocks straight into
 * the chunk.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.util.LegacyNoiseGeneratorPerlin;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class LegacyCelestialTerrainShapers {
    private LegacyCelestialTerrainShapers() {
    }

    static void beforeSurface(ChunkAccess chunk, long legacySeed, CelestialTerrainProfile profile,
                              CelestialBiomeSource biomeSource) {
        if (profile == CelestialTerrainProfile.DUNA && biomeSource != null) {
            plateau(chunk, legacySeed, biomeSource, 3,
                    HbmBlocks.DUNA_ROCK.get().defaultBlockState(),
                    HbmBlocks.DUNA_SANDS.get().defaultBlockState(),
                    HbmBlocks.DUNA_SANDS.get().defaultBlockState(),
                    0.05, 12, 6, 2);
        }
    }

    static void afterSurface(ChunkAccess chunk, long worldSeed, CelestialTerrainProfile profile,
                             CelestialBiomeSource biomeSource) {
        // Every pass below needs biome indices, so without a source the chunk is left unchanged.
        if (biomeSource == null) {
            return;
        }

        switch (profile) {
            case EVE -> {
                // Cracks touch only biome 3 columns and the plates only biome 1, so on EVE these
                // two passes write different columns.
                eveCracks(chunk, worldSeed, biomeSource);
                voronoiPlates(chunk, worldSeed, biomeSource, 1, profile.sea(),
                        HbmBlocks.EVE_ROCK.get().defaultBlockState(),
                        HbmBlocks.EVE_SILT.get().defaultBlockState(),
                        72, 2.0, 57, 35, 2.0);
            }
            case MOHO -> {
                voronoiPlates(chunk, worldSeed, biomeSource, 2,
                        Blocks.LAVA.defaultBlockState(),
                        HbmBlocks.MOHO_STONE.get().defaultBlockState(),
                        HbmBlocks.MOHO_STONE.get().defaultBlockState(),
                        27, 0.5, 62, 25, 2.0);
                // Lava serves as fill here, so flat terrace tops in MOHO biome 3 get a lava layer.
                plateau(chunk, worldSeed, biomeSource, 3,
                        HbmBlocks.MOHO_STONE.get().defaultBlockState(),
                        HbmBlocks.MOHO_REGOLITH.get().defaultBlockState(),
                        Blocks.LAVA.defaultBlockState(),
                        0.03, 6, 2, 2);
            }
            default -> {
            }
        }
    }

    private static void plateau(ChunkAccess chunk, long worldSeed, CelestialBiomeSource biomeSource,
                                int biomeId, BlockState stone, BlockState surfaceRock, BlockState fill,
                                double noiseScale, int maxAddition, int stepHeight, int topsoilThickness) {
        LegacyNoiseGeneratorPerlin noise = new LegacyNoiseGeneratorPerlin(new Random(worldSeed), 4);
        ChunkPos chunkPos = chunk.getPos();
        // Heights for all 256 columns, other biomes included, are computed before any write. The
        // edge test reads neighbouring tops and needs the unchanged heights.
        int[][] tops = new int[16][16];
        int[][] bases = new int[16][16];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = chunkPos.getMinBlockX() + localX;
                int worldZ = chunkPos.getMinBlockZ() + localZ;
                int base = surfaceHeight(chunk, worldX, worldZ, pos);
                bases[localX][localZ] = base;
                // The noise maps to (n + 1) / 2 times maxAddition, and the result is truncated to
                // a multiple of stepHeight, which makes terraces. For DUNA an addition of 11 with
                // step 6 becomes 6, so top = base + 6.
                int addition = (int) (((noise.noise(worldX * noiseScale, worldZ * noiseScale) + 1.0) / 2.0) * maxAddition);
                tops[localX][localZ] = base + (addition / stepHeight) * stepHeight;
            }
        }

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = chunkPos.getMinBlockX() + localX;
                int worldZ = chunkPos.getMinBlockZ() + localZ;
                if (biomeSource.legacyDetailBiomeIndex(worldX, worldZ) != biomeId) {
                    continue;
                }

                int base = bases[localX][localZ];
                int top = tops[localX][localZ];
                for (int y = base + 1; y < 256; y++) {
                    // With top = base + 6 and topsoil 2, stone fills base + 1 to base + 3 and the
                    // surface blocks take base + 4 and base + 5. With top = base, nothing is
                    // placed and only the space above is cleared.
                    if (y < top - topsoilThickness) {
                        chunk.setBlockState(pos.set(worldX, y, worldZ), stone, false);
                    } else if (y < top) {
                        // Neighbours outside the chunk count as level. Fill lands only on the
                        // uppermost layer of a column whose four neighbours share its top, which
                        // can include columns on the chunk border.
                        boolean sameLeft = localX - 1 < 0 || tops[localX - 1][localZ] == top;
                        boolean sameRight = localX + 1 >= 16 || tops[localX + 1][localZ] == top;
                        boolean sameFront = localZ - 1 < 0 || tops[localX][localZ - 1] == top;
                        boolean sameBack = localZ + 1 >= 16 || tops[localX][localZ + 1] == top;
                        BlockState selected = (y == top - 1 && sameLeft && sameRight && sameFront && sameBack)
                                ? fill
                                : surfaceRock;
                        chunk.setBlockState(pos.set(worldX, y, worldZ), selected, false);
                    } else {
                        // Everything above the new top, up to y 255, becomes air.
                        chunk.setBlockState(pos.set(worldX, y, worldZ), Blocks.AIR.defaultBlockState(), false);
                    }
                }
            }
        }
    }

    private static void voronoiPlates(ChunkAccess chunk, long worldSeed, CelestialBiomeSource biomeSource,
                                      int biomeId, BlockState fluid, BlockState rock, BlockState surface,
                                      int cellSize, double crackSize, int plateStartY, int plateThickness,
                                      double exponent) {
        ChunkPos chunkPos = chunk.getPos();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = chunkPos.getMinBlockX() + localX;
                int worldZ = chunkPos.getMinBlockZ() + localZ;
                if (biomeSource.legacyDetailBiomeIndex(worldX, worldZ) != biomeId) {
                    continue;
                }

                double nearest = Double.MAX_VALUE;
                double nextNearest = Double.MAX_VALUE;
                // Integer division picks the home cell, and the 5 by 5 search around it finds the
                // nearest and second-nearest cell centres.
                int cellX = worldX / cellSize;
                int cellZ = worldZ / cellSize;
                for (int offsetX = -2; offsetX <= 2; offsetX++) {
                    for (int offsetZ = -2; offsetZ <= 2; offsetZ++) {
                        double[] center = cellCenter(cellX + offsetX, cellZ + offsetZ, worldSeed, cellSize);
                        double deltaX = worldX - center[0];
                        double deltaZ = worldZ - center[1];
                        double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
                        if (distance < nearest) {
                            nextNearest = nearest;
                            nearest = distance;
                        } else if (distance < nextNearest) {
                            nextNearest = distance;
                        }
                    }
                }

                // The gap between the two distances shrinks near a border between cells. Columns
                // whose gap is at or under crackSize are left as they are, and these form the
                // cracks.
                double edge = nextNearest - nearest;
                if (edge <= crackSize) {
                    continue;
                }

                // alpha rises from 0 at a crack to 1 far from it and is then raised to exponent.
                // For EVE an edge of 37 gives alpha 35 / 70 = 0.5, then 35 * 0.25 = 8.75, so the
                // plate fills y 57 to 64.
                double alpha = Math.max(0.0, Math.min(1.0, (edge - crackSize) / (cellSize - crackSize)));
                int top = plateStartY + (int) (plateThickness * Math.pow(alpha, exponent));
                for (int y = plateStartY; y < top && y < 256; y++) {
                    BlockState previous = chunk.getBlockState(pos.set(worldX, y, worldZ));
                    // Only air or the given fluid is replaced, so existing solid terrain in the
                    // plate span stays.
                    if (previous.isAir() || previous.is(fluid.getBlock())) {
                        chunk.setBlockState(pos, rock, false);
                    }
                }
                if (top > plateStartY) {
                    // The top layer of the plate gets the surface block whatever was there.
                    chunk.setBlockState(pos.set(worldX, top - 1, worldZ), surface, false);
                }
            }
        }
    }

    private static void eveCracks(ChunkAccess chunk, long worldSeed, CelestialBiomeSource biomeSource) {
        LegacyNoiseGeneratorPerlin crackNoise = new LegacyNoiseGeneratorPerlin(new Random(worldSeed), 4);
        ChunkPos chunkPos = chunk.getPos();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldX = chunkPos.getMinBlockX() + localX;
                int worldZ = chunkPos.getMinBlockZ() + localZ;
                // Only biome 3 columns where the noise at scale 0.3 exceeds 0.9 become cracks.
                if (biomeSource.legacyDetailBiomeIndex(worldX, worldZ) != 3
                        || crackNoise.noise(worldX * 0.3, worldZ * 0.3) <= 0.9) {
                    continue;
                }

                int bedrockY = -1;
                // Every non-bedrock block from y 0 to 255 is removed, and the lowest bedrock
                // height is recorded.
                for (int y = 0; y < 256; y++) {
                    pos.set(worldX, y, worldZ);
                    if (chunk.getBlockState(pos).is(Blocks.BEDROCK)) {
                        if (bedrockY == -1) {
                            bedrockY = y;
                        }
                    } else {
                        chunk.setBlockState(pos, Blocks.AIR.defaultBlockState(), false);
                    }
                }

                if (bedrockY != -1) {
                    // The nine blocks above the lowest bedrock become lava, overwriting any
                    // bedrock in that range. A column with no bedrock stays empty.
                    for (int y = bedrockY + 1; y < Math.min(bedrockY + 10, 256); y++) {
                        chunk.setBlockState(pos.set(worldX, y, worldZ), Blocks.LAVA.defaultBlockState(), false);
                    }
                }
            }
        }
    }

    /**
     * Returns the highest non-air y in 0..255, or 0 for an all-air column.
     */
    private static int surfaceHeight(ChunkAccess chunk, int worldX, int worldZ, BlockPos.MutableBlockPos pos) {
        for (int y = 255; y >= 0; y--) {
            if (!chunk.getBlockState(pos.set(worldX, y, worldZ)).isAir()) {
                return y;
            }
        }
        return 0;
    }

    private static double[] cellCenter(int cellX, int cellZ, long worldSeed, int cellSize) {
        // The long arithmetic wraps, and the same cell and seed always give the same centre. The
        // offset spans half a cell either side of the middle, so each centre lies somewhere inside
        // its own cell.
        long hash = cellX * 341873128712L + cellZ * 132897987541L + worldSeed;
        Random random = new Random(hash);
        double centerX = cellX * (double) cellSize + cellSize / 2.0 + (random.nextDouble() - 0.5) * cellSize;
        double centerZ = cellZ * (double) cellSize + cellSize / 2.0 + (random.nextDouble() - 0.5) * cellSize;
        return new double[]{centerX, centerZ};
    }
}
