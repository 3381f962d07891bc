package com.torrezo.hbm.worldgen.dimension;

import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * The legacy population pass of the celestial bodies, run after the biome decorator: on Ike a rare
 * chunk gets the ancient tomb, and on every body a chunk may get a bedrock ore deposit. It also
 * holds the legacy minable vein that the decorators' ores use: a run of blobs along a random line,
 * replacing only the blocks the target accepts.
 */
final class LegacyCelestialPopulation {
    /** One Ike chunk in this many holds the ancient tomb. */
    private static final int IKE_TOMB_CHANCE = 1000;
    /** Flag 2 sends each change to clients without neighbour updates. */
    private static final int SET_FLAGS = Block.UPDATE_CLIENTS;

    private LegacyCelestialPopulation() {
    }

    static void decorate(WorldGenLevel level, ChunkAccess chunk, CelestialTerrainProfile profile,
                         CelestialBiomeSource biomeSource) {
        ChunkPos chunkPos = chunk.getPos();
        Random random = populationRandom(level.getSeed(), chunkPos.x, chunkPos.z);
        // The tomb is centred where the four chunks of the population square meet.
        if (profile == CelestialTerrainProfile.IKE && random.nextInt(IKE_TOMB_CHANCE) == 0) {
            LegacyIkeAncientTomb.generate(level, random, chunkPos.getMinBlockX() + 8, chunkPos.getMinBlockZ() + 8);
        }
        CelestialBedrockOreDeposits.generate(level, random, chunkPos.getMinBlockX(), chunkPos.getMinBlockZ(), profile, profile.stone());
    }

    /**
     * Seeded from the world seed and the chunk alone, with odd multipliers, so a chunk always
     * populates the same way.
     */
    private static Random populationRandom(long worldSeed, int chunkX, int chunkZ) {
        Random random = new Random(worldSeed);
        long xMultiplier = random.nextLong() / 2L * 2L + 1L;
        long zMultiplier = random.nextLong() / 2L * 2L + 1L;
        random.setSeed(chunkX * xMultiplier + chunkZ * zMultiplier ^ worldSeed);
        return random;
    }

    /**
     * Lays a vein of about size blocks: a line of size steps through the 16 x 16 square that
     * starts at (x + 8, z + 8), tilted by up to two blocks, with a blob at each step that is
     * widest in the middle of the line.
     */
    static void generateMinable(WorldGenLevel level, Random random, int x, int y, int z, int size, BlockState replacement,
                                Predicate<BlockState> target) {
        float angle = random.nextFloat() * (float) Math.PI;
        double startX = x + 8 + Math.sin(angle) * size / 8.0F;
        double endX = x + 8 - Math.sin(angle) * size / 8.0F;
        double startZ = z + 8 + Math.cos(angle) * size / 8.0F;
        double endZ = z + 8 - Math.cos(angle) * size / 8.0F;
        double startY = y + random.nextInt(3) - 2;
        double endY = y + random.nextInt(3) - 2;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int step = 0; step <= size; step++) {
            double centerX = startX + (endX - startX) * step / size;
            double centerY = startY + (endY - startY) * step / size;
            double centerZ = startZ + (endZ - startZ) * step / size;
            double spread = random.nextDouble() * size / 16.0D;
            double width = (Math.sin(step * Math.PI / size) + 1.0D) * spread + 1.0D;
            double height = (Math.sin(step * Math.PI / size) + 1.0D) * spread + 1.0D;
            int minX = (int) Math.floor(centerX - width / 2.0D);
            int minY = (int) Math.floor(centerY - height / 2.0D);
            int minZ = (int) Math.floor(centerZ - width / 2.0D);
            int maxX = (int) Math.floor(centerX + width / 2.0D);
            int maxY = (int) Math.floor(centerY + height / 2.0D);
            int maxZ = (int) Math.floor(centerZ + width / 2.0D);

            for (int blockX = minX; blockX <= maxX; blockX++) {
                double dx = (blockX + 0.5D - centerX) / (width / 2.0D);
                if (dx * dx >= 1.0D) {
                    continue;
                }
                for (int blockY = minY; blockY <= maxY; blockY++) {
                    double dy = (blockY + 0.5D - centerY) / (height / 2.0D);
                    if (dx * dx + dy * dy >= 1.0D || blockY < level.getMinBuildHeight() || blockY >= level.getMaxBuildHeight()) {
                        continue;
                    }
                    for (int blockZ = minZ; blockZ <= maxZ; blockZ++) {
                        double dz = (blockZ + 0.5D - centerZ) / (width / 2.0D);
                        if (dx * dx + dy * dy + dz * dz < 1.0D && target.test(level.getBlockState(pos.set(blockX, blockY, blockZ)))) {
                            level.setBlock(pos, replacement, SET_FLAGS);
                        }
                    }
                }
            }
        }
    }
}
