/*
 * An amount of one of the mod's fluids at a pressure, as a tank hands it out when drained. Any
 * stack of the empty fluid or of no amount counts as empty.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.registry.HbmFluids;

public record HbmFluidStack(HbmFluidDefinition type, int amount, int pressure) {
    public static final HbmFluidStack EMPTY = new HbmFluidStack(HbmFluids.none(), 0, 0);

    public HbmFluidStack(HbmFluidDefinition type, int amount) {
        this(type, amount, 0);
    }

    public boolean isEmpty() {
        return type.isNone() || amount <= 0;
    }
}
