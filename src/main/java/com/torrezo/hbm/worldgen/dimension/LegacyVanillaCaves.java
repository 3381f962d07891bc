/*
 * Carves branching tunnels and round rooms into one target chunk, choosing surface and filler
 * blocks by profile and biome. carve visits every source chunk within eight chunks of the target
 * and seeds a Random from the source coordinates and the world seed. generateSource then decides
 * how many tunnels start at that source. build walks each tunnel by steering yaw and pitch; it may
 * split the tunnel into two branches and clears an ellipsoid around each step that reaches the
 * target. All randomness comes from the source seed, so each target chunk carves its own slice of
 * the same tunnels.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class LegacyVanillaCaves {
    /**
     * Tunnels that start up to eight chunks away can still reach the target chunk.
     */
    private static final int RANGE = 8;

    private LegacyVanillaCaves() {
    }

    static void carve(
            ChunkAccess target,
            long worldSeed,
            CelestialTerrainProfile profile,
            CelestialBiomeSource biomeSource,
            BlockState stone,
            BlockState lowLava,
            int lowFluidCeiling
    ) {
        Random multipliers = new Random(worldSeed);
        long xMultiplier = multipliers.nextLong();
        long zMultiplier = multipliers.nextLong();
        ChunkPos targetChunk = target.getPos();
        Random random = new Random();
        for (int sourceX = targetChunk.x - RANGE; sourceX <= targetChunk.x + RANGE; sourceX++) {
            for (int sourceZ = targetChunk.z - RANGE; sourceZ <= targetChunk.z + RANGE; sourceZ++) {
                // The seed depends only on the source chunk and the world seed, so a tunnel comes
                // out identical whichever target chunk replays it.
                random.setSeed(sourceX * xMultiplier ^ sourceZ * zMultiplier ^ worldSeed);
                generateSource(target, random, sourceX, sourceZ, profile, biomeSource, stone, lowLava, lowFluidCeiling);
            }
        }
    }

    private static void generateSource(
            ChunkAccess target,
            Random random,
            int sourceX,
            int sourceZ,
            CelestialTerrainProfile profile,
            CelestialBiomeSource biomeSource,
            BlockState stone,
            BlockState lowLava,
            int lowFluidCeiling
    ) {
        // Three nested draws skew the count toward 0 or 1, with a maximum of 14; after that, 6
        // sources in 7 get no tunnels at all.
        int count = random.nextInt(random.nextInt(random.nextInt(15) + 1) + 1);
        if (random.nextInt(7) != 0) {
            count = 0;
        }

        for (int index = 0; index < count; index++) {
            double x = sourceX * 16.0D + random.nextInt(16);
            // The nested bound makes low starts more likely, with y falling between 0 and 126.
            double y = random.nextInt(random.nextInt(120) + 8);
            double z = sourceZ * 16.0D + random.nextInt(16);
            int branches = 1;
            // In one case in four a room is carved first: step -1 makes build run as a terminal
            // room, and 0 to 3 extra tunnels leave from it.
            if (random.nextInt(4) == 0) {
                build(target, random.nextLong(), x, y, z, 1.0F + random.nextFloat() * 6.0F, 0.0F, 0.0F, -1, -1, 0.5D, profile, biomeSource, stone, lowLava, lowFluidCeiling);
                branches += random.nextInt(4);
            }

            for (int branch = 0; branch < branches; branch++) {
                float yaw = random.nextFloat() * (float) Math.PI * 2.0F;
                // The starting pitch lies within plus or minus 0.25 radians.
                float pitch = (random.nextFloat() - 0.5F) * 2.0F / 8.0F;
                float size = random.nextFloat() * 2.0F + random.nextFloat();
                // One tunnel in ten is widened by a factor between 1 and 4.
                if (random.nextInt(10) == 0) {
                    size *= random.nextFloat() * random.nextFloat() * 3.0F + 1.0F;
                }

                build(target, random.nextLong(), x, y, z, size, yaw, pitch, 0, 0, 1.0D, profile, biomeSource, stone, lowLava, lowFluidCeiling);
            }
        }
    }

    /**
     * Walks one tunnel from currentStep to totalSteps, moving about one block per step, and clears
     * blocks in the target around the path. A totalSteps of zero or less picks a length from 85 to
     * 112. A currentStep of -1 marks a room, which starts halfway, never splits and returns after
     * its first carving step.
     */
    private static void build(
            ChunkAccess target,
            long seed,
            double x,
            double y,
            double z,
            float caveSize,
            float yaw,
            float pitch,
            int currentStep,
            int totalSteps,
            double verticalScale,
            CelestialTerrainProfile profile,
            CelestialBiomeSource biomeSource,
            BlockState stone,
            BlockState lowLava,
            int lowFluidCeiling
    ) {
        ChunkPos chunkPos = target.getPos();
        double centerX = chunkPos.getMinBlockX() + 8.0D;
        double centerZ = chunkPos.getMinBlockZ() + 8.0D;
        float yawVelocity = 0.0F;
        float pitchVelocity = 0.0F;
        Random random = new Random(seed);

        if (totalSteps <= 0) {
            int span = 112;
            totalSteps = span - random.nextInt(span / 4);
        }

        boolean terminal = false;
        if (currentStep == -1) {
            currentStep = totalSteps / 2;
            terminal = true;
        }

        // The split point falls between a quarter and three quarters of the walk; with 100 steps,
        // nextInt(50) + 25 gives 25 to 74.
        int splitAt = random.nextInt(totalSteps / 2) + totalSteps / 4;
        boolean smoothPitch = random.nextInt(6) == 0;
        for (; currentStep < totalSteps; currentStep++) {
            // The radius follows a sine arch: 1.5 at both ends and 1.5 + caveSize at the midpoint,
            // for example 3.5 when caveSize is 2.
            double horizontalRadius = 1.5D + Math.sin(currentStep * Math.PI / totalSteps) * caveSize;
            double verticalRadius = horizontalRadius * verticalScale;
            float cosine = (float) Math.cos(pitch);
            x += Math.cos(yaw) * cosine;
            y += Math.sin(pitch);
            z += Math.sin(yaw) * cosine;
            // Pitch decays toward level each step, more slowly when smoothPitch is set, while the
            // two velocities add random turning.
            pitch *= smoothPitch ? 0.92F : 0.7F;
            pitch += pitchVelocity * 0.1F;
            yaw += yawVelocity * 0.1F;
            pitchVelocity *= 0.9F;
            yawVelocity *= 0.75F;
            pitchVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0F;
            yawVelocity += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0F;

            // The two branches leave at right angles to the left and right, share the parent's
            // step count and use a vertical scale of 1; the parent ends here.
            if (!terminal && currentStep == splitAt && caveSize > 1.0F) {
                build(target, random.nextLong(), x, y, z, random.nextFloat() * 0.5F + 0.5F, yaw - ((float) Math.PI / 2.0F), pitch / 3.0F, currentStep, totalSteps, 1.0D, profile, biomeSource, stone, lowLava, lowFluidCeiling);
                build(target, random.nextLong(), x, y, z, random.nextFloat() * 0.5F + 0.5F, yaw + ((float) Math.PI / 2.0F), pitch / 3.0F, currentStep, totalSteps, 1.0D, profile, biomeSource, stone, lowLava, lowFluidCeiling);
                return;
            }

            // Outside rooms, about one step in four carves nothing.
            if (terminal || random.nextInt(4) != 0) {
                double deltaX = x - centerX;
                double deltaZ = z - centerZ;
                double remaining = totalSteps - currentStep;
                double maximum = caveSize + 2.0F + 16.0F;
                // If the remaining steps plus the radius margin cannot cover the horizontal
                // distance to the chunk centre, the tunnel can never reach this chunk, so the walk
                // ends.
                if (deltaX * deltaX + deltaZ * deltaZ - remaining * remaining > maximum * maximum) {
                    return;
                }

                // A step whose centre lies outside the chunk, widened by 16 blocks plus twice the
                // radius, is skipped, but the walk goes on.
                if (x < centerX - 16.0D - horizontalRadius * 2.0D
                        || z < centerZ - 16.0D - horizontalRadius * 2.0D
                        || x > centerX + 16.0D + horizontalRadius * 2.0D
                        || z > centerZ + 16.0D + horizontalRadius * 2.0D) {
                    continue;
                }

                // The box uses local indices clamped to 0 through 16 exclusive and y clamped to 1
                // through 248, with one block of margin.
                int minX = Math.max(0, floor(x - horizontalRadius) - chunkPos.getMinBlockX() - 1);
                int maxX = Math.min(16, floor(x + horizontalRadius) - chunkPos.getMinBlockX() + 1);
                int minY = Math.max(1, floor(y - verticalRadius) - 1);
                int maxY = Math.min(248, floor(y + verticalRadius) + 1);
                int minZ = Math.max(0, floor(z - horizontalRadius) - chunkPos.getMinBlockZ() - 1);
                int maxZ = Math.min(16, floor(z + horizontalRadius) - chunkPos.getMinBlockZ() + 1);

                // A box that touches water is left uncarved for this step.
                if (containsVanillaWater(target, chunkPos, minX, maxX, minY, maxY, minZ, maxZ)) {
                    continue;
                }

                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
                for (int localX = minX; localX < maxX; localX++) {
                    double normalizedX = (chunkPos.getMinBlockX() + localX + 0.5D - x) / horizontalRadius;
                    for (int localZ = minZ; localZ < maxZ; localZ++) {
                        double normalizedZ = (chunkPos.getMinBlockZ() + localZ + 0.5D - z) / horizontalRadius;
                        if (normalizedX * normalizedX + normalizedZ * normalizedZ >= 1.0D) {
                            continue;
                        }

                        boolean foundTop = false;
                        for (int sourceY = maxY - 1; sourceY >= minY; sourceY--) {
                            double normalizedY = (sourceY + 0.5D - y) / verticalRadius;
                            // Cells with normalizedY at or below -0.7 are excluded, which gives
                            // the cut a flat floor.
                            if (normalizedY <= -0.7D || normalizedX * normalizedX + normalizedY * normalizedY + normalizedZ * normalizedZ >= 1.0D) {
                                continue;
                            }

                            int worldX = chunkPos.getMinBlockX() + localX;
                            int worldZ = chunkPos.getMinBlockZ() + localZ;
                            // The carved block sits one above sourceY, while the lowFluidCeiling
                            // test below still uses sourceY.
                            int actualY = sourceY + 1;
                            BlockState state = target.getBlockState(pos.set(worldX, actualY, worldZ));
                            int biome = biomeSource == null ? 0 : biomeSource.legacyDetailBiomeIndex(worldX, worldZ);
                            BlockState top = top(profile, biome);
                            BlockState filler = filler(profile, biome);
                            // Once the downward scan meets a top block, later carved cells in the
                            // column turn exposed filler beneath them back into top.
                            if (state.is(top.getBlock())) {
                                foundTop = true;
                            }

                            // Only stone, filler or top blocks are replaced; those below
                            // lowFluidCeiling become lowLava instead of air.
                            if (state.is(stone.getBlock()) || state.is(filler.getBlock()) || state.is(top.getBlock())) {
                                if (sourceY < lowFluidCeiling) {
                                    target.setBlockState(pos.set(worldX, actualY, worldZ), lowLava, false);
                                } else {
                                    target.setBlockState(pos.set(worldX, actualY, worldZ), Blocks.AIR.defaultBlockState(), false);
                                    if (foundTop && target.getBlockState(pos.set(worldX, actualY - 1, worldZ)).is(filler.getBlock())) {
                                        target.setBlockState(pos.set(worldX, actualY - 1, worldZ), top, false);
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

    /**
     * Border columns of the box are checked at every y. For inner columns, jumping y to minY means
     * only the layers maxY + 1 and minY - 1 are tested.
     */
    private static boolean containsVanillaWater(ChunkAccess target, ChunkPos chunkPos, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int localX = minX; localX < maxX; localX++) {
            for (int localZ = minZ; localZ < maxZ; localZ++) {
                for (int y = maxY + 1; y >= minY - 1; y--) {
                    if (target.getBlockState(pos.set(chunkPos.getMinBlockX() + localX, y, chunkPos.getMinBlockZ() + localZ)).is(Blocks.WATER)) {
                        return true;
                    }

                    if (y != minY - 1 && localX != minX && localX != maxX - 1 && localZ != minZ && localZ != maxZ - 1) {
                        y = minY;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Profiles not listed fall back to plain stone.
     */
    private static BlockState top(CelestialTerrainProfile profile, int biome) {
        return switch (profile) {
            case DRES -> HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState();
            case TEKTO -> switch (biome) {
                case 0, 3 -> HbmBlocks.RUBBER_GRASS.get().defaultBlockState();
                case 1 -> HbmBlocks.RUBBER_SILT.get().defaultBlockState();
                default -> HbmBlocks.VINYL_SAND.get().defaultBlockState();
            };
            case THATMO -> Blocks.SNOW_BLOCK.defaultBlockState();
            case LAYTHE -> biome == 2 ? Blocks.SNOW_BLOCK.defaultBlockState() : HbmBlocks.LAYTHE_SILT.get().defaultBlockState();
            case MUN -> HbmBlocks.MOON_TURF.get().defaultBlockState();
            case MINMUS -> biome == 1 ? HbmBlocks.MINMUS_SMOOTH.get().defaultBlockState() : HbmBlocks.MINMUS_REGOLITH.get().defaultBlockState();
            default -> Blocks.STONE.defaultBlockState();
        };
    }

    private static BlockState filler(CelestialTerrainProfile profile, int biome) {
        return switch (profile) {
            case DRES -> HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState();
            case TEKTO -> switch (biome) {
                case 0, 3 -> HbmBlocks.RUBBER_SILT.get().defaultBlockState();
                case 1 -> HbmBlocks.RUBBER_SILT.get().defaultBlockState();
                default -> HbmBlocks.VINYL_SAND.get().defaultBlockState();
            };
            case THATMO -> Blocks.SNOW_BLOCK.defaultBlockState();
            case LAYTHE -> biome == 2 ? Blocks.PACKED_ICE.defaultBlockState() : HbmBlocks.LAYTHE_SILT.get().defaultBlockState();
            case MUN -> HbmBlocks.MOON_ROCK.get().defaultBlockState();
            case MINMUS -> HbmBlocks.MINMUS_REGOLITH.get().defaultBlockState();
            default -> Blocks.STONE.defaultBlockState();
        };
    }

    /**
     * Math.floor before the cast rounds negative values down, so -0.5 becomes -1 where a bare cast
     * would give 0.
     */
    private static int floor(double value) {
        return (int) Math.floor(value);
    }
}
