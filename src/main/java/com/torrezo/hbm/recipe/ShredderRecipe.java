/*
 * A shredder recipe: count items of the ingredient are ground into one output stack. Data recipes
 * are read from data/<namespace>/recipe/*.json by SERIALIZER: {"type": "reinhardtshbm:shredder",
 * "group": "...", "input": "<item id>", "count": 1, "output": {"item": "...", "count": 1}}.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Only the item half of the SingleItemInput is read, so a fluid passed along with it has no effect
 * on matching.
 */
public record ShredderRecipe(String group, Ingredient ingredient, int inputCount, ItemStack output)
        implements Recipe<SingleItemInput> {
    @Override
    public boolean matches(SingleItemInput input, Level level) {
        // inputCount is a minimum, not an exact size: with inputCount 4, a stack of 3 fails while
        // stacks of 4 or 40 match. Nothing here removes items from the stack.
        return ingredient.test(input.item()) && input.item().getCount() >= inputCount;
    }

    @Override
    public ItemStack assemble(SingleItemInput input, HolderLookup.Provider registries) {
        // Copied so that changes to the returned stack, such as growing or inserting it, never
        // reach the recipe's own output.
        return output.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Returns the stored stack itself, uncopied; callers must treat it as read-only, or every
        // later craft changes with it.
        return output;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.SHREDDER_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.SHREDDER.get();
    }

    /**
     * group defaults to blank, and count defaults to 1 within 1..64. input reuses
     * CentrifugeRecipe's ingredient codec and output reuses PyroOvenRecipe's stack codec.
     */
    public static final MapCodec<ShredderRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(ShredderRecipe::group),
            CentrifugeRecipe.INGREDIENT.fieldOf("input").forGetter(ShredderRecipe::ingredient),
            Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(ShredderRecipe::inputCount),
            PyroOvenRecipe.STACK.fieldOf("output").forGetter(ShredderRecipe::output)
    ).apply(instance, ShredderRecipe::new));

    /**
     * Built from CODEC, so there is no second field list to keep in step with it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShredderRecipe> STREAM_CODEC =
            PyroOvenRecipe.jsonStreamCodec(CODEC);

    public static final RecipeSerializer<ShredderRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<ShredderRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShredderRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };
}
