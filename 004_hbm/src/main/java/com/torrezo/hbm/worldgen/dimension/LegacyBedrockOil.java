/*
 * Converts basalt and bedrock in the bottom five layers of a chunk into bedrock oil ore around
 * rare deposit sources, then damages the surface above them. carve checks each of the 81 chunks
 * within four chunks of the target. For each one it reseeds a single shared Random from the world
 * seed and that chunk's coordinates, then passes it to generateSource. generateSource writes only
 * blocks inside the target chunk and sends scattered surface points to damageSurface. One
 * MutableBlockPos is reused for every read and write, so each use resets it with set first.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.block.DeadPlantBlock;
import com.torrezo.hbm.block.MustardWillowPlantBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Places bedrock oil deposits and their surface damage into a chunk.
 *
 * <p>Every chunk within {@link #RANGE} of the target is seeded deterministically from the world seed
 * and may act as a deposit source; the parts of each source that fall inside the target chunk are
 * written into it.</p>
 */
final class LegacyBedrockOil {
    /**
     * A radius of 4 gives a 9 by 9 grid of 81 candidate source chunks around the target.
     */
    private static final int RANGE = 4;
    /**
     * A source becomes a deposit only when nextInt(FREQUENCY) hits one fixed value, about one
     * chunk in 200.
     */
    private static final int FREQUENCY = 200;

    private LegacyBedrockOil() {
    }

    static void carve(ChunkAccess target, long worldSeed) {
        // Both multipliers depend only on the world seed, so every call for the same world derives
        // the same per-source seeds.
        Random seeder = new Random(worldSeed);
        long xMultiplier = seeder.nextLong();
        long zMultiplier = seeder.nextLong();
        ChunkPos targetPos = target.getPos();
        Random random = new Random();

        for (int sourceX = targetPos.x - RANGE; sourceX <= targetPos.x + RANGE; sourceX++) {
            for (int sourceZ = targetPos.z - RANGE; sourceZ <= targetPos.z + RANGE; sourceZ++) {
                // The seed depends on the source chunk and the world seed, not the target, so a
                // source yields the same first draws and the same center for every neighbouring
                // target. Multiplication binds tighter than XOR here.
                random.setSeed(sourceX * xMultiplier ^ sourceZ * zMultiplier ^ worldSeed);
                generateSource(target, random, sourceX, sourceZ);
            }
        }
    }

    private static void generateSource(ChunkAccess target, Random random, int sourceX, int sourceZ) {
        if (random.nextInt(FREQUENCY) != FREQUENCY - 2) {
            return;
        }

        ChunkPos targetPos = target.getPos();
        // The offset is the chunk distance in blocks plus a random 0 to 15. This puts relativeX
        // below in a frame shared by all targets of one source. For a source two chunks west with
        // a draw of 5, centerX is 37.
        int centerX = (targetPos.x - sourceX) * 16 + random.nextInt(16);
        int centerZ = (targetPos.z - sourceZ) * 16 + random.nextInt(16);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 15; localX >= 0; localX--) {
            for (int localZ = 15; localZ >= 0; localZ--) {
                for (int y = 0; y < 5; y++) {
                    BlockState state = target.getBlockState(pos.set(targetPos.getMinBlockX() + localX, y, targetPos.getMinBlockZ() + localZ));
                    if (!state.is(HbmBlocks.BASALT.get()) && !state.is(Blocks.BEDROCK)) {
                        continue;
                    }
                    int relativeX = centerX + localX;
                    int relativeZ = centerZ + localZ;
                    // The ore shape is a diamond clipped to a 9 by 9 square. relativeX 2, y 1,
                    // relativeZ 3 sums to 6 and becomes ore, while 3, 1, 3 sums to 7 and stays
                    // unchanged.
                    if (Math.abs(relativeX) < 5 && Math.abs(relativeZ) < 5 && Math.abs(relativeX) + Math.abs(y) + Math.abs(relativeZ) <= 6) {
                        target.setBlockState(pos, HbmBlocks.ORE_BEDROCK_OIL.get().defaultBlockState(), false);
                    }
                }
            }
        }

        // Fifty Gaussian samples with a spread of five blocks scatter the damage. Subtracting
        // centerX moves them into the target's local frame, and samples outside 0 to 15 are
        // dropped.
        for (int sample = 0; sample < 5 * 10; sample++) {
            int localX = (int) (random.nextGaussian() * 5.0) - centerX;
            int localZ = (int) (random.nextGaussian() * 5.0) - centerZ;
            if (localX >= 0 && localX < 16 && localZ >= 0 && localZ < 16) {
                damageSurface(target, random, localX, localZ, pos);
            }
        }
    }

    /**
     * Finds the highest occluding block between y 127 and 4, then checks from one block above it
     * to two below. The first matching block is turned into its damaged form. The method returns
     * after that first occluding block whether or not anything matched, so deeper blocks are never
     * changed.
     */
    private static void damageSurface(ChunkAccess target, Random random, int localX, int localZ, BlockPos.MutableBlockPos pos) {
        ChunkPos chunk = target.getPos();
        int x = chunk.getMinBlockX() + localX;
        int z = chunk.getMinBlockZ() + localZ;
        for (int y = 127; y >= 4; y--) {
            BlockState state = target.getBlockState(pos.set(x, y, z));
            if (!state.canOcclude()) {
                continue;
            }

            for (int offset = 1; offset > -3; offset--) {
                int affectedY = y + offset;
                BlockState affected = target.getBlockState(pos.set(x, affectedY, z));
                if (affected.is(Blocks.GRASS_BLOCK) || affected.is(Blocks.DIRT)) {
                    BlockState soil = random.nextInt(10) == 0
                            ? HbmBlocks.DIRT_OILY.get().defaultBlockState()
                            : HbmBlocks.DIRT_DEAD.get().defaultBlockState();
                    target.setBlockState(pos.set(x, affectedY, z), soil, false);

                    // Plants go only on the occluding block itself (offset 0). If both rolls
                    // succeed, the dead plant written next replaces the mustard willow at the same
                    // position.
                    if (offset == 0 && random.nextInt(50) == 0) {
                        target.setBlockState(pos.set(x, affectedY + 1, z),
                                HbmBlocks.PLANT_MUSTARD_WILLOW.get().defaultBlockState().setValue(MustardWillowPlantBlock.AGE, 0), false);
                    }
                    if (offset == 0 && random.nextInt(20) == 0) {
                        target.setBlockState(pos.set(x, affectedY + 1, z), deadPlant(random), false);
                    }
                    return;
                }
                if (affected.is(Blocks.SAND) || affected.is(HbmBlocks.ORE_OIL_SAND.get())) {
                    target.setBlockState(pos.set(x, affectedY, z), HbmBlocks.SAND_DIRTY.get().defaultBlockState(), false);
                    return;
                }
                if (affected.is(Blocks.STONE)) {
                    target.setBlockState(pos.set(x, affectedY, z), HbmBlocks.STONE_CRACKED.get().defaultBlockState(), false);
                    return;
                }
                if (affected.is(HbmBlocks.RUBBER_SILT.get()) || affected.is(HbmBlocks.RUBBER_GRASS.get())
                        || affected.is(HbmBlocks.VINYL_SAND.get())) {
                    target.setBlockState(pos.set(x, affectedY, z), HbmBlocks.SELLAFIELD_SLAKED.get().defaultBlockState(), false);
                    return;
                }
            }
            return;
        }
    }

    private static BlockState deadPlant(Random random) {
        // Value 4 falls to default, so each of the five kinds has a one in five chance.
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
