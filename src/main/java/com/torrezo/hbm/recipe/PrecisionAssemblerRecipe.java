/*
 * A precision assembler recipe. Its ingredients are positional: ingredient n must lie, in at least
 * its count, in the machine's input slot n. The first input fluid must stand in the input tank at
 * its pressure and in at least its amount. Outputs come out all together (ALL, output n into output
 * slot n) or as one of them picked by weight (WEIGHTED). A recipe of a blueprint pool is offered
 * only while a blueprint of that pool is inserted; one without a pool is always offered. Power is
 * the energy the recipe takes a tick, duration its ticks at base speed. Data recipes are read from
 * data/<namespace>/recipe/*.json by SERIALIZER: {"type": "reinhardtshbm:precision_assembler",
 * "pool": "...", "ingredients": [{"item": "...", "count": 1}], "fluid_inputs": [{"fluid": "...",
 * "amount": 100, "pressure": 0}], "outputs": [{"item": "...", "count": 1, "weight": 1}],
 * "output_mode": "all", "fluid_outputs": [...], "duration": 100, "power": 100}.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record PrecisionAssemblerRecipe(String pool, List<IngredientStack> ingredients, List<FluidStack> inputFluids,
                                       List<Output> outputs, OutputMode outputMode, List<FluidStack> outputFluids,
                                       int duration, long power) implements Recipe<PrecisionAssemblerRecipe.Input> {
    /** The machine's nine input slots in order and the fluids of its input tanks. */
    public record Input(List<ItemStack> items, List<HbmFluidStack> fluids) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            return index >= 0 && index < items.size() ? items.get(index) : ItemStack.EMPTY;
        }

        @Override
        public int size() {
            return items.size();
        }
    }

    public record IngredientStack(Ingredient ingredient, int count) {
    }

    public record FluidStack(HbmFluidDefinition type, int amount, int pressure) {
    }

    /** One output stack; its weight counts only for WEIGHTED recipes. */
    public record Output(ItemStack stack, int weight) {
    }

    public enum OutputMode {
        ALL,
        WEIGHTED
    }

    /** A recipe without a pool is always offered; one with a pool only to a blueprint of it. */
    public boolean isVisibleForPool(Optional<String> blueprintPool) {
        return pool.isEmpty() || blueprintPool.filter(pool::equals).isPresent();
    }

    @Override
    public boolean matches(Input input, Level level) {
        for (int index = 0; index < ingredients.size(); index++) {
            ItemStack stack = input.getItem(index);
            if (!ingredients.get(index).ingredient().test(stack) || stack.getCount() < ingredients.get(index).count()) {
                return false;
            }
        }
        if (inputFluids.isEmpty()) {
            return true;
        }
        FluidStack needed = inputFluids.getFirst();
        return !input.fluids().isEmpty() && input.fluids().getFirst().type() == needed.type()
                && input.fluids().getFirst().pressure() == needed.pressure()
                && input.fluids().getFirst().amount() >= needed.amount();
    }

    /** Fresh copies of the outputs: all of them, or the one the random pick lands on by weight. */
    public List<ItemStack> rollOutputs(RandomSource random) {
        List<ItemStack> rolled = new ArrayList<>();
        if (outputMode == OutputMode.ALL) {
            outputs.forEach(output -> rolled.add(output.stack().copy()));
            return rolled;
        }
        int total = outputs.stream().mapToInt(output -> Math.max(0, output.weight())).sum();
        if (total <= 0) {
            return rolled;
        }
        int pick = random.nextInt(total);
        for (Output output : outputs) {
            pick -= Math.max(0, output.weight());
            if (pick < 0) {
                rolled.add(output.stack().copy());
                break;
            }
        }
        return rolled;
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        return outputs.isEmpty() ? ItemStack.EMPTY : outputs.getFirst().stack().copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return outputs.isEmpty() ? ItemStack.EMPTY : outputs.getFirst().stack();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.PRECISION_ASSEMBLER_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.PRECISION_ASSEMBLER.get();
    }

    private static final Codec<IngredientStack> INGREDIENT = PyroOvenRecipe.counted(PyroOvenRecipe.ITEM, "item", 1,
            (item, count) -> new IngredientStack(Ingredient.of(item), count),
            stack -> stack.ingredient().getItems()[0].getItem(), IngredientStack::count);
    private static final Codec<FluidStack> FLUID = new MapCodec<FluidStack>() {
        private final MapCodec<HbmFluidDefinition> type = PyroOvenRecipe.FLUID.fieldOf("fluid");
        private final MapCodec<Integer> amount = Codec.intRange(1, Integer.MAX_VALUE).fieldOf("amount");
        private final MapCodec<Integer> pressure = Codec.intRange(0, 5).optionalFieldOf("pressure", 0);

        @Override
        public DataResult<FluidStack> decode(Map<String, Object> map) {
            return type.decode(map).flatMap(t -> amount.decode(map).flatMap(a -> pressure.decode(map).map(p -> new FluidStack(t, a, p))));
        }

        @Override
        public void encode(FluidStack value, Map<String, Object> map) {
            type.encode(value.type(), map);
            amount.encode(value.amount(), map);
            pressure.encode(value.pressure(), map);
        }
    }.codec();
    private static final Codec<Output> OUTPUT = new MapCodec<Output>() {
        private final MapCodec<Integer> weight = Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("weight", 1);

        @Override
        public DataResult<Output> decode(Map<String, Object> map) {
            // The stack's item and count sit beside the weight, in the same map.
            return PyroOvenRecipe.STACK.read(map).flatMap(s -> weight.decode(map).map(w -> new Output(s, w)));
        }

        @Override
        public void encode(Output value, Map<String, Object> map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> stackFields = (Map<String, Object>) PyroOvenRecipe.STACK.write(value.stack()).getOrThrow();
            map.putAll(stackFields);
            weight.encode(value.weight(), map);
        }
    }.codec();
    private static final Codec<OutputMode> MODE = Codec.STRING.validate(name -> {
        for (OutputMode mode : OutputMode.values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return DataResult.success(name);
            }
        }
        return DataResult.error(() -> "Unknown output mode " + name);
    }).xmap(name -> OutputMode.valueOf(name.toUpperCase(Locale.ROOT)), mode -> mode.name().toLowerCase(Locale.ROOT));

    public static final MapCodec<PrecisionAssemblerRecipe> CODEC = new MapCodec<>() {
        private final MapCodec<String> pool = Codec.STRING.optionalFieldOf("pool", "");
        private final MapCodec<List<IngredientStack>> ingredients = INGREDIENT.listOf().fieldOf("ingredients");
        private final MapCodec<List<FluidStack>> inputFluids = FLUID.listOf().optionalFieldOf("fluid_inputs", List.of());
        private final MapCodec<List<Output>> outputs = OUTPUT.listOf().optionalFieldOf("outputs", List.of());
        private final MapCodec<OutputMode> outputMode = MODE.optionalFieldOf("output_mode", OutputMode.ALL);
        private final MapCodec<List<FluidStack>> outputFluids = FLUID.listOf().optionalFieldOf("fluid_outputs", List.of());
        private final MapCodec<Integer> duration = Codec.intRange(1, Integer.MAX_VALUE).fieldOf("duration");
        private final MapCodec<Long> power = Codec.LONG.fieldOf("power");

        @Override
        public DataResult<PrecisionAssemblerRecipe> decode(Map<String, Object> map) {
            DataResult<List<IngredientStack>> in = ingredients.decode(map);
            if (in.isError()) {
                return DataResult.error(() -> in.errorMessage().orElse(""));
            }
            if (in.getOrThrow().size() > 9) {
                return DataResult.error(() -> "More than nine ingredients");
            }
            return pool.decode(map).flatMap(p -> inputFluids.decode(map).flatMap(fi -> outputs.decode(map)
                    .flatMap(o -> outputMode.decode(map).flatMap(m -> outputFluids.decode(map)
                            .flatMap(fo -> duration.decode(map).flatMap(d -> power.decode(map)
                                    .map(w -> new PrecisionAssemblerRecipe(p, in.getOrThrow(), fi, o, m, fo, d, w))))))));
        }

        @Override
        public void encode(PrecisionAssemblerRecipe recipe, Map<String, Object> map) {
            pool.encode(recipe.pool(), map);
            ingredients.encode(recipe.ingredients(), map);
            inputFluids.encode(recipe.inputFluids(), map);
            outputs.encode(recipe.outputs(), map);
            outputMode.encode(recipe.outputMode(), map);
            outputFluids.encode(recipe.outputFluids(), map);
            duration.encode(recipe.duration(), map);
            power.encode(recipe.power(), map);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, PrecisionAssemblerRecipe> STREAM_CODEC =
            PyroOvenRecipe.jsonStreamCodec(CODEC);

    public static final RecipeSerializer<PrecisionAssemblerRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<PrecisionAssemblerRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, PrecisionAssemblerRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };
}
