/*
 * A particle accelerator recipe: the two items a source fires as a beam, and the two products the
 * detector gives when that beam hits. In data each item is named by its id. A product's crafting
 * remainder (a bucket for a water bucket) is what the detector needs to hold it, which is why the
 * menu sends such items to the detector's input slots.
 */
package com.torrezo.hbm.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Holds two inputs and two products. Only output1 comes back from assemble and getResultItem,
 * while output2 travels beside it in data and on the network.
 */
public record ParticleAcceleratorRecipe(Item input1, Item input2, ItemStack output1, ItemStack output2)
        implements Recipe<RecipeInput> {
    /** An item by its id; an id that names no item is an error. */
    private static final Codec<Item> ITEM = Codec.STRING.validate(id -> BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id))
                    ? DataResult.success(id) : DataResult.error(() -> "Unknown item " + id))
            .xmap(id -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), item -> BuiltInRegistries.ITEM.getKey(item).toString());
    /**
     * Only the item is read and written, so every stack this codec yields has a count of one. A
     * stack of four is written as its id alone and reads back as a single item.
     */
    private static final Codec<ItemStack> STACK = ITEM.xmap(ItemStack::new, ItemStack::getItem);
    /**
     * Sends an item as the UTF-8 bytes of its registry id, and both ends resolve that id through
     * the same item registry.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Item> ITEM_STREAM = new StreamCodec<>() {
        @Override
        public Item decode(RegistryFriendlyByteBuf buffer) {
            // The bytes are read back with readByteArray, which takes the length that
            // writeByteArray put in front of them.
            return BuiltInRegistries.ITEM.get(ResourceLocation.parse(new String(buffer.readByteArray(), StandardCharsets.UTF_8)));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Item item) {
            buffer.writeByteArray(BuiltInRegistries.ITEM.getKey(item).toString().getBytes(StandardCharsets.UTF_8));
        }
    };

    /**
     * All four fields are required, and each must name a registered item.
     */
    public static final MapCodec<ParticleAcceleratorRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ITEM.fieldOf("input1").forGetter(ParticleAcceleratorRecipe::input1),
            ITEM.fieldOf("input2").forGetter(ParticleAcceleratorRecipe::input2),
            STACK.fieldOf("output1").forGetter(ParticleAcceleratorRecipe::output1),
            STACK.fieldOf("output2").forGetter(ParticleAcceleratorRecipe::output2)
    ).apply(instance, ParticleAcceleratorRecipe::new));
    /**
     * Four ids go over the wire in a fixed order, so decode must read them in the order encode
     * writes them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ParticleAcceleratorRecipe> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ParticleAcceleratorRecipe decode(RegistryFriendlyByteBuf buffer) {
            // No counts are sent, so the products rebuilt here hold one item each, as they do when
            // read from data.
            return new ParticleAcceleratorRecipe(ITEM_STREAM.decode(buffer), ITEM_STREAM.decode(buffer),
                    new ItemStack(ITEM_STREAM.decode(buffer)), new ItemStack(ITEM_STREAM.decode(buffer)));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ParticleAcceleratorRecipe recipe) {
            ITEM_STREAM.encode(buffer, recipe.input1());
            ITEM_STREAM.encode(buffer, recipe.input2());
            ITEM_STREAM.encode(buffer, recipe.output1().getItem());
            ITEM_STREAM.encode(buffer, recipe.output2().getItem());
        }
    };

    /** The source's two input slots hold the recipe's two inputs. */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        // The size check comes first, so slot 1 is only read from an input that has at least two
        // slots. Any stack of the right item matches, whatever its count.
        return input.size() >= 2 && input.getItem(0).is(input1) && input.getItem(1).is(input2);
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        // A copy lets the caller change the result without changing the recipe's own stack.
        return output1.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Not a grid recipe, so any dimensions fit.
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This is the recipe's own stack, not a copy, so a caller must copy it before changing it.
        return output1;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return HbmRecipeTypes.PARTICLE_ACCELERATOR_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return HbmRecipeTypes.PARTICLE_ACCELERATOR.get();
    }

    public static final class Serializer implements RecipeSerializer<ParticleAcceleratorRecipe> {
        @Override
        public MapCodec<ParticleAcceleratorRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ParticleAcceleratorRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
