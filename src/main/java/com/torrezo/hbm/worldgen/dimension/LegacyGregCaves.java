/*
 * Carves caves into one chunk in two passes. It first hands the chunk to LegacyVanillaCaves.carve
 * with a stone block chosen by profile and lava. It then seeds its own Random from the world seed
 * and profile, builds four octave noise generators and a LegacyNoiseCaveGenerator from it in a
 * fixed order, and computes a 5 x 33 x 5 grid of density values from biome-weighted terrain shape
 * and cave noise. That grid is interpolated down to single blocks, and every block above y = 0
 * whose value is negative and that is not bedrock becomes air.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class LegacyGregCaves {

    private LegacyGregCaves() {
    }

    static void carve(ChunkAccess target, long worldSeed, CelestialTerrainProfile profile, CelestialBiomeSource biomeSource) {
        BlockState stone = stone(profile);
        LegacyVanillaCaves.carve(target, worldSeed, profile, biomeSource, stone, Blocks.LAVA.defaultBlockState(), 2);

        // Mixing the profile ordinal into the seed gives each profile its own sequence; the
        // generators below draw from this Random in order, so reordering them changes the carved
        // shape.
        Random random = new Random(worldSeed ^ 0x6A09E667F3BCC909L ^ (profile.ordinal() * -7046029254386353131L));
        LegacyNoiseGeneratorOctaves lower = new LegacyNoiseGeneratorOctaves(random, 16);
        LegacyNoiseGeneratorOctaves upper = new LegacyNoiseGeneratorOctaves(random, 16);
        LegacyNoiseGeneratorOctaves interpolation = new LegacyNoiseGeneratorOctaves(random, 8);
        LegacyNoiseGeneratorOctaves depth = new LegacyNoiseGeneratorOctaves(random, 16);
        LegacyNoiseCaveGenerator caves = new LegacyNoiseCaveGenerator(random);

        carveDensityField(target, profile, biomeSource, lower, upper, interpolation, depth, caves);
    }

    private static void carveDensityField(ChunkAccess target, CelestialTerrainProfile profile, CelestialBiomeSource biomeSource,
            LegacyNoiseGeneratorOctaves lower, LegacyNoiseGeneratorOctaves upper, LegacyNoiseGeneratorOctaves interpolation,
            LegacyNoiseGeneratorOctaves depth, LegacyNoiseCaveGenerator caves) {
        ChunkPos pos = target.getPos();
        int chunkX = pos.x;
        int chunkZ = pos.z;
        // Grid points are four blocks apart horizontally, so a chunk's 16 blocks span grid columns
        // cx to cx + 4.
        int cx = chunkX * 4;
        int cz = chunkZ * 4;
        double[] depthNoises = depth.generate(null, cx, 10, cz, 5, 1, 5, 200.0D, 1.0D, 200.0D);
        double[] interpolationNoises = interpolation.generate(null, cx, 0, cz, 5, 33, 5, 8.555150000000001D, 4.277575000000001D, 8.555150000000001D);
        double[] lowerNoises = lower.generate(null, cx, 0, cz, 5, 33, 5, 684.412D, 684.412D, 684.412D);
        double[] upperNoises = upper.generate(null, cx, 0, cz, 5, 33, 5, 684.412D, 684.412D, 684.412D);
        double[] caveNoise = new double[825]; // 5 * 5 * 33
        float[] weights = new float[25]; // 5 * 5

        // Distance weights over the 5 x 5 neighbourhood: the centre gets 10/sqrt(0.2) ≈ 22.4, a
        // direct neighbour 10/sqrt(1.2) ≈ 9.1 and a far corner 10/sqrt(8.2) ≈ 3.5.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                weights[x + 2 + (z + 2) * 5] = 10.0F / (float) Math.sqrt(x * x + z * z + 0.2F);
            }
        }
        // noiseIndex walks gridX, then gridZ, then gridY, so each column's 33 values sit together
        // starting at (gridX * 5 + gridZ) * 33; the interpolation loop below relies on this
        // layout.
        int noiseIndex = 0;
        int depthIndex = 0;
        for (int gridX = 0; gridX < 5; gridX++) {
            for (int gridZ = 0; gridZ < 5; gridZ++) {
                float scale = 0.0F;
                float terrainDepth = 0.0F;
                float weight = 0.0F;
                double lowestScaledDepth = 0.0D;
                CelestialBiomeDefinition biome0 = biome(profile, biomeSource, cx + gridX, cz + gridZ);
                for (int neighbourX = -2; neighbourX <= 2; neighbourX++) {
                    for (int neighbourZ = -2; neighbourZ <= 2; neighbourZ++) {
                        CelestialBiomeDefinition biome = biome(profile, biomeSource, cx + gridX + neighbourX, cz + gridZ + neighbourZ);
                        float depthHere = biome.rootHeight();
                        float scaleHere = biome.heightVariation();
                        // Weights are divided by rootHeight + 2 and halved for neighbours whose
                        // root height is above the centre biome's, so higher neighbours pull the
                        // average less.
                        float currentWeight = weights[neighbourX + 2 + (neighbourZ + 2) * 5] / (depthHere + 2.0F);
                        if (biome.rootHeight() > biome0.rootHeight()) {
                            currentWeight /= 2.0F;
                        }
                        scale += scaleHere * currentWeight;
                        terrainDepth += depthHere * currentWeight;
                        weight += currentWeight;
                        // lowestScaledDepth starts at 0, so it only records negative root heights
                        // and otherwise stays at 0.
                        lowestScaledDepth = Math.min(lowestScaledDepth, biome.rootHeight());
                    }
                }
                scale /= weight;
                terrainDepth /= weight;
                // Example: an averaged root height of 0 gives terrainDepth (0 * 4 - 1) / 8 =
                // -0.125.
                scale = scale * 0.9F + 0.1F;
                terrainDepth = (terrainDepth * 4.0F - 1.0F) / 8.0F;
                // Raw depth noise is divided by 8000, negatives are flipped and damped by 0.3, and
                // the result is mapped by * 3 - 2. The negative branch ends in [-1/2.8, 0) and the
                // positive branch in [0, 0.125]; for example, a raw 8000 gives 1, then 1, clamped
                // to 1, then 0.125.
                double depthNoise = depthNoises[depthIndex++] / 8000.0D;
                if (depthNoise < 0.0D) {
                    depthNoise = -depthNoise * 0.3D;
                }
                depthNoise = depthNoise * 3.0D - 2.0D;
                if (depthNoise < 0.0D) {
                    depthNoise /= 2.0D;
                    if (depthNoise < -1.0D) {
                        depthNoise = -1.0D;
                    }
                    depthNoise /= 1.4D;
                    depthNoise /= 2.0D;
                } else {
                    if (depthNoise > 1.0D) {
                        depthNoise = 1.0D;
                    }
                    depthNoise /= 8.0D;
                }
                double scaledDepth = terrainDepth + depthNoise * 0.2D;
                scaledDepth = scaledDepth * 8.5D / 8.0D;
                // Example: terrainDepth -0.125 with zero depth noise gives scaledDepth ≈ -0.133
                // and terrainHeight ≈ 7.97 grid layers.
                double terrainHeight = 8.5D + scaledDepth * 4.0D;
                // With lowestScaledDepth 0 this is (int) 7.0 = 7; negative root heights lower it.
                int sub = (int) ((56.0D + lowestScaledDepth * 20.0D) / 8.0D);
                for (int gridY = 0; gridY < 33; gridY++) {
                    // Reduces to (gridY - terrainHeight) * 6 / scale; layers below the terrain
                    // height are multiplied by 4 again, which makes falloff more negative and so
                    // raises density.
                    double falloff = (gridY - terrainHeight) * 12.0D * 128.0D / 256.0D / scale;
                    if (falloff < 0.0D) {
                        falloff *= 4.0D;
                    }
                    double lowerNoise = lowerNoises[noiseIndex] / 512.0D;
                    double upperNoise = upperNoises[noiseIndex] / 512.0D;
                    // Interpolation noise becomes a progress value; clampLerp returns the lower
                    // noise below 0 and the upper noise above 1.
                    double progress = (interpolationNoises[noiseIndex] / 10.0D + 1.0D) / 2.0D;
                    double density = clampLerp(lowerNoise, upperNoise, progress) - falloff;
                    // The top three layers blend toward -10, with weights 1/3, 2/3 and 1 at gridY
                    // 30, 31 and 32.
                    if (gridY > 29) {
                        double fade = (gridY - 29) / 3.0F;
                        density = density * (1.0D - fade) + -10.0D * fade;
                    }
                    // The cave generator receives the density and the layer's block y, then block
                    // z before block x.
                    double sampled = caves.sample(density, gridY * 8, chunkZ * 16 + gridZ * 4, chunkX * 16 + gridX * 4);
                    // With sub 7 and lowestScaledDepth 0, amount is (gridY - 5) / 2: layers up to
                    // 5 keep the sampled value, layer 6 is halfway, and layers 7 and up become 20,
                    // which is positive, so blocks between such layers stay uncarved.
                    caveNoise[noiseIndex++] = clampedLerp(sampled, lowestScaledDepth * -30.0D + 20.0D, (gridY - sub + 2) / 2.0D);
                }
            }
        }
        BlockPos.MutableBlockPos blockPos = new BlockPos.MutableBlockPos();
        // Each 4 x 8 x 4 block cell is filled by trilinear interpolation from its eight grid
        // corners: index00 and index01 are z and z + 1 at the lower x, and index10 and index11 are
        // the same at x + 1.
        for (int noiseX = 0; noiseX < 4; noiseX++) {
            int baseX0 = noiseX * 5;
            int baseX1 = (noiseX + 1) * 5;

            for (int noiseZ = 0; noiseZ < 4; noiseZ++) {
                int index00 = (baseX0 + noiseZ) * 33;
                int index01 = (baseX0 + noiseZ + 1) * 33;
                int index10 = (baseX1 + noiseZ) * 33;
                int index11 = (baseX1 + noiseZ + 1) * 33;

                for (int noiseY = 0; noiseY < 32; noiseY++) {
                    double noise00 = caveNoise[index00 + noiseY];
                    double noise01 = caveNoise[index01 + noiseY];
                    double noise10 = caveNoise[index10 + noiseY];
                    double noise11 = caveNoise[index11 + noiseY];
                    // Per-block vertical increments, each one eighth of the difference to the next
                    // layer up.
                    double step00 = (caveNoise[index00 + noiseY + 1] - noise00) * 0.125D;
                    double step01 = (caveNoise[index01 + noiseY + 1] - noise01) * 0.125D;
                    double step10 = (caveNoise[index10 + noiseY + 1] - noise10) * 0.125D;
                    double step11 = (caveNoise[index11 + noiseY + 1] - noise11) * 0.125D;

                    for (int pieceY = 0; pieceY < 8; pieceY++) {
                        double edgeLow = noise00;
                        double edgeHigh = noise01;
                        // edgeLow and edgeHigh track the z and z + 1 edges and move a quarter of
                        // the way toward x + 1 on each pieceX.
                        double edgeLowStep = (noise10 - noise00) * 0.25D;
                        double edgeHighStep = (noise11 - noise01) * 0.25D;

                        for (int pieceX = 0; pieceX < 4; pieceX++) {
                            double densityStep = (edgeHigh - edgeLow) * 0.25D;
                            // Starting one step below edgeLow lets the first increment in the loop
                            // land exactly on edgeLow at pieceZ 0.
                            double density = edgeLow - densityStep;
                            int worldX = pos.getMinBlockX() + noiseX * 4 + pieceX;
                            for (int pieceZ = 0; pieceZ < 4; pieceZ++) {
                                density += densityStep;
                                int y = noiseY * 8 + pieceY;
                                // Only negative density carves, and block row 0 is never touched.
                                if (density < 0.0D && y > 0) {
                                    int worldZ = pos.getMinBlockZ() + noiseZ * 4 + pieceZ;
                                    BlockState state = target.getBlockState(blockPos.set(worldX, y, worldZ));
                                    // Bedrock is kept even inside a carved region.
                                    if (!state.is(Blocks.BEDROCK)) {
                                        target.setBlockState(blockPos.set(worldX, y, worldZ), Blocks.AIR.defaultBlockState(), false);
                                    }
                                }
                            }
                            edgeLow += edgeLowStep;
                            edgeHigh += edgeHighStep;
                        }
                        noise00 += step00;
                        noise01 += step01;
                        noise10 += step10;
                        noise11 += step11;
                    }
                }
            }
        }
    }

    private static CelestialBiomeDefinition biome(CelestialTerrainProfile profile, CelestialBiomeSource source, int x, int z) {
        // A null source uses index 0; floorMod folds negative or oversized indices into the
        // profile's definition array.
        int index = source == null ? 0 : source.legacyBiomeIndex(x, z);
        CelestialBiomeDefinition[] definitions = CelestialBiomeDefinition.forProfile(profile);
        return definitions[Math.floorMod(index, definitions.length)];
    }

    private static BlockState stone(CelestialTerrainProfile profile) {
        // MUN, LAYTHE and any unlisted profile use vanilla stone; TEKTO and THATMO use blocks
        // registered in HbmBlocks.
        return switch (profile) {
            case MUN, LAYTHE -> Blocks.STONE.defaultBlockState();
            case TEKTO -> ((Block) HbmBlocks.BASALT.get()).defaultBlockState();
            case THATMO -> ((Block) HbmBlocks.SELLAFIELD_SLAKED.get()).defaultBlockState();
            default -> Blocks.STONE.defaultBlockState();
        };
    }

    /**
     * Clamps amount to [0, 1] by returning an endpoint instead of extrapolating.
     */
    private static double clampLerp(double first, double second, double amount) {
        return amount < 0.0D ? first : amount > 1.0D ? second : first + (second - first) * amount;
    }

    private static double clampedLerp(double first, double second, double amount) {
        return clampLerp(first, second, amount);
    }
}
