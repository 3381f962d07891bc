package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Noise caves for Duna and Moho: wherever a seeded three-dimensional noise lies near zero, the
 * body's rock is cut out, which gives long winding tunnels that run on across chunk borders. On
 * Moho the tunnels below the lava level fill with lava. The noise depends only on the world seed
 * and the block position, so every chunk carves its part of the same tunnels.
 */
final class LegacyExperimentalCaves {
    private static final double HORIZONTAL_FREQUENCY = 1.0D / 32.0D;
    private static final double VERTICAL_FREQUENCY = 1.0D / 16.0D;
    /** A block is cut where the noise lies within this band of zero. */
    private static final double TUNNEL_BAND = 0.1D;
    /** Caves stay below this height, so they open to the surface only in the lowlands. */
    private static final int MAX_Y = 128;
    private static final int MOHO_LAVA_LEVEL = 11;

    private LegacyExperimentalCaves() {
    }

    static void carveDuna(ChunkAccess chunk, long worldSeed, CelestialBiomeSource biomeSource) {
        carve(chunk, worldSeed ^ 0x44554E41L, HbmBlocks.DUNA_ROCK.get().defaultBlockState(), Blocks.AIR.defaultBlockState());
    }

    static void carveMoho(ChunkAccess chunk, long worldSeed, CelestialBiomeSource biomeSource) {
        carve(chunk, worldSeed ^ 0x4D4F484FL, HbmBlocks.MOHO_STONE.get().defaultBlockState(), Blocks.LAVA.defaultBlockState());
    }

    /** Only the rock is cut; y 0 and every other block are kept. */
    private static void carve(ChunkAccess chunk, long seed, BlockState rock, BlockState lowFill) {
        LegacyNoiseGeneratorOctaves noise = new LegacyNoiseGeneratorOctaves(new Random(seed), 3);
        ChunkPos chunkPos = chunk.getPos();
        double[] field = noise.generate(null, chunkPos.getMinBlockX(), 0, chunkPos.getMinBlockZ(), 16, MAX_Y, 16,
                HORIZONTAL_FREQUENCY, VERTICAL_FREQUENCY, HORIZONTAL_FREQUENCY);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int index = 0;
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                for (int y = 0; y < MAX_Y; y++) {
                    double value = field[index++];
                    if (y == 0 || Math.abs(value) >= TUNNEL_BAND) {
                        continue;
                    }
                    pos.set(chunkPos.getMinBlockX() + localX, y, chunkPos.getMinBlockZ() + localZ);
                    if (chunk.getBlockState(pos).is(rock.getBlock())) {
                        chunk.setBlockState(pos, y < MOHO_LAVA_LEVEL ? lowFill : Blocks.AIR.defaultBlockState(), false);
                    }
                }
            }
        }
    }
}
