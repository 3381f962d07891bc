/*
 * JEI category for one machine's bedrock ore steps (centrifuge, crystallizer or shredder), as the
 * bedrock ore processing builds them for JEI: the input item, with the crystallizer's acid, into
 * the outputs, on the legacy panel.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.recipe.CrystallizerRecipe;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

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
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Generic over the recipe class so one category serves three machines; JEI hands it recipe
 * holders, and the step function turns each held recipe into the Step that both setRecipe and draw
 * lay out.
 */
public final class BedrockOreProcessingRecipeCategory<R extends Recipe<?>> implements IRecipeCategory<RecipeHolder<R>> {
    private final RecipeType<RecipeHolder<R>> type;
    /**
     * Applied afresh in setRecipe and in draw, so it must give the same input and output counts
     * both times or the drawn panel and the slots disagree.
     */
    private final Function<R, Step> step;
    private final IDrawable background;
    private final IDrawable icon;

    /** What a recipe shows: its input in its count, the acid it needs (or null) and its outputs. */
    public record Step(Ingredient input, int count, CrystallizerRecipe.AcidStack acid, List<ItemStack> outputs) {
        /**
         * Fluids.EMPTY both for no acid and for an acid of zero or less, so a zero-amount acid
         * shows as a recipe without one.
         */
        private Fluid acidFluid() {
            return acid == null || acid.amount() <= 0 ? Fluids.EMPTY : HbmFluids.toNeoFluid(acid.fluid());
        }

        /**
         * Two inputs (item and acid) only when acidFluid is a real fluid; a null acid or an amount
         * of 0 gives one.
         */
        private int inputCount() {
            return acidFluid() == Fluids.EMPTY ? 1 : 2;
        }
    }

    public BedrockOreProcessingRecipeCategory(IGuiHelper helper, RecipeType<RecipeHolder<R>> type, Function<R, Step> step) {
        this.type = type;
        this.step = step;
        // Built once per category and shared by every recipe it shows.
        this.background = LegacyNeiPanel.background(helper);
        this.icon = helper.createDrawableItemStack(new ItemStack(HbmItems.BEDROCK_ORE_BASE.get()));
    }

    @Override
    public RecipeType<RecipeHolder<R>> getRecipeType() {
        return type;
    }

    @Override
    public Component getTitle() {
        // The key follows the recipe type's path, so the crystallizer type reads
        // "jei.reinhardtshbm.crystallizer".
        return Component.translatable("jei.reinhardtshbm." + type.getUid().getPath());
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
    public void setRecipe(IRecipeLayoutBuilder rawBuilder, RecipeHolder<R> recipe, IFocusGroup focuses) {
        Step shown = step.apply(recipe.value());
        // Slots are added in the order the counts describe: the item input, then the acid when
        // inputCount is 2, then each output.
        IRecipeLayoutBuilder builder = LegacyNeiPanel.generic(rawBuilder, shown.inputCount(), shown.outputs().size());
        // Every stack the ingredient accepts is copied at the step's count, so a count of 3 shows
        // stacks of three without changing the ingredient's own stacks.
        builder.addInputSlot(0, 0).addItemStacks(Arrays.stream(shown.input().getItems())
                .map(stack -> stack.copyWithCount(shown.count())).toList());
        if (shown.inputCount() == 2) {
            // Reached only when acidFluid is not empty, so acid() is non-null with a positive
            // amount; the renderer's capacity is that same amount, so the gauge shows full.
            HbmJeiFluidTooltips.addTo(builder.addInputSlot(0, 0).setFluidRenderer(shown.acid().amount(), false, 16, 16)
                    .addFluidStack(shown.acidFluid(), shown.acid().amount()));
        }
        // Copies keep JEI from holding the recipe's own output stacks.
        shown.outputs().forEach(output -> builder.addOutputSlot(0, 0).addItemStack(output.copy()));
    }

    @Override
    public void draw(RecipeHolder<R> recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        Step shown = step.apply(recipe.value());
        // Recomputes the step for each draw; the counts match setRecipe's, so the frame lines up
        // with the slots.
        LegacyNeiPanel.drawGeneric(guiGraphics, shown.inputCount(), shown.outputs().size(), false);
    }
}
