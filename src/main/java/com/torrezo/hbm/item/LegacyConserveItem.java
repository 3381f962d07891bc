/*
 * A tin of preserved food, one item for every kind of contents.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LegacyConserveItem extends LegacyVariantItem {
    /** The kinds of contents; each comes with the loot data that names it. */
    public enum Variant {
    }

    public LegacyConserveItem(Properties properties) {
        super(properties);
    }

    public static ItemStack stackFor(Item item, Variant variant) {
        return stackFor(item, variant.name());
    }
}
