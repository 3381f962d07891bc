/*
 * Carves ellipsoidal ore bubbles into a chunk for a celestial terrain profile and marks the
 * surface above each bubble. carve looks up a Reservoir for the profile and skips all work when
 * there is none. It then reseeds one shared Random per source chunk within three chunks and calls
 * carveSource. carveSource rolls whether that source has a bubble, fills matching host rock inside
 * the bubble with the reservoir's ore, and then calls addSurfaceSpot. addSurfaceSpot scatters
 * damaged ground around the bubble centre and digs a small five-column oil spill there.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.block.CelestialOreBlock;
import com.torrezo.hbm.block.DeadPlantBlock;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class LegacyCelestialBubbles {

    /**
     * Fixed one-in-100 chance used by every profile except TEKTO, which reads its rate from
     * config.
     */
    private static final int FREQUENCY = 100;
    /**
     * Radius bounds: nextInt(MAX_SIZE - MIN_SIZE) + MIN_SIZE gives whole radii 8 to 15, so
     * MAX_SIZE itself is never drawn.
     */
    private static final int MIN_SIZE = 8;
    private static final int MAX_SIZE = 16;
    private static final int RANGE = 3;
    /**
     * Bubble centres fall between y 15 and 39, since the draw covers Y_RANGE values starting at
     * MIN_Y.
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

        Random seeder = new Random(worldSeed);
        long xMultiplier = seeder.nextLong();
        long zMultiplier = seeder.nextLong();
        ChunkPos targetPos = target.getPos();
        Random random = new Random();

        // Each nearby source chunk gets its own seed, so bubbles spanning chunk borders are carved consistently.
        for (int sourceX = targetPos.x - RANGE; sourceX <= targetPos.x + RANGE; ++sourceX) {
            for (int sourceZ = targetPos.z - RANGE; sourceZ <= targetPos.z + RANGE; ++sourceZ) {
                // The seed depends only on the source coordinates and the world seed, so each of
                // the 49 sources yields the same bubble for every target it overlaps; reseeding
                // before each call matters because carveSource consumes a varying number of draws.
                random.setSeed((long) sourceX * xMultiplier ^ (long) sourceZ * zMultiplier ^ worldSeed);
                carveSource(target, random, sourceX, sourceZ, reservoir);
            }
        }
    }

    private static void carveSource(
            ChunkAccess target,
            Random random,
            int sourceX,
            int sourceZ,
            Reservoir reservoir
    ) {
        int frequency = reservoir.tekto
                ? HbmConfig.TEKTO_OIL_DEPOSIT_SPAWN_RATE.get()
                : FREQUENCY;
        // A rate of zero or less disables bubbles; otherwise a source gets one only when its first
        // draw is the highest value, one chance in frequency.
        if (frequency <= 0 || random.nextInt(frequency) != frequency - 1) {
            return;
        }

        ChunkPos targetPos = target.getPos();
        // centerX and centerZ are the negated bubble centre in target-local coordinates, so the
        // block at localX lies centerX + localX blocks from the centre.
        int centerX = (targetPos.x - sourceX) * 16 + random.nextInt(16);
        int centerZ = (targetPos.z - sourceZ) * 16 + random.nextInt(16);
        int centerY = random.nextInt(Y_RANGE) + MIN_Y;
        double radius = random.nextInt(MAX_SIZE - MIN_SIZE) + MIN_SIZE;
        // Halving the squared radius shrinks the bubble: radius 10 gives a threshold of 50, which
        // reaches about 7 blocks horizontally and, with the tripled vertical weight, about 4
        // blocks up or down.
        double radiusSqr = radius * radius / 2.0D;
        // Scanned layers are clipped to 1 through 127, and the loop's upper bound is exclusive:
        // centre 20 with radius 10 scans y 10 to 29.
        int yMin = Math.max(1, floor(centerY - radius));
        int yMax = Math.min(127, ceil(centerY + radius));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 15; localX >= 0; --localX) {
            for (int localZ = 15; localZ >= 0; --localZ) {
                for (int y = yMin; y < yMax; ++y) {
                    int worldX = targetPos.getMinBlockX() + localX;
                    int worldZ = targetPos.getMinBlockZ() + localZ;
                    // Only blocks of the host block type are replaced, whatever their state, so
                    // caves and other blocks inside the ellipsoid stay as they are.
                    if (!target.getBlockState(pos.set(worldX, y, worldZ)).is(reservoir.replace.getBlock())) {
                        continue;
                    }

                    int x = centerX + localX;
                    int z = centerZ + localZ;
                    int yOffset = centerY - y;
                    // Vertical distance is weighted, flattening the bubble into an ellipsoid.
                    double distanceSqr = (double) x * x + (double) z * z + (double) yOffset * yOffset * 3.0D;
                    if (distanceSqr < radiusSqr) {
                        target.setBlockState(pos, reservoir.full, false);
                    }
                }
            }
        }

        if (random.nextInt(1) == 0) {
            addSurfaceSpot(target, random, centerX, centerZ);
        }
    }

    /**
     * Takes the same negated centre as carveSource, so the spot centres on local -centerX,
     * -centerZ. It first sends 150 Gaussian samples, spread about 7 blocks, to damage the surface,
     * and then digs the centre column and its four neighbours.
     */
    private static void addSurfaceSpot(ChunkAccess target, Random random, int centerX, int centerZ) {
        ChunkPos targetPos = target.getPos();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int spotCount = 150;
        int spotWidth = 7;
        // Plant rolls use their own stream so the scatter below is the same in every chunk.
        Random plantRandom = new Random(random.nextLong());

        for (int index = 0; index < spotCount; ++index) {
            int offsetX = (int) (random.nextGaussian() * spotWidth);
            int offsetZ = (int) (random.nextGaussian() * spotWidth);
            int localX = offsetX - centerX;
            int localZ = offsetZ - centerZ;
            if (localX < 0 || localX >= 16 || localZ < 0 || localZ >= 16) {
                continue;
            }

            int worldX = targetPos.getMinBlockX() + localX;
            int worldZ = targetPos.getMinBlockZ() + localZ;
            // The first occluding block from y 127 down to 4 is the ground; the unconditional
            // break after the inner loop ends the column there whether or not anything was
            // converted.
            for (int y = 127; y >= 4; --y) {
                pos.set(worldX, y, worldZ);
                if (!target.getBlockState(pos).canOcclude()) {
                    continue;
                }

                // The check runs from one block above the ground down to two below, and the first
                // grass, dirt, sand or stone hit is converted and ends it.
                for (int offsetY = 1; offsetY > -3; --offsetY) {
                    pos.set(worldX, y + offsetY, worldZ);
                    BlockState state = target.getBlockState(pos);
                    int distanceSqr = offsetX * offsetX + offsetZ * offsetZ;
                    // Samples within three blocks of the centre (squared offset below 9) turn soil
                    // into oily dirt; farther samples give dead dirt and, one time in 20 on the
                    // ground block, a dead plant above it.
                    boolean inner = distanceSqr < 9;
                    if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT)) {
                        target.setBlockState(pos, (inner ? HbmBlocks.DIRT_OILY : HbmBlocks.DIRT_DEAD)
                                .get().defaultBlockState(), false);
                        if (!inner && offsetY == 0 && plantRandom.nextInt(20) == 0) {
                            target.setBlockState(pos.set(worldX, y + 1, worldZ), deadPlant(plantRandom), false);
                        }
                        break;
                    }
                    if (state.is(Blocks.SAND) || state.is(Blocks.RED_SAND)
                            || state.is(HbmBlocks.ORE_OIL_SAND.get())) {
                        // Red sand becomes dirty red sand, while plain sand and oil sand both
                        // become dirty sand.
                        target.setBlockState(pos, state.is(Blocks.RED_SAND)
                                ? HbmBlocks.SAND_DIRTY_RED.get().defaultBlockState()
                                : HbmBlocks.SAND_DIRTY.get().defaultBlockState(), false);
                        break;
                    }
                    if (state.is(Blocks.STONE)) {
                        target.setBlockState(pos, HbmBlocks.STONE_CRACKED.get().defaultBlockState(), false);
                        break;
                    }
                }
                break;
            }
        }

        // The center column becomes an oil spill; the four neighbours are cracked down to a few blocks.
        int[] stepX = {0, 0, 0, -1, 1};
        int[] stepZ = {0, -1, 1, 0, 0};
        for (int direction = 0; direction < stepX.length; ++direction) {
            int localX = stepX[direction] - centerX;
            int localZ = stepZ[direction] - centerZ;
            if (localX < 0 || localX >= 16 || localZ < 0 || localZ >= 16) {
                continue;
            }

            int worldX = targetPos.getMinBlockX() + localX;
            int worldZ = targetPos.getMinBlockZ() + localZ;
            int solids = 0;
            // Each column is scanned down from y 127; air is skipped, and any block holding a
            // fluid stops the scan, leaving everything beneath it untouched.
            for (int y = 127; y >= 0; --y) {
                pos.set(worldX, y, worldZ);
                BlockState state = target.getBlockState(pos);
                if (state.isAir()) {
                    continue;
                }
                if (!state.getFluidState().isEmpty()) {
                    break;
                }
                // Only occluding blocks are counted; other non-air blocks, such as plants, are
                // passed over unchanged.
                if (state.canOcclude()) {
                    ++solids;
                    // Neighbour columns turn their top four solid blocks into cracked stone.
                    if (direction > 0) {
                        target.setBlockState(pos, HbmBlocks.STONE_CRACKED.get().defaultBlockState(), false);
                        if (solids >= 4) {
                            break;
                        }
                        continue;
                    }
                    // In the centre column the first two solids are removed, the third becomes the
                    // spill, the fourth to sixth become cracked stone, and the seventh ends the
                    // scan unchanged, which leaves a two-deep pit with oil at its floor.
                    if (solids < 3) {
                        target.setBlockState(pos, Blocks.AIR.defaultBlockState(), false);
                    } else if (solids == 3) {
                        target.setBlockState(pos, HbmBlocks.OIL_SPILL.get().defaultBlockState(), false);
                    } else if (solids >= 7) {
                        break;
                    } else {
                        target.setBlockState(pos, HbmBlocks.STONE_CRACKED.get().defaultBlockState(), false);
                    }
                }
            }
        }
    }

    private static BlockState deadPlant(Random random) {
        DeadPlantBlock.Kind kind = switch (random.nextInt(5)) {
            case 0 -> DeadPlantBlock.Kind.GENERIC;
            case 1 -> DeadPlantBlock.Kind.GRASS;
            case 2 -> DeadPlantBlock.Kind.FLOWER;
            case 3 -> DeadPlantBlock.Kind.BIG_FLOWER;
            default -> DeadPlantBlock.Kind.FERN;
        };
        return HbmBlocks.PLANT_DEAD.get().defaultBlockState().setValue(DeadPlantBlock.KIND, kind);
    }

    /**
     * Math.floor before the cast makes negative values round down rather than toward zero.
     */
    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    private static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    /**
     * Pairs the ore state placed inside a bubble with the host rock it may replace, and tekto
     * selects the configured spawn rate.
     */
    private record Reservoir(BlockState full, BlockState replace, boolean tekto) {
        private static Reservoir forProfile(CelestialTerrainProfile profile) {
            return switch (profile) {
                case MUN -> celestial(HbmBlocks.ORE_BRINE.get().defaultBlockState(),
                        CelestialOreBlock.HostRock.MUN,
                        HbmBlocks.MOON_ROCK.get().defaultBlockState());
                // DUNA and LAYTHE place plain oil ore with no host-rock variant; the other
                // profiles pass their ore through CelestialOreBlock.withHostRock.
                case DUNA -> new Reservoir(HbmBlocks.ORE_OIL.get().defaultBlockState(),
                        HbmBlocks.DUNA_ROCK.get().defaultBlockState(), false);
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
                        Blocks.STONE.defaultBlockState(), false);
                case TEKTO -> tekto(HbmBlocks.ORE_TEKTO.get().defaultBlockState(),
                        CelestialOreBlock.HostRock.TEKTO,
                        HbmBlocks.BASALT.get().defaultBlockState());
                // Any other profile gets no reservoir, so carve leaves its chunks unchanged.
                default -> null;
            };
        }

        private static Reservoir celestial(BlockState full, CelestialOreBlock.HostRock host, BlockState replace) {
            return new Reservoir(CelestialOreBlock.withHostRock(full, host), replace, false);
        }

        private static Reservoir tekto(BlockState full, CelestialOreBlock.HostRock host, BlockState replace) {
            return new Reservoir(CelestialOreBlock.withHostRock(full, host), replace, true);
        }
    }
}
