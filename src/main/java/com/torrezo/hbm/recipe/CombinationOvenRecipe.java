/*
 * A combination oven recipe: one item of the ingredient is roasted into the output, giving off a
 * fluid as it does.
 */
package com.torrezo.hbm.recipe;

import com.torrezo.hbm.fluid.HbmFluidDefinition;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public record CombinationOvenRecipe(String group, Ingredient ingredient, ItemStack output, FluidOutput fluidOutput) {
    /** The fluid given off per operation, in millibuckets. */
    public record FluidOutput(HbmFluidDefinition fluid, int amount) {
    }
}
