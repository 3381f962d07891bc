/*
 * A science probe's space assembler recipe: a part delivered to the probe queues a task, and once
 * the probe's assemblers have worked for the recipe's duration the results wait in orbit to be
 * taken. The group names the task; a recipe with a blank group is named by its id. Data recipes
 * are read from data/<namespace>/recipe/*.json: {"type": "reinhardtshbm:space_assembler",
 * "group": "...", "input": "<item id>", "results": [{"item": "...", "count": 1}],
 * "duration": 400}; group may be left out.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public record SpaceAssemblerRecipe(String group, Item input, List<ItemStack> results, int duration)
        implements Recipe<SingleRecipeInput> {
    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return !input.item().isEmpty() && input.item().is(this.input);
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.getFirst().copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.getFirst();
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.SPACE_ASSEMBLER_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.SPACE_ASSEMBLER.get();
    }

    public static final MapCodec<SpaceAssemblerRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(SpaceAssemblerRecipe::group),
            PyroOvenRecipe.ITEM.fieldOf("input").forGetter(SpaceAssemblerRecipe::input),
            PyroOvenRecipe.STACK.listOf().fieldOf("results").forGetter(SpaceAssemblerRecipe::results),
            Codec.intRange(1, Integer.MAX_VALUE).fieldOf("duration").forGetter(SpaceAssemblerRecipe::duration)
    ).apply(instance, SpaceAssemblerRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, SpaceAssemblerRecipe> STREAM_CODEC = PyroOvenRecipe.jsonStreamCodec(CODEC);

    public static final RecipeSerializer<SpaceAssemblerRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<SpaceAssemblerRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SpaceAssemblerRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };
}
