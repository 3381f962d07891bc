// Stand-in for JEI's IRecipeLayoutBuilder: places a recipe's slots in its category's area.
package mezz.jei.api.gui.builder;

import java.util.Collection;

import mezz.jei.api.gui.widgets.ISlottedWidgetFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    IRecipeSlotBuilder addSlot(RecipeIngredientRole role);

    default IRecipeSlotBuilder addInputSlot(int x, int y) {
        return addSlot(RecipeIngredientRole.INPUT, x, y);
    }

    default IRecipeSlotBuilder addOutputSlot(int x, int y) {
        return addSlot(RecipeIngredientRole.OUTPUT, x, y);
    }

    IRecipeSlotBuilder addSlotToWidget(RecipeIngredientRole role, ISlottedWidgetFactory<?> widgetFactory);

    IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role);

    void moveRecipeTransferButton(int x, int y);

    void setShapeless();

    void setShapeless(int x, int y);

    void createFocusLink(IIngredientAcceptor<?>... slots);

    void createFocusLink(Collection<? extends IIngredientAcceptor<?>> slots);
}
