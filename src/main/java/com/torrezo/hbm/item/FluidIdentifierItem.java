/*
 * A fluid identifier: machines take the fluid it names as the type of their tanks. The identifier
 * was once one item per fluid by metadata, so the primary fluid's name is its variant.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.world.item.ItemStack;

public class FluidIdentifierItem extends LegacyVariantItem {
    public FluidIdentifierItem(Properties properties) {
        super(properties);
    }

    /** The fluid the identifier names; none for a blank or unknown one. */
    public static HbmFluidDefinition primary(ItemStack stack) {
        String variant = stack.get(LegacyItemComponents.VARIANT.get());
        return variant == null ? HbmFluids.none() : HbmFluids.byName(variant).orElse(HbmFluids.none());
    }

    public static ItemStack stackFor(FluidIdentifierItem item, HbmFluidDefinition fluid) {
        return stackFor(item, fluid.name());
    }
}
