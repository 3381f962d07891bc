/*
 * Builds tilted cone-shaped rock spires inside one target chunk for the IKE and LAYTHE profiles;
 * any other profile gets no config, so nothing is built. carve visits every source chunk within
 * four chunks of the target and seeds a Random from the source coordinates and the world seed.
 * carveSource then decides whether that source grows a spire and writes only the part of it that
 * falls inside the target. Because the seed depends only on the source chunk, neighbouring target
 * chunks rebuild the same spire, and their pieces meet at chunk borders.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class LegacyTiltedSpires {
    /**
     * Parts of a spire lying more than four chunks from their source chunk are never drawn,
     * because no farther source is visited.
     */
    private static final int RANGE = 4;

    private LegacyTiltedSpires() {
    }

    static void carve(ChunkAccess target, long worldSeed, CelestialTerrainProfile profile, CelestialBiomeSource biomeSource) {
        SpireConfig config = configFor(target, profile, biomeSource);
        if (config == null) {
            return;
        }

        // The spread noise comes from worldSeed + 69 and is identical for every target chunk, so
        // each source chunk gets one stable chance value.
        Random start = new Random(worldSeed + 69L);
        LegacyDoublePerlinNoise spread = LegacyDoublePerlinNoise.create(new Random(start.nextLong()), -8, 1.0D, 2.0D);
        Random multipliers = new Random(worldSeed);
        long xMultiplier = multipliers.nextLong();
        long zMultiplier = multipliers.nextLong();
        ChunkPos targetChunk = target.getPos();
        Random random = new Random();
        for (int sourceX = targetChunk.x - RANGE; sourceX <= targetChunk.x + RANGE; sourceX++) {
            for (int sourceZ = targetChunk.z - RANGE; sourceZ <= targetChunk.z + RANGE; sourceZ++) {
                // The seed mixes only the source coordinates and the world seed, so this source
                // draws the same numbers whichever target chunk is being generated.
                random.setSeed(sourceX * xMultiplier ^ sourceZ * zMultiplier ^ worldSeed);
                carveSource(target, targetChunk, random, spread, sourceX, sourceZ, config);
            }
        }
    }

    /**
     * The cone's axis passes through the source chunk's minimum corner, shifted by the tilt
     * offset. Its radius shrinks linearly with height above config.mid, and its centre drifts
     * along the tilt direction as height grows.
     */
    private static void carveSource(
            ChunkAccess target,
            ChunkPos targetChunk,
            Random random,
            LegacyDoublePerlinNoise spread,
            int sourceX,
            int sourceZ,
            SpireConfig config
    ) {
        int chance = spread.sample(sourceX * 16.0D, 0.0D, sourceZ * 16.0D) > config.threshold
                ? config.chanceHigh
                : config.chanceLow;
        // Both draws must match values fixed by the source coordinates, so a spire appears with
        // odds of about 1 in chance squared. That is 1 in 36 for IKE, where both chances are 6,
        // and 1 in 4 or 1 in 196 for LAYTHE.
        if (random.nextInt(chance) != Math.abs(sourceX) % chance
                || random.nextInt(chance) != Math.abs(sourceZ) % chance) {
            return;
        }

        // maxSize must exceed minSize because nextInt rejects a zero bound; both configs give a
        // radius from 6 to 15.
        float coneRadius = random.nextInt(config.maxSize - config.minSize) + config.minSize;
        // The product of two uniform floats favours small values, so stretch, the radius lost per
        // block of height, leans toward 1 / minPoint; for IKE it lies between 0.25 and 2.
        float stretch = 1.0F
                / (random.nextFloat() * random.nextFloat() * (config.maxPoint - config.minPoint) + config.minPoint);
        float direction = random.nextFloat() * (float) Math.PI * 2.0F;
        float tilt = random.nextFloat() * (config.maxTilt - config.minTilt) + config.minTilt;
        // Curve mode multiplies tilt by the squared height later, so tilt is scaled down a
        // hundredfold here; the offset factor of 800 instead of 8 gives back the same base shift.
        if (config.curve) {
            tilt *= 0.01F;
        }

        int relativeChunkX = -sourceX + targetChunk.x;
        int relativeChunkZ = -sourceZ + targetChunk.z;
        float tiltX = (float) Math.cos(direction) * tilt;
        float tiltZ = (float) Math.sin(direction) * tilt;
        int offsetX = (int) (tiltX * (config.curve ? 800 : 8));
        int offsetZ = (int) (tiltZ * (config.curve ? 800 : 8));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 15; localX >= 0; localX--) {
            for (int localZ = 15; localZ >= 0; localZ--) {
                int placedDepth = 0;
                int worldX = targetChunk.getMinBlockX() + localX;
                int worldZ = targetChunk.getMinBlockZ() + localZ;
                // Each column is scanned downward from mid + 63 and stops at the first occluding
                // block, so spires only fill open space above the terrain.
                for (int y = config.mid + 63; y >= 0; y--) {
                    BlockState existing = target.getBlockState(pos.set(worldX, y, worldZ));
                    if (existing.canOcclude()) {
                        break;
                    }

                    int x = relativeChunkX * 16 + localX - offsetX;
                    int z = relativeChunkZ * 16 + localZ - offsetZ;
                    int yOffset = y - config.mid;
                    float factor = yOffset;
                    if (config.curve) {
                        factor *= factor;
                    }

                    // Example in straight mode: tiltX 0.5 at 10 blocks above mid moves the axis 5
                    // blocks in x. In curve mode, tiltX 0.005 gives 0.005 * 100 = 0.5 at that
                    // height.
                    x = (int) (x + tiltX * factor);
                    z = (int) (z + tiltZ * factor);
                    // This holds a plain radius and is squared only when positive; a negative
                    // radius keeps the comparison false, so nothing is placed above the cone tip.
                    float radiusSquared = coneRadius - yOffset * stretch;
                    float distanceSquared = x * x + z * z;
                    if (radiusSquared > 0.0F) {
                        radiusSquared *= radiusSquared;
                    }

                    if (distanceSquared < radiusSquared) {
                        target.setBlockState(pos.set(worldX, y, worldZ), config.rock, false);
                        // When the second rock is placed, the block above it, which is the first
                        // rock of this column, is turned into regolith and caps the column.
                        if (placedDepth == 1) {
                            target.setBlockState(pos.set(worldX, y + 1, worldZ), config.regolith, false);
                        }
                        placedDepth++;
                    } else if (placedDepth > 0) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * LAYTHE uses ice and snow when the biome index at the chunk's minimum corner is 2. It uses
     * stone and silt otherwise, including when no biome source is given.
     */
    private static SpireConfig configFor(ChunkAccess target, CelestialTerrainProfile profile, CelestialBiomeSource biomeSource) {
        return switch (profile) {
            case IKE -> new SpireConfig(
                    6, 6, -1.0F,
                    6, 16,
                    0.5F, 4.0F,
                    0.2F, 2.5F,
                    false,
                    86,
                    HbmBlocks.IKE_STONE.get().defaultBlockState(),
                    HbmBlocks.IKE_REGOLITH.get().defaultBlockState()
            );
            case LAYTHE -> {
                boolean polar = biomeSource != null
                        && biomeSource.legacyBiomeIndex(target.getPos().getMinBlockX(), target.getPos().getMinBlockZ()) == 2;
                yield polar
                        ? new SpireConfig(
                        2, 14, 0.5F,
                        6, 16,
                        0.5F, 6.0F,
                        0.2F, 3.5F,
                        true,
                        64,
                        Blocks.PACKED_ICE.defaultBlockState(),
                        Blocks.SNOW_BLOCK.defaultBlockState()
                )
                        : new SpireConfig(
                        2, 14, 0.5F,
                        6, 16,
                        0.5F, 6.0F,
                        0.2F, 3.5F,
                        true,
                        64,
                        Blocks.STONE.defaultBlockState(),
                        HbmBlocks.LAYTHE_SILT.get().defaultBlockState()
                );
            }
            default -> null;
        };
    }

    private record SpireConfig(
            int chanceHigh,
            int chanceLow,
            float threshold,
            int minSize,
            int maxSize,
            float minPoint,
            float maxPoint,
            float minTilt,
            float maxTilt,
            boolean curve,
            int mid,
            BlockState rock,
            BlockState regolith
    ) {
    }
}
