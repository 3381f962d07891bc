/*
 * A fuel rod of the Chicago Pile mk2. Pushed into a fuel channel of the pile it burns one tick of
 * its lifespan at a time (counted as the stack's damage) and heats the channel by its heat each
 * tick it burns; a spent rod gives nothing. depletionPercent tells how much of its life is used.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PileRodMk2Item extends Item {
    private final int lifespan;
    private final double heat;

    public PileRodMk2Item(Properties properties, int lifespan, double heat) {
        super(properties);
        this.lifespan = Math.max(1, lifespan);
        this.heat = heat;
    }

    public static boolean isPileRod(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof PileRodMk2Item;
    }

    /** 0 for a fresh rod, 100 for a spent one; 0 for anything that is not a pile rod. */
    public static double depletionPercent(ItemStack stack) {
        if (!(stack.getItem() instanceof PileRodMk2Item rod)) {
            return 0.0D;
        }
        return 100.0D * Math.min(rod.lifespan, stack.getDamageValue()) / rod.lifespan;
    }

    /** One tick of burning: the heat the rod gives, after which it is worn by one. */
    public static double burnTick(ItemStack stack) {
        if (!(stack.getItem() instanceof PileRodMk2Item rod) || stack.getDamageValue() >= rod.lifespan) {
            return 0.0D;
        }
        stack.setDamageValue(stack.getDamageValue() + 1);
        return rod.heat;
    }
}
