// Stand-in for JEI's IRecipeSlotBuilder: one slot of a recipe layout, with its stacks, fluid gauge and tooltip callbacks.
package mezz.jei.api.gui.builder;

import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;

public interface IRecipeSlotBuilder extends IIngredientAcceptor<IRecipeSlotBuilder> {
    IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height);

    IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback);
}
