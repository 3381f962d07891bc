/*
 * An arc furnace recipe: count items of the ingredient turn over duration ticks into an item
 * output, molten foundry material, both or (for what does not melt) nothing at all.
 */
package com.torrezo.hbm.recipe;

import com.torrezo.hbm.foundry.FoundryMaterial;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public record ArcFurnaceRecipe(String group, Ingredient ingredient, int inputCount, ItemStack output,
                               List<MaterialOutput> materials, int duration) {
    /** Molten material poured out, in quanta (FoundryShape). */
    public record MaterialOutput(FoundryMaterial material, int amount) {
    }
}
