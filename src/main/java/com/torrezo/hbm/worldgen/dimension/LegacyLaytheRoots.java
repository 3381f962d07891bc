/*
 * Carves branching root tunnels into one chunk. Every chunk within eight of the target is treated
 * as a possible tunnel source, and each source's random is reseeded from the world seed and the
 * source coordinates, so the same tunnels replay for every chunk they cross. generateSource
 * decides how many tunnels a source starts and what shape they have. build walks each tunnel step
 * by step, splits it at most once per call, and writes only blocks inside the target chunk, while
 * containsWater vetoes steps near water. Stone inside a tunnel becomes root blocks, or obsidian
 * low down, and top and filler choose surface blocks from the biome source.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class LegacyLaytheRoots {
    /**
     * Radius, in chunks, of the 17 by 17 source window, so a tunnel starting up to eight chunks
     * away can still reach the target.
     */
    private static final int RANGE = 8;

    private LegacyLaytheRoots() {
    }

    static void carve(ChunkAccess target, long worldSeed, CelestialBiomeSource biomeSource) {
        // Both multipliers depend only on the world seed, so each source chunk gets the same seed
        // whichever target chunk is being carved.
        Random seeder = new Random(worldSeed);
        long xMultiplier = seeder.nextLong();
        long zMultiplier = seeder.nextLong();
        ChunkPos targetPos = target.getPos();
        Random random = new Random();
        for (int sourceX = targetPos.x - RANGE; sourceX <= targetPos.x + RANGE; sourceX++) {
            for (int sourceZ = targetPos.z - RANGE; sourceZ <= targetPos.z + RANGE; sourceZ++) {
                // Multiplication binds tighter than ^, so this is (sourceX * xMultiplier) ^
                // (sourceZ * zMultiplier) ^ worldSeed.
                random.setSeed(sourceX * xMultiplier ^ sourceZ * zMultiplier ^ worldSeed);
                generateSource(target, random, sourceX, sourceZ, biomeSource);
            }
        }
    }

    private static void generateSource(ChunkAccess target, Random random, int sourceX, int sourceZ, CelestialBiomeSource biomeSource) {
        // Three nested nextInt calls skew the count toward small numbers: it is often 0 and at
        // most 14.
        int count = random.nextInt(random.nextInt(random.nextInt(15) + 1) + 1);
        // Six sources in seven get no tunnels, but the count is drawn first anyway, so the random
        // sequence stays the same.
        if (random.nextInt(7) != 0) {
            count = 0;
        }
        for (int index = 0; index < count; index++) {
            double x = sourceX * 16.0D + random.nextInt(16);
            // Height is nextInt of a random bound from 8 to 127, so starts range from 0 to 126 and
            // favour low levels.
            double y = random.nextInt(random.nextInt(120) + 8);
            double z = sourceZ * 16.0D + random.nextInt(16);
            int branches = 1;
            // One start in four also gets a single-shot room (step -1) of size 1 to 7 at half
            // vertical scale, plus up to three extra branches.
            if (random.nextInt(4) == 0) {
                build(target, random.nextLong(), x, y, z, 1.0F + random.nextFloat() * 6.0F, 0.0F, 0.0F, -1, -1, 0.5D, biomeSource);
                branches += random.nextInt(4);
            }
            for (int branch = 0; branch < branches; branch++) {
                float yaw = random.nextFloat() * (float) Math.PI * 2.0F;
                // Pitch stays within plus or minus 1/8 radian. Size is 0 to 1.5, and one branch in
                // ten is enlarged by a factor of 1 to 3.5.
                float pitch = (random.nextFloat() - 0.5F) * 2.0F / 16.0F;
                float size = random.nextFloat() * 0.5F + random.nextFloat();
                if (random.nextInt(10) == 0) {
                    size *= random.nextFloat() * random.nextFloat() * 2.5F + 1.0F;
                }
                build(target, random.nextLong(), x, y, z, size, yaw, pitch, 0, 0, 2.25D, biomeSource);
            }
        }
    }

    private static void build(ChunkAccess target, long seed, double x, double y, double z, float size, float yaw, float pitch,
                              int currentStep, int totalSteps, double verticalScale, CelestialBiomeSource biomeSource) {
        ChunkPos chunkPos = target.getPos();
        // Centre of the target chunk, used for the reach and bounds tests.
        double centerX = chunkPos.getMinBlockX() + 8.0D;
        double centerZ = chunkPos.getMinBlockZ() + 8.0D;
        float yawVelocity = 0.0F;
        float pitchVelocity = 0.0F;
        Random random = new Random(seed);
        // A fresh tunnel gets 85 to 112 steps (112 minus 0 to 27).
        if (totalSteps <= 0) {
            int span = 112;
            totalSteps = span - random.nextInt(span / 4);
        }
        boolean terminal = false;
        // Step -1 marks a room: it starts at the midpoint, where the radius peaks, carves once and
        // returns.
        if (currentStep == -1) {
            currentStep = totalSteps / 2;
            terminal = true;
        }
        // The split point lies in [totalSteps/4, 3*totalSteps/4); for example, 100 steps gives 25
        // to 74.
        int splitAt = random.nextInt(totalSteps / 2) + totalSteps / 4;
        boolean smoothPitch = random.nextInt(6) == 0;
        for (; currentStep < totalSteps; currentStep++) {
            // The radius follows a sine over the tunnel's length: 1.5 at the ends and 1.5 + size
            // at the middle.
            double horizontalRadius = 1.5D + Math.sin(currentStep * Math.PI / totalSteps) * size;
            double verticalRadius = horizontalRadius * verticalScale;
            float cosine = (float) Math.cos(pitch);
            float sine = (float) Math.sin(pitch);
            // Each step moves one block along yaw and pitch. Pitch and yaw then drift by damped
            // random velocities, and pitch decays faster unless smoothPitch is set.
            x += Math.cos(yaw) * cosine;
            y += sine;
            z += Math.sin(yaw) * cosine;
            pitch *= smoothPitch ? 0.92F : 0.7F;
            pitch += pitchVelocity * 0.1F;
            yaw += yawVelocity * 0.1F;
            pitchVelocity *= 0.9F;
            yawVelocity *= 0.75F;
            pitchVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
            yawVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;
            // At the split point, a tunnel of size over 1 ends and hands its remaining steps to
            // two thinner branches (size 0.5 to 0.75, full vertical scale) turned 90 degrees left
            // and right.
            if (!terminal && currentStep == splitAt && size > 1.0F && totalSteps > 0) {
                build(target, random.nextLong(), x, y, z, random.nextFloat() * 0.25F + 0.5F, yaw - ((float) Math.PI / 2.0F), pitch / 3.0F, currentStep, totalSteps, 1.0D, biomeSource);
                build(target, random.nextLong(), x, y, z, random.nextFloat() * 0.25F + 0.5F, yaw + ((float) Math.PI / 2.0F), pitch / 3.0F, currentStep, totalSteps, 1.0D, biomeSource);
                return;
            }
            // Rooms always carve, while ordinary tunnels skip one step in four at random. Because
            // of short-circuiting, no random value is drawn for rooms.
            if (terminal || random.nextInt(4) != 0) {
                double deltaX = x - centerX;
                double deltaZ = z - centerZ;
                double remaining = totalSteps - currentStep;
                double maximum = size + 18.0F;
                // Once the squared horizontal distance to the chunk centre, minus the squared
                // remaining steps, exceeds (size + 18) squared, the tunnel is abandoned.
                if (deltaX * deltaX + deltaZ * deltaZ - remaining * remaining > maximum * maximum) {
                    return;
                }
                // Steps centred more than 16 plus twice the radius from the chunk centre cannot
                // touch the chunk and are skipped without carving.
                if (x < centerX - 16.0D - horizontalRadius * 2.0D || z < centerZ - 16.0D - horizontalRadius * 2.0D
                        || x > centerX + 16.0D + horizontalRadius * 2.0D || z > centerZ + 16.0D + horizontalRadius * 2.0D) {
                    continue;
                }
                // Bounds are chunk-local, widened by one block on each side, then clamped to 0 to
                // 16 exclusive horizontally and 1 to 248 exclusive vertically.
                int minX = Math.max(0, floor(x - horizontalRadius) - chunkPos.getMinBlockX() - 1);
                int maxX = Math.min(16, floor(x + horizontalRadius) - chunkPos.getMinBlockX() + 1);
                int minY = Math.max(1, floor(y - verticalRadius) - 1);
                int maxY = Math.min(248, floor(y + verticalRadius) + 1);
                int minZ = Math.max(0, floor(z - horizontalRadius) - chunkPos.getMinBlockZ() - 1);
                int maxZ = Math.min(16, floor(z + horizontalRadius) - chunkPos.getMinBlockZ() + 1);
                // A step that would cut into water is skipped, and a room gives up entirely.
                if (containsWater(target, chunkPos, minX, maxX, minY, maxY, minZ, maxZ)) {
                    if (terminal) {
                        return;
                    }
                    continue;
                }
                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
                for (int localX = minX; localX < maxX; localX++) {
                    double normalizedX = (chunkPos.getMinBlockX() + localX + 0.5D - x) / horizontalRadius;
                    for (int localZ = minZ; localZ < maxZ; localZ++) {
                        double normalizedZ = (chunkPos.getMinBlockZ() + localZ + 0.5D - z) / horizontalRadius;
                        // The ellipse test in x and z runs first, so whole columns outside the
                        // tunnel are skipped.
                        if (normalizedX * normalizedX + normalizedZ * normalizedZ >= 1.0D) {
                            continue;
                        }
                        boolean foundTop = false;
                        // Columns are scanned top down, so foundTop is already set when lower
                        // blocks are reached.
                        for (int sourceY = maxY - 1; sourceY >= minY; sourceY--) {
                            double normalizedY = (sourceY + 0.5D - y) / verticalRadius;
                            // Samples with normalizedY at or below -0.7 are left out, which
                            // flattens the tunnel floor.
                            if (normalizedY <= -0.7D || normalizedX * normalizedX + normalizedY * normalizedY + normalizedZ * normalizedZ >= 1.0D) {
                                continue;
                            }
                            int worldX = chunkPos.getMinBlockX() + localX;
                            int worldZ = chunkPos.getMinBlockZ() + localZ;
                            // The block tested and replaced is one above the sample height.
                            int actualY = sourceY + 1;
                            BlockState state = target.getBlockState(pos.set(worldX, actualY, worldZ));
                            if (state.is(top(biomeSource, worldX, worldZ).getBlock())) {
                                foundTop = true;
                            }
                            // Only stone is replaced: samples below 10 become obsidian and the
                            // rest become root blocks.
                            if (state.is(Blocks.STONE)) {
                                if (sourceY < 10) {
                                    target.setBlockState(pos, Blocks.OBSIDIAN.defaultBlockState(), false);
                                } else {
                                    target.setBlockState(pos, HbmBlocks.LAYTHE_ROOT.get().defaultBlockState(), false);
                                    // pos.set moves pos up one block before the test. So when a
                                    // top block was seen higher in this column and the block above
                                    // is filler, grass replaces that filler and the root below it
                                    // stays.
                                    if (foundTop && target.getBlockState(pos.set(worldX, actualY + 1, worldZ)).is(filler(biomeSource, worldX, worldZ).getBlock())) {
                                        target.setBlockState(pos, Blocks.GRASS_BLOCK.defaultBlockState(), false);
                                    }
                                }
                            }
                        }
                    }
                }
                if (terminal) {
                    return;
                }
            }
        }
    }

    private static boolean containsWater(ChunkAccess chunk, ChunkPos pos, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        BlockPos.MutableBlockPos blockPos = new BlockPos.MutableBlockPos();
        for (int localX = minX; localX < maxX; localX++) {
            for (int localZ = minZ; localZ < maxZ; localZ++) {
                // Scans one layer beyond the box at each end, from maxY + 1 down to minY - 1.
                for (int y = maxY + 1; y >= minY - 1; y--) {
                    if (chunk.getBlockState(blockPos.set(pos.getMinBlockX() + localX, y, pos.getMinBlockZ() + localZ)).is(Blocks.WATER)) {
                        return true;
                    }
                    // Interior columns only need the top and bottom layers checked
                    if (y != minY - 1 && localX != minX && localX != maxX - 1 && localZ != minZ && localZ != maxZ - 1) {
                        y = minY;
                    }
                }
            }
        }
        return false;
    }

    private static BlockState top(CelestialBiomeSource source, int x, int z) {
        // With no biome source, or any detail index other than 2, both helpers return silt; index
        // 2 gives snow on top and ice as filler.
        return source != null && source.legacyDetailBiomeIndex(x, z) == 2 ? Blocks.SNOW_BLOCK.defaultBlockState() : HbmBlocks.LAYTHE_SILT.get().defaultBlockState();
    }

    private static BlockState filler(CelestialBiomeSource source, int x, int z) {
        return source != null && source.legacyDetailBiomeIndex(x, z) == 2 ? Blocks.ICE.defaultBlockState() : HbmBlocks.LAYTHE_SILT.get().defaultBlockState();
    }

    /**
     * Rounds toward negative infinity, unlike an int cast: -0.5 gives -1, not 0.
     */
    private static int floor(double value) {
        return (int) Math.floor(value);
    }
}
