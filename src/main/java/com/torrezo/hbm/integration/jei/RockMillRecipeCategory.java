/*
 * Registers rock mill recipes with JEI as one category, built from a shared legacy panel
 * background and the rock mill item as its icon. setRecipe wraps the layout builder in a generic
 * panel sized by input and output counts, then places an optional item input, the weighted item
 * outputs with chance tooltips, and optional fluid slots. It finally adds the machine stack
 * through the unwrapped builder. draw recomputes the same counts to paint the matching panel, so
 * both methods must count slots identically.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.recipe.RockMillRecipe;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.Arrays;
import java.util.List;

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

public final class RockMillRecipeCategory implements IRecipeCategory<RecipeHolder<RockMillRecipe>> {
    private final IDrawable background;

    private final IDrawable icon;

    public RockMillRecipeCategory(IGuiHelper helper) {
        this.background = LegacyNeiPanel.background(helper);
        this.icon = helper.createDrawableItemStack(new ItemStack(HbmBlocks.MACHINE_ROCKMILL.get()));
    }

    @Override
    public RecipeType<RecipeHolder<RockMillRecipe>> getRecipeType() {
        return HbmJeiPlugin.ROCK_MILL;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("container.reinhardtshbm.rock_mill");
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
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<RockMillRecipe> recipe,
                          IFocusGroup focuses) {
        var value = recipe.value();
        // Counts the item and fluid input separately, giving 0 to 2 input slots for the panel.
        int inputCount = (value.input().isPresent() ? 1 : 0) + (value.inputFluid().isPresent() ? 1 : 0);
        int outputCount = value.outputs().size() + (value.outputFluid().isPresent() ? 1 : 0);
        // Keeps the builder JEI passed in, because builder is reassigned to the generic panel's
        // result and the machine slot at the end goes through the original.
        IRecipeLayoutBuilder rawBuilder = builder;
        builder = LegacyNeiPanel.generic(builder, inputCount, outputCount);
        if (value.input().isPresent()) {
            var required = value.input().get();
            // Each matching stack is copied before its count is set, so the stacks returned by the
            // ingredient are left unchanged.
            List<ItemStack> inputs = Arrays.stream(required.ingredient().getItems())
                    .map(ItemStack::copy)
                    .peek(stack -> stack.setCount(required.count()))
                    .toList();
            builder.addInputSlot(8, 8)
                    .addItemStacks(inputs);
        }
        // Chances are each weight's share of this sum: weights 3 and 1 give 4, shown as 75.0 and
        // 25.0. With no outputs the loop below never divides.
        int totalWeight = value.outputs().stream()
                .mapToInt(RockMillRecipe.WeightedOutput::weight)
                .sum();
        for (int index = 0; index < value.outputs().size(); index++) {
            // Outputs are laid out in rows of three, 18 pixels apart
            int slotX = 104 + index % 3 * 18;
            // For example, index 4 lands in the second column of the second row, at x 122 and y
            // 26.
            int slotY = 8 + index / 3 * 18;
            var output = value.outputs().get(index);
            double chance = output.weight() * 100.0 / totalWeight;
            builder.addOutputSlot(slotX, slotY)
                    .addItemStack(output.stack().copy())
                    .addRichTooltipCallback((view, tooltip) -> tooltip.add(Component.translatable(
                            "jei.reinhardtshbm.rock_mill.weight",
                            String.format(java.util.Locale.ROOT, "%.1f", chance))));
        }
        // Both fluid slots share this row, below the first two item output rows.
        int fluidY = 40;
        if (value.inputFluid().isPresent()) {
            addFluid(builder.addInputSlot(
                            8,
                            fluidY),
                    value.inputFluid().get());
        }
        if (value.outputFluid().isPresent()) {
            addFluid(builder.addOutputSlot(
                            106,
                            fluidY),
                    value.outputFluid().get());
        }
        LegacyNeiPanel.addMachine(rawBuilder, new ItemStack(HbmBlocks.MACHINE_ROCKMILL.get()));
    }

    @Override
    public void draw(RecipeHolder<RockMillRecipe> recipe, IRecipeSlotsView recipeSlots,
                     GuiGraphics graphics, double mouseX, double mouseY) {
        var value = recipe.value();
        // Must match the counts in setRecipe, or the drawn panel and the slots disagree.
        int inputCount = (value.input().isPresent() ? 1 : 0) + (value.inputFluid().isPresent() ? 1 : 0);
        int outputCount = value.outputs().size() + (value.outputFluid().isPresent() ? 1 : 0);
        LegacyNeiPanel.drawGeneric(graphics, inputCount, outputCount, false);
    }

    /**
     * A fluid that maps to Fluids.EMPTY returns early, leaving its slot with no content and no
     * renderer.
     */
    private static void addFluid(IRecipeSlotBuilder slot, RockMillRecipe.FluidStack fluid) {
        var neoFluid = HbmFluids.toNeoFluid(fluid.type());
        if (neoFluid == net.minecraft.world.level.material.Fluids.EMPTY) {
            return;
        }
        // The capacity equals the amount, so the gauge draws full. The floor of 1 keeps the
        // capacity above zero when the amount is 0.
        slot.setFluidRenderer(Math.max(1, fluid.amount()), false,
                        16,
                        16)
                .addFluidStack(neoFluid, fluid.amount());
        HbmJeiFluidTooltips.addTo(slot);
    }
}
