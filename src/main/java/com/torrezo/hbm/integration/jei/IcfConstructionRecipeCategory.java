/*
 * JEI category for building the ICF: the construction parts and the materials to tool them, with
 * the structure core, give the finished ICF; the tools it takes cycle in the machine slot.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.registry.HbmBlocks;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Lays out an ICF construction recipe for JEI. Each material entry fills one input slot whose
 * alternatives cycle, the structure core follows as the last input, and the finished ICF fills the
 * single output. The tools cycle in a catalyst slot that sits outside that grid. setRecipe and
 * draw both pass the material count plus one as inputs and one output to LegacyNeiPanel, so the
 * drawn frames and the placed slots must stay in step. The background and icon are built once per
 * category.
 */
public final class IcfConstructionRecipeCategory implements IRecipeCategory<IcfConstructionJeiRecipe> {
    private final IDrawable background;
    private final IDrawable icon;

    public IcfConstructionRecipeCategory(IGuiHelper helper) {
        this.background = LegacyNeiPanel.background(helper);
        // The tab icon is one structure core stack, built once here rather than per recipe.
        this.icon = helper.createDrawableItemStack(new ItemStack(HbmBlocks.STRUCT_ICF_CORE.get()));
    }

    @Override
    public RecipeType<IcfConstructionJeiRecipe> getRecipeType() {
        return HbmJeiPlugin.ICF_CONSTRUCTION;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.reinhardtshbm.icf_construction");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder rawBuilder, IcfConstructionJeiRecipe recipe, IFocusGroup focuses) {
        // Every material slot and the core are inputs; the counts match those drawn in draw.
        IRecipeLayoutBuilder builder = LegacyNeiPanel.generic(rawBuilder, recipe.materials().size() + 1, 1);
        for (var alternatives : recipe.materials()) {
            // Each material entry gets one slot holding all its alternatives, so JEI cycles
            // through them; every stack is copied so the display never shares the recipe's own
            // stacks.
            builder.addInputSlot(0, 0).addItemStacks(alternatives.stream().map(ItemStack::copy).toList());
        }
        builder.addInputSlot(0, 0).addItemStack(recipe.core().copy());
        builder.addOutputSlot(0, 0).addItemStack(recipe.result().copy());
        // The tools go on rawBuilder at a fixed 75,31, not through the wrapped builder, so they
        // fall outside the counts passed to generic: three materials give four inputs, one output
        // and this extra slot.
        rawBuilder.addSlot(RecipeIngredientRole.CATALYST, 75, 31)
                .addItemStacks(recipe.tools().stream().map(ItemStack::copy).toList());
    }

    @Override
    public void draw(IcfConstructionJeiRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // This must use the same counts as setRecipe; a fourth material would need five input
        // frames here too.
        LegacyNeiPanel.drawGeneric(guiGraphics, recipe.materials().size() + 1, 1, false);
    }
}
