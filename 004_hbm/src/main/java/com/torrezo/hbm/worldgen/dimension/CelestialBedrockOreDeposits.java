/*
 * Places bedrock ore deposits in celestial dimensions during world generation. generate maps the
 * terrain profile to a bedrock-ore body, picks a column near the given block coordinates and, by
 * chance, hands a result item, drill fluid, color and tier to generateDeposit. generateDeposit
 * first turns bedrock at y=0 into ore-bedrock blocks and configures their block entities, then
 * swaps the nearby base stone and bedrock for the depth stone. THATMO and ORBIT have no body and
 * never get deposits.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.blockentity.BedrockOreBlockEntity;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.item.CelestialBedrockOres;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class CelestialBedrockOreDeposits {
	/**
	 * Flags passed to every setBlock call in this class, so both passes of generateDeposit write
	 * blocks the same way.
	 */
	private static final int SET_FLAGS = 18;

	private CelestialBedrockOreDeposits() {
	}

	static void generate(WorldGenLevel level, Random random, int blockX, int blockZ, CelestialTerrainProfile profile,
			BlockState surfaceStone) {
		CelestialBedrockOres.Body body = body(profile);
		if (body == null) {
			return;
		}

		// One call in ten places an ore deposit; otherwise bodies with an ice fallback get packed
		// ice on one in three of the rest, so 0.9 × 1/3 = 3 in 10 calls overall.
		if (random.nextInt(10) == 0) {
			// The offset is 8 or 9, so blockX = 32 gives x = 40 or 41.
			int x = blockX + random.nextInt(2) + 8;
			int z = blockZ + random.nextInt(2) + 8;
			// The average depends only on the world seed, body and column, so it does not vary
			// with this random source.
			double average = CelestialBedrockOres.averageOreLevel(level.getSeed(), body, x, z);
			generateDeposit(level, random, x, z, new ItemStack((ItemLike) HbmItems.BEDROCK_ORE_BASE.get()), drillAcid(profile, average),
					0xD78A16, tier(average), (Block) HbmBlocks.STONE_DEPTH.get(), surfaceStone.getBlock());
		} else if (body.iceFallback() && random.nextInt(3) == 0) {
			int x = blockX + random.nextInt(2) + 8;
			int z = blockZ + random.nextInt(2) + 8;
			// The ice deposit always yields 32 packed ice at tier 1, needs no drill fluid and
			// clears plain stone rather than the surface stone.
			generateDeposit(level, random, x, z, new ItemStack(Blocks.PACKED_ICE.asItem(), 32), HbmFluidStack.EMPTY,
					0xAAFFFF, 1, (Block) HbmBlocks.STONE_DEPTH.get(), Blocks.STONE);
		}
	}

	private static void generateDeposit(WorldGenLevel level, Random random, int x, int z, ItemStack result,
			HbmFluidStack drillFluid, int color, int tier, Block stoneDepth, Block oreBase) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		// In the 3×3 patch at y=0, bedrock at the centre is always converted and each neighbour
		// only on a coin flip; the flip is drawn only for bedrock off-centre, so how much
		// randomness is used depends on the world.
		for (int bx = x - 1; bx <= x + 1; bx++) {
			for (int bz = z - 1; bz <= z + 1; bz++) {
				pos.set(bx, 0, bz);
				if (level.getBlockState(pos).is(Blocks.BEDROCK) && (bx == x && bz == z || random.nextBoolean())) {
					level.setBlock(pos, ((Block) HbmBlocks.ORE_BEDROCK_BLOCK.get()).defaultBlockState(), SET_FLAGS);
					// The entity is read after setBlock so the newly placed ore block's entity
					// receives the configuration.
					BlockEntity entity = level.getBlockEntity(pos);
					if (entity instanceof BedrockOreBlockEntity ore) {
						ore.configure(result, drillFluid, color, tier, random.nextInt(10));
					}
				}
			}
		}

		// In a 7×7 area, y 1–2 replaces either the base stone or bedrock, while y 3–6 replaces
		// bedrock only.
		for (int bx = x - 3; bx <= x + 3; bx++) {
			for (int bz = z - 3; bz <= z + 3; bz++) {
				for (int y = 1; y < 7; y++) {
					pos.set(bx, y, bz);
					BlockState existing = level.getBlockState(pos);
					if ((y < 3 || existing.is(Blocks.BEDROCK)) && (existing.is(oreBase) || existing.is(Blocks.BEDROCK))) {
						level.setBlock(pos, stoneDepth.defaultBlockState(), SET_FLAGS);
					}
				}
			}
		}
	}

	/**
	 * EVE and DRES get a fixed fluid whatever the average; other bodies use the same strict
	 * thresholds as tier, so 1.2 gives 1000 sulfuric acid at tier 3, and exactly 1.5 still gives
	 * sulfuric acid.
	 */
	private static HbmFluidStack drillAcid(CelestialTerrainProfile profile, double average) {
		if (profile == CelestialTerrainProfile.EVE) {
			return fluid("kmno4", 500);
		}
		if (profile == CelestialTerrainProfile.DRES) {
			return fluid("nitric_acid", 500);
		}
		if (average > 1.5D) {
			return fluid("solvent", 2000);
		}
		if (average > 1.0D) {
			return fluid("sulfuric_acid", 1000);
		}
		if (average > 0.75D) {
			return fluid("water", 1000);
		}
		return HbmFluidStack.EMPTY;
	}

	private static HbmFluidStack fluid(String name, int amount) {
		// An unknown fluid name falls back to HbmFluids.none() but keeps the requested amount.
		return new HbmFluidStack((HbmFluidDefinition) HbmFluids.byName(name).orElse(HbmFluids.none()), amount);
	}

	private static int tier(double average) {
		if (average > 1.5D) {
			return 4;
		}
		if (average > 1.0D) {
			return 3;
		}
		if (average > 0.75D) {
			return 2;
		}
		return 1;
	}

	private static CelestialBedrockOres.Body body(CelestialTerrainProfile profile) {
		// THATMO and ORBIT return null, which generate treats as no deposit.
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
