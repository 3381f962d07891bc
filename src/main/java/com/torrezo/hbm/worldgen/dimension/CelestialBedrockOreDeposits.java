/*
 * Places bedrock ore deposits while celestial-dimension chunks generate. generate maps the terrain
 * profile to an ore body and rolls whether the chunk gets a metal deposit or, on bodies with an
 * ice fallback, a packed-ice deposit near the chunk's middle. generateDeposit then swaps bedrock
 * at y=0 for configured ore-bedrock blocks and fills the rock just above with a depth rock. The
 * ore density at the chosen spot sets both the drill fluid and the tier, and the two use matching
 * thresholds.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.blockentity.BedrockOreBlockEntity;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.item.CelestialBedrockOres;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class CelestialBedrockOreDeposits {
    /**
     * Sends each change to clients and skips neighbour shape updates, so placing deposit blocks
     * does not cause updates on adjacent generated blocks.
     */
    private static final int SET_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    private CelestialBedrockOreDeposits() {
    }

    /**
     * Places at most one deposit per call. The 1-in-10 metal roll is tried first, and only when it
     * misses does an ice-fallback body get its 1-in-3 packed-ice roll, so ice appears in about 30
     * percent of calls (9/10 × 1/3).
     */
    static void generate(WorldGenLevel level, Random random, int chunkX, int chunkZ, CelestialTerrainProfile profile, BlockState planetStone) {
        CelestialBedrockOres.Body body = body(profile);
        // Profiles with no ore body (THATMO and ORBIT) get no deposits and draw no random numbers.
        if (body == null) {
            return;
        }
        if (random.nextInt(10) == 0) {
            // The centre sits 8 or 9 past chunkX/chunkZ, and the deposit reaches 3 blocks out from
            // it, so it covers offsets 5 to 12.
            int x = chunkX + random.nextInt(2) + 8;
            int z = chunkZ + random.nextInt(2) + 8;
            double density = CelestialBedrockOres.averageOreLevel(level.getSeed(), body, x, z);
            // The same density feeds drillAcid and tier, so for example density 1.2 gives sulfuric
            // acid 1000 and tier 3, except on EVE and DRES.
            generateDeposit(level, random, x, z, new ItemStack(HbmItems.BEDROCK_ORE_BASE.get()),
                drillAcid(profile, density), 0xD78A16, tier(density), Blocks.DEEPSLATE, planetStone.getBlock());
            return;
        }
        if (body.iceFallback() && random.nextInt(3) == 0) {
            int x = chunkX + random.nextInt(2) + 8;
            int z = chunkZ + random.nextInt(2) + 8;
            // Ice deposits always use tier 1 and no drill fluid, and they turn plain stone into
            // deepslate instead of the planet's stone.
            generateDeposit(level, random, x, z, new ItemStack(Blocks.PACKED_ICE.asItem(), 32), HbmFluidStack.EMPTY,
                0xAAFFFF, 1, Blocks.DEEPSLATE, Blocks.STONE);
        }
    }

    private static void generateDeposit(WorldGenLevel level, Random random, int centerX, int centerZ,
                                        ItemStack resource, HbmFluidStack acid, int color, int tier,
                                        Block depthRock, Block targetBlock) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = centerX - 1; x <= centerX + 1; x++) {
            for (int z = centerZ - 1; z <= centerZ + 1; z++) {
                pos.set(x, 0, z);
                // The centre column is converted whenever it is bedrock, and each of the eight
                // neighbours only when it is bedrock and a coin flip succeeds, giving up to 9 ore
                // blocks. Because of short-circuiting, the coin is drawn only for bedrock
                // neighbours, and this changes the later random values.
                if (!level.getBlockState(pos).is(Blocks.BEDROCK) || (x != centerX || z != centerZ) && !random.nextBoolean()) {
                    continue;
                }
                level.setBlock(pos, HbmBlocks.ORE_BEDROCK_BLOCK.get().defaultBlockState(), SET_FLAGS);
                // The block entity is read back after placement and configured only if it is a
                // BedrockOreBlockEntity. The last argument is a random value from 0 to 9.
                BlockEntity entity = level.getBlockEntity(pos);
                if (entity instanceof BedrockOreBlockEntity ore) {
                    ore.configure(resource, acid, color, tier, random.nextInt(10));
                }
            }
        }
        for (int x = centerX - 3; x <= centerX + 3; x++) {
            for (int z = centerZ - 3; z <= centerZ + 3; z++) {
                for (int y = 1; y < 7; y++) {
                    pos.set(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // In layers 1 and 2, both bedrock and targetBlock become depthRock. In layers
                    // 3 to 6 only bedrock does. This covers a 7×7 area around the centre.
                    if ((y >= 3 && !state.is(Blocks.BEDROCK)) || (!state.is(targetBlock) && !state.is(Blocks.BEDROCK))) {
                        continue;
                    }
                    level.setBlock(pos, depthRock.defaultBlockState(), SET_FLAGS);
                }
            }
        }
    }

    /**
     * EVE and DRES always get their fixed fluid whatever the density. Otherwise the thresholds are
     * strict: density exactly 1.5 gives sulfuric acid, and anything at or below 0.75 needs no
     * fluid.
     */
    private static HbmFluidStack drillAcid(CelestialTerrainProfile profile, double density) {
        if (profile == CelestialTerrainProfile.EVE) {
            return fluid("kmno4", 500);
        }
        if (profile == CelestialTerrainProfile.DRES) {
            return fluid("nitric_acid", 500);
        }
        if (density > 1.5) {
            return fluid("solvent", 2_000);
        }
        if (density > 1.0) {
            return fluid("sulfuric_acid", 1_000);
        }
        if (density > 0.75) {
            return fluid("water", 1_000);
        }
        return HbmFluidStack.EMPTY;
    }

    /**
     * An id missing from the registry falls back to HbmFluids.none() with the requested amount
     * instead of failing.
     */
    private static HbmFluidStack fluid(String id, int amount) {
        return new HbmFluidStack(HbmFluids.byName(id).orElse(HbmFluids.none()), amount);
    }

    /**
     * Uses the same strict thresholds as drillAcid's density branches, for example 1.6 gives 4,
     * 1.5 gives 3, 0.8 gives 2 and 0.75 gives 1.
     */
    private static int tier(double density) {
        if (density > 1.5) {
            return 4;
        }
        if (density > 1.0) {
            return 3;
        }
        if (density > 0.75) {
            return 2;
        }
        return 1;
    }

    /**
     * The switch has no default, so every CelestialTerrainProfile constant needs a case here. Null
     * means the profile has no bedrock ores.
     */
    private static CelestialBedrockOres.Body body(CelestialTerrainProfile profile) {
        return switch (profile) {
            case MUN -> CelestialBedrockOres.Body.MUN;
            case MINMUS -> CelestialBedrockOres.Body.MINMUS;
            case DUNA -> CelestialBedrockOres.Body.DUNA;
            case MOHO -> CelestialBedrockOres.Body.MOHO;
            case DRES -> CelestialBedrockOres.Body.DRES;
            case EVE -> CelestialBedrockOres.Body.EVE;
            case IKE -> CelestialBedrockOres.Body.IKE;
            case LAYTHE -> CelestialBedrockOres.Body.LAYTHE;
            case TEKTO -> CelestialBedrockOres.Body.TEKTO;
            case THATMO, ORBIT -> null;
        };
    }
}
