/*
 * Builds the JEI category that shows ICF fuel pellets turning into a depleted pellet, with the ICF
 * block as the machine. Slots and frames come from the shared legacy NEI panel. setRecipe and draw
 * must pass the same counts (one input, one output) so the painted frames line up with the slots.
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
import net.minecraft.world.level.ItemLike;

public final class IcfWorkRecipeCategory implements IRecipeCategory<IcfWorkJeiRecipe> {
    private final IDrawable background;
    private final IDrawable icon;

    public IcfWorkRecipeCategory(IGuiHelper helper) {
        this.background = LegacyNeiPanel.background(helper);
        this.icon = helper.createDrawableItemStack(new ItemStack((ItemLike) HbmBlocks.ICF.get()));
    }

    @Override
    public RecipeType<IcfWorkJeiRecipe> getRecipeType() {
        return HbmJeiPlugin.ICF_WORK;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.reinhardtshbm.icf_work");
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
    public void setRecipe(IRecipeLayoutBuilder rawBuilder, IcfWorkJeiRecipe recipe, IFocusGroup focuses) {
        // The wrapper ignores the coordinates given below and hands out panel positions in the
        // order slots are added. A second input slot added through it would throw
        // IllegalStateException.
        IRecipeLayoutBuilder builder = LegacyNeiPanel.universal(rawBuilder, 1, 1);
        builder.addInputSlot(48, 24)
                .addItemStacks(recipe.fuelPellets());
        builder.addOutputSlot(102, 24)
                .addItemStack(recipe.depletedPellet().copy());
        // Goes through rawBuilder so the CATALYST slot lands at (75,31). Through the wrapper it
        // would use up the only input position and throw.
        LegacyNeiPanel.addMachine(rawBuilder, new ItemStack((ItemLike) HbmBlocks.ICF.get()));
    }

    @Override
    public void draw(IcfWorkJeiRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // These counts must match the ones passed to universal in setRecipe.
        LegacyNeiPanel.drawUniversal(guiGraphics, 1, 1);
    }
}
