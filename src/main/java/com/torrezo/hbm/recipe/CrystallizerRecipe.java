/*
 * A crystallizer recipe: count items of the ingredient, with the acid in the tank (a fluid, the
 * amount used per operation and the pressure it must be at), turn over duration ticks into the
 * output; productivity is the chance per operation of an extra output. Data recipes are read
 * from data/<namespace>/recipe/*.json by SERIALIZER: {"type": "reinhardtshbm:crystallizer",
 * "group": "...", "input": "<item id>", "count": 1, "acid": {"fluid": "...", "amount": 500,
 * "pressure": 0}, "duration": 200, "productivity": 0.0, "output": {"item": "...", "count": 1}}.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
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

public record CrystallizerRecipe(String group, Ingredient ingredient, int inputCount, AcidStack acid, int duration,
                                 float productivity, ItemStack output) implements Recipe<SingleItemInput> {
    /** The acid a step needs; an amount of 0 means the step needs none. */
    public record AcidStack(HbmFluidDefinition fluid, int amount, int pressure) {
        private static final Codec<AcidStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                PyroOvenRecipe.FLUID.fieldOf("fluid").forGetter(AcidStack::fluid),
                Codec.intRange(0, 64_000).fieldOf("amount").forGetter(AcidStack::amount),
                Codec.intRange(0, 5).optionalFieldOf("pressure", 0).forGetter(AcidStack::pressure)
        ).apply(instance, AcidStack::new));
    }

    /**
     * The stack is of the ingredient in at least the input count, and the tank holds the acid at
     * its pressure in at least its amount (any tank will do for a step that needs none).
     */
    @Override
    public boolean matches(SingleItemInput input, Level level) {
        if (!ingredient.test(input.item()) || input.item().getCount() < inputCount) {
            return false;
        }
        return acid.amount() <= 0 || input.fluid().type() == acid.fluid() && input.fluid().pressure() == acid.pressure()
                && input.fluid().amount() >= acid.amount();
    }

    @Override
    public ItemStack assemble(SingleItemInput input, HolderLookup.Provider registries) {
        return output.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return output;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.CRYSTALLIZER_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.CRYSTALLIZER.get();
    }

    public static final MapCodec<CrystallizerRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(CrystallizerRecipe::group),
            CentrifugeRecipe.INGREDIENT.fieldOf("input").forGetter(CrystallizerRecipe::ingredient),
            Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(CrystallizerRecipe::inputCount),
            AcidStack.CODEC.fieldOf("acid").forGetter(CrystallizerRecipe::acid),
            Codec.intRange(1, 72_000).fieldOf("duration").forGetter(CrystallizerRecipe::duration),
            Codec.FLOAT.optionalFieldOf("productivity", 0.0F).forGetter(CrystallizerRecipe::productivity),
            PyroOvenRecipe.STACK.fieldOf("output").forGetter(CrystallizerRecipe::output)
    ).apply(instance, CrystallizerRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, CrystallizerRecipe> STREAM_CODEC =
            PyroOvenRecipe.jsonStreamCodec(CODEC);

    public static final RecipeSerializer<CrystallizerRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public MapCodec<CrystallizerRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, CrystallizerRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    };
}
