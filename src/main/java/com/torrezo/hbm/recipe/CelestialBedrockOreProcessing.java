/*
 * The pyro oven's part of the celestial bedrock ore processing: roasting a celestial ore stack of a
 * raw grade gives the roasted grade of the same ore and 50 of vitriol, in ten ticks. (The other
 * machines' steps stand in the first-commit copies of this class, which need recipe and foundry
 * classes not yet built.)
 */
package com.torrezo.hbm.recipe;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.item.BedrockOreItem;
import com.torrezo.hbm.item.CelestialBedrockOres;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class CelestialBedrockOreProcessing {
    private CelestialBedrockOreProcessing() {
    }

    /** Empty for a stack without a celestial definition or of a grade with no roasted form. */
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
                BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, grade, definition, 1),
                new PyroOvenRecipe.FluidOutput(fluid("vitriol"), 50),
                10
        ));
    }

    /** Null for every grade without a roasted form, including those already roasted. */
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

    private static HbmFluidDefinition fluid(String name) {
        return HbmFluids.byName(name).orElse(HbmFluids.none());
    }
}
