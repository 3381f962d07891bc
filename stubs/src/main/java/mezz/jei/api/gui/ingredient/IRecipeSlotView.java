// Stand-in for JEI's IRecipeSlotView: one laid-out slot and the ingredient it shows.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;

public interface IRecipeSlotView {
    <T> Optional<T> getDisplayedIngredient(IIngredientType<T> ingredientType);
}
