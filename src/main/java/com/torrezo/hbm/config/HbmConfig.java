/*
 * The mod's common settings, registered by the start as its COMMON config: the forcefield's
 * radius, shield and power figures, the radar's range, power and chunk reading, whether RTG
 * pellets decay, how many columns a nuke's blast clears in its first tick, the crater biomes that
 * large blasts leave with their radiation, and the world generation switches: the Martian start,
 * Mun cows and how often Tekto holds oil.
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

    public static final ModConfigSpec.IntValue NUKE_BLAST_SPEED = BUILDER.pop().push("explosions")
            .comment("Columns a special nuke clears in its first tick; each tick clears one more.")
            .defineInRange("nukeBlastSpeed", 1_024, 1, 100_000);

    public static final ModConfigSpec.BooleanValue ENABLE_CRATER_BIOMES = BUILDER.pop().push("worldgen")
            .comment("Whether large blasts repaint the biomes around them as craters.")
            .define("enableCraterBiomes", true);
    public static final ModConfigSpec.DoubleValue CRATER_INNER_BIOME_RADIATION = BUILDER.defineInRange("craterInnerBiomeRadiation", 25.0D, 0.0D, 10_000.0D);
    public static final ModConfigSpec.DoubleValue CRATER_BIOME_RADIATION = BUILDER.defineInRange("craterBiomeRadiation", 5.0D, 0.0D, 10_000.0D);
    public static final ModConfigSpec.DoubleValue CRATER_OUTER_BIOME_RADIATION = BUILDER.defineInRange("craterOuterBiomeRadiation", 0.5D, 0.0D, 10_000.0D);
    public static final ModConfigSpec.DoubleValue CRATER_BIOME_WATER_MULTIPLIER = BUILDER.defineInRange("craterBiomeWaterMultiplier", 5.0D, 0.0D, 1_000.0D);
    public static final ModConfigSpec.BooleanValue ENABLE_MARTIAN_START = BUILDER
            .comment("Whether players start on Duna, in a base placed there on the first login.")
            .define("enableMartianStart", false);
    public static final ModConfigSpec.BooleanValue ENABLE_MUN_COWS = BUILDER.define("enableMunCows", true);
    /** One source chunk in this many holds a Tekto oil bubble; 0 or less turns them off. */
    public static final ModConfigSpec.IntValue TEKTO_OIL_DEPOSIT_SPAWN_RATE = BUILDER.defineInRange("tektoOilDepositSpawnRate", 100, 0, 100_000);
    /** One source chunk in this many holds a Tekto bedrock oil deposit; 0 or less turns them off. */
    public static final ModConfigSpec.IntValue TEKTO_BEDROCK_OIL_DEPOSIT_SPAWN_RATE = BUILDER.defineInRange("tektoBedrockOilDepositSpawnRate", 200, 0, 100_000);

    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private HbmConfig() {
    }

    public static boolean rtgDecay() {
        return RTG_DECAY.get();
    }
}
