/*
 * Defines a fluid-only recipe that turns an input fluid plus an optional reagent into two fluid
 * outputs at a given power cost. `matches` checks a tank snapshot held in the nested `Input`
 * record against the required amounts. The item-facing `Recipe` methods return empty values
 * because the recipe never makes or consumes item stacks. `FluidAmount` stores each fluid by name
 * in both JSON and network form. `Serializer` joins these codecs so that datapack loading and
 * client sync rebuild the same record.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.item.FluidIconItem;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record AlkylationRecipe(String group, FluidAmount input, FluidAmount reagent, FluidAmount output1,
        FluidAmount output2, int power) implements Recipe<AlkylationRecipe.Input> {
    /**
     * Default power cost, used when the recipe JSON has no "power" field.
     */
    public static final int CRAFT_POWER = 4000;

    public AlkylationRecipe {
        // Raises power to at least 1 on every construction path, so a network-decoded value of 0
        // or a negative value becomes 1.
        power = Math.max(1, power);
    }

    @Override
    public boolean matches(Input input, Level level) {
        // Fluids are compared by reference, and tanks may hold more than required: a recipe
        // needing 100 matches a tank of 150. A reagent amount of 0 makes the reagent tank
        // irrelevant, whatever it contains.
        return input.inputFluid() == input().fluid() && input.inputAmount() >= input().amount()
                && (reagent().amount() == 0
                || (input.reagentFluid() == reagent().fluid() && input.reagentAmount() >= reagent().amount()));
    }

    @Override
    public ItemStack assemble(Input input, HolderLookup.Provider registries) {
        // Results are the two fluid outputs, so the item result is always empty.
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
    public NonNullList<Ingredient> getIngredients() {
        // Inputs are fluids, so no item ingredients are reported.
        return NonNullList.create();
    }

    public String getGroup() {
        return group;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.ALKYLATION_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.ALKYLATION.get();
    }

    public ItemStack displayIcon() {
        // The icon shows the input fluid, not an output.
        return FluidIconItem.forFluid(input.fluid());
    }

    public record FluidAmount(HbmFluidDefinition fluid, int amount) {
        /**
         * The fluid is written by name. Amounts must lie in 0..1,000,000, where 0 is the value
         * that disables an optional reagent.
         */
        private static final Codec<FluidAmount> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("fluid").forGetter(value -> value.fluid().name()),
                Codec.intRange(0, 1_000_000).fieldOf("amount").forGetter(FluidAmount::amount)
        ).apply(instance, FluidAmount::fromName));

        /**
         * Writes the name first and then the amount, and decode reads them back in that same
         * order.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, FluidAmount> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public FluidAmount decode(RegistryFriendlyByteBuf buffer) {
                return FluidAmount.fromName(buffer.readUtf(), buffer.readVarInt());
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, FluidAmount value) {
                buffer.writeUtf(value.fluid().name());
                buffer.writeVarInt(value.amount());
            }
        };

        private static FluidAmount fromName(String name, int amount) {
            // An unrecognised fluid name becomes `HbmFluids.none()` instead of failing the load.
            return new FluidAmount(HbmFluids.byName(name).orElse(HbmFluids.none()), amount);
        }
    }

    /**
     * Snapshot of the machine's two tanks. It exposes no item slots, so `getItem` is always empty
     * and `size` is 0.
     */
    public record Input(HbmFluidDefinition inputFluid, int inputAmount, HbmFluidDefinition reagentFluid,
                        int reagentAmount) implements RecipeInput {
        @Override
        public ItemStack getItem(int index) {
            return ItemStack.EMPTY;
        }

        @Override
        public int size() {
            return 0;
        }
    }

    public static class Serializer implements RecipeSerializer<AlkylationRecipe> {
        /**
         * In JSON, "group" defaults to an empty string and "power" defaults to `CRAFT_POWER`, with
         * an accepted range of 1..1,000,000. The four fluid fields are required.
         */
        private static final MapCodec<AlkylationRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(AlkylationRecipe::group),
                FluidAmount.CODEC.fieldOf("input").forGetter(AlkylationRecipe::input),
                FluidAmount.CODEC.fieldOf("reagent").forGetter(AlkylationRecipe::reagent),
                FluidAmount.CODEC.fieldOf("output1").forGetter(AlkylationRecipe::output1),
                FluidAmount.CODEC.fieldOf("output2").forGetter(AlkylationRecipe::output2),
                Codec.intRange(1, 1_000_000).optionalFieldOf("power", CRAFT_POWER).forGetter(AlkylationRecipe::power)
        ).apply(instance, AlkylationRecipe::new));

        private static final StreamCodec<RegistryFriendlyByteBuf, AlkylationRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public AlkylationRecipe decode(RegistryFriendlyByteBuf buffer) {
                // Fields must be read in exactly the order `encode` writes them (group, input,
                // reagent, output1, output2, power), or every later field is misread.
                String group = buffer.readUtf();
                FluidAmount input = FluidAmount.STREAM_CODEC.decode(buffer);
                FluidAmount reagent = FluidAmount.STREAM_CODEC.decode(buffer);
                FluidAmount output1 = FluidAmount.STREAM_CODEC.decode(buffer);
                FluidAmount output2 = FluidAmount.STREAM_CODEC.decode(buffer);
                // Power is read last and has no range check here; the compact constructor applies
                // the lower bound of 1.
                return new AlkylationRecipe(group, input, reagent, output1, output2, buffer.readVarInt());
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, AlkylationRecipe recipe) {
                buffer.writeUtf(recipe.group());
                FluidAmount.STREAM_CODEC.encode(buffer, recipe.input());
                FluidAmount.STREAM_CODEC.encode(buffer, recipe.reagent());
                FluidAmount.STREAM_CODEC.encode(buffer, recipe.output1());
                FluidAmount.STREAM_CODEC.encode(buffer, recipe.output2());
                buffer.writeVarInt(recipe.power());
            }
        };

        @Override
        public MapCodec<AlkylationRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, AlkylationRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
