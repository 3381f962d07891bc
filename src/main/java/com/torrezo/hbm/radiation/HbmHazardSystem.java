/*
 * The hazards of the mod's materials. For fluids it knows how radioactive each millibucket is;
 * fluids it does not list are not radioactive.
 */
package com.torrezo.hbm.radiation;

import com.torrezo.hbm.fluid.HbmFluidDefinition;

import java.util.Map;

public final class HbmHazardSystem {
    private static final Map<String, Double> FLUID_RADIATION = Map.of(
            "watz", 0.1D,
            "schrabidic", 0.5D,
            "aschrab", 1.0D
    );

    private HbmHazardSystem() {
    }

    /** Radiation per millibucket of the fluid. */
    public static double fluidRadiation(HbmFluidDefinition fluid) {
        return FLUID_RADIATION.getOrDefault(fluid.name(), 0.0D);
    }
}
