/*
 * A supercomputer recipe: counted item ingredients and input fluids are worked, over duration
 * ticks, into one of several weighted item outputs (a weight's share of the summed weights is its
 * chance) and output fluids. Data recipes are read from data/<namespace>/recipe/*.json by
 * SERIALIZER: {"type": "reinhardtshbm:supercomputer", "ingredients": [{"item": "...", "count": 1}],
 * "input_fluids": [{"fluid": "...", "amount": 100}], "outputs": [{"item": "...", "count": 1,
 * "weight": 1}], "output_fluids": [...], "duration": 200}; the fluid lists may be left out.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * A recipe matches one Input holding several slots and tanks; each requirement is checked against
 * all of them on its own, not allotted to a slot.
 */
public record SupercomputerRecipe(List<CountedIngredient> ingredients, List<FluidStack> inputFluids,
                                  List<ChanceOutput> outputs, List<FluidStack> outputFluids, int duration)
        implements Recipe<SupercomputerRecipe.Input> {
    /** What the supercomputer holds: its input slots and its tanks. */
    public record Input(List<ItemStack> items, List<HbmFluidStack> fluids) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            // Delegates to List.get, so an index outside 0..size()-1 throws rather than returning
            // an empty stack.
            return items.get(index);
        }

        @Override
        public int size() {
            // Counts item slots only; the tanks in fluids are not part of the size.
            return items.size();
        }
    }

    public record CountedIngredient(Ingredient ingredient, int count) {
        /**
         * Decoding wraps the single named item in Ingredient.of; encoding reads back
         * getItems()[0], which for such an ingredient is that same item.
         */
        static final Codec<CountedIngredient> CODEC = PyroOvenRecipe.counted(PyroOvenRecipe.ITEM, "item", 1,
                (item, count) -> new CountedIngredient(Ingredient.of(item), count),
                counted -> counted.ingredient().getItems()[0].getItem(), CountedIngredient::count);
    }

    public record FluidStack(HbmFluidDefinition type, int amount) {
        /**
         * matches compares type by reference with ==, so a recipe fluid and a tank fluid agree
         * only when they are the same HbmFluidDefinition instance.
         */
        static final Codec<FluidStack> CODEC = PyroOvenRecipe.counted(PyroOvenRecipe.FLUID, "fluid", 1000,
                FluidStack::new, FluidStack::type, FluidStack::amount);
    }

    public record ChanceOutput(ItemStack stack, int weight) {
        /**
         * The stack is rebuilt from item and count, and the getters read both back off it, so an
         * output stack carries nothing beyond those two.
         */
        static final Codec<ChanceOutput> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                PyroOvenRecipe.ITEM.fieldOf("item").forGetter((ChanceOutput output) -> output.stack().getItem()),
                Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter((ChanceOutput output) -> output.stack().getCount()),
                Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("weight", 1).forGetter(ChanceOutput::weight)
        ).apply(instance, (Item item, Integer count, Integer weight) -> new ChanceOutput(new ItemStack(item, count), weight)));
    }

    /** Each ingredient is met by one slot holding its count, and each input fluid by a tank holding its amount. */
    @Override
    public boolean matches(Input input, Level level) {
        // Each requirement is tested on its own. Two ingredients needing 2 and 3 of one item both
        // pass on a single slot of 3. A need of 100 of a fluid fails on two tanks of 60 and 80,
        // since tanks are not summed. With both lists empty, allMatch is true and any input
        // matches.
        return ingredients.stream().allMatch(required -> input.items().stream()
                        .anyMatch(stack -> required.ingredient().test(stack) && stack.getCount() >= required.count()))
                && inputFluids.stream().allMatch(required -> input.fluids().stream()
                        .anyMatch(fluid -> fluid.type() == required.type() && fluid.amount() >= required.amount()));
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        // No weighted pick happens here: assemble returns a copy of the first output whatever the
        // weights, so any choice by weight has to happen outside this method.
        return getResultItem(registries).copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    /** The first output, as the one shown for the recipe. */
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // An empty outputs list decodes without error, and this returns EMPTY for it instead of
        // failing on getFirst.
        return outputs.isEmpty() ? ItemStack.EMPTY : outputs.getFirst().stack();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.SUPERCOMPUTER_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.SUPERCOMPUTER.get();
    }

    /**
     * ingredients and outputs are required keys, though either list may be empty. The fluid lists
     * fall back to List.of(), and duration falls back to 200 within 1..72000.
     */
    public static final MapCodec<SupercomputerRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            CountedIngredient.CODEC.listOf().fieldOf("ingredients").forGetter(SupercomputerRecipe::ingredients),
            FluidStack.CODEC.listOf().optionalFieldOf("input_fluids", List.of()).forGetter(SupercomputerRecipe::inputFluids),
            ChanceOutput.CODEC.listOf().fieldOf("outputs").forGetter(SupercomputerRecipe::outputs),
            FluidStack.CODEC.listOf().optionalFieldOf("output_fluids", List.of()).forGetter(SupercomputerRecipe::outputFluids),
            Codec.intRange(1, 72_000).optionalFieldOf("duration", 200).forGetter(SupercomputerRecipe::duration)
    ).apply(instance, SupercomputerRecipe::new));

    /**
     * Derived from CODEC, so the wire form needs no field list of its own.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SupercomputerRecipe> STREAM_CODEC =
            PyroOvenRecipe.jsonStreamCodec(CODEC);

    /**
     * getSerializer reaches this through HbmRecipeTypes.SUPERCOMPUTER_SERIALIZER, not through this
     * field directly.
     */
    public static final RecipeSerializer<SupercomputerRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<SupercomputerRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SupercomputerRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };
}
