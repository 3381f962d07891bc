/*
 * Registers the custom loot entry, function and condition types under the reinhardtshbm namespace,
 * each built from its class's CODEC, so loot table JSON can name them as random_tacz_gun,
 * legacy_variant and tacz_guns_available. The holders are only bound after register has attached
 * the three deferred registers to the mod event bus. The loot classes call get() on them in
 * getType, so register must run during mod setup, before any loot table is loaded.
 */
package com.torrezo.hbm.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmLootTypes {
    public static final DeferredRegister<LootPoolEntryType> ENTRY_TYPES = DeferredRegister.create(Registries.LOOT_POOL_ENTRY_TYPE, "reinhardtshbm");
    public static final DeferredRegister<LootItemFunctionType<?>> FUNCTION_TYPES = DeferredRegister.create(Registries.LOOT_FUNCTION_TYPE, "reinhardtshbm");
    public static final DeferredRegister<LootItemConditionType> CONDITION_TYPES = DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, "reinhardtshbm");

    public static final DeferredHolder<LootPoolEntryType, LootPoolEntryType> TACZ_RANDOM_GUN = ENTRY_TYPES.register("random_tacz_gun", () -> new LootPoolEntryType(TaczRandomGunEntry.CODEC));
    public static final DeferredHolder<LootItemFunctionType<?>, LootItemFunctionType<LegacyVariantFunction>> LEGACY_VARIANT = FUNCTION_TYPES.register("legacy_variant", () -> new LootItemFunctionType<>(LegacyVariantFunction.CODEC));
    public static final DeferredHolder<LootItemConditionType, LootItemConditionType> TACZ_GUNS_AVAILABLE = CONDITION_TYPES.register("tacz_guns_available", () -> new LootItemConditionType(TaczGunsAvailableCondition.CODEC));

    private HbmLootTypes() {
    }

    public static void register(IEventBus modEventBus) {
        ENTRY_TYPES.register(modEventBus);
        FUNCTION_TYPES.register(modEventBus);
        CONDITION_TYPES.register(modEventBus);
    }
}
