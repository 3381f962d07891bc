/*
 * Builds a fixed set of shredder recipes for the new bedrock ore item, one for each type and grade
 * pair, each producing gravel, and serves them both for single-stack lookup and as a list for JEI.
 * Lookups and the JEI list share one cache, so both see the same recipe holders.
 */
package com.torrezo.hbm.recipe;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.BedrockOreItem;
import com.torrezo.hbm.registry.HbmItems;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class BedrockOreShredderProcessing {
    private BedrockOreShredderProcessing() {
    }

    public static Optional<RecipeHolder<ShredderRecipe>> shredder(ItemStack input) {
        // Stacks that carry a definition are refused, so only stacks without one are matched by
        // type and grade.
        if (input.isEmpty() || !input.is(HbmItems.BEDROCK_ORE_NEW.get()) || BedrockOreItem.definitionOf(input) != null) {
            return Optional.empty();
        }
        // A type and grade pair with no entry gives an empty result instead of null.
        return Optional.ofNullable(Recipes.CACHE.byVariant().get(new Key(BedrockOreItem.typeOf(input), BedrockOreItem.gradeOf(input))));
    }

    public static List<RecipeHolder<ShredderRecipe>> shredderJeiRecipes() {
        return Recipes.CACHE.jeiRecipes();
    }

    private static Cache createCache() {
        // Insertion order is kept, so the JEI list runs grouped by type, then by grade.
        Map<Key, RecipeHolder<ShredderRecipe>> recipes = new LinkedHashMap<>();
        for (BedrockOreItem.Type type : BedrockOreItem.Type.values()) {
            for (BedrockOreItem.Grade grade : BedrockOreItem.Grade.values()) {
                ItemStack input = BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, grade, type);
                recipes.put(new Key(type, grade), shredderHolder(input, type, grade));
            }
        }
        // Both views are read-only, so callers cannot change the shared cache.
        return new Cache(Collections.unmodifiableMap(recipes), List.copyOf(recipes.values()));
    }

    private static RecipeHolder<ShredderRecipe> shredderHolder(ItemStack input, BedrockOreItem.Type type, BedrockOreItem.Grade grade) {
        ShredderRecipe recipe = new ShredderRecipe(
                "shredder.bedrock_ore",
                Ingredient.of(input.copyWithCount(1)),
                1,
                new ItemStack(Items.GRAVEL)
        );
        // Joining the type and grade ids gives each recipe its own id.
        return new RecipeHolder<>(ReinhardtsHBM.id("jei/bedrock_ore/shredder_" + type.id() + "_" + grade.id()), recipe);
    }

    private record Key(BedrockOreItem.Type type, BedrockOreItem.Grade grade) {
    }

    private record Cache(Map<Key, RecipeHolder<ShredderRecipe>> byVariant, List<RecipeHolder<ShredderRecipe>> jeiRecipes) {
    }

    // Holder class so the cache is built lazily on first access
    private static final class Recipes {
        /**
         * The JVM runs this initializer only once, which also makes the first access thread-safe.
         */
        private static final Cache CACHE = createCache();
    }
}
