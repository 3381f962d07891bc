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
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.List;
import java.util.Map;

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

    public static final MapCodec<SpaceAssemblerRecipe> CODEC = new MapCodec<>() {
        private final MapCodec<String> group = Codec.STRING.optionalFieldOf("group", "");
        private final MapCodec<Item> input = PyroOvenRecipe.ITEM.fieldOf("input");
        private final MapCodec<List<ItemStack>> results = PyroOvenRecipe.STACK.listOf().fieldOf("results");
        private final MapCodec<Integer> duration = Codec.intRange(1, Integer.MAX_VALUE).fieldOf("duration");

        @Override
        public DataResult<SpaceAssemblerRecipe> decode(Map<String, Object> map) {
            return group.decode(map).flatMap(g -> input.decode(map).flatMap(in -> results.decode(map)
                    .flatMap(out -> duration.decode(map).map(time -> new SpaceAssemblerRecipe(g, in, out, time)))));
        }

        @Override
        public void encode(SpaceAssemblerRecipe recipe, Map<String, Object> map) {
            group.encode(recipe.group(), map);
            input.encode(recipe.input(), map);
            results.encode(recipe.results(), map);
            duration.encode(recipe.duration(), map);
        }
    };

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
