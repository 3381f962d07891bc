/*
 * A property that sets some of the mod's fluids apart from the rest. A gaseous fluid that is
 * released goes into the atmosphere of the body it was released on; so may a fluid that
 * evaporates. Antimatter explodes where it would be let out.
 */
package com.torrezo.hbm.fluid;

public enum HbmFluidTrait {
    GASEOUS,
    EVAPORATES,
    ANTIMATTER
}
