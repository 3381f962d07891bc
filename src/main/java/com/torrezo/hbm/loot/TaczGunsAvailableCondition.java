/*
 * Loot condition with no settings that passes exactly when TaczWeaponCrateCompat.hasRandomGuns()
 * is true, ignoring the loot context. With the unit codec, the JSON only names the condition type,
 * and the private constructor leaves the codec as the only way to create one.
 */
package com.torrezo.hbm.loot;

import com.mojang.serialization.MapCodec;
import com.torrezo.hbm.integration.tacz.TaczWeaponCrateCompat;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

public final class TaczGunsAvailableCondition implements LootItemCondition {
    public static final MapCodec<TaczGunsAvailableCondition> CODEC = MapCodec.unit(TaczGunsAvailableCondition::new);

    private TaczGunsAvailableCondition() {
    }

    @Override
    public boolean test(LootContext context) {
        return TaczWeaponCrateCompat.hasRandomGuns();
    }

    @Override
    public LootItemConditionType getType() {
        return HbmLootTypes.TACZ_GUNS_AVAILABLE.get();
    }
}
