/*
 * Changes worldgen in levels whose cached impact data reports an impact, covering both feature
 * decoration and village structure blocks. decorationPolicy sorts a placed feature into allow,
 * deny or one-in-nine by tag, denying while dust or fire is above zero and thinning once both are
 * zero. beginStructure and endStructure must bracket each structure's placement on one thread,
 * pushing and popping a context that transformVillageBlock reads to strip, crumble or revert
 * village blocks.
 */
package com.torrezo.hbm.world;

import com.torrezo.hbm.ReinhardtsHBM;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public final class TomImpactWorldgen {
	private static final TagKey<PlacedFeature> ACTIVE_SUPPRESSED =
			TagKey.create(Registries.PLACED_FEATURE, ReinhardtsHBM.id("tom_active_suppressed"));
	private static final TagKey<PlacedFeature> SETTLED_SPARSE =
			TagKey.create(Registries.PLACED_FEATURE, ReinhardtsHBM.id("tom_settled_sparse"));
	// Per-thread stack of structures currently being placed, so nested placements keep their own context
	private static final ThreadLocal<Deque<VillageContext>> VILLAGE_CONTEXT =
			ThreadLocal.withInitial(ArrayDeque::new);

	private TomImpactWorldgen() {
	}

	/**
	 * Returns ALLOW when there is no top-level feature, no cached data or no impact. Example: dust
	 * 0.3 with fire 0 denies a feature tagged tom_active_suppressed, while dust 0 and fire 0 give
	 * ONE_IN_NINE only for a feature tagged tom_settled_sparse.
	 */
	public static DecorationPolicy decorationPolicy(PlacementContext context) {
		if (context.topFeature().isEmpty()) return DecorationPolicy.ALLOW;
		WorldGenLevel level = context.getLevel();
		TomImpactSavedData data = TomImpactSavedData.cached(level.getLevel());
		if (data == null || !data.impact()) return DecorationPolicy.ALLOW;

		Registry<PlacedFeature> features = level.registryAccess().registryOrThrow(Registries.PLACED_FEATURE);
		PlacedFeature feature = context.topFeature().orElseThrow();
		if (data.dust() > 0.0F || data.fire() > 0.0F) {
			return features.wrapAsHolder(feature).is(ACTIVE_SUPPRESSED)
					? DecorationPolicy.DENY
					: DecorationPolicy.ALLOW;
		}
		return features.wrapAsHolder(feature).is(SETTLED_SPARSE)
				? DecorationPolicy.ONE_IN_NINE
				: DecorationPolicy.ALLOW;
	}

	/**
	 * Non-village structures still push a context marked unaffected, so blocks placed inside them
	 * are left alone even when nested in an affected village. The random source is kept for every
	 * block of this structure.
	 */
	public static void beginStructure(WorldGenLevel level, Structure structure, RandomSource random) {
		TomImpactSavedData data = TomImpactSavedData.cached(level.getLevel());
		boolean affected = data != null && data.impact() && level.registryAccess()
				.registryOrThrow(Registries.STRUCTURE)
				.wrapAsHolder(structure)
				.is(StructureTags.VILLAGE);

		VILLAGE_CONTEXT.get().push(new VillageContext(affected, random));
	}

	/**
	 * An empty stack is not popped, so an unmatched call does nothing; once empty, the
	 * thread-local is removed and a later get builds a fresh deque.
	 */
	public static void endStructure() {
		Deque<VillageContext> contexts = VILLAGE_CONTEXT.get();
		if (!contexts.isEmpty()) contexts.pop();
		if (contexts.isEmpty()) VILLAGE_CONTEXT.remove();
	}

	/**
	 * Only the innermost context decides. The removal test runs first, so a matching block becomes
	 * air even if it is also stone; cobblestone, stone bricks and sandstone change only when
	 * nextInt(3) returns 1, about one block in three.
	 */
	public static StructureTemplate.StructureBlockInfo transformVillageBlock(StructureTemplate.StructureBlockInfo info) {
		Deque<VillageContext> contexts = VILLAGE_CONTEXT.get();
		if (contexts.isEmpty() || !contexts.peek().affected()) return info;
		BlockState state = info.state();
		BlockState replacement = state;
		if (removedVillageMaterial(state)) {
			replacement = Blocks.AIR.defaultBlockState();
		} else if (state.is(Blocks.COBBLESTONE) || state.is(BlockTags.STONE_BRICKS)) {
			if (contexts.peek().random().nextInt(3) == 1) replacement = Blocks.GRAVEL.defaultBlockState();
		} else if (isSandstone(state)) {
			if (contexts.peek().random().nextInt(3) == 1) replacement = Blocks.SAND.defaultBlockState();
		} else if (state.is(Blocks.FARMLAND)) {
			replacement = Blocks.DIRT.defaultBlockState();
		}
		// An identity check keeps the original info when nothing changed; air replacements drop
		// the block-entity NBT.
		if (replacement == state) return info;
		return new StructureTemplate.StructureBlockInfo(info.pos(), replacement, replacement.isAir() ? null : info.nbt());
	}

	/**
	 * Matching by sound type covers wood-sounding blocks of any shape without listing them; any
	 * block whose fluid state is water matches too.
	 */
	private static boolean removedVillageMaterial(BlockState state) {
		SoundType sound = state.getSoundType();
		return isWood(sound)
				|| sound == SoundType.GLASS
				|| sound == SoundType.WOOL
				|| state.getBlock() instanceof LadderBlock
				|| state.getBlock() instanceof CropBlock
				|| state.getBlock() instanceof ChestBlock
				|| state.getBlock() instanceof DoorBlock
				|| state.getBlock() instanceof BedBlock
				|| state.getBlock() instanceof SlabBlock
				|| state.getFluidState().is(FluidTags.WATER);
	}

	private static boolean isWood(SoundType sound) {
		return sound == SoundType.WOOD
				|| sound == SoundType.CHERRY_WOOD
				|| sound == SoundType.BAMBOO_WOOD
				|| sound == SoundType.NETHER_WOOD
				|| sound == SoundType.HANGING_SIGN
				|| sound == SoundType.CHERRY_WOOD_HANGING_SIGN
				|| sound == SoundType.BAMBOO_WOOD_HANGING_SIGN
				|| sound == SoundType.NETHER_WOOD_HANGING_SIGN
				|| sound == SoundType.CHISELED_BOOKSHELF;
	}

	private static boolean isSandstone(BlockState state) {
		return state.is(Blocks.SANDSTONE) || state.is(Blocks.CHISELED_SANDSTONE)
				|| state.is(Blocks.CUT_SANDSTONE) || state.is(Blocks.SMOOTH_SANDSTONE);
	}

	/**
	 * ONE_IN_NINE is only reported here; applying the one-in-nine odds is up to the caller.
	 */
	public enum DecorationPolicy {
		ALLOW, DENY, ONE_IN_NINE
	}

	private record VillageContext(boolean affected, RandomSource random) {
	}
}
