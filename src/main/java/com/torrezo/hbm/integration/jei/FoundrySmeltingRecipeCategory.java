/*
 * Draws each FoundrySmeltingJeiRecipe in JEI as an input slot, a crucible catalyst slot and an
 * output slot over a cropped GUI texture. The background and icon drawables are built once in the
 * constructor. getRecipeType links the category to HbmJeiPlugin.FOUNDRY_SMELTING, so recipes
 * registered under that type are laid out here.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.registry.HbmBlocks;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Read-only JEI view of crucible input-to-Scraps routes. */
public class FoundrySmeltingRecipeCategory implements IRecipeCategory<FoundrySmeltingJeiRecipe> {
    private static final ResourceLocation TEXTURE =
            ReinhardtsHBM.id("textures/gui/jei/gui_nei_foundry.png");

    private final IDrawable background;
    private final IDrawable icon;

    public FoundrySmeltingRecipeCategory(IGuiHelper guiHelper) {
        // Crops a 166 by 65 area starting at texture pixel (5, 11); the slot coordinates in
        // setRecipe are measured from that cropped corner.
        this.background = guiHelper.createDrawable(TEXTURE, 5, 11, 166, 65);
        this.icon = guiHelper.createDrawableItemStack(
                new ItemStack(HbmBlocks.MACHINE_CRUCIBLE.get()));
    }

    public RecipeType<FoundrySmeltingJeiRecipe> getRecipeType() {
        return HbmJeiPlugin.FOUNDRY_SMELTING;
    }

    public Component getTitle() {
        return Component.translatable("jei.reinhardtshbm.crucible_smelting");
    }

    public IDrawable getBackground() {
        return background;
    }

    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, FoundrySmeltingJeiRecipe recipe,
            IFocusGroup focuses) {
        // Copies are handed to JEI so that the record's stored stacks are never the instances
        // shown in slots.
        builder.addInputSlot(47, 23).addItemStack(recipe.input().copy());
        // The crucible sits between input and output as a catalyst, so looking up the crucible in
        // JEI lists these rows.
        builder.addSlot(RecipeIngredientRole.CATALYST, 74, 5)
                .addItemStack(new ItemStack(HbmBlocks.MACHINE_CRUCIBLE.get()));
        builder.addOutputSlot(101, 23).addItemStack(recipe.output().copy());
    }
}
