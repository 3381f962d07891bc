/*
 * Builds bedrock ore processing recipes on the fly instead of loading them from data. A held stack
 * is matched to a Stage by its item, and its ore type is read from the stack. A centrifuge,
 * crystallizer or shredder recipe is then assembled for that stage and type. The same private
 * builders walk every type and stage to give JEI lists of RecipeHolders with generated ids.
 * Centrifuging and crystallizing alternate from bedrock through cleaned and separated ore, then
 * branch by acid or solvent, and every branch ends at enriched ore.
 */
package com.torrezo.hbm.recipe;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.item.LegacyBedrockOreStageItem;
import com.torrezo.hbm.item.LegacyByproductItem;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class LegacyBedrockOreProcessing {
	/**
	 * Processing time given to every crystallizer recipe built here, fluid or not.
	 */
	private static final int CRYSTALLIZER_TIME = 200;
	/**
	 * Fluid amount a crystallizer recipe asks for, applied only when a fluid is named; fluid-free
	 * recipes ask for zero.
	 */
	private static final int CRYSTALLIZER_ACID = 500;

	private LegacyBedrockOreProcessing() {
	}

	/**
	 * Empty for stacks that are not a stage item, and for CENTRIFUGED, SEPARATED, NITROCRYSTALLINE
	 * and ENRICHED, which have no centrifuge output.
	 */
	public static Optional<CentrifugeRecipe> centrifuge(ItemStack input) {
		return optionalStage(input).flatMap(stage -> centrifuge(stage, LegacyBedrockOreStageItem.type(input)));
	}

	/**
	 * The route is chosen by the tank's fluid name, and the tank's pressure is copied into the
	 * recipe. For example, SEPARATED ore with a sulfuric_acid tank gives a PURIFIED recipe needing
	 * 500 units at that pressure. The tank is not read for CENTRIFUGED input, which needs no
	 * fluid.
	 */
	public static Optional<CrystallizerRecipe> crystallizer(ItemStack input, HbmFluidStack tank) {
		Optional<Stage> stageOptional = optionalStage(input);
		if (stageOptional.isEmpty()) {
			return Optional.empty();
		}
		Stage stage = stageOptional.get();
		LegacyBedrockOreStageItem.Type type = LegacyBedrockOreStageItem.type(input);
		return switch (stage) {
			case CENTRIFUGED -> Optional.of(crystallizer(stage, Stage.CLEANED, type, null, 0));
			case SEPARATED -> {
				String fluid = tank.type().name();
				if (fluid.equals("sulfuric_acid")) {
					yield Optional.of(crystallizer(stage, Stage.PURIFIED, type, fluid, tank.pressure()));
				}
				if (fluid.equals("nitric_acid")) {
					yield Optional.of(crystallizer(stage, Stage.NITRATED, type, fluid, tank.pressure()));
				}
				yield Optional.empty();
			}
			case NITROCRYSTALLINE -> {
				String fluid = tank.type().name();
				if (fluid.equals("solvent")) {
					yield Optional.of(crystallizer(stage, Stage.DEEPCLEANED, type, fluid, tank.pressure()));
				}
				if (fluid.equals("radiosolvent")) {
					yield Optional.of(crystallizer(stage, Stage.SEARED, type, fluid, tank.pressure()));
				}
				yield Optional.empty();
			}
			default -> Optional.empty();
		};
	}

	/**
	 * Accepts the same three stages the crystallizer switch handles but ignores fluid, so it
	 * answers from the item alone.
	 */
	public static boolean hasCrystallizerInput(ItemStack input) {
		Optional<Stage> stage = optionalStage(input);
		return stage.isPresent() && (stage.get() == Stage.CENTRIFUGED || stage.get() == Stage.SEPARATED || stage.get() == Stage.NITROCRYSTALLINE);
	}

	/**
	 * Every stage except ENRICHED shreds into one enriched ore of the same type.
	 */
	public static Optional<RecipeHolder<ShredderRecipe>> shredder(ItemStack input) {
		Optional<Stage> stage = optionalStage(input);
		if (stage.isEmpty() || !stage.get().hasShredderRecipe()) {
			return Optional.empty();
		}
		LegacyBedrockOreStageItem.Type type = LegacyBedrockOreStageItem.type(input);
		return Optional.of(shredderHolder(stage.get(), type));
	}

	/**
	 * Walks every type and stage pair. Pairs with no centrifuge output drop out through ifPresent,
	 * and ids combine the type id and the stage id.
	 */
	public static List<RecipeHolder<CentrifugeRecipe>> centrifugeJeiRecipes() {
		List<RecipeHolder<CentrifugeRecipe>> recipes = new ArrayList<>();
		for (LegacyBedrockOreStageItem.Type type : LegacyBedrockOreStageItem.Type.values()) {
			for (Stage stage : Stage.values()) {
				centrifuge(stage, type).ifPresent(recipe -> recipes.add(new RecipeHolder<>(
						ReinhardtsHBM.id("jei/legacy_bedrock_ore/centrifuge_" + type.id() + "_" + stage.id), recipe)));
			}
		}
		return recipes;
	}

	/**
	 * Five fixed routes per type, built with pressure 0, so these display recipes carry no tank
	 * pressure.
	 */
	public static List<RecipeHolder<CrystallizerRecipe>> crystallizerJeiRecipes() {
		List<RecipeHolder<CrystallizerRecipe>> recipes = new ArrayList<>();
		for (LegacyBedrockOreStageItem.Type type : LegacyBedrockOreStageItem.Type.values()) {
			recipes.add(crystallizerHolder(Stage.CENTRIFUGED, Stage.CLEANED, type, null));
			recipes.add(crystallizerHolder(Stage.SEPARATED, Stage.PURIFIED, type, "sulfuric_acid"));
			recipes.add(crystallizerHolder(Stage.SEPARATED, Stage.NITRATED, type, "nitric_acid"));
			recipes.add(crystallizerHolder(Stage.NITROCRYSTALLINE, Stage.DEEPCLEANED, type, "solvent"));
			recipes.add(crystallizerHolder(Stage.NITROCRYSTALLINE, Stage.SEARED, type, "radiosolvent"));
		}
		return recipes;
	}

	public static List<RecipeHolder<ShredderRecipe>> shredderJeiRecipes() {
		List<RecipeHolder<ShredderRecipe>> recipes = new ArrayList<>();
		for (LegacyBedrockOreStageItem.Type type : LegacyBedrockOreStageItem.Type.values()) {
			for (Stage stage : Stage.values()) {
				if (stage.hasShredderRecipe()) {
					recipes.add(shredderHolder(stage, type));
				}
			}
		}
		return recipes;
	}

	/**
	 * Each stage that centrifuges gives four stacks. The three treated stages give two ore plus
	 * two byproducts: tier 0 for NITRATED, tier 1 for DEEPCLEANED and tier 2 for SEARED. Any other
	 * stage leaves the list empty.
	 */
	private static Optional<CentrifugeRecipe> centrifuge(Stage stage, LegacyBedrockOreStageItem.Type type) {
		List<ItemStack> results = switch (stage) {
			default -> List.of();
			case BEDROCK -> repeated(Stage.CENTRIFUGED, type, 4);
			case CLEANED -> repeated(Stage.SEPARATED, type, 4);
			case PURIFIED -> repeated(Stage.ENRICHED, type, 4);
			case NITRATED -> List.of(ore(Stage.NITROCRYSTALLINE, type), ore(Stage.NITROCRYSTALLINE, type), byproduct(type, 0), byproduct(type, 0));
			case DEEPCLEANED -> List.of(ore(Stage.ENRICHED, type), ore(Stage.ENRICHED, type), byproduct(type, 1), byproduct(type, 1));
			case SEARED -> List.of(ore(Stage.ENRICHED, type), ore(Stage.ENRICHED, type), byproduct(type, 2), byproduct(type, 2));
		};
		if (results.isEmpty()) {
			return Optional.empty();
		}
		// One input item per operation.
		return Optional.of(new CentrifugeRecipe("centrifuge.legacy_bedrock_ore", ingredient(stage, type), 1, results));
	}

	private static RecipeHolder<ShredderRecipe> shredderHolder(Stage stage, LegacyBedrockOreStageItem.Type type) {
		// The output does not depend on the stage: a single enriched ore.
		ShredderRecipe recipe = new ShredderRecipe("shredder.legacy_bedrock_ore", ingredient(stage, type), 1, ore(Stage.ENRICHED, type));
		return new RecipeHolder<>(ReinhardtsHBM.id("jei/legacy_bedrock_ore/shredder_" + type.id() + "_" + stage.id), recipe);
	}

	private static RecipeHolder<CrystallizerRecipe> crystallizerHolder(Stage input, Stage output, LegacyBedrockOreStageItem.Type type, String fluid) {
		CrystallizerRecipe recipe = crystallizer(input, output, type, fluid, 0);
		// Both stages go into the id, because SEPARATED and NITROCRYSTALLINE each have two outputs
		// and would otherwise collide.
		String path = "jei/legacy_bedrock_ore/crystallizer_" + type.id() + "_" + input.id + "_" + output.id;
		return new RecipeHolder<>(ReinhardtsHBM.id(path), recipe);
	}

	private static CrystallizerRecipe crystallizer(
			Stage input,
			Stage output,
			LegacyBedrockOreStageItem.Type type,
			String fluid,
			int pressure
	) {
		// A name that HbmFluids does not know falls back to the none fluid instead of failing.
		HbmFluidDefinition fluidType = fluid == null ? HbmFluids.none() : HbmFluids.byName(fluid).orElse(HbmFluids.none());
		// A null fluid gives a zero amount and zero pressure of none. A named fluid gives
		// CRYSTALLIZER_ACID units at the given pressure.
		CrystallizerRecipe.AcidStack acid = fluid == null
				? new CrystallizerRecipe.AcidStack(HbmFluids.none(), 0, 0)
				: new CrystallizerRecipe.AcidStack(fluidType, CRYSTALLIZER_ACID, pressure);
		return new CrystallizerRecipe(
				"crystallizer.legacy_bedrock_ore",
				ingredient(input, type),
				1,
				acid,
				CRYSTALLIZER_TIME,
				0.0F,
				ore(output, type)
		);
	}

	private static Ingredient ingredient(Stage stage, LegacyBedrockOreStageItem.Type type) {
		return Ingredient.of(ore(stage, type));
	}

	/**
	 * Calls ore once per slot, so the list holds count separate stack entries; for example count 4
	 * gives four.
	 */
	private static List<ItemStack> repeated(Stage stage, LegacyBedrockOreStageItem.Type type, int count) {
		List<ItemStack> results = new ArrayList<>(count);
		for (int index = 0; index < count; index++) {
			results.add(ore(stage, type));
		}
		return results;
	}

	private static ItemStack ore(Stage stage, LegacyBedrockOreStageItem.Type type) {
		return LegacyBedrockOreStageItem.stackFor(stage.item(), type);
	}

	private static ItemStack byproduct(LegacyBedrockOreStageItem.Type type, int tier) {
		// Tier selects among up to three byproducts. Types with a two-way choice give the same
		// result for tiers 1 and 2, and single-value types ignore tier. For example, URANIUM tier
		// 2 gives POLONIUM, while IRON tier 2 gives TITANIUM.
		LegacyByproductItem.Type output = switch (type) {
			case IRON, HEMATITE -> tier == 0 ? LegacyByproductItem.Type.SULFUR : LegacyByproductItem.Type.TITANIUM;
			case COPPER, MALACHITE -> LegacyByproductItem.Type.SULFUR;
			case URANIUM -> tier == 0 ? LegacyByproductItem.Type.LEAD : tier == 1 ? LegacyByproductItem.Type.RADIUM : LegacyByproductItem.Type.POLONIUM;
			case THORIUM232 -> tier == 0 ? LegacyByproductItem.Type.SILICON : tier == 1 ? LegacyByproductItem.Type.URANIUM : LegacyByproductItem.Type.TECHNETIUM;
			case TUNGSTEN -> tier == 0 ? LegacyByproductItem.Type.LEAD : tier == 1 ? LegacyByproductItem.Type.IRON : LegacyByproductItem.Type.BISMUTH;
			case ASBESTOS -> LegacyByproductItem.Type.SILICON;
			case GOLD -> tier == 0 ? LegacyByproductItem.Type.LEAD : tier == 1 ? LegacyByproductItem.Type.COPPER : LegacyByproductItem.Type.BISMUTH;
			case TITANIUM -> tier == 0 ? LegacyByproductItem.Type.SILICON : tier == 1 ? LegacyByproductItem.Type.CALCIUM : LegacyByproductItem.Type.ALUMINIUM;
			case FLUORITE -> tier == 0 ? LegacyByproductItem.Type.SILICON : tier == 1 ? LegacyByproductItem.Type.LITHIUM : LegacyByproductItem.Type.ALUMINIUM;
			case BORAX -> tier == 0 ? LegacyByproductItem.Type.LITHIUM : LegacyByproductItem.Type.CALCIUM;
			case NIOBIUM -> LegacyByproductItem.Type.IRON;
			case CHLOROCALCITE -> tier == 0 ? LegacyByproductItem.Type.LITHIUM : LegacyByproductItem.Type.SILICON;
			case NEODYMIUM -> tier == 0 ? LegacyByproductItem.Type.LITHIUM : tier == 1 ? LegacyByproductItem.Type.SILICON : LegacyByproductItem.Type.BISMUTH;
		};
		return LegacyByproductItem.stackFor(HbmItems.ORE_BYPRODUCT.get(), output);
	}

	/**
	 * Empty stacks short-circuit. Otherwise the first stage whose item matches wins, in
	 * declaration order.
	 */
	private static Optional<Stage> optionalStage(ItemStack input) {
		if (input.isEmpty()) {
			return Optional.empty();
		}
		for (Stage stage : Stage.values()) {
			if (input.is(stage.item())) {
				return Optional.of(stage);
			}
		}
		return Optional.empty();
	}

	/**
	 * Declaration order sets the order of the JEI lists and of stage lookup. Each id goes into the
	 * generated recipe paths.
	 */
	private enum Stage {
		BEDROCK("ore_bedrock"),
		CENTRIFUGED("ore_centrifuged"),
		CLEANED("ore_cleaned"),
		SEPARATED("ore_separated"),
		PURIFIED("ore_purified"),
		NITRATED("ore_nitrated"),
		NITROCRYSTALLINE("ore_nitrocrystalline"),
		DEEPCLEANED("ore_deepcleaned"),
		SEARED("ore_seared"),
		ENRICHED("ore_enriched");

		private final String id;

		Stage(String id) {
			this.id = id;
		}

		/**
		 * ENRICHED ends the chain, so shredding it would only reproduce itself.
		 */
		private boolean hasShredderRecipe() {
			return this != ENRICHED;
		}

		private Item item() {
			return switch (this) {
				case BEDROCK -> HbmItems.ORE_BEDROCK.get();
				case CENTRIFUGED -> HbmItems.ORE_CENTRIFUGED.get();
				case CLEANED -> HbmItems.ORE_CLEANED.get();
				case SEPARATED -> HbmItems.ORE_SEPARATED.get();
				case PURIFIED -> HbmItems.ORE_PURIFIED.get();
				case NITRATED -> HbmItems.ORE_NITRATED.get();
				case NITROCRYSTALLINE -> HbmItems.ORE_NITROCRYSTALLINE.get();
				case DEEPCLEANED -> HbmItems.ORE_DEEPCLEANED.get();
				case SEARED -> HbmItems.ORE_SEARED.get();
				case ENRICHED -> HbmItems.ORE_ENRICHED.get();
			};
		}
	}
}
