/*
 * An electrolyser's metal recipe: one item of the ingredient is split over duration ticks into up
 * to two molten materials (named, in quanta) and byproduct items.
 */
package com.torrezo.hbm.recipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public record ElectrolyzerMetalRecipe(String group, Ingredient ingredient, MaterialOutput output1,
                                      MaterialOutput output2, int duration, List<ItemStack> byproducts) {
    /** A named molten material and its amount in quanta; EMPTY is no output. */
    public record MaterialOutput(String material, int amount) {
        public static final MaterialOutput EMPTY = new MaterialOutput("", 0);
    }
}
