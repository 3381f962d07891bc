/*
 * The byproduct that the centrifuge parts from legacy bedrock ore; the stack's variant names the
 * element it is.
 */
package com.torrezo.hbm.item;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LegacyByproductItem extends LegacyVariantItem {
    /** The elements a legacy ore gives off as byproduct. */
    public enum Type {
        SULFUR,
        TITANIUM,
        LEAD,
        RADIUM,
        POLONIUM,
        SILICON,
        URANIUM,
        TECHNETIUM,
        IRON,
        BISMUTH,
        COPPER,
        CALCIUM,
        ALUMINIUM,
        LITHIUM
    }

    public LegacyByproductItem(Properties properties) {
        super(properties);
    }

    public static ItemStack stackFor(Item item, Type type) {
        return stackFor(item, type.name().toLowerCase(Locale.ROOT));
    }
}
