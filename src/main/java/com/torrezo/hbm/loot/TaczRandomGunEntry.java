/*
 * Loot pool entry that, when chosen, asks TaczWeaponCrateCompat for a random gun, using the
 * level's registry access and the loot context's random source. It carries only the standard
 * singleton fields, so weight, quality, conditions and functions behave as for any other entry.
 */
package com.torrezo.hbm.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.integration.tacz.TaczWeaponCrateCompat;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryType;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class TaczRandomGunEntry extends LootPoolSingletonContainer {
    /**
     * singletonFields reads the shared weight, quality, conditions and functions fields; the entry
     * has no settings of its own.
     */
    public static final MapCodec<TaczRandomGunEntry> CODEC = RecordCodecBuilder.mapCodec(instance -> singletonFields(instance).apply(instance, TaczRandomGunEntry::new));

    private TaczRandomGunEntry(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
    }

    @Override
    protected void createItemStack(Consumer<ItemStack> output, LootContext context) {
        // An empty result emits nothing, so this entry adds no item to the roll rather than an
        // empty stack.
        ItemStack stack = TaczWeaponCrateCompat.randomGunDrop(context.getLevel().registryAccess(), context.getRandom());
        if (!stack.isEmpty()) {
            output.accept(stack);
        }
    }

    @Override
    public LootPoolEntryType getType() {
        return HbmLootTypes.TACZ_RANDOM_GUN.get();
    }
}
