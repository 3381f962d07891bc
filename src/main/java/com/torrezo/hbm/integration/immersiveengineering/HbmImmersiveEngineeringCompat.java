/*
 * Sets Immersive Engineering's diesel generator to the mod's balance, at common setup when that mod
 * is loaded: the generator puts out DIESEL_GENERATOR_OUTPUT energy a tick. A setting the player has
 * already changed from that mod's default is left alone.
 */
package com.torrezo.hbm.integration.immersiveengineering;

import blusunrize.immersiveengineering.common.config.IEServerConfig;

public final class HbmImmersiveEngineeringCompat {
    public static final int DIESEL_GENERATOR_OUTPUT = 2048;

    private HbmImmersiveEngineeringCompat() {
    }

    public static void applyDieselGeneratorBalanceDefaults() {
        var output = IEServerConfig.MACHINES.dieselGen_output;
        if (output.get().equals(output.getDefault())) {
            output.set(DIESEL_GENERATOR_OUTPUT);
        }
    }
}
