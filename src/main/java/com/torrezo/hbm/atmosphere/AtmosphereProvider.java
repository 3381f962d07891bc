package com.torrezo.hbm.atmosphere;

import com.torrezo.hbm.fluid.HbmFluidDefinition;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * A source of atmosphere that fills an enclosed blob flood-filled from its root position.
 */
public interface AtmosphereProvider {
    Level level();

    int maxBlobRadius();

    BlockPos rootPosition();

    HbmFluidDefinition atmosphereFluid();

    /**
     * A negative value removes that much pressure from the surrounding atmosphere instead of
     * adding atmosphereFluid.
     */
    double atmospherePressure();

    void consumeAtmosphere(int amount);

    void produceAtmosphere(int amount);

    /**
     * Called after each rescan that does not leak, possibly with an empty blob.
     */
    void onAtmosphereBlobCreated(AtmosphereBlob blob);
}
