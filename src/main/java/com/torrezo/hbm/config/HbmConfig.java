/*
 * The mod's common settings, registered by the start as its COMMON config: the forcefield's
 * radius, shield and power figures, the radar's range, power and chunk reading, whether RTG
 * pellets decay, and the crater biomes that large blasts leave with their radiation.
 */
package com.torrezo.hbm.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class HbmConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue RTG_DECAY = BUILDER.push("machines")
            .comment("Whether RTG pellets decay; decaying pellets give more heat.")
            .define("rtgDecay", true);

    public static final ModConfigSpec.IntValue FORCEFIELD_BASE_RADIUS = BUILDER.defineInRange("forcefieldBaseRadius", 16, 1, 256);
    public static final ModConfigSpec.IntValue FORCEFIELD_RADIUS_UPGRADE = BUILDER.defineInRange("forcefieldRadiusUpgrade", 8, 0, 256);
    public static final ModConfigSpec.IntValue FORCEFIELD_SHIELD_UPGRADE = BUILDER.defineInRange("forcefieldShieldUpgrade", 50, 0, 10_000);
    public static final ModConfigSpec.IntValue FORCEFIELD_BASE_CONSUMPTION = BUILDER.defineInRange("forcefieldBaseConsumption", 1_000, 0, 1_000_000);
    public static final ModConfigSpec.IntValue FORCEFIELD_RADIUS_CONSUMPTION = BUILDER.defineInRange("forcefieldRadiusConsumption", 500, 0, 1_000_000);
    public static final ModConfigSpec.IntValue FORCEFIELD_SHIELD_CONSUMPTION = BUILDER.defineInRange("forcefieldShieldConsumption", 250, 0, 1_000_000);
    public static final ModConfigSpec.DoubleValue FORCEFIELD_HEALTH_REGEN_MODIFIER = BUILDER.defineInRange("forcefieldHealthRegenModifier", 1.0D, 0.0D, 100.0D);
    public static final ModConfigSpec.DoubleValue FORCEFIELD_COOLDOWN_MODIFIER = BUILDER.defineInRange("forcefieldCooldownModifier", 2.0D, 0.0D, 100.0D);
    public static final ModConfigSpec.IntValue FORCEFIELD_MAX_POWER = BUILDER.defineInRange("forcefieldMaxPower", 1_000_000, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue RADAR_RANGE = BUILDER.defineInRange("radarRange", 1_000, 1, 100_000);
    public static final ModConfigSpec.IntValue RADAR_LARGE_RANGE = BUILDER.defineInRange("radarLargeRange", 3_000, 1, 100_000);
    public static final ModConfigSpec.IntValue RADAR_BUFFER = BUILDER.defineInRange("radarBuffer", 30, 0, 1_000);
    public static final ModConfigSpec.IntValue RADAR_ALTITUDE = BUILDER.defineInRange("radarAltitude", 55, -64, 1_000);
    public static final ModConfigSpec.IntValue RADAR_CONSUMPTION = BUILDER.defineInRange("radarConsumption", 500, 0, 1_000_000);
    public static final ModConfigSpec.IntValue RADAR_POWER_CAP = BUILDER.defineInRange("radarPowerCap", 100_000, 1, Integer.MAX_VALUE);
    public static final ModConfigSpec.IntValue RADAR_CHUNK_LOAD_CAP = BUILDER.defineInRange("radarChunkLoadCap", 8, 0, 1_024);
    public static final ModConfigSpec.BooleanValue RADAR_GENERATE_CHUNKS = BUILDER.define("radarGenerateChunks", false);

    public static final ModConfigSpec.BooleanValue ENABLE_CRATER_BIOMES = BUILDER.pop().push("worldgen")
            .comment("Whether large blasts repaint the biomes around them as craters.")
            .define("enableCraterBiomes", true);
    public static final ModConfigSpec.DoubleValue CRATER_INNER_BIOME_RADIATION = BUILDER.defineInRange("craterInnerBiomeRadiation", 25.0D, 0.0D, 10_000.0D);
    public static final ModConfigSpec.DoubleValue CRATER_BIOME_RADIATION = BUILDER.defineInRange("craterBiomeRadiation", 5.0D, 0.0D, 10_000.0D);
    public static final ModConfigSpec.DoubleValue CRATER_OUTER_BIOME_RADIATION = BUILDER.defineInRange("craterOuterBiomeRadiation", 0.5D, 0.0D, 10_000.0D);
    public static final ModConfigSpec.DoubleValue CRATER_BIOME_WATER_MULTIPLIER = BUILDER.defineInRange("craterBiomeWaterMultiplier", 5.0D, 0.0D, 1_000.0D);

    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private HbmConfig() {
    }

    public static boolean rtgDecay() {
        return RTG_DECAY.get();
    }
}
