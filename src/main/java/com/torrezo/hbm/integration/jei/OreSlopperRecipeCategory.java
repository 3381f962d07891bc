/*
 * JEI category for the ore slopper: water and one body's bedrock ore base give that body's
 * base-grade ores (cycling in one output slot) and slop.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Lays out an ore slopper recipe for JEI on a grid of two inputs and two outputs. Water and one
 * body's bedrock ore base go in; that body's base-grade ores cycle in one output slot, and slop
 * comes out beside them. Both fluid slots go through addFluid with the recipe's single fluid
 * amount, so water in and slop out always show the same quantity. draw frames the same two inputs
 * and two outputs that setRecipe fills.
 */
public final class OreSlopperRecipeCategory implements IRecipeCategory<OreSlopperJeiRecipe> {
    private final IDrawable background;
    private final IDrawable icon;

    public OreSlopperRecipeCategory(IGuiHelper helper) {
        this.background = LegacyNeiPanel.background(helper);
        this.icon = helper.createDrawableItemStack(new ItemStack(HbmItems.BEDROCK_ORE_BASE.get()));
    }

    @Override
    public RecipeType<OreSlopperJeiRecipe> getRecipeType() {
        return HbmJeiPlugin.ORE_SLOPPER;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.reinhardtshbm.ore_slopper");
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
    public void setRecipe(IRecipeLayoutBuilder rawBuilder, OreSlopperJeiRecipe recipe, IFocusGroup focuses) {
        // Two inputs and two outputs, the same counts that draw frames.
        IRecipeLayoutBuilder builder = LegacyNeiPanel.generic(rawBuilder, 2, 2);
        addFluid(builder.addInputSlot(0, 0), recipe.water(), recipe.fluidAmount());
        builder.addInputSlot(0, 0).addItemStack(recipe.bedrockOreBase().copy());
        // Every ore the body yields shares this one slot and cycles; the copies keep the recipe's
        // own stacks out of the display.
        builder.addOutputSlot(0, 0).addItemStacks(recipe.oreOutputs().stream().map(ItemStack::copy).toList());
        addFluid(builder.addOutputSlot(0, 0), recipe.slop(), recipe.fluidAmount());
    }

    @Override
    public void draw(OreSlopperJeiRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        LegacyNeiPanel.drawGeneric(guiGraphics, 2, 2, false);
    }

    /** A fluid of no NeoForge fluid leaves its slot empty. */
    private static void addFluid(IRecipeSlotBuilder slot, HbmFluidDefinition type, int amount) {
        // The caller has already added the slot, so a fluid with no NeoForge counterpart still
        // keeps its place in the grid but shows nothing.
        Fluid fluid = HbmFluids.toNeoFluid(type);
        if (fluid != Fluids.EMPTY) {
            // Capacity equals the amount, so the 16 by 16 gauge always draws full: an amount of
            // 500 fills it just as 2000 does, and no capacity text is shown.
            slot.setFluidRenderer(amount, false, 16, 16).addFluidStack(fluid, amount);
            // Tooltips are attached only when there is a fluid to describe.
            HbmJeiFluidTooltips.addTo(slot);
        }
    }
}
