/*
 * A satellite chip: it carries the frequency that ties a satellite, a Dyson swarm or a receiver to
 * whatever reads the chip. A chip whose frequency was never set reads 0, which no swarm or
 * satellite uses.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SatelliteChipItem extends Item {
    public SatelliteChipItem(Properties properties) {
        super(properties);
    }

    /** The chip's frequency; 0 for a stack that is no chip or carries none. */
    public static int frequency(ItemStack stack) {
        return stack.getItem() instanceof SatelliteChipItem ? stack.getOrDefault(LegacyItemComponents.FREQUENCY.get(), 0) : 0;
    }
}
