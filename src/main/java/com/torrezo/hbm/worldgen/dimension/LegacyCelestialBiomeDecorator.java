/*
 * Decorates chunks of three celestial terrain profiles once their terrain exists. decorate seeds
 * one Random from the world seed and chunk position, so the same seed and chunk always give the
 * same sequence of rolls. It first runs a fixed ore pass that replaces only stone. It then
 * branches: IKE may get a bromine lake, LAYTHE gets underwater plant patches and, in detail biome
 * 3, coral, and TEKTO gets rubber plants and cacti. Every helper draws from that shared Random in
 * a fixed order, so adding, removing or reordering a single draw shifts every later placement in
 * the chunk.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.block.LaytheCoralBlock;
import com.torrezo.hbm.block.LegacyVariantBlock;
import com.torrezo.hbm.block.TektoPlantBlock;
import com.torrezo.hbm.block.TektoShrubBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TallSeagrassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;

final class LegacyCelestialBiomeDecorator {
    /**
     * UPDATE_KNOWN_SHAPE skips neighbour shape updates, so placed blocks keep the exact states
     * chosen here instead of being reshaped by their neighbours.
     */
    private static final int SET_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
    /**
     * Fixed water surface for the Laythe checks: plants are only accepted below y 62, and the
     * taller shapes tighten this further so that their tops stay at or below y 61.
     */
    private static final int LAYTHE_SEA_LEVEL = 63;

    private LegacyCelestialBiomeDecorator() {
    }

    static void decorate(WorldGenLevel level, ChunkAccess chunk, CelestialTerrainProfile profile,
            CelestialBiomeSource biomeSource) {
        // Any other profile returns before the ore pass, so it gets no decoration at all from this
        // class.
        if (profile != CelestialTerrainProfile.LAYTHE && profile != CelestialTerrainProfile.TEKTO
                && profile != CelestialTerrainProfile.IKE) {
            return;
        }
        ChunkPos chunkPos = chunk.getPos();
        int chunkX = chunkPos.getMinBlockX();
        int chunkZ = chunkPos.getMinBlockZ();
        // The Random is created before the ore pass, so ore rolls always come first and every
        // later feature depends on exactly how many draws the ores consumed.
        Random random = legacyDecoratorRandom(level.getSeed(), chunkPos.x, chunkPos.z);
        generateVanillaDecoratorOres(level, random, chunkX, chunkZ);

        if (profile == CelestialTerrainProfile.IKE) {
            if (random.nextInt(8) == 0) {
                // Adding 8 puts feature centres between chunkX+8 and chunkX+23, so features reach
                // into the neighbouring chunks on +X and +Z.
                int x = chunkX + random.nextInt(16) + 8;
                int y = random.nextInt(256);
                int z = chunkZ + random.nextInt(16) + 8;
                LegacyBromineLake.generate(level, random, x, y, z);
            }
            return;
        }
        if (profile == CelestialTerrainProfile.LAYTHE) {
            // The biome is sampled at (chunkX+16, chunkZ+16), the minimum corner of the diagonal
            // neighbour chunk. A null source counts as index 0, which gives 32 plant patches and
            // no coral.
            int decoratorBiome = biomeSource == null ? 0 : biomeSource.legacyDetailBiomeIndex(chunkX + 16, chunkZ + 16);
            // In detail biome 3 there are half as many plant patches, 16 instead of 32, but 32
            // coral patches are added after them.
            int waterPlants = decoratorBiome == 3 ? 16 : 32;
            for (int attempt = 0; attempt < waterPlants; attempt++) {
                int x = chunkX + random.nextInt(16) + 8;
                int z = chunkZ + random.nextInt(16) + 8;
                // The y roll is an argument evaluated after x and z, so the draw order is x, z, y.
                // Y ranges from 0 to 62, below the sea-level constant.
                generateWaterPlants(level, random, x, random.nextInt(63), z);
            }
            if (decoratorBiome == 3) {
                for (int attempt = 0; attempt < 32; attempt++) {
                    int x = chunkX + random.nextInt(16) + 8;
                    int z = chunkZ + random.nextInt(16) + 8;
                    generateCoral(level, random, x, random.nextInt(63), z);
                }
            }
            return;
        }

        // TEKTO: 64 patches with centre y from 0 to 79, using the same x, z, y draw order as
        // above.
        for (int attempt = 0; attempt < 64; attempt++) {
            int x = chunkX + random.nextInt(16) + 8;
            int z = chunkZ + random.nextInt(16) + 8;
            generateRubberPlants(level, random, x, random.nextInt(80), z, biomeSource);
        }
    }

    /**
     * The low bit is cleared, then set, so both multipliers are odd, including for negative longs:
     * -5 / 2 * 2 + 1 = -3. Because * and + bind tighter than ^, the sum is XORed with the world
     * seed. For example, chunk (0,0) is seeded with the world seed itself.
     */
    private static Random legacyDecoratorRandom(long worldSeed, int chunkX, int chunkZ) {
        Random random = new Random(worldSeed);
        long xMultiplier = random.nextLong() / 2L * 2L + 1L;
        long zMultiplier = random.nextLong() / 2L * 2L + 1L;
        random.setSeed(chunkX * xMultiplier + chunkZ * zMultiplier ^ worldSeed);
        return random;
    }

    /**
     * The order of these seven calls is part of the random sequence. Counts, vein sizes and y
     * ranges differ per ore, and only plain STONE is replaced.
     */
    private static void generateVanillaDecoratorOres(WorldGenLevel level, Random random, int chunkX, int chunkZ) {
        Predicate<BlockState> stone = state -> state.is(Blocks.STONE);
        standardOre1(level, random, chunkX, chunkZ, 20, 32, 0, 256, Blocks.DIRT.defaultBlockState(), stone);
        standardOre1(level, random, chunkX, chunkZ, 10, 32, 0, 256, Blocks.GRAVEL.defaultBlockState(), stone);
        standardOre1(level, random, chunkX, chunkZ, 20, 8, 0, 64, Blocks.IRON_ORE.defaultBlockState(), stone);
        standardOre1(level, random, chunkX, chunkZ, 2, 8, 0, 32, Blocks.GOLD_ORE.defaultBlockState(), stone);
        standardOre1(level, random, chunkX, chunkZ, 8, 7, 0, 16, Blocks.REDSTONE_ORE.defaultBlockState(), stone);
        standardOre1(level, random, chunkX, chunkZ, 1, 7, 0, 16, Blocks.DIAMOND_ORE.defaultBlockState(), stone);
        standardOre2(level, random, chunkX, chunkZ, 1, 7, 16, 16, Blocks.LAPIS_ORE.defaultBlockState(), stone);
    }

    /**
     * Y is uniform in [minY, maxY), so maxY must exceed minY or nextInt throws. There is no +8
     * offset here, so vein starts lie in the chunk's own 16 by 16 columns. For example, iron makes
     * 20 veins of size 8 with y from 0 to 63.
     */
    private static void standardOre1(WorldGenLevel level, Random random, int chunkX, int chunkZ, int count, int size,
            int minY, int maxY, BlockState replacement, Predicate<BlockState> target) {
        for (int attempt = 0; attempt < count; attempt++) {
            int x = chunkX + random.nextInt(16);
            int y = random.nextInt(maxY - minY) + minY;
            int z = chunkZ + random.nextInt(16);
            LegacyCelestialPopulation.generateMinable(level, random, x, y, z, size, replacement, target);
        }
    }

    private static void standardOre2(WorldGenLevel level, Random random, int chunkX, int chunkZ, int count, int size,
            int centerY, int spread, BlockState replacement, Predicate<BlockState> target) {
        for (int attempt = 0; attempt < count; attempt++) {
            int x = chunkX + random.nextInt(16);
            // The sum of two rolls is triangular. For lapis (centre 16, spread 16), each roll is 0
            // to 15 and y = sum + 16 - 16 ranges from 0 to 30, most often near 15. Spread must be
            // positive.
            int y = random.nextInt(spread) + random.nextInt(spread) + centerY - spread;
            int z = chunkZ + random.nextInt(16);
            LegacyCelestialPopulation.generateMinable(level, random, x, y, z, size, replacement, target);
        }
    }

    /**
     * Makes 128 tries around the patch centre. A try is kept only where the cell is a plain water
     * block on laythe silt below y 62. A roll of 0 to 6 then picks short (3 in 7), glow (1 in 7),
     * tall (2 in 7) or kelp (1 in 7).
     */
    private static void generateWaterPlants(WorldGenLevel level, Random random, int x, int y, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < 128; attempt++) {
            // The difference of two nextInt(8) rolls spans -7 to 7, clustered near 0. The vertical
            // offset spans -3 to 3.
            int px = x + random.nextInt(8) - random.nextInt(8);
            int py = y + random.nextInt(4) - random.nextInt(4);
            int pz = z + random.nextInt(8) - random.nextInt(8);
            if (outsideBuildHeight(level, py)) {
                continue;
            }
            pos.set(px, py, pz);
            // Testing the block itself rather than its fluid rejects cells that already hold a
            // waterlogged plant, so plants placed by earlier tries are not overwritten.
            if (py >= LAYTHE_SEA_LEVEL - 1 || !level.getBlockState(pos).is(Blocks.WATER)
                    || !level.getBlockState(pos.below()).is(HbmBlocks.LAYTHE_SILT.get())) {
                continue;
            }
            switch (random.nextInt(7)) {
                case 0:
                case 1:
                case 2:
                    level.setBlock(pos,
                            waterlogged(HbmBlocks.LAYTHE_SHORT.get().defaultBlockState()), SET_FLAGS);
                    break;
                case 3:
                    level.setBlock(pos,
                            waterlogged(HbmBlocks.LAYTHE_GLOW.get().defaultBlockState()), SET_FLAGS);
                    break;
                case 4:
                case 5:
                    // py must be at most 60 so that the upper half, at py+1, stays at or below 61.
                    if (py < LAYTHE_SEA_LEVEL - 2) {
                        BlockState lower = waterlogged(HbmBlocks.PLANT_TALL_LAYTHE.get()
                                .defaultBlockState().setValue(TallSeagrassBlock.HALF, DoubleBlockHalf.LOWER));
                        BlockState upper = waterlogged(HbmBlocks.PLANT_TALL_LAYTHE.get()
                                .defaultBlockState().setValue(TallSeagrassBlock.HALF, DoubleBlockHalf.UPPER));
                        level.setBlock(pos, lower, SET_FLAGS);
                        level.setBlock(pos.above(), upper, SET_FLAGS);
                    }
                    break;
                case 6:
                    if (py < LAYTHE_SEA_LEVEL - 4) {
                        // For py 50: min(8, 11) = 8, so height is 2 to 9. For py 58: min(8, 3) =
                        // 3, so height is 2 to 4. The top of the column is at most y 61, and the
                        // nextInt bound is always at least 3.
                        int height = 2 + random.nextInt(Math.min(8, LAYTHE_SEA_LEVEL - py - 2));
                        for (int offset = 0; offset < height; offset++) {
                            level.setBlock(pos.set(px, py + offset, pz),
                                    HbmBlocks.LAYTHE_KELP.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                        }
                    }
                    break;
                default:
                    // Unreachable, since nextInt(7) only yields 0 to 6.
                    throw new IllegalStateException("Unexpected water-plant roll");
            }
        }
    }

    /**
     * Makes 16 tries. Each accepted try turns the silt below into a coral block and then grows a
     * random column upward. At each step there is a 1 in 2 chance to stop; otherwise the column
     * may shift one block along X or Z, places a coral block, and gives each of the four sides a 1
     * in 2 chance of a coral plant.
     */
    private static void generateCoral(WorldGenLevel level, Random random, int x, int y, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < 16; attempt++) {
            int px = x + random.nextInt(8) - random.nextInt(8);
            int py = y + random.nextInt(4) - random.nextInt(4);
            int pz = z + random.nextInt(8) - random.nextInt(8);
            if (outsideBuildHeight(level, py)) {
                continue;
            }
            pos.set(px, py, pz);
            // This checks the fluid state, unlike the plant test, so waterlogged cells such as
            // placed plants also qualify.
            if (py >= LAYTHE_SEA_LEVEL - 1 || !level.getBlockState(pos).getFluidState().is(Fluids.WATER)
                    || !level.getBlockState(pos.below()).is(HbmBlocks.LAYTHE_SILT.get())) {
                continue;
            }
            // The same variant index, from 0 to 4, is used for the coral block and the coral
            // plant, so their variants match.
            int variant = random.nextInt(5);
            BlockState coralBlock = HbmBlocks.LAYTHE_CORAL_BLOCK.get().defaultBlockState()
                    .setValue(LegacyVariantBlock.VARIANT, variant);
            BlockState coral = waterlogged(HbmBlocks.LAYTHE_CORAL.get().defaultBlockState()
                    .setValue(LaytheCoralBlock.VARIANT, variant));
            level.setBlock(pos.below(), coralBlock, SET_FLAGS);
            int offsetY = 0;
            int offsetX = 0;
            int offsetZ = 0;
            // Growth is capped at 8 steps and at y 60. Either way, the final coral sits at y 61 or
            // lower.
            while (offsetY < 8 && py + offsetY <= LAYTHE_SEA_LEVEL - 3) {
                if (random.nextBoolean()) {
                    break;
                }
                if (random.nextBoolean()) {
                    if (random.nextBoolean()) {
                        offsetX += random.nextBoolean() ? 1 : -1;
                    } else {
                        offsetZ += random.nextBoolean() ? 1 : -1;
                    }
                }
                setIfInBuildHeight(level, pos, px + offsetX, py + offsetY, pz + offsetZ, coralBlock);
                if (random.nextBoolean()) {
                    setIfInBuildHeight(level, pos, px + offsetX + 1, py + offsetY, pz + offsetZ, coral);
                }
                if (random.nextBoolean()) {
                    setIfInBuildHeight(level, pos, px + offsetX - 1, py + offsetY, pz + offsetZ, coral);
                }
                if (random.nextBoolean()) {
                    setIfInBuildHeight(level, pos, px + offsetX, py + offsetY, pz + offsetZ + 1, coral);
                }
                if (random.nextBoolean()) {
                    setIfInBuildHeight(level, pos, px + offsetX, py + offsetY, pz + offsetZ - 1, coral);
                }
                offsetY++;
            }
            // offsetY now points one above the last trunk block, or at py itself if the first roll
            // stopped growth, so the plant then sits on the converted silt.
            setIfInBuildHeight(level, pos, px + offsetX, py + offsetY, pz + offsetZ, coral);
        }
    }

    private static void generateRubberPlants(WorldGenLevel level, Random random, int x, int y, int z,
            CelestialBiomeSource biomeSource) {
        // The forest check is made once per patch, at its centre column, and not at each try.
        boolean forest = biomeSource != null && biomeSource.legacyDetailBiomeIndex(x, z) == 3;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < 64; attempt++) {
            int px = x + random.nextInt(8) - random.nextInt(8);
            int py = y + random.nextInt(4) - random.nextInt(4);
            int pz = z + random.nextInt(8) - random.nextInt(8);
            if (outsideBuildHeight(level, py)) {
                continue;
            }
            pos.set(px, py, pz);
            // below is read once, before this try places anything, so both branches test the same
            // state.
            BlockState below = level.getBlockState(pos.below());
            if (below.is(HbmBlocks.RUBBER_GRASS.get())) {
                level.setBlock(pos, HbmBlocks.RUBBER_PLANT.get().defaultBlockState()
                        .setValue(TektoPlantBlock.KIND, plantKind(random.nextInt(3))), SET_FLAGS);
            } else if (below.is(HbmBlocks.VINYL_SAND.get()) && random.nextInt(64) == 0) {
                // The cactus goes on the column's worldgen surface height rather than at py, with
                // a 1 in 64 chance per vinyl-sand try.
                int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, px, pz);
                if (!outsideBuildHeight(level, surfaceY)) {
                    level.setBlock(pos.set(px, surfaceY, pz), HbmBlocks.SPIKE_CACTI.get()
                            .defaultBlockState().setValue(TektoShrubBlock.KIND, TektoShrubBlock.Kind.CACT), SET_FLAGS);
                }
            }

            // Forest cells already got a rubber plant above. They are overwritten here: 1 in 4
            // become a bush or flower shrub, otherwise another rubber plant. A 1 in 10 roll can
            // then replace that with a cactus. Both the shrub and plant kinds are always rolled,
            // so the number of draws stays fixed.
            if (forest && below.is(HbmBlocks.RUBBER_GRASS.get())) {
                TektoShrubBlock.Kind shrub = random.nextInt(2) == 0
                        ? TektoShrubBlock.Kind.BUSH : TektoShrubBlock.Kind.FLOWER;
                TektoPlantBlock.Kind plant = plantKind(random.nextInt(3));
                level.setBlock(pos, random.nextInt(4) == 0
                        ? HbmBlocks.SPIKE_CACTI.get().defaultBlockState().setValue(TektoShrubBlock.KIND, shrub)
                        : HbmBlocks.RUBBER_PLANT.get().defaultBlockState().setValue(TektoPlantBlock.KIND, plant),
                        SET_FLAGS);
                if (random.nextInt(10) == 0) {
                    level.setBlock(pos, HbmBlocks.SPIKE_CACTI.get().defaultBlockState()
                            .setValue(TektoShrubBlock.KIND, TektoShrubBlock.Kind.CACT), SET_FLAGS);
                }
            }
        }
    }

    /**
     * Callers only pass nextInt(3), so the default branch is never reached from this class.
     */
    private static TektoPlantBlock.Kind plantKind(int legacyOrdinal) {
        return switch (legacyOrdinal) {
            case 0 -> TektoPlantBlock.Kind.GRASS;
            case 1 -> TektoPlantBlock.Kind.FERN;
            case 2 -> TektoPlantBlock.Kind.SHRUB;
            default -> throw new IllegalArgumentException("Invalid rubber-plant ordinal: " + legacyOrdinal);
        };
    }

    /**
     * Blocks without the property come back unchanged, so placing them replaces the water in that
     * cell.
     */
    private static BlockState waterlogged(BlockState state) {
        return state.hasProperty(BlockStateProperties.WATERLOGGED)
                ? state.setValue(BlockStateProperties.WATERLOGGED, true) : state;
    }

    /**
     * Reuses the caller's mutable position, so afterwards pos points at this target. Only y is
     * bounds-checked.
     */
    private static void setIfInBuildHeight(WorldGenLevel level, BlockPos.MutableBlockPos pos,
            int x, int y, int z, BlockState state) {
        if (!outsideBuildHeight(level, y)) {
            level.setBlock(pos.set(x, y, z), state, SET_FLAGS);
        }
    }

    private static boolean outsideBuildHeight(WorldGenLevel level, int y) {
        // The maximum is exclusive, so y must be below getMaxBuildHeight.
        return y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight();
    }
}
