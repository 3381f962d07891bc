/*
 * Carves flattened ellipsoid ore pockets into one chunk of a celestial dimension and marks the
 * ground above each pocket. carve picks a Reservoir for the terrain profile. It then reseeds one
 * shared Random for every source chunk in a 7 by 7 square around the target, so a source's rolls
 * are identical whichever neighbour is being generated. carveSource spends those rolls on whether
 * the source has a pocket, where the pocket sits and how large it is, then swaps matching host
 * rock for ore. addSurfaceSpot continues the same stream to stain the surface and open a shaft.
 * Every write lands in the target chunk only; positions falling outside it are skipped.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.block.CelestialOreBlock;
import com.torrezo.hbm.block.DeadPlantBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Static-only helper; the private constructor blocks instances.
 */
final class LegacyCelestialBubbles {
    /**
     * carveSource passes only when nextInt(100) returns 99, so about one source chunk in a hundred
     * holds a pocket.
     */
    private static final int FREQUENCY = 100;
    private static final int MIN_SIZE = 8;
    private static final int MAX_SIZE = 16;
    /**
     * Sources run from target minus 3 to target plus 3 on each axis, giving 49 candidate chunks
     * per target.
     */
    private static final int RANGE = 3;
    /**
     * With Y_RANGE the pocket's centre height falls in 15 to 39.
     */
    private static final int MIN_Y = 15;
    private static final int Y_RANGE = 25;

    private LegacyCelestialBubbles() {
    }

    static void carve(ChunkAccess target, long worldSeed, CelestialTerrainProfile profile) {
        Reservoir reservoir = Reservoir.forProfile(profile);
        if (reservoir == null) {
            return;
        }

        // Both multipliers come only from the world seed, so they are the same for every chunk of
        // one world.
        Random seeder = new Random(worldSeed);
        long xMultiplier = seeder.nextLong();
        long zMultiplier = seeder.nextLong();
        ChunkPos targetPos = target.getPos();
        Random random = new Random();
        for (int sourceX = targetPos.x - RANGE; sourceX <= targetPos.x + RANGE; sourceX++) {
            for (int sourceZ = targetPos.z - RANGE; sourceZ <= targetPos.z + RANGE; sourceZ++) {
                // Depends on the source coordinates and world seed only, never on the target,
                // which keeps a pocket's rolls stable across every chunk it touches.
                random.setSeed(sourceX * xMultiplier ^ sourceZ * zMultiplier ^ worldSeed);
                carveSource(target, random, sourceX, sourceZ, reservoir);
            }
        }
    }

    private static void carveSource(ChunkAccess target, Random random, int sourceX, int sourceZ,
            Reservoir reservoir) {
        if (random.nextInt(FREQUENCY) != FREQUENCY - 1) {
            return;
        }

        ChunkPos targetPos = target.getPos();
        // For example, target x 5, source x 4 and a roll of 7 give centerX = 16 + 7 = 23.
        int centerX = (targetPos.x - sourceX) * 16 + random.nextInt(16);
        int centerZ = (targetPos.z - sourceZ) * 16 + random.nextInt(16);
        int centerY = random.nextInt(Y_RANGE) + MIN_Y;
        // nextInt(8) + 8 gives a radius of 8 to 15.
        double radius = random.nextInt(MAX_SIZE - MIN_SIZE) + MIN_SIZE;
        // Halving the square shrinks the reach: radius 10 gives 50, about 7.07 blocks
        // horizontally, and with the vertical term tripled only about 4.08 blocks up or down.
        double radiusSqr = radius * radius / 2.0;
        // The range is clamped to 1..127 and yMax is exclusive, so centre 20 with radius 10 scans
        // y 10 to 29.
        int yMin = Math.max(1, floor(centerY - radius));
        int yMax = Math.min(127, ceil(centerY + radius));

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int localX = 15; localX >= 0; localX--) {
            for (int localZ = 15; localZ >= 0; localZ--) {
                for (int y = yMin; y < yMax; y++) {
                    int worldX = targetPos.getMinBlockX() + localX;
                    int worldZ = targetPos.getMinBlockZ() + localZ;
                    // The test compares Block, not state, so any state of the host rock is
                    // replaced.
                    if (!target.getBlockState(pos.set(worldX, y, worldZ))
                            .is(reservoir.replace().getBlock())) {
                        continue;
                    }

                    // The distance test treats centerX + localX and centerZ + localZ as the
                    // horizontal offsets.
                    int x = centerX + localX;
                    int z = centerZ + localZ;
                    int yOffset = centerY - y;
                    double distanceSqr = (double) x * x
                            + (double) z * z
                            + (double) yOffset * yOffset * 3.0;
                    if (distanceSqr < radiusSqr) {
                        target.setBlockState(pos, reservoir.full(), false);
                    }
                }
            }
        }

        if (random.nextInt(1) == 0) {
            addSurfaceSpot(target, random, centerX, centerZ);
        }
    }

    private static void addSurfaceSpot(ChunkAccess target, Random random, int centerX, int centerZ) {
        ChunkPos targetPos = target.getPos();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // 150 Gaussian samples with a spread of 7 blocks make a dense patch that thins with
        // distance.
        int spotCount = 150;
        int spotWidth = 7;
        // Plant rolls use their own stream so the scatter below is the same in every chunk.
        Random plantRandom = new Random(random.nextLong());
        for (int index = 0; index < spotCount; index++) {
            // The cast truncates toward zero, so values from -0.99 to 0.99 all become 0 and the
            // middle is favoured.
            int offsetX = (int) (random.nextGaussian() * spotWidth);
            int offsetZ = (int) (random.nextGaussian() * spotWidth);
            // Samples outside this chunk are skipped after their draws, so later draws stay
            // aligned in every chunk.
            int localX = offsetX - centerX;
            int localZ = offsetZ - centerZ;
            if (localX < 0 || localX >= 16 || localZ < 0 || localZ >= 16) {
                continue;
            }

            int worldX = targetPos.getMinBlockX() + localX;
            int worldZ = targetPos.getMinBlockZ() + localZ;
            // Finds the highest occluding block between 127 and 4; columns with none there are
            // left unchanged.
            for (int y = 127; y >= 4; y--) {
                pos.set(worldX, y, worldZ);
                if (!target.getBlockState(pos).canOcclude()) {
                    continue;
                }

                // Tries one above the surface, the surface, and two below; the first cell that
                // matches a rule is changed and the rest are left.
                for (int offsetY = 1; offsetY > -3; offsetY--) {
                    pos.set(worldX, y + offsetY, worldZ);
                    BlockState state = target.getBlockState(pos);
                    int distanceSqr = offsetX * offsetX + offsetZ * offsetZ;
                    // Uses the Gaussian offset, not the column: offsets (2, 2) give 8 and count as
                    // inner, (3, 0) gives 9 and do not.
                    boolean inner = distanceSqr < 3 * 3;
                    if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT)) {
                        target.setBlockState(pos,
                                (inner ? HbmBlocks.DIRT_OILY : HbmBlocks.DIRT_DEAD).get()
                                        .defaultBlockState(),
                                false);
                        // Dead plants go only on outer dead dirt found at the surface block
                        // itself, about one time in twenty.
                        if (!inner && offsetY == 0 && plantRandom.nextInt(20) == 0) {
                            target.setBlockState(pos.set(worldX, y + 1, worldZ),
                                    deadPlant(plantRandom),
                                    false);
                        }
                        break;
                    }
                    if (state.is(Blocks.SAND)
                            || state.is(Blocks.RED_SAND)
                            || state.is(HbmBlocks.ORE_OIL_SAND.get())) {
                        target.setBlockState(pos,
                                state.is(Blocks.RED_SAND)
                                        ? HbmBlocks.SAND_DIRTY_RED.get().defaultBlockState()
                                        : HbmBlocks.SAND_DIRTY.get().defaultBlockState(),
                                false);
                        break;
                    }
                    if (state.is(Blocks.STONE)) {
                        target.setBlockState(pos,
                                HbmBlocks.STONE_CRACKED.get().defaultBlockState(),
                                false);
                        break;
                    }
                }
                // Only the first occluding block from the top is treated, even when none of the
                // four cells matched.
                break;
            }
        }

        // Index 0 is the spot's centre column; 1 to 4 are its north, south, west and east
        // neighbours.
        int[] stepX = {0, 0, 0, -1, 1};
        int[] stepZ = {0, -1, 1, 0, 0};
        for (int direction = 0; direction < stepX.length; direction++) {
            int localX = stepX[direction] - centerX;
            int localZ = stepZ[direction] - centerZ;
            if (localX < 0 || localX >= 16 || localZ < 0 || localZ >= 16) {
                continue;
            }

            int worldX = targetPos.getMinBlockX() + localX;
            int worldZ = targetPos.getMinBlockZ() + localZ;
            int solids = 0;
            // Air and non-occluding blocks are passed over without counting; only occluding blocks
            // advance solids.
            for (int y = 127; y >= 0; y--) {
                pos.set(worldX, y, worldZ);
                BlockState state = target.getBlockState(pos);
                if (state.isAir()) {
                    continue;
                }
                // Any block with a fluid state ends the column, so nothing below water is altered.
                if (!state.getFluidState().isEmpty()) {
                    break;
                }
                if (!state.canOcclude()) {
                    continue;
                }

                solids++;
                // Neighbour columns get their top four solid blocks cracked, lining the shaft.
                if (direction > 0) {
                    target.setBlockState(pos,
                            HbmBlocks.STONE_CRACKED.get().defaultBlockState(),
                            false);
                    if (solids >= 4) {
                        break;
                    }
                } else if (solids < 3) {
                    target.setBlockState(pos,
                            Blocks.AIR.defaultBlockState(),
                            false);
                } else {
                    if (solids == 3) {
                        target.setBlockState(pos,
                                HbmBlocks.OIL_SPILL.get().defaultBlockState(),
                                false);
                    } else if (solids < 7) {
                        target.setBlockState(pos,
                                HbmBlocks.STONE_CRACKED.get().defaultBlockState(),
                                false);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    private static BlockState deadPlant(Random random) {
        // Rolls 0 to 3 pick the first four kinds and 4 picks FERN, each with one chance in five.
        DeadPlantBlock.Kind kind = switch (random.nextInt(5)) {
            case 0 -> DeadPlantBlock.Kind.GENERIC;
            case 1 -> DeadPlantBlock.Kind.GRASS;
            case 2 -> DeadPlantBlock.Kind.FLOWER;
            case 3 -> DeadPlantBlock.Kind.BIG_FLOWER;
            default -> DeadPlantBlock.Kind.FERN;
        };
        return HbmBlocks.PLANT_DEAD.get()
                .defaultBlockState()
                .setValue(DeadPlantBlock.KIND, kind);
    }

    /**
     * Math.floor rounds down for negatives too: -2.5 gives -3 where a plain cast would give -2.
     */
    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    private static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    /**
     * full is the ore state placed inside a pocket; replace names the host block whose cells may
     * be overwritten.
     */
    private record Reservoir(BlockState full, BlockState replace) {
        private static Reservoir forProfile(CelestialTerrainProfile profile) {
            return switch (profile) {
                case MUN -> celestial(HbmBlocks.ORE_BRINE.get().defaultBlockState(),
                        CelestialOreBlock.HostRock.MUN,
                        HbmBlocks.MOON_ROCK.get().defaultBlockState());
                case DUNA -> new Reservoir(HbmBlocks.ORE_OIL.get().defaultBlockState(),
                        HbmBlocks.DUNA_ROCK.get().defaultBlockState());
                case IKE -> celestial(HbmBlocks.ORE_BRINE.get().defaultBlockState(),
                        CelestialOreBlock.HostRock.IKE,
                        HbmBlocks.IKE_STONE.get().defaultBlockState());
                case EVE -> celestial(HbmBlocks.ORE_GAS.get().defaultBlockState(),
                        CelestialOreBlock.HostRock.EVE,
                        HbmBlocks.EVE_ROCK.get().defaultBlockState());
                case MINMUS -> celestial(HbmBlocks.ORE_BRINE.get().defaultBlockState(),
                        CelestialOreBlock.HostRock.MINMUS,
                        HbmBlocks.MINMUS_STONE.get().defaultBlockState());
                case LAYTHE -> new Reservoir(HbmBlocks.ORE_OIL.get().defaultBlockState(),
                        Blocks.STONE.defaultBlockState());
                case TEKTO -> celestial(HbmBlocks.ORE_TEKTO.get().defaultBlockState(),
                        CelestialOreBlock.HostRock.TEKTO,
                        HbmBlocks.BASALT.get().defaultBlockState());
                // Other profiles get no reservoir, and carve then returns without touching the
                // chunk.
                default -> null;
            };
        }

        private static Reservoir celestial(BlockState full, CelestialOreBlock.HostRock host,
                BlockState replace) {
            // The ore state is passed through CelestialOreBlock.withHostRock with the planet's
            // host, while DUNA and LAYTHE use their ore state as it is.
            return new Reservoir(CelestialOreBlock.withHostRock(full, host), replace);
        }
    }
}
