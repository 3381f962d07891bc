/*
 * A fluid-only cracking recipe: a batch of the input fluid splits into two output fluids. Machines
 * that crack (the radiolysis chamber among them) look the recipe up by their input tank's fluid and
 * read the two outputs and their amounts. It makes and takes no item stacks, so the item-facing
 * Recipe methods give empty values. Fluids are kept by name in JSON and on the wire; an unknown name
 * reads as the none fluid.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record CrackingRecipe(String group, FluidAmount input, FluidAmount output1, FluidAmount output2)
        implements Recipe<CrackingRecipe.Input> {

    /** Matches a tank of the input fluid that holds at least the input amount. */
    @Override
    public boolean matches(Input tank, Level level) {
        return tank.fluid() == input.fluid() && tank.amount() >= input.amount();
    }

    @Override
    public ItemStack assemble(Input tank, HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.CRACKING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.CRACKING.get();
    }

    /** A fluid and an amount in millibuckets, from 0 to 1,000,000. */
    public record FluidAmount(HbmFluidDefinition fluid, int amount) {
        private static final Codec<FluidAmount> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("fluid").forGetter(value -> value.fluid().name()),
                Codec.intRange(0, 1_000_000).fieldOf("amount").forGetter(FluidAmount::amount)
        ).apply(instance, FluidAmount::fromName));

        private static FluidAmount fromName(String name, int amount) {
            return new FluidAmount(HbmFluids.byName(name).orElse(HbmFluids.none()), amount);
        }

        private static FluidAmount decode(RegistryFriendlyByteBuf buffer) {
            return fromName(buffer.readUtf(), buffer.readVarInt());
        }

        private void encode(RegistryFriendlyByteBuf buffer) {
            buffer.writeUtf(fluid.name());
            buffer.writeVarInt(amount);
        }
    }

    /** The tank a cracking machine holds: its fluid and how much of it. */
    public record Input(HbmFluidDefinition fluid, int amount) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            return ItemStack.EMPTY;
        }

        @Override
        public int size() {
            return 0;
        }
    }

    /** Reads "input", "output1" and "output2", and an optional "group" that defaults to empty. */
    public static class Serializer implements RecipeSerializer<CrackingRecipe> {
        private static final MapCodec<CrackingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(CrackingRecipe::group),
                FluidAmount.CODEC.fieldOf("input").forGetter(CrackingRecipe::input),
                FluidAmount.CODEC.fieldOf("output1").forGetter(CrackingRecipe::output1),
                FluidAmount.CODEC.fieldOf("output2").forGetter(CrackingRecipe::output2)
        ).apply(instance, CrackingRecipe::new));

        private static final StreamCodec<RegistryFriendlyByteBuf, CrackingRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public CrackingRecipe decode(RegistryFriendlyByteBuf buffer) {
                return new CrackingRecipe(buffer.readUtf(), FluidAmount.decode(buffer), FluidAmount.decode(buffer),
                        FluidAmount.decode(buffer));
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, CrackingRecipe recipe) {
                buffer.writeUtf(recipe.group());
                recipe.input().encode(buffer);
                recipe.output1().encode(buffer);
                recipe.output2().encode(buffer);
            }
        };

        @Override
        public MapCodec<CrackingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, CrackingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
