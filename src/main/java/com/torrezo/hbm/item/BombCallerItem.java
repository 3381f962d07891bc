/*
 * The designator that calls in a bomber; its type names the strike.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.world.item.ItemStack;

public class BombCallerItem extends LegacyVariantItem {
    /** The strikes; each comes with the loot data that names it. */
    public enum Type {
    }

    public BombCallerItem(Properties properties) {
        super(properties);
    }

    public static ItemStack stackFor(Type type) {
        return stackFor(HbmItems.BOMB_CALLER.get(), type.name());
    }
}
