/*
 * Nuclear waste, in its fresh and depleted forms; its variant names the class of waste (the fuel it
 * came from). copyWasteClass makes one item of another waste form that keeps the same class, as a
 * machine that spends waste turns it into its depleted form.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class NuclearWasteItem extends LegacyVariantItem {
    public NuclearWasteItem(Properties properties) {
        super(properties);
    }

    /** One item of target with the waste class of source; a source without a class gives a plain item. */
    public static ItemStack copyWasteClass(ItemStack source, Item target) {
        String wasteClass = source.get(LegacyItemComponents.VARIANT.get());
        return wasteClass == null ? new ItemStack(target) : stackFor(target, wasteClass);
    }
}
