/*
 * A container for the mod's fluids. The empty container and the filled one are separate items;
 * a filled stack names its fluid in the VARIANT component.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.fluid.HbmFluidDefinition;

import net.minecraft.world.item.ItemStack;

public class HbmFluidContainerItem extends LegacyVariantItem {
    private final boolean filledContainer;

    public HbmFluidContainerItem(Properties properties, boolean filledContainer) {
        super(properties);
        this.filledContainer = filledContainer;
    }

    public boolean isFilledContainer() {
        return filledContainer;
    }

    public ItemStack filledStack(HbmFluidDefinition fluid) {
        return stackFor(this, fluid.name());
    }
}
