// Stand-in for Minecraft's LootItemCondition, read from JSON by its "condition" type.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;

import java.util.function.Predicate;

public interface LootItemCondition extends Predicate<LootContext> {
    Codec<LootItemCondition> DIRECT_CODEC = Codec.dispatch("condition",
            type -> {
                LootItemConditionType conditionType = BuiltInRegistries.LOOT_CONDITION_TYPE.get(ResourceLocation.parse(type));
                // An unknown condition id gives a null codec here; Minecraft's registry codec
                // fails.
                return conditionType == null ? null : conditionType.codec();
            },
            condition -> BuiltInRegistries.LOOT_CONDITION_TYPE.getKey(condition.getType()).toString());

    LootItemConditionType getType();
}
