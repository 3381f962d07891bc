/*
 * One of the mod's fluids, known by its legacy name; "none" stands for no fluid at all.
 */
package com.torrezo.hbm.fluid;

public record HbmFluidDefinition(String name) {
    public boolean isNone() {
        return "none".equals(name);
    }
}
