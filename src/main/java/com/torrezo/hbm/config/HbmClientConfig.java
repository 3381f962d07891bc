/*
 * The mod's client settings, registered by the start as its CLIENT config: whether a nuke's white
 * flash is drawn over the screen.
 */
package com.torrezo.hbm.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class HbmClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLE_NUKE_HUD_FLASH = BUILDER.push("effects")
            .comment("Whether a nuke's first moments flash the screen white.")
            .define("enableNukeHudFlash", true);

    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private HbmClientConfig() {
    }
}
