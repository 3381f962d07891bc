/*
 * Applies the world effects of releasing a fluid. Pollution is recorded for every accepted
 * release. On a server level, a fluid with a positive radiation value also adds radiation to the
 * chunk store, and gaseous fluids are emitted into the celestial environment data.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.radiation.ChunkRadiationData;
import com.torrezo.hbm.radiation.HbmHazardSystem;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class HbmFluidRelease {
    private HbmFluidRelease() {
    }

    public static void onRelease(Level level, BlockPos pos, HbmFluidDefinition fluid, HbmPollution.ReleaseType releaseType, double millibuckets) {
        // Null arguments, the empty fluid and non-positive amounts return before any effect is
        // applied.
        if (level == null || pos == null || fluid == null || fluid.isNone() || millibuckets <= 0.0D) {
            return;
        }

        HbmPollution.polluteFluid(level, pos, fluid, releaseType, millibuckets);

        double radiation = HbmHazardSystem.fluidRadiation(fluid);
        if (radiation > 0.0D && level instanceof ServerLevel serverLevel) {
            // Radiation scales linearly with volume: 200 mB of a fluid rated 0.5 adds 100 at pos.
            ChunkRadiationData.get(serverLevel).incrementRadiation(pos, millibuckets * radiation);
        }

        if (level instanceof ServerLevel serverLevel && fluid.hasTrait(HbmFluidTrait.GASEOUS)) {
            CelestialEnvironmentSavedData.emitGas(serverLevel, fluid, millibuckets);
        }
    }
}
