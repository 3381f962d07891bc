/*
 * A centrifuge recipe: count items of the ingredient are spun into up to four output stacks. Data
 * recipes are read from data/<namespace>/recipe/*.json by SERIALIZER:
 * {"type": "reinhardtshbm:centrifuge", "group": "...", "input": "<item id>", "count": 1,
 * "outputs": [{"item": "...", "count": 1}, ...]}.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record CentrifugeRecipe(String group, Ingredient ingredient, int inputCount, List<ItemStack> outputs)
        implements Recipe<SingleItemInput> {
    /** An item id read as the ingredient of that one item. */
    static final Codec<Ingredient> INGREDIENT = PyroOvenRecipe.ITEM.xmap(item -> Ingredient.of(item),
            ingredient -> ingredient.getItems()[0].getItem());

    /** The stack is of the ingredient and holds at least the input count. */
    @Override
    public boolean matches(SingleItemInput input, Level level) {
        return ingredient.test(input.item()) && input.item().getCount() >= inputCount;
    }

    @Override
    public ItemStack assemble(SingleItemInput input, HolderLookup.Provider registries) {
        return getResultItem(registries).copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    /** The first output; the others come with it. */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return outputs.isEmpty() ? ItemStack.EMPTY : outputs.getFirst();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.CENTRIFUGE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.CENTRIFUGE.get();
    }

    public static final MapCodec<CentrifugeRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(CentrifugeRecipe::group),
            INGREDIENT.fieldOf("input").forGetter(CentrifugeRecipe::ingredient),
            Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(CentrifugeRecipe::inputCount),
            PyroOvenRecipe.STACK.listOf().fieldOf("outputs").forGetter(CentrifugeRecipe::outputs)
    ).apply(instance, CentrifugeRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, CentrifugeRecipe> STREAM_CODEC =
            PyroOvenRecipe.jsonStreamCodec(CODEC);

    public static final RecipeSerializer<CentrifugeRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<CentrifugeRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, CentrifugeRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };
}
