/*
 * Loot function that reads an optional variant string and a damage value from the table JSON and
 * hands the stack to LegacyLootStacks.apply, which rebuilds it into that variant; the loot context
 * plays no part.
 */
package com.torrezo.hbm.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;

public record LegacyVariantFunction(Optional<String> variant, int damage) implements LootItemFunction {
    /**
     * A missing damage decodes as 0, which apply treats as leaving damage untouched; a missing
     * variant becomes null.
     */
    public static final MapCodec<LegacyVariantFunction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("variant").forGetter(LegacyVariantFunction::variant),
            Codec.INT.optionalFieldOf("damage", 0).forGetter(LegacyVariantFunction::damage)
    ).apply(instance, LegacyVariantFunction::new));

    @Override
    public LootItemFunctionType<? extends LootItemFunction> getType() {
        return HbmLootTypes.LEGACY_VARIANT.get();
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        return LegacyLootStacks.apply(stack, this.variant.orElse(null), this.damage);
    }
}
