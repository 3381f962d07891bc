/*
 * One of the mod's fluids, known by its legacy name; "none" stands for no fluid at all. It also
 * carries its legacy number (its place in the order the fluids are defined, none being 0), by
 * which menus and copying tools pass it on, the colour it is drawn in, the fluid's traits, the heat
 * one bucket gives when it is burnt (0 for a fluid that does not burn), the energy one bucket gives
 * in an engine with its fuel grade, and the pollution each millibucket leaves when it is released. HbmFluids makes each
 * definition once, so definitions are compared by identity.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.pollution.HbmPollutionType;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class HbmFluidDefinition {
    /** The fluids that burn in a rocket engine, by name, and how they burn. */
    private static final Map<String, RocketFuelProperties> ROCKET_FUELS = Map.of(
            "hydrogen", new RocketFuelProperties(1_500_000L, 380),
            "kerosene", new RocketFuelProperties(1_000_000L, 300));

    private final String name;
    private final int oldId;
    private final int color;
    private final Set<HbmFluidTrait> traits;
    private final long flammableHeatEnergy;
    private final List<Pollution> pollution;
    private final CombustibleFuelGrade combustibleFuelGrade;
    private final long combustibleHeatEnergy;

    public HbmFluidDefinition(String name, int oldId, int color, Set<HbmFluidTrait> traits, long flammableHeatEnergy,
                              List<Pollution> pollution, CombustibleFuelGrade combustibleFuelGrade, long combustibleHeatEnergy) {
        this.name = name;
        this.oldId = oldId;
        this.color = color;
        this.traits = Set.copyOf(traits);
        this.flammableHeatEnergy = flammableHeatEnergy;
        this.pollution = List.copyOf(pollution);
        this.combustibleFuelGrade = combustibleFuelGrade;
        this.combustibleHeatEnergy = combustibleHeatEnergy;
    }

    public String name() {
        return name;
    }

    public int oldId() {
        return oldId;
    }

    /** The colour as 0xRRGGBB. */
    public int color() {
        return color;
    }

    /** The key of the fluid's shown name. */
    public String translationKey() {
        return "fluid_type.reinhardtshbm." + name;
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

    public CombustibleFuelGrade combustibleFuelGrade() {
        return combustibleFuelGrade;
    }

    /** Energy per bucket burnt in an engine. */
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

    /** How the fluid burns in a rocket engine; empty for a fluid that is no rocket fuel. */
    public Optional<RocketFuelProperties> rocketFuelProperties() {
        return Optional.ofNullable(ROCKET_FUELS.get(name));
    }

    @Override
    public String toString() {
        return name;
    }

    public record Pollution(HbmPollution.ReleaseType releaseType, HbmPollutionType type, float perMillibucket) {
    }

    /** An engine's thrust in newtons and its specific impulse in seconds on this fuel. */
    public record RocketFuelProperties(long thrustNewtons, int specificImpulseSeconds) {
    }
}
