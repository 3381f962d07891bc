/*
 * Builds machine recipes on demand for celestial bedrock ore stacks, choosing outputs from each
 * stack's grade and ore definition rather than from a fixed table. Each public builder reads the
 * definition and grade from the stack and returns empty when the definition is null or the grade
 * has no step on that machine. Otherwise it wraps items made by ore and fragment, or foundry
 * material made by molten, in a recipe whose ingredient is the generic bedrock ore item. Grades
 * form a chain: washing, roasting, acid baths and centrifuging move ore from BASE through PRIMARY
 * variants and byproducts to fragments, molten metal or CRUMBS, and slop turns CRUMBS back into
 * BASE_WASHED. The two JEI methods try every definition and grade pair and keep each recipe
 * produced, under ids built from the pair.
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

/**
 * Holds no state; the private constructor blocks instances and every member is static.
 */
public final class CelestialBedrockOreProcessing {
    /**
     * Crystallizer duration for the water-wash steps only; acid, hydrogen and slop steps keep
     * BEDROCK_TIME.
     */
    private static final int WASHING_TIME = 100;
    private static final int BEDROCK_TIME = 200;

    private CelestialBedrockOreProcessing() {
    }

    /**
     * The recipe's ingredient is the bare ore item with count 1, so the definition and grade are
     * decided here from the stack, not by the recipe's own matching.
     */
    public static Optional<CentrifugeRecipe> centrifuge(ItemStack stack) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(stack);
        if (definition == null) {
            return Optional.empty();
        }
        BedrockOreItem.Grade grade = BedrockOreItem.gradeOf(stack);
        // Acid-treated PRIMARY grades split into a cleaned PRIMARY grade plus byproducts, each
        // further bath adding one byproduct kind; e.g. PRIMARY_RAD yields 2 PRIMARY_NORAD and 2
        // each of the sulfuric, solvent and rad byproducts.
        List<ItemStack> outputs = switch (grade) {
            case BASE, BASE_ROASTED -> List.of(
                    ore(BedrockOreItem.Grade.PRIMARY, definition, 1),
                    new ItemStack(Blocks.GRAVEL)
            );
            case BASE_WASHED -> List.of(
                    ore(BedrockOreItem.Grade.PRIMARY, definition, 2),
                    new ItemStack(Blocks.GRAVEL)
            );
            case PRIMARY_SULFURIC -> List.of(
                    ore(BedrockOreItem.Grade.PRIMARY_NOSULFURIC, definition, 2),
                    ore(BedrockOreItem.Grade.SULFURIC_BYPRODUCT, definition, 2)
            );
            case PRIMARY_SOLVENT -> List.of(
                    ore(BedrockOreItem.Grade.PRIMARY_NOSOLVENT, definition, 2),
                    ore(BedrockOreItem.Grade.SULFURIC_BYPRODUCT, definition, 2),
                    ore(BedrockOreItem.Grade.SOLVENT_BYPRODUCT, definition, 2)
            );
            case PRIMARY_RAD -> List.of(
                    ore(BedrockOreItem.Grade.PRIMARY_NORAD, definition, 2),
                    ore(BedrockOreItem.Grade.SULFURIC_BYPRODUCT, definition, 2),
                    ore(BedrockOreItem.Grade.SOLVENT_BYPRODUCT, definition, 2),
                    ore(BedrockOreItem.Grade.RAD_BYPRODUCT, definition, 2)
            );
            // PRIMARY-family grades end as fragments of the definition's primary output; cleaned
            // grades add one CRUMBS, and PRIMARY_FIRST doubles the fragment multiplier to 2.
            case PRIMARY, PRIMARY_ROASTED -> List.of(fragment(definition.primary(), 1));
            case PRIMARY_NOSULFURIC -> List.of(fragment(definition.primary(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case PRIMARY_NOSOLVENT -> List.of(fragment(definition.primary(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case PRIMARY_NORAD -> List.of(fragment(definition.primary(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case PRIMARY_FIRST -> List.of(fragment(definition.primary(), 2), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            // Washed byproducts give fragments of their own output (acid, solvent or rad) plus one
            // CRUMBS.
            case SULFURIC_WASHED -> List.of(fragment(definition.acid(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case SOLVENT_WASHED -> List.of(fragment(definition.solvent(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            case RAD_WASHED -> List.of(fragment(definition.rad(), 1), ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
            // Grades not listed, such as raw, roasted or arc byproducts and CRUMBS, get an empty
            // list and therefore no centrifuge recipe.
            default -> List.<ItemStack>of();
        };
        if (outputs.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new CentrifugeRecipe(
                "centrifuge.celestial_bedrock_ore",
                Ingredient.of(HbmItems.BEDROCK_ORE_NEW.get()),
                1,
                outputs
        ));
    }

    /**
     * Only the fluid's type is read, never its amount; the required amount is written into the
     * recipe's AcidStack for the machine to check.
     */
    public static Optional<CrystallizerRecipe> crystallizer(ItemStack stack, HbmFluidStack fluid) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(stack);
        if (definition == null) {
            return Optional.empty();
        }
        HbmFluidDefinition acid = fluid.type();
        BedrockOreItem.Grade grade = BedrockOreItem.gradeOf(stack);
        BedrockOreItem.Grade next = null;
        // Defaults are 250 units of fluid, BEDROCK_TIME and one input item; the branches below
        // change only what differs from these.
        int requiredAmount = 250;
        int time = BEDROCK_TIME;
        int inputCount = 1;
        if ((grade == BedrockOreItem.Grade.BASE || grade == BedrockOreItem.Grade.BASE_ROASTED) && named(acid, "water")) {
            // Water washes raw or roasted BASE ore into BASE_WASHED, which the centrifuge turns
            // into twice as much PRIMARY ore as unwashed BASE.
            next = BedrockOreItem.Grade.BASE_WASHED;
            time = WASHING_TIME;
        } else if ((grade == BedrockOreItem.Grade.PRIMARY || grade == BedrockOreItem.Grade.PRIMARY_ROASTED)
                && named(acid, "sulfuric_acid")) {
            // Sulfuric acid accepts only fresh PRIMARY or PRIMARY_ROASTED ore.
            next = BedrockOreItem.Grade.PRIMARY_SULFURIC;
        } else if ((grade == BedrockOreItem.Grade.PRIMARY
                || grade == BedrockOreItem.Grade.PRIMARY_ROASTED
                || grade == BedrockOreItem.Grade.PRIMARY_NOSULFURIC)
                && named(acid, "solvent")) {
            // Solvent also accepts PRIMARY_NOSULFURIC, and radiosolvent below also accepts
            // PRIMARY_NOSOLVENT, so the baths can be chained through the centrifuge.
            next = BedrockOreItem.Grade.PRIMARY_SOLVENT;
        } else if ((grade == BedrockOreItem.Grade.PRIMARY
                || grade == BedrockOreItem.Grade.PRIMARY_ROASTED
                || grade == BedrockOreItem.Grade.PRIMARY_NOSULFURIC
                || grade == BedrockOreItem.Grade.PRIMARY_NOSOLVENT)
                && named(acid, "radiosolvent")) {
            next = BedrockOreItem.Grade.PRIMARY_RAD;
        } else if ((grade == BedrockOreItem.Grade.PRIMARY
                || grade == BedrockOreItem.Grade.PRIMARY_ROASTED
                || grade == BedrockOreItem.Grade.PRIMARY_SULFURIC
                || grade == BedrockOreItem.Grade.PRIMARY_NOSULFURIC
                || grade == BedrockOreItem.Grade.PRIMARY_SOLVENT
                || grade == BedrockOreItem.Grade.PRIMARY_NOSOLVENT
                || grade == BedrockOreItem.Grade.PRIMARY_RAD
                || grade == BedrockOreItem.Grade.PRIMARY_NORAD)
                && named(acid, "hydrogen")) {
            // Hydrogen takes any grade of the PRIMARY family, including those still carrying
            // byproducts, straight to PRIMARY_FIRST.
            next = BedrockOreItem.Grade.PRIMARY_FIRST;
        } else if (isSulfuricByproduct(grade) && named(acid, "water")) {
            // Each byproduct family, whether raw, roasted or arc-treated, washes four to one in
            // water into its washed grade.
            next = BedrockOreItem.Grade.SULFURIC_WASHED;
            time = WASHING_TIME;
            inputCount = 4;
        } else if (isSolventByproduct(grade) && named(acid, "water")) {
            next = BedrockOreItem.Grade.SOLVENT_WASHED;
            time = WASHING_TIME;
            inputCount = 4;
        } else if (isRadByproduct(grade) && named(acid, "water")) {
            next = BedrockOreItem.Grade.RAD_WASHED;
            time = WASHING_TIME;
            inputCount = 4;
        } else if (grade == BedrockOreItem.Grade.CRUMBS && named(acid, "slop")) {
            // Slop recycles 64 CRUMBS and 1000 units of fluid into one BASE_WASHED ore, feeding it
            // back to the centrifuge.
            next = BedrockOreItem.Grade.BASE_WASHED;
            requiredAmount = 1000;
            inputCount = 64;
        }
        // No branch matched: either the fluid is not one of the six names checked or the grade has
        // no step with that fluid.
        if (next == null) {
            return Optional.empty();
        }
        // The output is always a single ore of the chosen grade with the input's definition.
        return Optional.of(new CrystallizerRecipe(
                "crystallizer.celestial_bedrock_ore",
                Ingredient.of(HbmItems.BEDROCK_ORE_NEW.get()),
                inputCount,
                new CrystallizerRecipe.AcidStack(acid, requiredAmount, 0),
                time,
                0.05f,
                ore(next, definition, 1)
        ));
    }

    /**
     * Roasting accepts only the five grades that roasted maps; already-roasted and other grades
     * map to null and get no recipe. Each roast yields one ore and 50 units of vitriol.
     */
    public static Optional<CombinationOvenRecipe> combination(ItemStack stack) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(stack);
        if (definition == null) {
            return Optional.empty();
        }
        BedrockOreItem.Grade grade = roasted(BedrockOreItem.gradeOf(stack));
        if (grade == null) {
            return Optional.empty();
        }
        return Optional.of(new CombinationOvenRecipe(
                "combination.celestial_bedrock_ore",
                Ingredient.of(HbmItems.BEDROCK_ORE_NEW.get()),
                ore(grade, definition, 1),
                new CombinationOvenRecipe.FluidOutput(fluid("vitriol"), 50)
        ));
    }

    /**
     * Has two paths: raw or roasted byproducts become ARC-grade ore, while washed grades,
     * PRIMARY_FIRST and CRUMBS melt into foundry material, or are consumed for nothing if their
     * material is not smeltable.
     */
    public static Optional<ArcFurnaceRecipe> arc(ItemStack stack) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(stack);
        if (definition == null) {
            return Optional.empty();
        }
        BedrockOreItem.Grade grade = BedrockOreItem.gradeOf(stack);
        BedrockOreItem.Grade solid = switch (grade) {
            case SULFURIC_BYPRODUCT, SULFURIC_ROASTED -> BedrockOreItem.Grade.SULFURIC_ARC;
            case SOLVENT_BYPRODUCT, SOLVENT_ROASTED -> BedrockOreItem.Grade.SOLVENT_ARC;
            case RAD_BYPRODUCT, RAD_ROASTED -> BedrockOreItem.Grade.RAD_ARC;
            default -> null;
        };
        if (solid != null) {
            // Roasting doubles the arc yield: SULFURIC_ROASTED gives 4 SULFURIC_ARC ore,
            // SULFURIC_BYPRODUCT gives 2.
            int count = grade == BedrockOreItem.Grade.SULFURIC_ROASTED
                    || grade == BedrockOreItem.Grade.SOLVENT_ROASTED
                    || grade == BedrockOreItem.Grade.RAD_ROASTED ? 4 : 2;
            return Optional.of(new ArcFurnaceRecipe(
                    "arc.celestial_bedrock_ore",
                    Ingredient.of(HbmItems.BEDROCK_ORE_NEW.get()),
                    1,
                    ore(solid, definition, count),
                    List.of(),
                    400
            ));
        }
        // The melt uses the output that matches the grade; CRUMBS melt as the primary output.
        CelestialBedrockOres.Output molten = switch (grade) {
            case PRIMARY_FIRST -> definition.primary();
            case SULFURIC_WASHED -> definition.acid();
            case SOLVENT_WASHED -> definition.solvent();
            case RAD_WASHED -> definition.rad();
            case CRUMBS -> definition.primary();
            default -> null;
        };
        // ARC grades and every other unlisted grade end here with no recipe.
        if (molten == null) {
            return Optional.empty();
        }
        // PRIMARY_FIRST melts at 5, CRUMBS at 1 and the washed byproducts at 3; e.g. an output
        // amount of 1.5 at PRIMARY_FIRST gives ceil(7.5) = 8 nuggets' worth.
        int multiplier = grade == BedrockOreItem.Grade.PRIMARY_FIRST ? 5 : grade == BedrockOreItem.Grade.CRUMBS ? 1 : 3;
        Optional<FoundryMaterialStack> material = molten(molten, multiplier);
        if (material.isPresent()) {
            FoundryMaterialStack stack2 = material.get();
            return Optional.of(new ArcFurnaceRecipe(
                    "arc.celestial_bedrock_ore",
                    Ingredient.of(HbmItems.BEDROCK_ORE_NEW.get()),
                    1,
                    ItemStack.EMPTY,
                    List.of(new ArcFurnaceRecipe.MaterialOutput(stack2.material(), stack2.amount())),
                    400
            ));
        }
        // Non-smeltable output: the ore is consumed without yielding anything
        return Optional.of(new ArcFurnaceRecipe(
                "arc.celestial_bedrock_void",
                Ingredient.of(HbmItems.BEDROCK_ORE_NEW.get()),
                1,
                ItemStack.EMPTY,
                List.of(),
                400
        ));
    }

    /**
     * Only PRIMARY_FIRST (multiplier 8) and CRUMBS (multiplier 2) are electrolysed; 0 marks every
     * other grade as having no recipe.
     */
    public static Optional<ElectrolyzerMetalRecipe> electrolysis(ItemStack stack) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(stack);
        if (definition == null) {
            return Optional.empty();
        }
        int multiplier = switch (BedrockOreItem.gradeOf(stack)) {
            case PRIMARY_FIRST -> 8;
            case CRUMBS -> 2;
            default -> 0;
        };
        if (multiplier == 0) {
            return Optional.empty();
        }
        List<ItemStack> byproducts = new ArrayList<>();
        Optional<FoundryMaterialStack> material = molten(definition.primary(), multiplier);
        // When the primary material is not smeltable, the metal slot becomes two ingots' worth of
        // slag and the primary fragments at the same multiplier are returned as items instead.
        ElectrolyzerMetalRecipe.MaterialOutput metal = material.isPresent()
                ? new ElectrolyzerMetalRecipe.MaterialOutput(material.get().material().name(), material.get().amount())
                : new ElectrolyzerMetalRecipe.MaterialOutput("slag", FoundryShape.INGOT.q(2));
        if (material.isEmpty()) {
            byproducts.add(fragment(definition.primary(), multiplier));
        }
        // PRIMARY_FIRST also returns one CRUMBS, which can be electrolysed again at the lower
        // multiplier.
        if (BedrockOreItem.gradeOf(stack) == BedrockOreItem.Grade.PRIMARY_FIRST) {
            byproducts.add(ore(BedrockOreItem.Grade.CRUMBS, definition, 1));
        }
        return Optional.of(new ElectrolyzerMetalRecipe(
                "electrolyzer.celestial_bedrock_ore",
                Ingredient.of(HbmItems.BEDROCK_ORE_NEW.get()),
                metal,
                ElectrolyzerMetalRecipe.MaterialOutput.EMPTY,
                20,
                byproducts
        ));
    }

    /**
     * Uses the same roasting map as the combination oven, with no fluid input, and also yields one
     * roasted ore and 50 units of vitriol.
     */
    public static Optional<PyroOvenRecipe> pyro(ItemStack stack) {
        CelestialBedrockOres.Definition definition = BedrockOreItem.definitionOf(stack);
        if (definition == null) {
            return Optional.empty();
        }
        BedrockOreItem.Grade grade = roasted(BedrockOreItem.gradeOf(stack));
        if (grade == null) {
            return Optional.empty();
        }
        return Optional.of(new PyroOvenRecipe(
                "pyrolysis.celestial_bedrock_ore",
                new PyroOvenRecipe.ItemInput(Ingredient.of(HbmItems.BEDROCK_ORE_NEW.get()), 1),
                PyroOvenRecipe.FluidInput.EMPTY,
                ore(grade, definition, 1),
                new PyroOvenRecipe.FluidOutput(fluid("vitriol"), 50),
                10
        ));
    }

    /**
     * Adds one holder for each definition and grade pair that centrifuge accepts; the returned
     * list is an unmodifiable copy.
     */
    public static List<RecipeHolder<CentrifugeRecipe>> centrifugeJeiRecipes() {
        List<RecipeHolder<CentrifugeRecipe>> recipes = new ArrayList<>();
        forEachInput((key, input) -> centrifuge(input).ifPresent(recipe ->
                recipes.add(holder(key, "centrifuge", recipe))));
        return List.copyOf(recipes);
    }

    /**
     * Tries each definition, grade and fluid combination, so one grade can appear once per
     * accepted fluid; the fluid name in the machine part keeps those ids apart.
     */
    public static List<RecipeHolder<CrystallizerRecipe>> crystallizerJeiRecipes() {
        List<RecipeHolder<CrystallizerRecipe>> recipes = new ArrayList<>();
        for (CelestialBedrockOres.Definition definition : CelestialBedrockOres.definitions()) {
            for (BedrockOreItem.Grade grade : BedrockOreItem.Grade.values()) {
                ItemStack input = ore(grade, definition, 1);
                for (String fluidName : List.of("water", "sulfuric_acid", "solvent", "radiosolvent", "hydrogen", "slop")) {
                    // A name missing from the registry falls back to HbmFluids.none() instead of
                    // failing.
                    HbmFluidDefinition fluid = HbmFluids.byName(fluidName).orElse(HbmFluids.none());
                    // The 1000 amount has no effect on the result, because crystallizer reads only
                    // the fluid type.
                    crystallizer(input, new HbmFluidStack(fluid, 1000, 0))
                            .ifPresent(recipe -> recipes.add(holder(key(definition, grade), "crystallizer_" + fluidName,
                                    recipe)));
                }
            }
        }
        return List.copyOf(recipes);
    }

    /**
     * Visits every definition and grade pair in enum order, passing the pair's key and a one-item
     * ore stack.
     */
    private static void forEachInput(InputConsumer consumer) {
        for (CelestialBedrockOres.Definition definition : CelestialBedrockOres.definitions()) {
            for (BedrockOreItem.Grade grade : BedrockOreItem.Grade.values()) {
                consumer.accept(key(definition, grade), ore(grade, definition, 1));
            }
        }
    }

    /**
     * Joins body id, suffix and grade id with underscores, e.g. "moon", "iron" and "crumbs" give
     * "moon_iron_crumbs"; holder ids stay unique only while these joined parts differ between
     * pairs.
     */
    private static String key(CelestialBedrockOres.Definition definition, BedrockOreItem.Grade grade) {
        return definition.body().id() + "_" + definition.suffix() + "_" + grade.id();
    }

    /**
     * Places the recipe under the mod id at jei/celestial_bedrock_ore/<machine>/<key>.
     */
    private static <T extends Recipe<?>> RecipeHolder<T> holder(String key, String machine, T recipe) {
        return new RecipeHolder<>(ReinhardtsHBM.id("jei/celestial_bedrock_ore/" + machine + "/" + key), recipe);
    }

    /**
     * Maps each of the five unroasted grades to its roasted form; null tells callers that the
     * grade cannot be roasted.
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
     * Arc-treated grades count as sulfuric byproducts too, so they can still be washed in water.
     */
    private static boolean isSulfuricByproduct(BedrockOreItem.Grade grade) {
        return grade == BedrockOreItem.Grade.SULFURIC_BYPRODUCT
                || grade == BedrockOreItem.Grade.SULFURIC_ROASTED
                || grade == BedrockOreItem.Grade.SULFURIC_ARC;
    }

    private static boolean isSolventByproduct(BedrockOreItem.Grade grade) {
        return grade == BedrockOreItem.Grade.SOLVENT_BYPRODUCT
                || grade == BedrockOreItem.Grade.SOLVENT_ROASTED
                || grade == BedrockOreItem.Grade.SOLVENT_ARC;
    }

    private static boolean isRadByproduct(BedrockOreItem.Grade grade) {
        return grade == BedrockOreItem.Grade.RAD_BYPRODUCT
                || grade == BedrockOreItem.Grade.RAD_ROASTED
                || grade == BedrockOreItem.Grade.RAD_ARC;
    }

    /**
     * A null fluid type fails the match instead of throwing.
     */
    private static boolean named(HbmFluidDefinition fluid, String name) {
        return fluid != null && fluid.name().equals(name);
    }

    /**
     * Unknown names resolve to HbmFluids.none(), so the vitriol output never holds a null fluid.
     */
    private static HbmFluidDefinition fluid(String name) {
        return HbmFluids.byName(name).orElse(HbmFluids.none());
    }

    /**
     * Every ore stack is an instance of the one BEDROCK_ORE_NEW item, with its grade and
     * definition stored on the stack.
     */
    private static ItemStack ore(BedrockOreItem.Grade grade, CelestialBedrockOres.Definition definition, int count) {
        return BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, grade, definition, count);
    }

    /**
     * Looks the fragment item up by path under the reinhardtshbm namespace and returns EMPTY when
     * the item registry yields air for that id.
     */
    private static ItemStack fragment(CelestialBedrockOres.Output output, int multiplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                "reinhardtshbm",
                BedrockOreFragments.independentItemPath(output.material())
        );
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == Items.AIR) {
            return ItemStack.EMPTY;
        }
        // Rounds up and caps at one full stack; e.g. amount 0.6 with multiplier 2 gives ceil(1.2)
        // = 2 items, and any product over 64 gives 64.
        return new ItemStack(item, Math.min((int) Math.ceil((double) output.amount() * multiplier), 64));
    }

    /**
     * Empty unless the material exists and is SMELTABLE; the quantity is ceil(amount times
     * multiplier) nuggets measured through FoundryShape.NUGGET.
     */
    private static Optional<FoundryMaterialStack> molten(CelestialBedrockOres.Output output, int multiplier) {
        return FoundryMaterial.byName(output.material())
                .filter(material -> material.behavior() == FoundryMaterial.SmeltingBehavior.SMELTABLE)
                .map(material -> new FoundryMaterialStack(
                        material,
                        FoundryShape.NUGGET.q((int) Math.ceil((double) output.amount() * multiplier))
                ));
    }

    /**
     * Receives each key and input stack that forEachInput produces.
     */
    private interface InputConsumer {
        void accept(String key, ItemStack input);
    }
}
