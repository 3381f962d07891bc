/*
 * An RBMK outgasser recipe: one item of the input turns, once the outgasser has gathered enough
 * neutron flux, into an item output, a fluid output or both. A fusion-only recipe belongs to the
 * fusion reactor's blanket and the outgasser never runs it. Data recipes are read from
 * data/<namespace>/recipe/*.json: {"type": "reinhardtshbm:rbmk_outgasser", "input": "<item id>",
 * "item_output": {"item": "...", "count": 1}, "fluid_output": {"fluid": "...", "amount": 1000},
 * "fusion_only": false}; either output and fusion_only may be left out.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.torrezo.hbm.recipe.PyroOvenRecipe.FluidOutput;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * One item of the input is enough to match. matches does not look at fusionOnly.
 */
public record RbmkOutgasserRecipe(Item input, ItemStack itemOutput, FluidOutput fluidOutput, boolean fusionOnly)
        implements Recipe<RbmkOutgasserRecipe.Input> {
    /** The outgasser's input slot. */
    public record Input(ItemStack item) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            return item;
        }

        @Override
        public int size() {
            return 1;
        }
    }

    /**
     * False when the item output was left out of the data, since it then defaults to the empty
     * stack.
     */
    public boolean hasItemOutput() {
        return !itemOutput.isEmpty();
    }

    /**
     * False when the fluid is none or the amount is zero or less, which includes the
     * FluidOutput.EMPTY default.
     */
    public boolean hasFluidOutput() {
        return !fluidOutput.isEmpty();
    }

    @Override
    public boolean matches(Input input, Level level) {
        // Checking for empty first keeps an empty slot from matching, because an empty stack
        // counts as air. Without it, a recipe whose input is air would match every empty slot.
        return !input.item().isEmpty() && input.item().is(this.input);
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        // A copy, so the caller can put the result into a slot without changing the recipe's
        // stack.
        return itemOutput.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // The recipe's own stack, returned uncopied.
        return itemOutput;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.RBMK_OUTGASSER_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.RBMK_OUTGASSER.get();
    }

    /**
     * A left-out "amount" becomes 1000, and any amount given must be at least 1.
     */
    private static final Codec<FluidOutput> FLUID_OUTPUT = PyroOvenRecipe.counted(PyroOvenRecipe.FLUID, "fluid", 1000,
            FluidOutput::new, FluidOutput::fluid, FluidOutput::amount);

    /**
     * Only "input" is required. A recipe that leaves out both outputs still decodes, and then
     * hasItemOutput and hasFluidOutput are both false.
     */
    public static final MapCodec<RbmkOutgasserRecipe> CODEC = new MapCodec<>() {
        private final MapCodec<Item> input = PyroOvenRecipe.ITEM.fieldOf("input");
        private final MapCodec<ItemStack> itemOutput = PyroOvenRecipe.STACK.optionalFieldOf("item_output", ItemStack.EMPTY);
        private final MapCodec<FluidOutput> fluidOutput = FLUID_OUTPUT.optionalFieldOf("fluid_output", FluidOutput.EMPTY);
        private final MapCodec<Boolean> fusionOnly = Codec.BOOL.optionalFieldOf("fusion_only", false);

        @Override
        public DataResult<RbmkOutgasserRecipe> decode(Map<String, Object> map) {
            // Each field decodes only after the one before it succeeded, so the first failing
            // field's error is the one returned.
            return input.decode(map).flatMap(in -> itemOutput.decode(map).flatMap(io -> fluidOutput.decode(map)
                    .flatMap(fo -> fusionOnly.decode(map).map(fusion -> new RbmkOutgasserRecipe(in, io, fo, fusion)))));
        }

        @Override
        public void encode(RbmkOutgasserRecipe recipe, Map<String, Object> map) {
            input.encode(recipe.input(), map);
            itemOutput.encode(recipe.itemOutput(), map);
            fluidOutput.encode(recipe.fluidOutput(), map);
            fusionOnly.encode(recipe.fusionOnly(), map);
        }
    };

    /**
     * The recipe travels as the JSON its codec writes, so decoding it again needs every item id
     * and fluid name to resolve the same way on the receiving side.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RbmkOutgasserRecipe> STREAM_CODEC = PyroOvenRecipe.jsonStreamCodec(CODEC);

    /**
     * Joins the data codec with the network codec, so data files and network sync share one field
     * layout.
     */
    public static final RecipeSerializer<RbmkOutgasserRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<RbmkOutgasserRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, RbmkOutgasserRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };
}
