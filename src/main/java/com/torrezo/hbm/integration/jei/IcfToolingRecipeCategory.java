/*
 * Presents IcfToolingJeiRecipe entries in JEI on a panel from LegacyNeiPanel, with the component
 * vessel block as the category icon. setRecipe and draw pass the same slot counts, the materials
 * plus one input and one output, so the drawn panel and the placed slots agree.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.registry.HbmBlocks;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class IcfToolingRecipeCategory implements IRecipeCategory<IcfToolingJeiRecipe> {
    private final IDrawable canvas;
    private final IDrawable icon;

    public IcfToolingRecipeCategory(IGuiHelper helper) {
        canvas = LegacyNeiPanel.background(helper);
        icon = helper.createDrawableItemStack(new ItemStack(HbmBlocks.ICF_COMPONENT_VESSEL.get()));
    }

    @Override
    public RecipeType<IcfToolingJeiRecipe> getRecipeType() {
        return HbmJeiPlugin.ICF_TOOLING;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.reinhardtshbm.icf_tooling");
    }

    @Override
    public IDrawable getBackground() {
        return canvas;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, IcfToolingJeiRecipe recipe, IFocusGroup focuses) {
        // builder is reassigned to whatever LegacyNeiPanel.universal returns, so the builder JEI
        // passed in is kept here for adding the tool through addMachine.
        var rawBuilder = builder;
        builder = LegacyNeiPanel.universal(builder, recipe.materials().size() + 1, 1);
        builder.addInputSlot(8, 18).addItemStack(recipe.input().copy());
        // Materials form a column at x 38, 18 pixels apart: with two entries they sit at y 9 and y
        // 27. Each inner list fills one slot with its alternatives.
        for (int index = 0; index < recipe.materials().size(); index++) {
            builder.addInputSlot(38, 9 + index * 18).addItemStacks(recipe.materials().get(index));
        }
        builder.addOutputSlot(131, 18).addItemStack(recipe.output().copy());
        LegacyNeiPanel.addMachine(rawBuilder, recipe.tool().copy());
    }

    @Override
    public void draw(IcfToolingJeiRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        LegacyNeiPanel.drawUniversal(guiGraphics, recipe.materials().size() + 1, 1);
    }
}
