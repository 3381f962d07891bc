/*
 * A container that never runs dry or full: in a machine slot it gives, or takes, a fixed amount of
 * its fluid each tick and stays where it is. A universal one holds whatever fluid the tank holds
 * and works at any pressure; one of a single fluid works only on unpressurized tanks.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.registry.HbmFluids;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;

public class InfiniteFluidContainerItem extends Item {
    @Nullable
    private final String fluidName;
    private final int amountPerTick;

    /** A null fluid makes a universal container. */
    public InfiniteFluidContainerItem(Properties properties, @Nullable String fluidName, int amountPerTick) {
        super(properties);
        this.fluidName = fluidName;
        this.amountPerTick = amountPerTick;
    }

    public boolean isUniversal() {
        return fluidName == null;
    }

    /** The fluid it gives to or takes from the tank. */
    public HbmFluidDefinition sourceFor(HbmFluidTank tank) {
        return isUniversal() ? tank.type() : HbmFluids.byName(fluidName).orElse(HbmFluids.none());
    }

    public boolean allowsPressure(int pressure) {
        return isUniversal() || pressure == 0;
    }

    public int amountPerTick() {
        return amountPerTick;
    }
}
