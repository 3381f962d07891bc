// Stand-in for Minecraft's LootPool: a number of rolls, each picking one entry by weight among
// those whose conditions pass, when the pool's own conditions pass.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import java.util.List;
import java.util.function.Consumer;

/**
 * Rolls is a fixed integer here, with no bonus_rolls, unlike Minecraft, where it is a number
 * provider.
 */
public record LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions,
                       List<LootItemFunction> functions, int rolls) {
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LootPoolEntryContainer.CODEC.listOf().fieldOf("entries").forGetter(LootPool::entries),
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(LootPool::conditions),
            LootItemFunction.DIRECT_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(LootPool::functions),
            Codec.INT.fieldOf("rolls").forGetter(LootPool::rolls)
    ).apply(instance, LootPool::new));

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        if (!conditions.stream().allMatch(condition -> condition.test(context))) {
            return;
        }
        Consumer<ItemStack> withFunctions = stack -> {
            for (LootItemFunction function : functions) {
                stack = function.apply(stack, context);
            }
            output.accept(stack);
        };
        for (int roll = 0; roll < rolls; roll++) {
            // Only singleton entries count here; Minecraft also expands composite entries, such as
            // alternatives and groups, into their children.
            List<LootPoolSingletonContainer> open = entries.stream()
                    .filter(entry -> entry instanceof LootPoolSingletonContainer && entry.canRun(context))
                    .map(LootPoolSingletonContainer.class::cast).toList();
            int total = open.stream().mapToInt(LootPoolSingletonContainer::getWeight).sum();
            if (total <= 0) {
                continue;
            }
            int pick = context.getRandom().nextInt(total);
            for (LootPoolSingletonContainer entry : open) {
                pick -= entry.getWeight();
                if (pick < 0) {
                    entry.createItems(withFunctions, context);
                    break;
                }
            }
        }
    }
}
