// Stand-in for JEI's RecipeLayoutBuilder: keeps the slots a category lays out for one recipe, each
// with its role, place, stacks and tooltip callbacks, and shows a slot's tooltip lines.
package mezz.jei.library.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.ISlottedWidgetFactory;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public final class RecipeLayoutBuilder implements IRecipeLayoutBuilder, IRecipeSlotsView {
    private final List<Slot> slots = new ArrayList<>();
    private boolean shapeless;

    public List<Slot> slots() {
        return List.copyOf(slots);
    }

    @Override
    public List<IRecipeSlotView> getSlotViews() {
        return List.copyOf(slots);
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role) {
        return addSlot(role, 0, 0);
    }

    @Override
    public IRecipeSlotBuilder addSlotToWidget(RecipeIngredientRole role, ISlottedWidgetFactory<?> widgetFactory) {
        return addSlot(role);
    }

    @Override
    public IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role) {
        // The slot is not kept, so its stacks appear in neither slots() nor getSlotViews(); JEI
        // keeps such ingredients for lookups.
        return new Slot(role, 0, 0);
    }

    /**
     * Ignored here; JEI moves the recipe transfer button to this place.
     */
    @Override
    public void moveRecipeTransferButton(int x, int y) {
    }

    @Override
    public void setShapeless() {
        shapeless = true;
    }

    @Override
    public void setShapeless(int x, int y) {
        shapeless = true;
    }

    /**
     * Links are dropped here; JEI keeps linked slots showing matching ingredients together.
     */
    @Override
    public void createFocusLink(IIngredientAcceptor<?>... linked) {
    }

    @Override
    public void createFocusLink(Collection<? extends IIngredientAcceptor<?>> linked) {
    }

    /** One slot: ItemStacks and FluidStacks in the order added; the first is the one displayed. */
    public static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<Object> ingredients = new ArrayList<>();
        public long fluidCapacity;
        private final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();

        private Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            ingredients.add(itemStack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
            ingredients.addAll(itemStacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
            ingredients.add(new FluidStack(fluid, (int) amount));
            return this;
        }

        @Override
        public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            fluidCapacity = capacity;
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltipCallbacks.add(callback);
            return this;
        }

        @Override
        public <T> Optional<T> getDisplayedIngredient(IIngredientType<T> type) {
            // Always the first ingredient; a JEI slot cycles through its ingredients over time.
            return ingredients.stream().findFirst().filter(type.getIngredientClass()::isInstance)
                    .map(ingredient -> (T) ingredient);
        }

        /** The lines the slot's callbacks add when its tooltip is shown. */
        public List<Component> tooltip() {
            List<Component> lines = new ArrayList<>();
            tooltipCallbacks.forEach(callback -> callback.onRichTooltip(this, lines::add));
            return lines;
        }
    }
}
