/*
 * Sets Create Crafts & Additions' electric motor to the mod's balance, at common setup when that
 * mod is loaded: the motor draws MOTOR_FE_PER_RPM energy per RPM, as the mod's machines price
 * their power. A setting the player has already changed from that mod's default is left alone.
 */
package com.torrezo.hbm.integration.create;

import com.mrh0.createaddition.config.Config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class HbmCreateAdditionCompat {
    public static final int MOTOR_FE_PER_RPM = 16;

    private HbmCreateAdditionCompat() {
    }

    public static void applyMotorBalanceDefaults() {
        applyDefault(Config.FE_RPM, MOTOR_FE_PER_RPM);
    }

    /** Sets the value only while it still holds its own default. */
    static void applyDefault(ModConfigSpec.IntValue value, int balanced) {
        if (value.get().equals(value.getDefault())) {
            value.set(balanced);
        }
    }
}
