/*
 * A magnet coil for the particle accelerator's quadrupole and dipole parts, which take it in their
 * coil slot.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;

public class PACoilItem extends Item {
    public PACoilItem(Properties properties) {
        super(properties);
    }
}
