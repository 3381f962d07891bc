/*
 * Builds the JEI entry for ICF operation: every pellet made from two different fuels, in both
 * settings of setup's boolean, yielding a depleted pellet.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.item.IcfPelletItem;
import com.torrezo.hbm.registry.HbmItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public record IcfWorkJeiRecipe(List<ItemStack> fuelPellets, ItemStack depletedPellet) {
    public static IcfWorkJeiRecipe create() {
        List<ItemStack> variants = new ArrayList<>();
        IcfPelletItem.Fuel[] fuels = IcfPelletItem.Fuel.values();
        for (int first = 0; first < fuels.length; first++) {
            // second starts past first, so each unordered pair appears once. n fuels give n(n-1)/2
            // pairs and twice that many stacks, so 3 fuels give 6 stacks.
            for (int second = first + 1; second < fuels.length; second++) {
                variants.add(IcfPelletItem.setup(fuels[first], fuels[second], false));
                variants.add(IcfPelletItem.setup(fuels[first], fuels[second], true));
            }
        }
        return new IcfWorkJeiRecipe(List.copyOf(variants), new ItemStack(HbmItems.ICF_PELLET_DEPLETED.get()));
    }
}
