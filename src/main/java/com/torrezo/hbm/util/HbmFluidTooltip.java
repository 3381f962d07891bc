/*
 * The lines a tank's tooltip shows on a machine screen: the fluid's name, then how much of it the
 * tank holds out of its capacity in millibuckets.
 */
package com.torrezo.hbm.util;

import com.torrezo.hbm.fluid.HbmFluidDefinition;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class HbmFluidTooltip {
    private HbmFluidTooltip() {
    }

    public static List<Component> forTank(HbmFluidDefinition fluid, int amount, int capacity) {
        return List.of(Component.translatable(fluid.translationKey()), Component.literal(amount + "/" + capacity + "mB"));
    }
}
