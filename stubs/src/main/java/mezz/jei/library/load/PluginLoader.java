// Stand-in for JEI's PluginLoader: constructs each @JeiPlugin class, takes its categories, then its
// recipes (each for a registered category), and keeps both for the recipe screens to show.
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class PluginLoader {
    private static final Map<ResourceLocation, IRecipeCategory<?>> CATEGORIES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, List<Object>> RECIPES = new LinkedHashMap<>();
    private static final IGuiHelper GUI_HELPER = new IGuiHelper() {
        @Override
        public IDrawable createDrawable(ResourceLocation texture, int u, int v, int width, int height) {
            // The texture and u, v are ignored, and the drawable draws nothing, whereas JEI's
            // drawable draws that region of the texture; only the width and height carry over.
            return drawable(width, height);
        }

        @Override
        public IDrawable createDrawableItemStack(ItemStack ingredient) {
            // The stack is ignored, so this is a blank 16 by 16, whereas JEI's drawable renders
            // the item.
            return drawable(16, 16);
        }
    };
    private static final IJeiHelpers HELPERS = () -> GUI_HELPER;

    private PluginLoader() {
    }

    /** Categories of every plugin first, then their recipes, as JEI orders the calls. */
    public static void load(List<IModPlugin> plugins) {
        CATEGORIES.clear();
        RECIPES.clear();
        IRecipeCategoryRegistration categories = new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... added) {
                for (IRecipeCategory<?> category : added) {
                    ResourceLocation uid = category.getRecipeType().getUid();
                    if (CATEGORIES.putIfAbsent(uid, category) != null) {
                        throw new IllegalArgumentException("Recipe category registered twice: " + uid);
                    }
                    RECIPES.put(uid, new ArrayList<>());
                }
            }

            @Override
            public IJeiHelpers getJeiHelpers() {
                return HELPERS;
            }
        };
        IRecipeRegistration recipes = new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(RecipeType<T> type, List<T> added) {
                List<Object> list = RECIPES.get(type.getUid());
                if (list == null) {
                    throw new IllegalArgumentException("No recipe category for " + type.getUid());
                }
                list.addAll(added);
            }
        };
        plugins.forEach(plugin -> plugin.registerCategories(categories));
        plugins.forEach(plugin -> plugin.registerRecipes(recipes));
    }

    public static Map<ResourceLocation, IRecipeCategory<?>> categories() {
        return Collections.unmodifiableMap(CATEGORIES);
    }

    @SuppressWarnings("unchecked")
    public static <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return (IRecipeCategory<T>) CATEGORIES.get(type.getUid());
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(RECIPES.getOrDefault(type.getUid(), List.of()));
    }

    /** A drawable of the size asked for; drawing shows nothing. */
    private static IDrawable drawable(int width, int height) {
        return new IDrawable() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
            }
        };
    }
}
