/*
 * A rock mill recipe: an optional counted item and an optional fluid are ground, over duration
 * ticks, into one of several weighted item outputs (a weight's share of the summed weights is its
 * chance) and an optional fluid. Data recipes are read from data/<namespace>/recipe/*.json by
 * SERIALIZER: {"type": "reinhardtshbm:rock_mill", "input": {"item": "...", "count": 1},
 * "input_fluid": {"fluid": "...", "amount": 100}, "outputs": [{"item": "...", "count": 1,
 * "weight": 1}], "output_fluid": {"fluid": "...", "amount": 100}, "duration": 100}; the inputs and
 * the output fluid may be left out, but not both inputs.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record RockMillRecipe(Optional<CountedIngredient> input, Optional<FluidStack> inputFluid,
                             List<WeightedOutput> outputs, Optional<FluidStack> outputFluid, int duration)
        implements Recipe<SingleItemInput> {
    public record CountedIngredient(Ingredient ingredient, int count) {
        static final Codec<CountedIngredient> CODEC = PyroOvenRecipe.counted(PyroOvenRecipe.ITEM, "item", 1,
                (item, count) -> new CountedIngredient(Ingredient.of(item), count),
                counted -> counted.ingredient().getItems()[0].getItem(), CountedIngredient::count);
    }

    public record FluidStack(HbmFluidDefinition type, int amount) {
        static final Codec<FluidStack> CODEC = PyroOvenRecipe.counted(PyroOvenRecipe.FLUID, "fluid", 1000,
                FluidStack::new, FluidStack::type, FluidStack::amount);
    }

    public record WeightedOutput(ItemStack stack, int weight) {
        static final Codec<WeightedOutput> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                PyroOvenRecipe.ITEM.fieldOf("item").forGetter((WeightedOutput output) -> output.stack().getItem()),
                Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter((WeightedOutput output) -> output.stack().getCount()),
                Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("weight", 1).forGetter(WeightedOutput::weight)
        ).apply(instance, (item, count, weight) -> new WeightedOutput(new ItemStack(item, count), weight)));
    }

    /** The counted item is in the slot and the tank holds at least the input fluid; a recipe with neither input matches nothing. */
    @Override
    public boolean matches(SingleItemInput in, Level level) {
        if (input.isEmpty() && inputFluid.isEmpty()) {
            return false;
        }
        return input.map(required -> required.ingredient().test(in.item()) && in.item().getCount() >= required.count()).orElse(true)
                && inputFluid.map(fluid -> in.fluid().type() == fluid.type() && in.fluid().amount() >= fluid.amount()).orElse(true);
    }

    @Override
    public ItemStack assemble(SingleItemInput in, HolderLookup.Provider registries) {
        return getResultItem(registries).copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    /** The first output, as the one shown for the recipe. */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return outputs.isEmpty() ? ItemStack.EMPTY : outputs.getFirst().stack();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.ROCK_MILL_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.ROCK_MILL.get();
    }

    public static final MapCodec<RockMillRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            CountedIngredient.CODEC.optionalFieldOf("input").forGetter(RockMillRecipe::input),
            FluidStack.CODEC.optionalFieldOf("input_fluid").forGetter(RockMillRecipe::inputFluid),
            WeightedOutput.CODEC.listOf().fieldOf("outputs").forGetter(RockMillRecipe::outputs),
            FluidStack.CODEC.optionalFieldOf("output_fluid").forGetter(RockMillRecipe::outputFluid),
            Codec.intRange(1, 72_000).optionalFieldOf("duration", 100).forGetter(RockMillRecipe::duration)
    ).apply(instance, RockMillRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, RockMillRecipe> STREAM_CODEC =
            PyroOvenRecipe.jsonStreamCodec(CODEC);

    public static final RecipeSerializer<RockMillRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<RockMillRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, RockMillRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };
}
