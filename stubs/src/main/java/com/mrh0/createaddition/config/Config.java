// Stand-in for Create Crafts & Additions' Config: the electric motor's settings, each holding its default until set.
package com.mrh0.createaddition.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue FE_RPM = BUILDER.push("electric_motor").defineInRange("fe_rpm", 8, 0, Integer.MAX_VALUE);

    private Config() {
    }
}
