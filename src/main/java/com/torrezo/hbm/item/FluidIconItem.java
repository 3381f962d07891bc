/*
 * An item that only stands for a fluid where an item is shown, such as the icon of a fluid recipe;
 * its variant names the fluid.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.world.item.ItemStack;

public class FluidIconItem extends LegacyVariantItem {
    public FluidIconItem(Properties properties) {
        super(properties);
    }

    /** The icon of the fluid; none for the empty fluid. */
    public static ItemStack forFluid(HbmFluidDefinition fluid) {
        return fluid == null || fluid.isNone() ? ItemStack.EMPTY : stackFor(HbmItems.FLUID_ICON.get(), fluid.name());
    }
}
