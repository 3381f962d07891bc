/*
 * What the annihilator pays for what it destroys. Each item counts toward its pool under its id
 * (fluids under "fluid:" and their name). A milestone names a key, a count and a reward: the trash
 * slot pays the reward of a milestone when the stack just destroyed carries the pool's count past
 * it, and the request slot, for one more item destroyed, pays the reward of the highest milestone
 * that the pool has reached for that item. Where several milestones qualify, the highest pays.
 */
package com.torrezo.hbm.machine;

import java.math.BigInteger;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public final class AnnihilatorRecipes {
    private static final List<Milestone> MILESTONES = List.of(
            new Milestone("minecraft:iron_ingot", 64L, () -> new ItemStack(Items.GOLD_INGOT)),
            new Milestone("minecraft:iron_ingot", 640L, () -> new ItemStack(Items.DIAMOND)),
            new Milestone("minecraft:coal", 256L, () -> new ItemStack(Items.DIAMOND)),
            new Milestone("minecraft:redstone", 128L, () -> new ItemStack(Items.EMERALD)));

    private AnnihilatorRecipes() {
    }

    /** The key the monitor slot shows the pool's count for: the item's id. */
    public static String monitorKey(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /** Credits count of the stack's item to the pool. */
    public static void incrementAll(ItemStack stack, AnnihilatorSavedData data, String pool, int count) {
        if (!stack.isEmpty()) {
            data.increment(pool, monitorKey(stack), count);
        }
    }

    public static void incrementFluid(String fluidName, AnnihilatorSavedData data, String pool, int amount) {
        data.increment(pool, "fluid:" + fluidName, amount);
    }

    /**
     * The reward of the highest milestone of the stack's item that qualifies, or null. The count
     * has already been credited: the pool stood at its count less count before. A request
     * qualifies every milestone reached; otherwise only those passed by this count.
     */
    public static @Nullable Payout highestPayout(ItemStack stack, AnnihilatorSavedData data, String pool, int count, boolean request) {
        if (stack.isEmpty()) {
            return null;
        }
        String key = monitorKey(stack);
        BigInteger now = data.count(pool, key);
        BigInteger before = now.subtract(BigInteger.valueOf(count));
        Milestone best = null;
        for (Milestone milestone : MILESTONES) {
            BigInteger threshold = BigInteger.valueOf(milestone.count());
            boolean reached = milestone.key().equals(key) && now.compareTo(threshold) >= 0;
            boolean qualifies = reached && (request || before.compareTo(threshold) < 0);
            if (qualifies && (best == null || milestone.count() > best.count())) {
                best = milestone;
            }
        }
        return best == null ? null : new Payout(best.reward().get());
    }

    /** A reward to hand out; its stack is new and belongs to whoever takes it. */
    public record Payout(ItemStack stack) {
    }

    private record Milestone(String key, long count, Supplier<ItemStack> reward) {
    }
}
