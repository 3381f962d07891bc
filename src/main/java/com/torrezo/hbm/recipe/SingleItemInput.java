/*
 * What a one-slot machine (centrifuge, shredder, crystallizer) offers a recipe: its input stack and,
 * for the crystallizer, the fluid of its tank.
 */
package com.torrezo.hbm.recipe;

import com.torrezo.hbm.fluid.HbmFluidStack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public record SingleItemInput(ItemStack item, HbmFluidStack fluid) implements RecipeInput {
    public SingleItemInput(ItemStack item) {
        this(item, HbmFluidStack.EMPTY);
    }

    @Override
    public ItemStack getItem(int index) {
        return item;
    }

    @Override
    public int size() {
        return 1;
    }
}
