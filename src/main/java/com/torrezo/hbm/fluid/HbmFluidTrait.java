/*
 * A property that sets some of the mod's fluids apart from the rest. A gaseous fluid that is
 * released goes into the atmosphere of the body it was released on.
 */
package com.torrezo.hbm.fluid;

public enum HbmFluidTrait {
    GASEOUS
}
