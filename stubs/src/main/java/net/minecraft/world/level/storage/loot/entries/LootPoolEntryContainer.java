// Stand-in for Minecraft's LootPoolEntryContainer: an entry of a pool, read by its "type".
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import java.util.List;

/**
 * Unlike Minecraft's, this container declares no expand method; it offers only its type, which the
 * codec writes, and canRun over its conditions.
 */
public abstract class LootPoolEntryContainer {
    public static final Codec<LootPoolEntryContainer> CODEC = Codec.dispatch("type",
            type -> {
                LootPoolEntryType entryType = BuiltInRegistries.LOOT_POOL_ENTRY_TYPE.get(ResourceLocation.parse(type));
                return entryType == null ? null : entryType.codec();
            },
            entry -> BuiltInRegistries.LOOT_POOL_ENTRY_TYPE.getKey(entry.getType()).toString());

    protected final List<LootItemCondition> conditions;

    protected LootPoolEntryContainer(List<LootItemCondition> conditions) {
        this.conditions = conditions;
    }

    public boolean canRun(LootContext context) {
        return conditions.stream().allMatch(condition -> condition.test(context));
    }

    public abstract LootPoolEntryType getType();
}
