/*
 * A book of stamp patterns for one stamp type.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StampBookItem extends LegacyVariantItem {
    public StampBookItem(Properties properties) {
        super(properties);
    }

    public static ItemStack stackFor(StampBookItem book, StampItem.StampType type) {
        return stackFor((Item) book, type.name());
    }
}
