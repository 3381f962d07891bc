/*
 * Builds a buried tomb using direct block writes: a hollow stepped concrete pyramid at the
 * surface, a ring of steel spikes around it, a spiral tunnel that winds down from the pyramid
 * floor, and a layered chamber at a fixed depth reached by a gas-filled passage. Every write goes
 * through set, which drops heights outside 0 to 255, and reads go through state, which reports
 * such heights as air. Later shapes overwrite earlier ones. The tunnel lining and the corridor
 * lining only replace blocks that isTunnelMaterial rejects, so air, gas and concrete already
 * placed are kept. Spike count and spike positions use populationRandom, while concrete variants
 * come from the level's own random.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.registry.HbmBlocks;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

final class LegacyIkeAncientTomb {
    /**
     * Flag 2 sends the change to clients without the neighbour-update flag (1).
     */
    private static final int FLAGS = 2;
    /**
     * The three variants that randomConcrete chooses between with equal odds.
     */
    private static final List<BlockState> CONCRETE = List.of(
            HbmBlocks.BRICK_CONCRETE.get().defaultBlockState(),
            HbmBlocks.BRICK_CONCRETE_BROKEN.get().defaultBlockState(),
            HbmBlocks.BRICK_CONCRETE_CRACKED.get().defaultBlockState());

    private LegacyIkeAncientTomb() {
    }

    static void generate(WorldGenLevel level, Random populationRandom, int x, int z) {
        RandomSource worldRandom = level.getRandom();
        // Fixed height of the chamber centre; the spiral starts one block below it.
        int chamberY = 20;
        // The base sits five below the surface. Low surfaces are first raised to 35, so the base
        // is never below 30: surface 70 gives 65, and surface 20 gives 30.
        int pyramidY = Math.max(level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z), 35) - 5;
        // Layers run top down. Layer iy spans a square of half-width 15 - iy, so iy = 15 is a
        // single block and iy = 1 is 29 by 29, one block wider on each side per layer.
        for (int iy = 15; iy > 0; iy--) {
            int range = 15 - iy;
            for (int ix = -range; ix <= range; ix++) {
                for (int iz = -range; iz <= range; iz++) {
                    // An axis counts as interior when the block is at least two in from that
                    // axis's edge. If either axis is interior, the block becomes floor, air or
                    // wall; reinforced stone goes only where both axes are in the outer two rings,
                    // which forms the corner columns. For iy = 1 (range 14), ix = 13, iz = 0 is
                    // wall, and ix = 13, iz = 13 is stone.
                    if (ix > -range + 1 && ix < range - 1 || iz > -range + 1 && iz < range - 1) {
                        // The bottom layer is solid and forms the floor at pyramidY + 1. Above it,
                        // blocks interior on both axes are air and the rest form a two-block-thick
                        // smooth concrete wall.
                        if (iy == 1) {
                            set(level, x + ix, pyramidY + iy, z + iz, HbmBlocks.CONCRETE_SMOOTH.get().defaultBlockState());
                        } else if (ix > -range + 1 && ix < range - 1 && iz > -range + 1 && iz < range - 1) {
                            set(level, x + ix, pyramidY + iy, z + iz, Blocks.AIR.defaultBlockState());
                        } else {
                            set(level, x + ix, pyramidY + iy, z + iz, HbmBlocks.CONCRETE_SMOOTH.get().defaultBlockState());
                        }
                    } else {
                        set(level, x + ix, pyramidY + iy, z + iz, HbmBlocks.REINFORCED_STONE.get().defaultBlockState());
                    }
                }
            }
        }
        // A 5 by 4 by 5 block of random concrete centred on the column and standing on the floor,
        // with a marked brick set into the middle of each face in its second row.
        randomBox(level, worldRandom, x - 2, pyramidY + 2, z - 2, 5, 4, 5);
        set(level, x + 2, pyramidY + 3, z, HbmBlocks.BRICK_CONCRETE_MARKED.get().defaultBlockState());
        set(level, x - 2, pyramidY + 3, z, HbmBlocks.BRICK_CONCRETE_MARKED.get().defaultBlockState());
        set(level, x, pyramidY + 3, z + 2, HbmBlocks.BRICK_CONCRETE_MARKED.get().defaultBlockState());
        set(level, x, pyramidY + 3, z - 2, HbmBlocks.BRICK_CONCRETE_MARKED.get().defaultBlockState());
        // Four pillars, seven tall, at the diagonal offsets of plus or minus five.
        box(level, x + 5, pyramidY + 2, z + 5, 1, 7, 1, HbmBlocks.CONCRETE_PILLAR.get().defaultBlockState());
        box(level, x + 5, pyramidY + 2, z - 5, 1, 7, 1, HbmBlocks.CONCRETE_PILLAR.get().defaultBlockState());
        box(level, x - 5, pyramidY + 2, z - 5, 1, 7, 1, HbmBlocks.CONCRETE_PILLAR.get().defaultBlockState());
        box(level, x - 5, pyramidY + 2, z + 5, 1, 7, 1, HbmBlocks.CONCRETE_PILLAR.get().defaultBlockState());
        // Gives 36 to 50 spikes, since nextInt(15) yields 0 to 14.
        int spikeCount = 36 + populationRandom.nextInt(15);
        float spikeX = 20.0F;
        float spikeZ = 0.0F;
        // The vector (20, 0) is rotated one step before each spike is placed. The first spike
        // therefore sits at 360/spikeCount degrees and the last lands back at the start; for
        // example, 40 spikes are 9 degrees apart.
        float spikeRotation = (float) Math.toRadians(360.0F / spikeCount);
        for (int spike = 0; spike < spikeCount; spike++) {
            float rotatedX = (float) (spikeX * Math.cos(spikeRotation) - spikeZ * Math.sin(spikeRotation));
            float rotatedZ = (float) (spikeX * Math.sin(spikeRotation) + spikeZ * Math.cos(spikeRotation));
            spikeX = rotatedX;
            spikeZ = rotatedZ;
            // Each spike's radius is stretched by 1.0 to 1.4, so spikes land 20 to 28 blocks out;
            // the int casts truncate toward zero.
            double variance = 1.0D + populationRandom.nextDouble() * 0.4D;
            int spikeWorldX = (int) (x + spikeX * variance);
            int spikeWorldZ = (int) (z + spikeZ * variance);
            // Each column starts three below the local surface and is seven tall, leaving four
            // blocks above ground.
            int spikeY = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, spikeWorldX, spikeWorldZ) - 3;
            for (int y = spikeY; y < spikeY + 7; y++) {
                set(level, spikeWorldX, y, spikeWorldZ, HbmBlocks.DECO_STEEL.get().defaultBlockState());
            }
        }

        float spiralX = 10.0F;
        float spiralZ = 0.0F;
        // The spiral keeps radius 10 and turns 11.25 degrees per level, a full turn every 32
        // levels, starting at offset (10, 0) from the column.
        float spiralRotation = (float) Math.toRadians(11.25D);
        // The spiral rises one level per step from chamberY - 1 up to pyramidY + 1, so its last
        // cut opens onto the pyramid floor.
        for (int y = chamberY - 1; y < pyramidY + 2; y++) {
            int spiralBlockX = (int) Math.floor(spiralX);
            int spiralBlockZ = (int) Math.floor(spiralZ);
            // The cut is three tall below the pyramid base and two tall from there up.
            int tunnelHeight = y < pyramidY ? 3 : 2;
            // The 3 by 3 cut is filled with radon gas at y 40 and below, and with air above.
            box(level, x + spiralBlockX - 1, y, z + spiralBlockZ - 1, 3, tunnelHeight, 3,
                    y > 40 ? Blocks.AIR.defaultBlockState() : HbmBlocks.GAS_RADON_TOMB.get().defaultBlockState());
            // The 5 by 5 by 5 shell around the cut is lined with random concrete. Blocks that
            // isTunnelMaterial accepts are left in place, which keeps the just-cut tunnel, earlier
            // spiral steps and existing concrete open or unchanged.
            for (int dx = x + spiralBlockX - 2; dx < x + spiralBlockX + 3; dx++) {
                for (int dy = y - 1; dy < y + 4; dy++) {
                    for (int dz = z + spiralBlockZ - 2; dz < z + spiralBlockZ + 3; dz++) {
                        BlockState existing = state(level, dx, dy, dz);
                        if (!isTunnelMaterial(existing)) {
                            set(level, dx, dy, dz, randomConcrete(worldRandom));
                        }
                    }
                }
            }
            // Rotates the offset by spiralRotation for the next level.
            float rotatedX = (float) (spiralX * Math.cos(spiralRotation) - spiralZ * Math.sin(spiralRotation));
            float rotatedZ = (float) (spiralX * Math.sin(spiralRotation) + spiralZ * Math.cos(spiralRotation));
            spiralX = rotatedX;
            spiralZ = rotatedZ;
        }
        // Lines the region from x + 4 to x + 7 and y 19 to 23, where the chamber passage meets the
        // spiral's first cut at x + 9 to x + 11.
        for (int dx = x + 4; dx < x + 8; dx++) {
            for (int dy = chamberY - 1; dy < chamberY + 4; dy++) {
                for (int dz = z - 2; dz < z + 3; dz++) {
                    if (!isTunnelMaterial(state(level, dx, dy, dz))) {
                        set(level, dx, dy, dz, randomConcrete(worldRandom));
                    }
                }
            }
        }

        int size = 5;
        int cladding = 4;
        int core = 3;
        int outer = 11;
        int inner = 9;
        int coreSize = 7;
        // Six faces of an 11-block cube at offsets -5 to +5 in random concrete; each pair of calls
        // on one axis covers that axis's near and far face.
        randomBox(level, worldRandom, x - size, chamberY - size, z - size, 1, outer, outer);
        randomBox(level, worldRandom, x - size, chamberY - size, z - size, outer, 1, outer);
        randomBox(level, worldRandom, x - size, chamberY - size, z - size, outer, outer, 1);
        randomBox(level, worldRandom, x + size, chamberY - size, z - size, 1, outer, outer);
        randomBox(level, worldRandom, x - size, chamberY + size, z - size, outer, 1, outer);
        randomBox(level, worldRandom, x - size, chamberY - size, z + size, outer, outer, 1);
        BlockState obsidian = HbmBlocks.BRICK_OBSIDIAN.get().defaultBlockState();
        // Inside that, the six faces of a 9-block obsidian brick cube at offsets -4 to +4.
        box(level, x - cladding, chamberY - cladding, z - cladding, 1, inner, inner, obsidian);
        box(level, x - cladding, chamberY - cladding, z - cladding, inner, 1, inner, obsidian);
        box(level, x - cladding, chamberY - cladding, z - cladding, inner, inner, 1, obsidian);
        box(level, x + cladding, chamberY - cladding, z - cladding, 1, inner, inner, obsidian);
        box(level, x - cladding, chamberY + cladding, z - cladding, inner, 1, inner, obsidian);
        box(level, x - cladding, chamberY - cladding, z + cladding, inner, inner, 1, obsidian);
        // The 7-block cube at offsets -3 to +3 is filled solid with ancient scrap.
        box(level, x - core, chamberY - core, z - core, coreSize, coreSize, coreSize, HbmBlocks.ANCIENT_SCRAP.get().defaultBlockState());
        // Adds a floor slab and a ceiling slab, each two wide at x + 6 and x + 7. Between them,
        // the gas passage is cut from x + 4 to x + 8 through the obsidian and concrete faces and
        // ends against the scrap core at x + 3.
        randomBox(level, worldRandom, x + 6, chamberY - 2, z - 1, 2, 1, 3);
        box(level, x + 4, chamberY - 1, z - 1, 5, 3, 3, HbmBlocks.GAS_RADON_TOMB.get().defaultBlockState());
        randomBox(level, worldRandom, x + 6, chamberY + 2, z - 1, 2, 1, 3);
    }

    /**
     * Heights outside 0 to 255 read as air, so callers treat them as tunnel material and leave
     * them alone.
     */
    private static BlockState state(WorldGenLevel level, int x, int y, int z) {
        return y >= 0 && y < 256 ? level.getBlockState(new BlockPos(x, y, z)) : Blocks.AIR.defaultBlockState();
    }

    /**
     * Blocks the lining leaves in place: air, radon gas, and the plain, smooth and brick concrete
     * kinds.
     */
    private static boolean isTunnelMaterial(BlockState state) {
        return state.isAir()
                || state.is(HbmBlocks.GAS_RADON_TOMB.get())
                || state.is(HbmBlocks.CONCRETE.get())
                || state.is(HbmBlocks.CONCRETE_SMOOTH.get())
                || state.is(HbmBlocks.BRICK_CONCRETE.get())
                || state.is(HbmBlocks.BRICK_CONCRETE_CRACKED.get())
                || state.is(HbmBlocks.BRICK_CONCRETE_BROKEN.get());
    }

    private static BlockState randomConcrete(RandomSource random) {
        return CONCRETE.get(random.nextInt(CONCRETE.size()));
    }

    /**
     * Fills the box from (x, y, z) spanning sx by sy by sz blocks, choosing a fresh concrete
     * variant for each block; a zero size places nothing.
     */
    private static void randomBox(WorldGenLevel level, RandomSource random, int x, int y, int z, int sx, int sy, int sz) {
        for (int ix = x; ix < x + sx; ix++) {
            for (int iy = y; iy < y + sy; iy++) {
                for (int iz = z; iz < z + sz; iz++) {
                    set(level, ix, iy, iz, randomConcrete(random));
                }
            }
        }
    }

    /**
     * Same extents as randomBox, but with one fixed state.
     */
    private static void box(WorldGenLevel level, int x, int y, int z, int sx, int sy, int sz, BlockState state) {
        for (int ix = x; ix < x + sx; ix++) {
            for (int iy = y; iy < y + sy; iy++) {
                for (int iz = z; iz < z + sz; iz++) {
                    set(level, ix, iy, iz, state);
                }
            }
        }
    }

    /**
     * Writes outside heights 0 to 255 are silently dropped.
     */
    private static void set(WorldGenLevel level, int x, int y, int z, BlockState state) {
        if (y >= 0 && y < 256) {
            level.setBlock(new BlockPos(x, y, z), state, FLAGS);
        }
    }
}
