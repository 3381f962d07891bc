/*
 * An item whose sub-types, once metadata values, are variant names kept in the VARIANT component.
 * The loot and recipe code build a variant's stack through stackFor.
 */
package com.torrezo.hbm.item;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LegacyVariantItem extends Item {
    public LegacyVariantItem(Properties properties) {
        super(properties);
    }

    public static ItemStack stackFor(Item item, String variant) {
        ItemStack stack = new ItemStack(item);
        stack.set(LegacyItemComponents.VARIANT.get(), variant.toLowerCase(Locale.ROOT));
        return stack;
    }
}
