/*
 * A pyrolysis oven recipe: an optional item input (an ingredient and a count) and an optional fluid
 * input (a fluid and an amount) turn, over duration ticks, into an optional item output and an
 * optional fluid output. The group names the recipe family; the oven gives the tar_soot group soot
 * powder in place of its item output. Data recipes are read from data/<namespace>/recipe/*.json by
 * SERIALIZER, where items are named by id and fluids by their mod name:
 * {"type": "reinhardtshbm:pyro_oven", "group": "...", "item_input": {"item": "...", "count": 1},
 * "fluid_input": {"fluid": "...", "amount": 100}, "item_output": {"item": "...", "count": 1},
 * "fluid_output": {"fluid": "...", "amount": 100}, "duration": 100}; every part but duration may be
 * left out.
 */
package com.torrezo.hbm.recipe;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.core.HolderLookup;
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

public record PyroOvenRecipe(String group, ItemInput itemInput, FluidInput fluidInput, ItemStack itemOutput,
                             FluidOutput fluidOutput, int duration) implements Recipe<PyroOvenRecipe.Input> {
    /** What the oven holds: its input slot and the type and amount of its input tank. */
    public record Input(ItemStack item, HbmFluidDefinition fluid, int amount) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            return item;
        }

        @Override
        public int size() {
            return 1;
        }
    }

    public record ItemInput(Ingredient ingredient, int count) {
        public static final ItemInput EMPTY = new ItemInput(Ingredient.EMPTY, 0);

        public boolean isEmpty() {
            return ingredient.isEmpty() || count <= 0;
        }

        /** The stack is of the ingredient and holds at least count. */
        public boolean matches(ItemStack stack) {
            return ingredient.test(stack) && stack.getCount() >= count;
        }
    }

    public record FluidInput(HbmFluidDefinition fluid, int amount) {
        public static final FluidInput EMPTY = new FluidInput(HbmFluids.none(), 0);

        public boolean isEmpty() {
            return fluid.isNone() || amount <= 0;
        }

        /** The tank holds this fluid and at least the amount. */
        public boolean matches(HbmFluidDefinition type, int stored) {
            return type == fluid && stored >= amount;
        }
    }

    public record FluidOutput(HbmFluidDefinition fluid, int amount) {
        public static final FluidOutput EMPTY = new FluidOutput(HbmFluids.none(), 0);

        public boolean isEmpty() {
            return fluid.isNone() || amount <= 0;
        }
    }

    /**
     * The inputs the recipe names are there: the item of its item input and the fluid of its fluid
     * input, each in at least the recipe's amount. A recipe with neither matches nothing.
     */
    @Override
    public boolean matches(Input input, Level level) {
        if (itemInput.isEmpty() && fluidInput.isEmpty()) {
            return false;
        }
        return (itemInput.isEmpty() || itemInput.matches(input.item()))
                && (fluidInput.isEmpty() || fluidInput.matches(input.fluid(), input.amount()));
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        return itemOutput.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return itemOutput;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.PYRO_OVEN_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.PYRO_OVEN.get();
    }

    /** An item by id and a fluid by its mod name; the precision assembler's recipes read them too. */
    static final Codec<Item> ITEM = Codec.STRING.validate(id -> !BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id))
            ? DataResult.error(() -> "Unknown item " + id) : DataResult.success(id))
            .xmap(id -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), item -> BuiltInRegistries.ITEM.getKey(item).toString());
    static final Codec<HbmFluidDefinition> FLUID = Codec.STRING.validate(name -> HbmFluids.byName(name).isPresent()
            ? DataResult.success(name) : DataResult.error(() -> "Unknown fluid " + name))
            .xmap(name -> HbmFluids.byName(name).orElseThrow(), HbmFluidDefinition::name);
    static final Codec<ItemStack> STACK = counted(ITEM, "item", 1,
            (item, count) -> new ItemStack(item, count), ItemStack::getItem, ItemStack::getCount);
    private static final Codec<ItemInput> ITEM_INPUT = counted(ITEM, "item", 1,
            (item, count) -> new ItemInput(Ingredient.of(item), count), input -> input.ingredient().getItems()[0].getItem(), ItemInput::count);
    private static final Codec<FluidInput> FLUID_INPUT = counted(FLUID, "fluid", 1000,
            FluidInput::new, FluidInput::fluid, FluidInput::amount);
    private static final Codec<FluidOutput> FLUID_OUTPUT = counted(FLUID, "fluid", 1000,
            FluidOutput::new, FluidOutput::fluid, FluidOutput::amount);

    public static final MapCodec<PyroOvenRecipe> CODEC = new MapCodec<>() {
        private final MapCodec<String> group = Codec.STRING.optionalFieldOf("group", "");
        private final MapCodec<ItemInput> itemInput = ITEM_INPUT.optionalFieldOf("item_input", ItemInput.EMPTY);
        private final MapCodec<FluidInput> fluidInput = FLUID_INPUT.optionalFieldOf("fluid_input", FluidInput.EMPTY);
        private final MapCodec<ItemStack> itemOutput = STACK.optionalFieldOf("item_output", ItemStack.EMPTY);
        private final MapCodec<FluidOutput> fluidOutput = FLUID_OUTPUT.optionalFieldOf("fluid_output", FluidOutput.EMPTY);
        private final MapCodec<Integer> duration = Codec.intRange(1, Integer.MAX_VALUE).fieldOf("duration");

        @Override
        public DataResult<PyroOvenRecipe> decode(Map<String, Object> map) {
            return group.decode(map).flatMap(g -> itemInput.decode(map).flatMap(ii -> fluidInput.decode(map)
                    .flatMap(fi -> itemOutput.decode(map).flatMap(io -> fluidOutput.decode(map)
                            .flatMap(fo -> duration.decode(map).map(d -> new PyroOvenRecipe(g, ii, fi, io, fo, d)))))));
        }

        @Override
        public void encode(PyroOvenRecipe recipe, Map<String, Object> map) {
            group.encode(recipe.group(), map);
            itemInput.encode(recipe.itemInput(), map);
            fluidInput.encode(recipe.fluidInput(), map);
            itemOutput.encode(recipe.itemOutput(), map);
            fluidOutput.encode(recipe.fluidOutput(), map);
            duration.encode(recipe.duration(), map);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, PyroOvenRecipe> STREAM_CODEC = jsonStreamCodec(CODEC);

    public static final RecipeSerializer<PyroOvenRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<PyroOvenRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, PyroOvenRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };

    /** Sends a recipe as the JSON its map codec writes. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> jsonStreamCodec(MapCodec<T> codec) {
        return new StreamCodec<>() {
            @Override
            public T decode(RegistryFriendlyByteBuf buffer) {
                String json = new String(buffer.readByteArray(), StandardCharsets.UTF_8);
                return codec.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, T recipe) {
                buffer.writeByteArray(codec.codec().encodeStart(JsonOps.INSTANCE, recipe).getOrThrow().toString()
                        .getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    /** A map of a thing under key and a count under "count" (or "amount" for fluids). */
    static <T, V> Codec<V> counted(Codec<T> thing, String key, int defaultCount,
                                           java.util.function.BiFunction<T, Integer, V> build,
                                           java.util.function.Function<V, T> thingOf,
                                           java.util.function.Function<V, Integer> countOf) {
        String countKey = key.equals("fluid") ? "amount" : "count";
        MapCodec<T> thingField = thing.fieldOf(key);
        MapCodec<Integer> countField = Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf(countKey, defaultCount);
        return new MapCodec<V>() {
            @Override
            public DataResult<V> decode(Map<String, Object> map) {
                return thingField.decode(map).flatMap(value -> countField.decode(map).map(count -> build.apply(value, count)));
            }

            @Override
            public void encode(V value, Map<String, Object> map) {
                thingField.encode(thingOf.apply(value), map);
                countField.encode(countOf.apply(value), map);
            }
        }.codec();
    }
}
