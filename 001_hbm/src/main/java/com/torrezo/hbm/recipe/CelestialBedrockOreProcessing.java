/*
 * Builds recipes on the fly for bedrock ore stacks that carry a celestial definition and a grade,
 * covering the centrifuge, crystallizer, combination oven, arc furnace, electrolyzer and pyrolysis
 * oven. Each machine method reads the definition and grade from the stack and returns empty when
 * there is no definition or no rule for that grade. Otherwise the outputs are ore stacks of the
 * same definition at a later grade, fragment items, or molten foundry material. The JEI list
 * methods feed every definition and grade through those same builders, so the display lists follow
 * the live rules. Only constants are shared between calls.
 */
package com.torrezo.hbm.recipe;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.foundry.FoundryMaterial;
import com.torrezo.hbm.foundry.FoundryMaterialStack;
import com.torrezo.hbm.foundry.FoundryShape;
import com.torrezo.hbm.item.BedrockOreFragments;
import com.torrezo.hbm.item.BedrockOreItem;
import com.torrezo.hbm.item.CelestialBedrockOres;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;

public final class CelestialBedrockOreProcessing {
    /**
     * Duration for the water-washing crystallizer steps. The other crystallizer steps keep
     * BEDROCK_TIME, and that includes the crumbs-with-slop loop.
     */
    private static final int WASHING_TIME = 100;
    private static final int BEDROCK_TIME = 200;

    private CelestialBedrockOreProcessing() {}

    /**
     * Maps the input's grade to a fixed output list. Base grades centrifuge into primary ore plus
     * gravel. Processed primary grades split into a fragment of the primary output plus crumbs.
     * Washed byproducts give their own fragment plus crumbs. Grades that reach the default case
     * produce no recipe.
     */
    public static Optional<CentrifugeRecipe> centrifuge(ItemStack input) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(input);
        if (definition == null) {
            return Optional.empty();
        }
        BedrockOreItem.Grade grade = BedrockOreItem.gradeOf(input);
        List<ItemStack> results = switch (grade) {
            case BASE, BASE_ROASTED -> List.of(ore(BedrockOreItem.Grade.PRIMARY, definition, 1), new ItemStack(Blocks.GRAVEL));
            // Washing first pays off here: BASE_WASHED yields two primary ores, where raw or
            // roasted base yields one.
            case BASE_WASHED -> List.of(ore(BedrockOreItem.Grade.PRIMARY, definition, 2), new ItemStack(Blocks.GRAVEL));
            case PRIMARY_SULFURIC -> List.of(ore(BedrockOreItem.Grade.PRIMARY_NOSULFURIC, definition, 2),
                    ore(BedrockOreItem.Grade.SULFURIC_BYPRODUCT, definition, 2));
            // Each deeper acid step adds one more byproduct line. The sulfuric grade gives two
            // stacks, the solvent grade three and the radiosolvent grade four. Every line has
            // count 2.
            case PRIMARY_SOLVENT -> List.of(ore(BedrockOreItem.Grade.PRIMARY_NOSOLVENT, definition, 2),
                    ore(BedrockOreItem.Grade.SULFURIC_BYPRODUCT, definition, 2),
                    ore(BedrockOreItem.Grade.SOLVENT_BYPRODUCT, definition, 2));
            case PRIMARY_RAD -> List.of(ore(BedrockOreItem.Grade.PRIMARY_NORAD, definition, 2),
                    ore(BedrockOreItem.Grade.SULFURIC_BYPRODUCT, definition, 2),
                    ore(BedrockOreItem.Grade.SOLVENT_BYPRODUCT, definition, 2),
                    ore(BedrockOreItem.Grade.RAD_BYPRODUCT, definition, 2));
            case PRIMARY, PRIMARY_ROASTED -> List.of(fragment(definition.primary(), 1));
            case PRIMARY_NOSULFURIC -> List.of(fragment(definition.primary(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case PRIMARY_NOSOLVENT -> List.of(fragment(definition.primary(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case PRIMARY_NORAD -> List.of(fragment(definition.primary(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            // Two separate one-count fragment stacks are listed rather than a single stack of two.
            // Each one goes through fragment() on its own, including the 64 cap.
            case PRIMARY_FIRST -> List.of(fragment(definition.primary(), 1), fragment(definition.primary(), 1),
                    ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case SULFURIC_WASHED -> List.of(fragment(definition.acid(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case SOLVENT_WASHED -> List.of(fragment(definition.solvent(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case RAD_WASHED -> List.of(fragment(definition.rad(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            default -> List.of();
        };
        // An empty list from the default case becomes Optional.empty(), so callers never see a
        // recipe without outputs.
        return results.isEmpty()
                ? Optional.empty()
                : Optional.of(new CentrifugeRecipe("centrifuge.celestial_bedrock_ore", ingredient(input), 1,
                results));
    }

    /**
     * Only the tank's fluid type is read; the tank amount is not checked here. The else-if chain
     * pairs a grade set with one fluid name. A grade can appear in several branches, but each
     * branch needs a different fluid, so the grade and fluid pair picks the result. The single
     * exception is water, which splits on disjoint grade sets.
     */
    public static Optional<CrystallizerRecipe> crystallizer(ItemStack input, HbmFluidStack acidTank) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(input);
        if (definition == null) {
            return Optional.empty();
        }
        HbmFluidDefinition acid = acidTank.type();
        BedrockOreItem.Grade grade = BedrockOreItem.gradeOf(input);
        BedrockOreItem.Grade result = null;
        // Defaults are 250 fluid, BEDROCK_TIME and one input item. Branches override only the
        // values they change.
        int amount = 250;
        int duration = BEDROCK_TIME;
        int inputCount = 1;
        // Example: BASE with water gives one BASE_WASHED for 250 water and one input, over
        // WASHING_TIME (100) instead of 200.
        if ((grade == BedrockOreItem.Grade.BASE || grade == BedrockOreItem.Grade.BASE_ROASTED) && named(acid, "water")) {
            result = BedrockOreItem.Grade.BASE_WASHED;
            duration = WASHING_TIME;
        } else if ((grade == BedrockOreItem.Grade.PRIMARY || grade == BedrockOreItem.Grade.PRIMARY_ROASTED)
                && named(acid, "sulfuric_acid")) {
            result = BedrockOreItem.Grade.PRIMARY_SULFURIC;
        } else if ((grade == BedrockOreItem.Grade.PRIMARY || grade == BedrockOreItem.Grade.PRIMARY_ROASTED
                || grade == BedrockOreItem.Grade.PRIMARY_NOSULFURIC) && named(acid, "solvent")) {
            result = BedrockOreItem.Grade.PRIMARY_SOLVENT;
        } else if ((grade == BedrockOreItem.Grade.PRIMARY || grade == BedrockOreItem.Grade.PRIMARY_ROASTED
                || grade == BedrockOreItem.Grade.PRIMARY_NOSULFURIC
                || grade == BedrockOreItem.Grade.PRIMARY_NOSOLVENT) && named(acid, "radiosolvent")) {
            result = BedrockOreItem.Grade.PRIMARY_RAD;
        } else if ((grade == BedrockOreItem.Grade.PRIMARY || grade == BedrockOreItem.Grade.PRIMARY_ROASTED
                || grade == BedrockOreItem.Grade.PRIMARY_SULFURIC
                || grade == BedrockOreItem.Grade.PRIMARY_NOSULFURIC
                || grade == BedrockOreItem.Grade.PRIMARY_SOLVENT
                || grade == BedrockOreItem.Grade.PRIMARY_NOSOLVENT
                || grade == BedrockOreItem.Grade.PRIMARY_RAD
                || grade == BedrockOreItem.Grade.PRIMARY_NORAD) && named(acid, "hydrogen")) {
            result = BedrockOreItem.Grade.PRIMARY_FIRST;
        } else if (isSulfuricByproduct(grade) && named(acid, "water")) {
            result = BedrockOreItem.Grade.SULFURIC_WASHED;
            duration = WASHING_TIME;
            inputCount = 4;
        } else if (isSolventByproduct(grade) && named(acid, "water")) {
            result = BedrockOreItem.Grade.SOLVENT_WASHED;
            duration = WASHING_TIME;
            inputCount = 4;
        } else if (isRadByproduct(grade) && named(acid, "water")) {
            result = BedrockOreItem.Grade.RAD_WASHED;
            duration = WASHING_TIME;
            inputCount = 4;
        } else if (grade == BedrockOreItem.Grade.CRUMBS && named(acid, "slop")) {
            result = BedrockOreItem.Grade.BASE_WASHED;
            amount = 1000;
            inputCount = 64;
        }
        if (result == null) {
            return Optional.empty();
        }
        return Optional.of(new CrystallizerRecipe("crystallizer.celestial_bedrock_ore", ingredient(input), inputCount,
                new CrystallizerRecipe.AcidStack(acid, amount, 0), duration, 0.0F, ore(result, definition, 1)));
    }

    /**
     * Roasts one raw grade into its roasted form via roasted() and also emits 50 vitriol. If
     * vitriol is not registered, the fluid falls back to HbmFluids.none().
     */
    public static Optional<CombinationOvenRecipe> combination(ItemStack input) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(input);
        if (definition == null) {
            return Optional.empty();
        }
        BedrockOreItem.Grade output = roasted(BedrockOreItem.gradeOf(input));
        if (output == null) {
            return Optional.empty();
        }
        return Optional.of(new CombinationOvenRecipe("combination.celestial_bedrock_ore", ingredient(input),
                ore(output, definition, 1), new CombinationOvenRecipe.FluidOutput(fluid("vitriol"), 50)));
    }

    /**
     * Two paths. Sulfuric, solvent and rad byproducts turn into the matching ARC grade: two for
     * raw input, four for roasted. Final-stage grades instead melt their selected output into
     * foundry material.
     */
    public static Optional<ArcFurnaceRecipe> arc(ItemStack input) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(input);
        if (definition == null) {
            return Optional.empty();
        }
        BedrockOreItem.Grade grade = BedrockOreItem.gradeOf(input);
        BedrockOreItem.Grade solid = switch (grade) {
            case SULFURIC_BYPRODUCT, SULFURIC_ROASTED -> BedrockOreItem.Grade.SULFURIC_ARC;
            case SOLVENT_BYPRODUCT, SOLVENT_ROASTED -> BedrockOreItem.Grade.SOLVENT_ARC;
            case RAD_BYPRODUCT, RAD_ROASTED -> BedrockOreItem.Grade.RAD_ARC;
            default -> null;
        };
        if (solid != null) {
            int outputCount = switch (grade) {
                case SULFURIC_ROASTED, SOLVENT_ROASTED, RAD_ROASTED -> 4;
                default -> 2;
            };
            return Optional.of(new ArcFurnaceRecipe("arc.celestial_bedrock_ore", ingredient(input), 1,
                    ore(solid, definition, outputCount), List.of(), 400));
        }
        // Only fully processed grades reach this point. Each one picks the definition output it
        // melts: primary for PRIMARY_FIRST and CRUMBS, and the matching side output for each
        // washed byproduct.
        CelestialBedrockOres.Output selectedOutput = switch (grade) {
            case PRIMARY_FIRST -> definition.primary();
            case SULFURIC_WASHED -> definition.acid();
            case SOLVENT_WASHED -> definition.solvent();
            case RAD_WASHED -> definition.rad();
            case CRUMBS -> definition.primary();
            default -> null;
        };
        if (selectedOutput == null) {
            return Optional.empty();
        }
        // Example: an output amount of 1.5 with PRIMARY_FIRST (×5) gives ceil(7.5) = 8, passed to
        // FoundryShape.NUGGET.q. The same amount as CRUMBS (×1) gives ceil(1.5) = 2.
        int multiplier = switch (grade) {
            case PRIMARY_FIRST -> 5;
            case CRUMBS -> 1;
            default -> 3;
        };
        Optional<FoundryMaterialStack> molten = molten(selectedOutput, multiplier);
        if (molten.isPresent()) {
            FoundryMaterialStack stack = molten.get();
            return Optional.of(new ArcFurnaceRecipe("arc.celestial_bedrock_ore", ingredient(input), 1, ItemStack.EMPTY,
                    List.of(new ArcFurnaceRecipe.MaterialOutput(stack.material(), stack.amount())), 400));
        }
        // When the material is not smeltable, a recipe is still returned. It has id
        // arc.celestial_bedrock_void, an empty item and no material outputs.
        return Optional.of(new ArcFurnaceRecipe("arc.celestial_bedrock_void", ingredient(input), 1, ItemStack.EMPTY,
                List.of(), 400));
    }

    /**
     * Only PRIMARY_FIRST (multiplier 8) and CRUMBS (multiplier 2) electrolyze; a multiplier of 0
     * marks every other grade. A smeltable primary output becomes metal. Otherwise the metal is
     * slag of FoundryShape.INGOT.q(2) and fragments of the primary output are added as byproducts.
     * The second MaterialOutput slot is always EMPTY.
     */
    public static Optional<ElectrolyzerMetalRecipe> electrolysis(ItemStack input) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(input);
        if (definition == null) {
            return Optional.empty();
        }
        int multiplier = switch (BedrockOreItem.gradeOf(input)) {
            case PRIMARY_FIRST -> 8;
            case CRUMBS -> 2;
            default -> 0;
        };
        if (multiplier == 0) {
            return Optional.empty();
        }
        List<ItemStack> byproducts = new ArrayList<>();
        ElectrolyzerMetalRecipe.MaterialOutput metal;
        Optional<FoundryMaterialStack> molten = molten(definition.primary(), multiplier);
        if (molten.isPresent()) {
            metal = new ElectrolyzerMetalRecipe.MaterialOutput(molten.get().material().name(), molten.get().amount());
        } else {
            metal = new ElectrolyzerMetalRecipe.MaterialOutput("slag", FoundryShape.INGOT.q(2));
            byproducts.add(fragment(definition.primary(), multiplier));
        }
        // The grade is read from the stack again here instead of being kept from the switch.
        // PRIMARY_FIRST additionally yields one crumbs, and that lets the crumbs-with-slop
        // crystallizer loop run.
        if (BedrockOreItem.gradeOf(input) == BedrockOreItem.Grade.PRIMARY_FIRST) {
            byproducts.add(ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
        }
        return Optional.of(new ElectrolyzerMetalRecipe("electrolyzer.celestial_bedrock_ore", ingredient(input), metal,
                ElectrolyzerMetalRecipe.MaterialOutput.EMPTY, 20, byproducts));
    }

    /**
     * Uses the same roasting map and 50-vitriol output as combination(). It differs in wrapping
     * the item in a PyroOvenRecipe.ItemInput and in having no fluid input.
     */
    public static Optional<PyroOvenRecipe> pyro(ItemStack input) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(input);
        if (definition == null) {
            return Optional.empty();
        }
        BedrockOreItem.Grade output = roasted(BedrockOreItem.gradeOf(input));
        if (output == null) {
            return Optional.empty();
        }
        return Optional.of(new PyroOvenRecipe("pyrolysis.celestial_bedrock_ore",
                new PyroOvenRecipe.ItemInput(ingredient(input), 1), PyroOvenRecipe.FluidInput.EMPTY,
                ore(output, definition, 1), new PyroOvenRecipe.FluidOutput(fluid("vitriol"), 50), 10));
    }

    /**
     * Gates only on grade, not on fluid. An empty stack or one without a definition is rejected
     * first. The listed grades are exactly those that at least one branch of crystallizer()
     * accepts with some fluid. A new crystallizer rule must be added to both places.
     */
    public static boolean hasCrystallizerInput(ItemStack input) {
        if (input.isEmpty() || BedrockOreItem.definitionOf(input) == null) {
            return false;
        }
        return switch (BedrockOreItem.gradeOf(input)) {
            case BASE, BASE_ROASTED, PRIMARY_SULFURIC, PRIMARY_SOLVENT, PRIMARY_RAD, PRIMARY, PRIMARY_ROASTED,
                    PRIMARY_NOSULFURIC, PRIMARY_NOSOLVENT, PRIMARY_NORAD, SULFURIC_BYPRODUCT, SULFURIC_ROASTED,
                    SOLVENT_BYPRODUCT, SOLVENT_ROASTED, RAD_BYPRODUCT, RAD_ROASTED, CRUMBS,
                    SULFURIC_ARC, SOLVENT_ARC, RAD_ARC -> true;
            default -> false;
        };
    }

    public static List<RecipeHolder<CentrifugeRecipe>> centrifugeJeiRecipes() {
        List<RecipeHolder<CentrifugeRecipe>> recipes = new ArrayList<>();
        forEachInput((key, input) -> centrifuge(input).ifPresent(recipe ->
                recipes.add(holder(key, "centrifuge", recipe))));
        // List.copyOf returns an unmodifiable snapshot, so callers cannot change the built list.
        // The other JEI builders do the same.
        return List.copyOf(recipes);
    }

    /**
     * Tries every definition and grade against the six fluid names that crystallizer() tests,
     * using a 1000-amount stack. An unregistered name falls back to HbmFluids.none(). The fluid
     * name goes into the holder id, so one grade that works with several fluids gets distinct ids.
     */
    public static List<RecipeHolder<CrystallizerRecipe>> crystallizerJeiRecipes() {
        List<RecipeHolder<CrystallizerRecipe>> recipes = new ArrayList<>();
        for (CelestialBedrockOres.Definition definition : CelestialBedrockOres.definitions()) {
            for (BedrockOreItem.Grade grade : BedrockOreItem.Grade.values()) {
                ItemStack input = ore(grade, definition, 1);
                for (String fluidName : List.of("water", "sulfuric_acid", "solvent", "radiosolvent", "hydrogen", "slop")) {
                    HbmFluidDefinition fluid = HbmFluids.byName(fluidName).orElse(HbmFluids.none());
                    crystallizer(input, new HbmFluidStack(fluid, 1000, 0))
                            .ifPresent(recipe -> recipes.add(holder(key(definition, grade), "crystallizer_" + fluidName,
                                    recipe)));
                }
            }
        }
        return List.copyOf(recipes);
    }

    public static List<RecipeHolder<CombinationOvenRecipe>> combinationJeiRecipes() {
        List<RecipeHolder<CombinationOvenRecipe>> recipes = new ArrayList<>();
        forEachInput((key, input) -> combination(input).ifPresent(recipe ->
                recipes.add(holder(key, "combination", recipe))));
        return List.copyOf(recipes);
    }

    public static List<RecipeHolder<ArcFurnaceRecipe>> arcJeiRecipes() {
        List<RecipeHolder<ArcFurnaceRecipe>> recipes = new ArrayList<>();
        forEachInput((key, input) -> arc(input).ifPresent(recipe -> recipes.add(holder(key, "arc", recipe))));
        return List.copyOf(recipes);
    }

    public static List<RecipeHolder<ElectrolyzerMetalRecipe>> electrolysisJeiRecipes() {
        List<RecipeHolder<ElectrolyzerMetalRecipe>> recipes = new ArrayList<>();
        forEachInput((key, input) -> electrolysis(input).ifPresent(recipe ->
                recipes.add(holder(key, "electrolysis", recipe))));
        return List.copyOf(recipes);
    }

    public static List<RecipeHolder<PyroOvenRecipe>> pyroJeiRecipes() {
        List<RecipeHolder<PyroOvenRecipe>> recipes = new ArrayList<>();
        forEachInput((key, input) -> pyro(input).ifPresent(recipe -> recipes.add(holder(key, "pyro", recipe))));
        return List.copyOf(recipes);
    }

    /**
     * Feeds the consumer a one-count ore stack and its key for every definition crossed with every
     * grade value. Machines with no rule for a grade just return empty for it.
     */
    private static void forEachInput(InputConsumer consumer) {
        for (CelestialBedrockOres.Definition definition : CelestialBedrockOres.definitions()) {
            for (BedrockOreItem.Grade grade : BedrockOreItem.Grade.values()) {
                consumer.accept(key(definition, grade), ore(grade, definition, 1));
            }
        }
    }

    /**
     * Builds the ingredient from a one-item copy, leaving the caller's stack untouched whatever
     * its count.
     */
    private static Ingredient ingredient(ItemStack input) {
        return Ingredient.of(input.copyWithCount(1));
    }

    /**
     * Joins body id, definition suffix and grade id with underscores. For example, body "x",
     * suffix "y" and grade id "z" give "x_y_z", which keeps holder ids apart per definition and
     * grade.
     */
    private static String key(CelestialBedrockOres.Definition definition, BedrockOreItem.Grade grade) {
        return definition.body().id() + "_" + definition.suffix() + "_" + grade.id();
    }

    /**
     * Ids take the form jei/celestial_bedrock_ore/<machine>/<key> under the mod namespace. The
     * machine segment keeps two machines from sharing an id for the same input.
     */
    private static <T extends Recipe<?>> RecipeHolder<T> holder(String key, String machine, T recipe) {
        return new RecipeHolder<>(ReinhardtsHBM.id("jei/celestial_bedrock_ore/" + machine + "/" + key), recipe);
    }

    /**
     * Only the five raw grades have a roasted form. Anything else, including grades that are
     * already roasted, maps to null, so roasting cannot be applied twice.
     */
    private static BedrockOreItem.Grade roasted(BedrockOreItem.Grade grade) {
        return switch (grade) {
            case BASE -> BedrockOreItem.Grade.BASE_ROASTED;
            case PRIMARY -> BedrockOreItem.Grade.PRIMARY_ROASTED;
            case SULFURIC_BYPRODUCT -> BedrockOreItem.Grade.SULFURIC_ROASTED;
            case SOLVENT_BYPRODUCT -> BedrockOreItem.Grade.SOLVENT_ROASTED;
            case RAD_BYPRODUCT -> BedrockOreItem.Grade.RAD_ROASTED;
            default -> null;
        };
    }

    /**
     * Counts the roasted and arc forms as sulfuric byproducts too, so all three wash the same way
     * in crystallizer(). The two helpers below follow the same pattern.
     */
    private static boolean isSulfuricByproduct(BedrockOreItem.Grade grade) {
        return grade == BedrockOreItem.Grade.SULFURIC_BYPRODUCT || grade == BedrockOreItem.Grade.SULFURIC_ROASTED
                || grade == BedrockOreItem.Grade.SULFURIC_ARC;
    }

    private static boolean isSolventByproduct(BedrockOreItem.Grade grade) {
        return grade == BedrockOreItem.Grade.SOLVENT_BYPRODUCT || grade == BedrockOreItem.Grade.SOLVENT_ROASTED
                || grade == BedrockOreItem.Grade.SOLVENT_ARC;
    }

    private static boolean isRadByproduct(BedrockOreItem.Grade grade) {
        return grade == BedrockOreItem.Grade.RAD_BYPRODUCT || grade == BedrockOreItem.Grade.RAD_ROASTED
                || grade == BedrockOreItem.Grade.RAD_ARC;
    }

    /**
     * Returns false for a null fluid instead of throwing, and otherwise compares the registry name
     * exactly.
     */
    private static boolean named(HbmFluidDefinition fluid, String name) {
        return fluid != null && fluid.name().equals(name);
    }

    private static HbmFluidDefinition fluid(String name) {
        return HbmFluids.byName(name).orElse(HbmFluids.none());
    }

    /**
     * Every ore stack comes from the single BEDROCK_ORE_NEW item. Grade and definition are
     * attached by BedrockOreItem.stackFor, and definitionOf and gradeOf read them back.
     */
    private static ItemStack ore(BedrockOreItem.Grade grade, CelestialBedrockOres.Definition definition, int count) {
        return BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, grade, definition, count);
    }

    /**
     * Looks up the independent fragment item for the output's material under the mod namespace.
     * The registry returns AIR when no item exists, and that case gives ItemStack.EMPTY. The count
     * is ceil(amount × multiplier) capped at 64. For example, 0.4 × 8 = 3.2 gives 4, and 20 × 8 =
     * 160 is cut to 64.
     */
    private static ItemStack fragment(CelestialBedrockOres.Output output, int multiplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("reinhardtshbm",
                BedrockOreFragments.independentItemPath(output.material()));
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == Items.AIR) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(item, Math.min((int) Math.ceil((double) output.amount() * multiplier), 64));
    }

    /**
     * Empty when the material name is unknown or its behavior is not SMELTABLE. Otherwise the
     * amount is ceil(amount × multiplier) given to FoundryShape.NUGGET.q.
     */
    private static Optional<FoundryMaterialStack> molten(CelestialBedrockOres.Output output, int multiplier) {
        return FoundryMaterial.byName(output.material())
                .filter(material -> material.behavior() == FoundryMaterial.SmeltingBehavior.SMELTABLE)
                .map(material -> new FoundryMaterialStack(material,
                        FoundryShape.NUGGET.q((int) Math.ceil((double) output.amount() * multiplier))));
    }

    /**
     * Callback for forEachInput, receiving each key together with its matching one-count ore
     * stack.
     */
    @FunctionalInterface
    private interface InputConsumer {
        void accept(String key, ItemStack input);
    }
}
