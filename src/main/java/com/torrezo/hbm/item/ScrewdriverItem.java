/*
 * The screwdriver: a tool that machines recognise when it is used on them, for example to suspend
 * a thresher.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ScrewdriverItem extends Item {
    public ScrewdriverItem(Properties properties) {
        super(properties);
    }

    public static boolean isScrewdriver(ItemStack stack) {
        return stack.getItem() instanceof ScrewdriverItem;
    }
}
