// Stand-in for Minecraft's LootItemFunction, read from JSON by its "function" type.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

import java.util.function.BiFunction;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    Codec<LootItemFunction> DIRECT_CODEC = Codec.dispatch("function",
            type -> {
                LootItemFunctionType<?> functionType = BuiltInRegistries.LOOT_FUNCTION_TYPE.get(ResourceLocation.parse(type));
                // An unknown type id gives a null codec here, where Minecraft's registry codec
                // fails.
                return functionType == null ? null : functionType.codec();
            },
            function -> BuiltInRegistries.LOOT_FUNCTION_TYPE.getKey(function.getType()).toString());

    LootItemFunctionType<? extends LootItemFunction> getType();
}
