/*
 * One of the mod's fluids, known by its legacy name; "none" stands for no fluid at all. It also
 * carries the fluid's traits, the heat one bucket gives when it is burnt (0 for a fluid that does
 * not burn) and the pollution each millibucket leaves when it is released. HbmFluids makes each
 * definition once, so definitions are compared by identity.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.pollution.HbmPollutionType;

import java.util.List;
import java.util.Set;

public final class HbmFluidDefinition {
    private final String name;
    private final Set<HbmFluidTrait> traits;
    private final long flammableHeatEnergy;
    private final List<Pollution> pollution;

    public HbmFluidDefinition(String name, Set<HbmFluidTrait> traits, long flammableHeatEnergy, List<Pollution> pollution) {
        this.name = name;
        this.traits = Set.copyOf(traits);
        this.flammableHeatEnergy = flammableHeatEnergy;
        this.pollution = List.copyOf(pollution);
    }

    public String name() {
        return name;
    }

    public boolean isNone() {
        return "none".equals(name);
    }

    public boolean hasTrait(HbmFluidTrait trait) {
        return traits.contains(trait);
    }

    /** Heat per bucket burnt. */
    public long flammableHeatEnergy() {
        return flammableHeatEnergy;
    }

    /** Pollution of the given type that one millibucket leaves when released in the given way. */
    public float pollutionPerMillibucket(HbmPollution.ReleaseType releaseType, HbmPollutionType type) {
        float total = 0.0F;
        for (Pollution entry : pollution) {
            if (entry.releaseType() == releaseType && entry.type() == type) {
                total += entry.perMillibucket();
            }
        }
        return total;
    }

    @Override
    public String toString() {
        return name;
    }

    public record Pollution(HbmPollution.ReleaseType releaseType, HbmPollutionType type, float perMillibucket) {
    }
}
