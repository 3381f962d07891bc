/*
 * Builds a bromine lake near a given point. It finds the ground below the point and makes a carve
 * mask of 4 to 7 ellipsoids in a 16 by 8 by 16 box. If the mask's walls would leak, it rejects the
 * site. Otherwise it fills the lower four layers with bromine and clears the upper four. A false
 * result always comes before any block is written.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmFluids;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Carves a small lake filled with bromine, built from overlapping ellipsoid blobs in a 16x8x16 box.
 */
final class LegacyBromineLake {
    /**
     * Flag 2 sends each change to clients without triggering neighbour block updates.
     */
    private static final int SET_FLAGS = 2;

    private LegacyBromineLake() {
    }

    static boolean generate(WorldGenLevel level, Random random, int originX, int originY, int originZ) {
        BlockState bromine = HbmFluids.source("bromine").defaultFluidState().createLegacyBlock();
        originX -= 8;
        originZ -= 8;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(originX, originY, originZ);

        // The descent stops at y 5, so the check below rejects only origins that start at 4 or
        // lower.
        while (originY > 5 && level.isEmptyBlock(pos.set(originX, originY, originZ))) {
            originY--;
        }
        if (originY <= 4) {
            return false;
        }
        // Lowering by 4 puts the found ground block at layer 4 of the box. The liquid layers 0 to
        // 3 then lie below it.
        originY -= 4;

        boolean[] carve = new boolean[16 * 16 * 8];
        int blobs = random.nextInt(4) + 4;
        for (int blob = 0; blob < blobs; blob++) {
            double width = random.nextDouble() * 6.0D + 3.0D;
            double height = random.nextDouble() * 4.0D + 2.0D;
            double depth = random.nextDouble() * 6.0D + 3.0D;
            // Centers keep each ellipsoid one block from the box edges sideways and two
            // vertically. For width 6, centerX lies in [4, 12).
            double centerX = random.nextDouble() * (16.0D - width - 2.0D) + 1.0D + width / 2.0D;
            double centerY = random.nextDouble() * (8.0D - height - 4.0D) + 2.0D + height / 2.0D;
            double centerZ = random.nextDouble() * (16.0D - depth - 2.0D) + 1.0D + depth / 2.0D;

            // Only cells 1 to 14 sideways and 1 to 6 vertically are tested. The box's outer shell
            // is never carved, so every boundary cell is inside the array.
            for (int localX = 1; localX < 15; localX++) {
                for (int localZ = 1; localZ < 15; localZ++) {
                    for (int localY = 1; localY < 7; localY++) {
                        double normalizedX = (localX - centerX) / (width / 2.0D);
                        double normalizedY = (localY - centerY) / (height / 2.0D);
                        double normalizedZ = (localZ - centerZ) / (depth / 2.0D);
                        if (normalizedX * normalizedX + normalizedY * normalizedY + normalizedZ * normalizedZ < 1.0D) {
                            carve[index(localX, localZ, localY)] = true;
                        }
                    }
                }
            }
        }

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                for (int localY = 0; localY < 8; localY++) {
                    // Validation runs before any write. In the upper layers, a wall holding fluid
                    // rejects the site. In the lower layers, a wall that is neither solid nor
                    // bromine rejects it.
                    if (isBoundary(carve, localX, localZ, localY)) {
                        pos.set(originX + localX, originY + localY, originZ + localZ);
                        BlockState state = level.getBlockState(pos);
                        if (localY >= 4 && !state.getFluidState().isEmpty()) {
                            return false;
                        }
                        if (localY < 4 && !state.isSolid() && !state.is(bromine.getBlock())) {
                            return false;
                        }
                    }
                }
            }
        }

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                for (int localY = 0; localY < 8; localY++) {
                    if (carve[index(localX, localZ, localY)]) {
                        pos.set(originX + localX, originY + localY, originZ + localZ);
                        level.setBlock(pos, localY >= 4 ? Blocks.AIR.defaultBlockState() : bromine, SET_FLAGS);
                    }
                }
            }
        }

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                for (int localY = 4; localY < 8; localY++) {
                    if (carve[index(localX, localZ, localY)]) {
                        // For each carved upper cell, the block just below it becomes grass if it
                        // is dirt and sky light reaches the cell.
                        pos.set(originX + localX, originY + localY - 1, originZ + localZ);
                        if (level.getBlockState(pos).is(Blocks.DIRT) && level.getBrightness(LightLayer.SKY, pos.above()) > 0) {
                            level.setBlock(pos, Blocks.GRASS_BLOCK.defaultBlockState(), SET_FLAGS);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * A boundary cell is an uncarved cell with a carved neighbour on one of its six faces. The
     * range checks stop edge cells from indexing outside the array.
     */
    private static boolean isBoundary(boolean[] carve, int x, int z, int y) {
        if (carve[index(x, z, y)]) {
            return false;
        }
        return x < 15 && carve[index(x + 1, z, y)]
                || x > 0 && carve[index(x - 1, z, y)]
                || z < 15 && carve[index(x, z + 1, y)]
                || z > 0 && carve[index(x, z - 1, y)]
                || y < 7 && carve[index(x, z, y + 1)]
                || y > 0 && carve[index(x, z, y - 1)];
    }

    private static int index(int x, int z, int y) {
        // Y varies fastest, then z, then x. For x 1, z 2, y 3, the index is (16 + 2) * 8 + 3 =
        // 147.
        return (x * 16 + z) * 8 + y;
    }
}
