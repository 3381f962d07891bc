/*
 * A recipe of the assembly machine: counted item ingredients, and fluids drawn from the machine's
 * input tank, are made into a result item, with any extra item outputs and fluids for its output
 * tank, over a number of ticks at a power cost per tick. `matches` checks that the input slots
 * hold every ingredient; `takeIngredients` takes them out. In data, an ingredient is an item id
 * with a count, a stack is an id with a count (default 1), a fluid is a fluid name with an amount.
 */
package com.torrezo.hbm.recipe;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record AssemblyMachineRecipe(List<CountedIngredient> ingredients, List<FluidAmount> inputFluids, ItemStack result,
        List<ItemStack> outputs, List<FluidAmount> outputFluids, int duration, long power) implements Recipe<AssemblyMachineRecipe.Input> {

    @Override
    public boolean matches(Input input, Level level) {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : input.items()) {
            copies.add(stack.copy());
        }
        return takeIngredients(copies);
    }

    /**
     * Takes each ingredient's count from the first stacks it accepts, shrinking them in place. A
     * stack taken by one ingredient is not counted again for the next. False when one falls short
     * (the stacks may then be partly shrunk, so callers check on copies first).
     */
    public boolean takeIngredients(List<ItemStack> stacks) {
        for (CountedIngredient ingredient : ingredients) {
            int missing = ingredient.count();
            for (ItemStack stack : stacks) {
                if (missing > 0 && ingredient.ingredient().test(stack)) {
                    int taken = Math.min(missing, stack.getCount());
                    stack.shrink(taken);
                    missing -= taken;
                }
            }
            if (missing > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        ingredients.forEach(ingredient -> list.add(ingredient.ingredient()));
        return list;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.ASSEMBLY_MACHINE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.ASSEMBLY_MACHINE.get();
    }

    /** An item ingredient taken count times. */
    public record CountedIngredient(Item item, int count) {
        private static final Codec<CountedIngredient> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ITEM.fieldOf("item").forGetter(CountedIngredient::item),
                Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(CountedIngredient::count)
        ).apply(instance, CountedIngredient::new));

        public Ingredient ingredient() {
            return Ingredient.of(item);
        }
    }

    /** An amount of a fluid, written by the fluid's name; an unknown name reads as no fluid. */
    public record FluidAmount(HbmFluidDefinition fluid, int amount) {
        private static final Codec<FluidAmount> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.xmap(name -> HbmFluids.byName(name).orElse(HbmFluids.none()), HbmFluidDefinition::name)
                        .fieldOf("fluid").forGetter(FluidAmount::fluid),
                Codec.intRange(1, 1_000_000).fieldOf("amount").forGetter(FluidAmount::amount)
        ).apply(instance, FluidAmount::new));
    }

    /** The machine's input slots. */
    public record Input(List<ItemStack> items) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            return items.get(index);
        }

        @Override
        public int size() {
            return items.size();
        }
    }

    private static final Codec<Item> ITEM = Codec.STRING
            .validate(name -> BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(name))
                    ? DataResult.success(name) : DataResult.error(() -> "Unknown item " + name))
            .xmap(name -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(name)), item -> BuiltInRegistries.ITEM.getKey(item).toString());

    private static final Codec<ItemStack> STACK = RecordCodecBuilder.create(instance -> instance.group(
            ITEM.fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
    ).apply(instance, ItemStack::new));

    public static class Serializer implements RecipeSerializer<AssemblyMachineRecipe> {
        /** Ingredients, result, duration and power are required; the fluids and extra outputs are optional. */
        private static final MapCodec<AssemblyMachineRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                CountedIngredient.CODEC.listOf().fieldOf("ingredients").forGetter(AssemblyMachineRecipe::ingredients),
                FluidAmount.CODEC.listOf().optionalFieldOf("input_fluids", List.of()).forGetter(AssemblyMachineRecipe::inputFluids),
                STACK.fieldOf("result").forGetter(AssemblyMachineRecipe::result),
                STACK.listOf().optionalFieldOf("outputs", List.of()).forGetter(AssemblyMachineRecipe::outputs),
                FluidAmount.CODEC.listOf().optionalFieldOf("output_fluids", List.of()).forGetter(AssemblyMachineRecipe::outputFluids),
                Codec.intRange(1, 72_000).fieldOf("duration").forGetter(AssemblyMachineRecipe::duration),
                Codec.LONG.fieldOf("power").forGetter(AssemblyMachineRecipe::power)
        ).apply(instance, AssemblyMachineRecipe::new));

        /** Sends the recipe as its data form, so the client reads back the same record. */
        private static final StreamCodec<RegistryFriendlyByteBuf, AssemblyMachineRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public AssemblyMachineRecipe decode(RegistryFriendlyByteBuf buffer) {
                String json = new String(buffer.readByteArray(), StandardCharsets.UTF_8);
                return CODEC.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, AssemblyMachineRecipe recipe) {
                String json = CODEC.codec().encodeStart(JsonOps.INSTANCE, recipe).getOrThrow().toString();
                buffer.writeByteArray(json.getBytes(StandardCharsets.UTF_8));
            }
        };

        @Override
        public MapCodec<AssemblyMachineRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, AssemblyMachineRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
