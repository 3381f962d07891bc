/*
 * Carves bedrock oil deposits into a chunk and spoils the ground above them. carve derives two
 * multipliers from the world seed, then reseeds one shared Random for each source chunk around the
 * target and passes it to generateSource. Because of this, a deposit owned by a neighbouring chunk
 * is rebuilt the same way whichever chunk is being generated. generateSource rolls whether the
 * source has a deposit and writes ore into basalt or bedrock in the bottom layers. It then
 * scatters samples that call damageSurface, which converts the topmost ground, and deadPlant picks
 * the plant placed on spoiled dirt.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.block.DeadPlantBlock;
import com.torrezo.hbm.block.MustardWillowPlantBlock;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class LegacyBedrockOil {

    /**
     * Source window radius: a 9 by 9 grid of 81 source chunks is checked for every target chunk.
     */
    private static final int RANGE = 4;

    private LegacyBedrockOil() {
    }

    static void carve(ChunkAccess target, long worldSeed) {
        Random seeder = new Random(worldSeed);
        long xMultiplier = seeder.nextLong();
        long zMultiplier = seeder.nextLong();
        ChunkPos targetPos = target.getPos();
        Random random = new Random();

        // Each nearby source chunk gets its own seed, so deposits spanning chunk borders are carved consistently.
        for (int sourceX = targetPos.x - RANGE; sourceX <= targetPos.x + RANGE; ++sourceX) {
            for (int sourceZ = targetPos.z - RANGE; sourceZ <= targetPos.z + RANGE; ++sourceZ) {
                // Reseeding before every source matters because generateSource consumes a varying
                // number of draws; the seed ignores the target, so every target rebuilds the same
                // deposit for a given source.
                random.setSeed((long) sourceX * xMultiplier ^ (long) sourceZ * zMultiplier ^ worldSeed);
                generateSource(target, random, sourceX, sourceZ);
            }
        }
    }

    private static void generateSource(ChunkAccess target, Random random, int sourceX, int sourceZ) {
        // A rate of zero or less disables deposits; otherwise a source has one only when its first
        // draw equals frequency minus two.
        int frequency = HbmConfig.TEKTO_BEDROCK_OIL_DEPOSIT_SPAWN_RATE.get();
        if (frequency <= 0 || random.nextInt(frequency) != frequency - 2) {
            return;
        }

        ChunkPos targetPos = target.getPos();
        // The deposit sits at local x = -centerX: with target x 2, source x 3 and a draw of 3,
        // centerX is -13, which centres the deposit on local x 13.
        int centerX = (targetPos.x - sourceX) * 16 + random.nextInt(16);
        int centerZ = (targetPos.z - sourceZ) * 16 + random.nextInt(16);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 15; localX >= 0; --localX) {
            for (int localZ = 15; localZ >= 0; --localZ) {
                // Only basalt or bedrock in layers 0 to 4 is replaced; air and other blocks inside
                // the shape stay.
                for (int y = 0; y < 5; ++y) {
                    BlockState state = target.getBlockState(pos.set(targetPos.getMinBlockX() + localX, y,
                            targetPos.getMinBlockZ() + localZ));
                    if (!state.is(HbmBlocks.BASALT.get()) && !state.is(Blocks.BEDROCK)) {
                        continue;
                    }
                    int relativeX = centerX + localX;
                    int relativeZ = centerZ + localZ;
                    // The shape is a diamond clipped to a 9 by 9 square: at y 2 the two horizontal
                    // distances may only add up to 4.
                    if (Math.abs(relativeX) < 5 && Math.abs(relativeZ) < 5
                            && Math.abs(relativeX) + Math.abs(y) + Math.abs(relativeZ) <= 6) {
                        target.setBlockState(pos, HbmBlocks.ORE_BEDROCK_OIL.get().defaultBlockState(), false);
                    }
                }
            }
        }

        // Fifty Gaussian samples spread about five blocks around the deposit centre, and those
        // landing outside this chunk are dropped; pos is lent to damageSurface because it is not
        // read again here.
        for (int sample = 0; sample < 50; ++sample) {
            int localX = (int) (random.nextGaussian() * 5.0D) - centerX;
            int localZ = (int) (random.nextGaussian() * 5.0D) - centerZ;
            if (localX >= 0 && localX < 16 && localZ >= 0 && localZ < 16) {
                damageSurface(target, random, localX, localZ, pos);
            }
        }
    }

    private static void damageSurface(
            ChunkAccess target,
            Random random,
            int localX,
            int localZ,
            BlockPos.MutableBlockPos pos
    ) {
        ChunkPos chunk = target.getPos();
        int worldX = chunk.getMinBlockX() + localX;
        int worldZ = chunk.getMinBlockZ() + localZ;

        // The first occluding block found from y 127 down to 4 is treated as the ground.
        for (int y = 127; y >= 4; --y) {
            BlockState state = target.getBlockState(pos.set(worldX, y, worldZ));
            if (!state.canOcclude()) {
                continue;
            }

            // Only the first solid surface block and the few around it are affected.
            for (int offset = 1; offset > -3; --offset) {
                int affectedY = y + offset;
                BlockState affected = target.getBlockState(pos.set(worldX, affectedY, worldZ));
                if (affected.is(Blocks.GRASS_BLOCK) || affected.is(Blocks.DIRT)) {
                    BlockState soil = random.nextInt(10) == 0
                            ? HbmBlocks.DIRT_OILY.get().defaultBlockState()
                            : HbmBlocks.DIRT_DEAD.get().defaultBlockState();
                    target.setBlockState(pos.set(worldX, affectedY, worldZ), soil, false);
                    // Both plant rolls write the block above the ground, so when both succeed the
                    // dead plant replaces the willow.
                    if (offset == 0 && random.nextInt(50) == 0) {
                        target.setBlockState(pos.set(worldX, affectedY + 1, worldZ), HbmBlocks.PLANT_MUSTARD_WILLOW.get()
                                .defaultBlockState().setValue(MustardWillowPlantBlock.AGE, 0), false);
                    }
                    if (offset == 0 && random.nextInt(20) == 0) {
                        target.setBlockState(pos.set(worldX, affectedY + 1, worldZ),
                                deadPlant(random), false);
                    }
                    return;
                }
                if (affected.is(Blocks.SAND) || affected.is(HbmBlocks.ORE_OIL_SAND.get())) {
                    target.setBlockState(pos.set(worldX, affectedY, worldZ),
                            HbmBlocks.SAND_DIRTY.get().defaultBlockState(), false);
                    return;
                }
                if (affected.is(Blocks.STONE)) {
                    target.setBlockState(pos.set(worldX, affectedY, worldZ),
                            HbmBlocks.STONE_CRACKED.get().defaultBlockState(), false);
                    return;
                }
                if (affected.is(HbmBlocks.RUBBER_SILT.get()) || affected.is(HbmBlocks.RUBBER_GRASS.get())
                        || affected.is(HbmBlocks.VINYL_SAND.get())) {
                    target.setBlockState(pos.set(worldX, affectedY, worldZ),
                            HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(), false);
                    return;
                }
            }
            return;
        }
    }

    /**
     * Each kind has a one in five chance; a draw of 4 falls to the default and gives a fern.
     */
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
}
