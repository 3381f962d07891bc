// Stand-in for Minecraft's LootPoolSingletonContainer: a weighted entry that makes one stack,
// passed through its functions.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import java.util.List;
import java.util.function.Consumer;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;
    protected final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(int weight, int quality, List<LootItemCondition> conditions,
                                         List<LootItemFunction> functions) {
        super(conditions);
        this.weight = weight;
        this.quality = quality;
        this.functions = functions;
    }

    protected static <T extends LootPoolSingletonContainer> Products.P4<T, Integer, Integer, List<LootItemCondition>, List<LootItemFunction>> singletonFields(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(
                Codec.INT.optionalFieldOf("weight", 1).forGetter(entry -> entry.weight),
                Codec.INT.optionalFieldOf("quality", 0).forGetter(entry -> entry.quality),
                LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(entry -> entry.conditions),
                LootItemFunction.DIRECT_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(entry -> entry.functions));
    }

    /**
     * Ignores quality: Minecraft's entry weight is floor(weight + quality × luck), floored at
     * zero, so a quality-5 entry of weight 1 rolls as weight 1 here at any luck.
     */
    public int getWeight() {
        return Math.max(weight, 0);
    }

    /** Makes the entry's stacks, each passed through the entry's functions in order. */
    public void createItems(Consumer<ItemStack> output, LootContext context) {
        createItemStack(stack -> {
            for (LootItemFunction function : functions) {
                stack = function.apply(stack, context);
            }
            output.accept(stack);
        }, context);
    }

    protected abstract void createItemStack(Consumer<ItemStack> output, LootContext context);
}
