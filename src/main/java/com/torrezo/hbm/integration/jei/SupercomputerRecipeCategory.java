/*
 * Shows supercomputer recipes as a JEI category: the constructor prepares the panel background and
 * a machine icon, setRecipe lays out the slots, and draw paints the panel. setRecipe places item
 * inputs, weighted item outputs with a percent-chance tooltip, at most one fluid on each side, and
 * the machine item. Both setRecipe and draw compute the same input and output counts (items plus
 * fluids), so the drawn panel and the slot layout follow the same numbers.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.recipe.SupercomputerRecipe;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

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
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class SupercomputerRecipeCategory implements IRecipeCategory<RecipeHolder<SupercomputerRecipe>> {
    private final IDrawable background;
    private final IDrawable icon;

    public SupercomputerRecipeCategory(IGuiHelper guiHelper) {
        this.background = LegacyNeiPanel.background(guiHelper);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(HbmBlocks.MACHINE_SUPERCOMPUTER.get()));
    }

    @Override
    public RecipeType<RecipeHolder<SupercomputerRecipe>> getRecipeType() {
        return HbmJeiPlugin.SUPERCOMPUTER;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.reinhardtshbm.supercomputer");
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
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<SupercomputerRecipe> holder, IFocusGroup focuses) {
        SupercomputerRecipe recipe = holder.value();
        int inputCount = recipe.ingredients().size() + recipe.inputFluids().size();
        int outputCount = recipe.outputs().size() + recipe.outputFluids().size();
        // The machine slot is placed on the original, unwrapped builder
        IRecipeLayoutBuilder rawBuilder = builder;
        // From here on, slots are added through the builder returned by LegacyNeiPanel.generic for
        // these counts, while rawBuilder keeps the one JEI passed in.
        builder = LegacyNeiPanel.generic(builder, inputCount, outputCount);
        for (int i = 0; i < recipe.ingredients().size(); i++) {
            var counted = recipe.ingredients().get(i);
            // Each matching item is copied before its count is set, so only the displayed stacks
            // change.
            List<ItemStack> stacks = Arrays.stream(counted.ingredient().getItems())
                    .map(ItemStack::copy)
                    .peek(stack -> stack.setCount(counted.count()))
                    .toList();
            // Inputs sit 20 px apart from x=8, so the third ingredient lands at x=48.
            builder.addInputSlot(8 + i * 20, 8).addItemStacks(stacks);
        }
        // The weights are summed so each output's chance is its share of the total; weights 3 and
        // 1 give 75.0 and 25.0.
        int totalWeight = recipe.outputs().stream().mapToInt(SupercomputerRecipe.ChanceOutput::weight).sum();
        for (int i = 0; i < recipe.outputs().size(); i++) {
            var output = recipe.outputs().get(i);
            double chance = output.weight() * 100.0D / totalWeight;
            // Outputs start at x=108 and step 20 px, like the inputs.
            builder.addOutputSlot(108 + i * 20, 8)
                    .addItemStack(output.stack().copy())
                    .addRichTooltipCallback((view, tooltip) -> tooltip.add(Component.translatable("jei.reinhardtshbm.supercomputer.chance", String.format(Locale.ROOT, "%.1f", chance))));
        }
        // Only the first fluid of each list gets a slot, placed on the second row at y=40.
        if (!recipe.inputFluids().isEmpty()) {
            addFluid(builder.addInputSlot(8, 40), recipe.inputFluids().getFirst());
        }
        if (!recipe.outputFluids().isEmpty()) {
            addFluid(builder.addOutputSlot(106, 40), recipe.outputFluids().getFirst());
        }
        LegacyNeiPanel.addMachine(rawBuilder, new ItemStack(HbmBlocks.MACHINE_SUPERCOMPUTER.get()));
    }

    @Override
    public void draw(RecipeHolder<SupercomputerRecipe> holder, IRecipeSlotsView recipeSlotsView, GuiGraphics graphics, double mouseX, double mouseY) {
        SupercomputerRecipe recipe = holder.value();
        // These counts must match the ones built in setRecipe, or the drawn panel won't line up
        // with the slots.
        LegacyNeiPanel.drawGeneric(graphics, recipe.ingredients().size() + recipe.inputFluids().size(), recipe.outputs().size() + recipe.outputFluids().size(), false);
    }

    /**
     * If the fluid type converts to Fluids.EMPTY, the slot is left without content. Otherwise the
     * gauge capacity equals the amount, so the gauge draws full. The capacity is raised to at
     * least 1 when the amount is zero.
     */
    private static void addFluid(IRecipeSlotBuilder builder, SupercomputerRecipe.FluidStack stack) {
        Fluid fluid = HbmFluids.toNeoFluid(stack.type());
        if (fluid == Fluids.EMPTY) {
            return;
        }
        builder.setFluidRenderer(Math.max(1, stack.amount()), false, 16, 16).addFluidStack(fluid, stack.amount());
        HbmJeiFluidTooltips.addTo(builder);
    }
}
