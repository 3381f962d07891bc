/*
 * The blowtorch. A new one comes fuelled; its "empty" variant holds no fuel.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BlowtorchItem extends LegacyVariantItem {
    public BlowtorchItem(Properties properties) {
        super(properties);
    }

    public static ItemStack emptyStack(Item item) {
        return stackFor(item, "empty");
    }
}
