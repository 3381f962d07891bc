/*
 * One of the mod's fluids, known by its legacy name; "none" stands for no fluid at all. It also
 * carries the fluid's traits, the heat one bucket gives when it is burnt (0 for a fluid that does
 * not burn), the energy one bucket gives in an engine with its fuel grade, the pollution each
 * millibucket leaves when it is released, and its old numeric id, by which menus and copying tools
 * pass it on. HbmFluids makes each definition once, so definitions are compared by identity.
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
    private final int oldId;
    private final CombustibleFuelGrade combustibleFuelGrade;
    private final long combustibleHeatEnergy;

    public HbmFluidDefinition(String name, Set<HbmFluidTrait> traits, long flammableHeatEnergy, List<Pollution> pollution) {
        this(name, traits, flammableHeatEnergy, pollution, 0, CombustibleFuelGrade.NONE, 0L);
    }

    public HbmFluidDefinition(String name, Set<HbmFluidTrait> traits, long flammableHeatEnergy, List<Pollution> pollution,
            int oldId, CombustibleFuelGrade combustibleFuelGrade, long combustibleHeatEnergy) {
        this.name = name;
        this.traits = Set.copyOf(traits);
        this.flammableHeatEnergy = flammableHeatEnergy;
        this.pollution = List.copyOf(pollution);
        this.oldId = oldId;
        this.combustibleFuelGrade = combustibleFuelGrade;
        this.combustibleHeatEnergy = combustibleHeatEnergy;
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

    /** The numeric id menus and copying tools pass; none is 0. */
    public int oldId() {
        return oldId;
    }

    public CombustibleFuelGrade combustibleFuelGrade() {
        return combustibleFuelGrade;
    }

    /** Energy per bucket burnt in an engine of the fluid's grade; 0 for a fluid that is no engine fuel. */
    public long combustibleHeatEnergy() {
        return combustibleHeatEnergy;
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
