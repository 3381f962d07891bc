/*
 * Keeps per-celestial-body environment overrides in one saved-data object: gas mix, water-table
 * fluid, temperature and a weather cycle. The object lives in the server overworld's storage, and
 * each body is keyed by a name taken from the level's dimension. Reads fall back to a built-in
 * defaults table one field at a time, and levels that are not server levels only ever see those
 * defaults. Each mutator fetches or creates the body's state, raises that field's "set" flag and
 * marks the data dirty. tickWeather advances a per-body weather state machine and then copies its
 * result into the level's vanilla weather parameters.
 */
package com.torrezo.hbm.worldgen.dimension;

import com.torrezo.hbm.atmosphere.AtmosphereComposition;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.saveddata.SavedData;

public final class CelestialEnvironmentSavedData extends SavedData {
    /**
     * Converts fluid amounts to pressure: millibuckets divided by this gives atmospheres, so
     * 500,000,000,000 mB of a gas is 0.5 atm.
     */
    public static final double MILLIBUCKETS_PER_ATMOSPHERE = 1_000_000_000_000.0D;

    /**
     * Key under which this object is stored in the overworld's data storage.
     */
    private static final String DATA_ID = "reinhardtshbm_celestial_environment";
    private static final String BODIES_TAG = "bodies";
    private static final String BODY_TAG = "body";
    private static final String ATMOSPHERE_TAG = "atmosphere";
    /**
     * Each "Set" flag records that a field was overridden, apart from its value, so a saved
     * waterSet of true with no water tag means the water table was cleared on purpose.
     */
    private static final String ATMOSPHERE_SET_TAG = "atmosphereSet";
    private static final String WATER_TAG = "water";
    private static final String WATER_SET_TAG = "waterSet";
    private static final String TEMPERATURE_TAG = "temperature";
    private static final String TEMPERATURE_SET_TAG = "temperatureSet";
    private static final String WEATHER_SET_TAG = "weatherSet";
    private static final String FLUIDS_TAG = "fluids";
    private static final String FLUID_TAG = "fluid";
    private static final String PRESSURE_TAG = "pressure";

    /**
     * Weather is marked dirty at least once per this many ticks, so countdown progress gets saved
     * even when no phase changes.
     */
    private static final int WEATHER_SAVE_INTERVAL = 200;
    /**
     * Pressures in atmospheres: above 0.5 a body that has water supports weather, and 3 and 5
     * bound the band where lightning severity climbs from 0.65 to 1.
     */
    private static final float LIGHTNING_CLOUD_PRESSURE = 0.5F;
    private static final float LIGHTNING_HAZE_PRESSURE = 3.0F;
    private static final float LIGHTNING_OPAQUE_PRESSURE = 5.0F;
    /**
     * Lower and upper bounds of lightningActivityFactor's two pressure bands.
     */
    private static final float CLOUD_LIGHTNING_ACTIVITY = 0.55F;
    private static final float HAZE_LIGHTNING_ACTIVITY = 0.82F;
    /**
     * The origin and points 512 blocks out along each horizontal axis. If any of their biomes has
     * rain precipitation, thunder is allowed.
     */
    private static final BlockPos[] LIGHTNING_BIOME_SAMPLES = new BlockPos[] {
        BlockPos.ZERO, new BlockPos(512, 0, 0), new BlockPos(-512, 0, 0),
        new BlockPos(0, 0, 512), new BlockPos(0, 0, -512)
    };

    /**
     * Builds an empty instance when nothing is stored; otherwise load rebuilds it from NBT.
     */
    private static final SavedData.Factory<CelestialEnvironmentSavedData> FACTORY =
        new SavedData.Factory<>(CelestialEnvironmentSavedData::new, CelestialEnvironmentSavedData::load);

    /**
     * Per-body defaults: gases with pressures in atmospheres, a water fluid name or null, and a
     * Celsius temperature or null. Names are resolved through HbmFluids.byName on each read, and a
     * name that does not resolve is skipped. Bodies not listed use the "kerbin" entry.
     */
    private static final Map<String, Defaults> DEFAULTS = Map.ofEntries(
        Map.entry("kerbin", new Defaults(List.of(new Gas("earthair", 1.0D)), "water", null)),
        Map.entry("mun", Defaults.VACUUM),
        Map.entry("minmus", new Defaults(List.of(), "milk", null)),
        Map.entry("duna", new Defaults(List.of(new Gas("dunaair", 0.1D)), null, null)),
        Map.entry("ike", new Defaults(List.of(), "bromine", null)),
        Map.entry("moho", new Defaults(List.of(), null, 200.0F)),
        Map.entry("dres", Defaults.VACUUM),
        Map.entry("eve", new Defaults(List.of(new Gas("eveair", 5.0D)), "mercury", 400.0F)),
        Map.entry("laythe", new Defaults(List.of(new Gas("earthair", 0.45D), new Gas("xenon", 0.15D)), "water", null)),
        Map.entry("tekto", new Defaults(List.of(new Gas("tektoair", 1.5D)), "ccl", null)),
        Map.entry("thatmo", new Defaults(List.of(new Gas("nitrogen", 0.005D)), null, null))
    );

    /**
     * Holds only bodies that have been written to. Insertion order is kept, so save writes bodies
     * in the order they were first touched.
     */
    private final Map<String, BodyState> bodies = new LinkedHashMap<>();

    /**
     * Always goes to the overworld's storage, so every dimension of one server shares this single
     * instance.
     */
    public static CelestialEnvironmentSavedData get(ServerLevel level) {
        ServerLevel primaryLevel = level.getServer().overworld();
        return primaryLevel.getDataStorage().computeIfAbsent(FACTORY, DATA_ID);
    }

    /**
     * Overrides exist only in server storage, so any other Level gets the body's default
     * atmosphere.
     */
    public static AtmosphereComposition atmosphere(Level level) {
        String body = bodyKey(level);
        return level instanceof ServerLevel serverLevel
            ? get(serverLevel).atmosphereFor(body)
            : defaultAtmosphere(body);
    }

    /**
     * Empty when the body has no water fluid, when the override cleared it, or when the stored
     * name no longer resolves.
     */
    public static Optional<HbmFluidDefinition> waterTable(Level level) {
        String body = bodyKey(level);
        return level instanceof ServerLevel serverLevel
            ? get(serverLevel).waterFor(body)
            : fluid(defaults(body).water());
    }

    public static Optional<Float> temperatureCelsius(Level level) {
        String body = bodyKey(level);
        return level instanceof ServerLevel serverLevel
            ? get(serverLevel).temperatureFor(body)
            : Optional.ofNullable(defaults(body).temperature());
    }

    /**
     * Stores an empty composition with the flag raised. atmosphereFor then returns nothing for
     * this body instead of its defaults, unlike clearOverrides.
     */
    public static void degas(ServerLevel level) {
        CelestialEnvironmentSavedData data = get(level);
        BodyState state = data.stateForWrite(bodyKey(level));
        state.atmosphere = new AtmosphereComposition();
        state.atmosphereSet = true;
        data.setDirty();
    }

    /**
     * Works on the effective atmosphere (override or default), rebuilds it, and subtracts only
     * from the first entry whose fluid is the identical object. An entry left at zero or below is
     * dropped, not kept negative. Example: duna holds 0.1 atm dunaair, and consuming
     * 200,000,000,000 mB asks for 0.2 atm; the remainder is -0.1, so the gas is removed and the
     * method returns true.
     */
    public static boolean consumeGas(ServerLevel level, HbmFluidDefinition fluid, double millibuckets) {
        if (fluid == null || fluid.isNone() || millibuckets <= 0.0D) {
            return false;
        }

        CelestialEnvironmentSavedData data = get(level);
        String body = bodyKey(level);
        AtmosphereComposition atmosphere = data.atmosphereFor(body);
        double requestedPressure = millibuckets / MILLIBUCKETS_PER_ATMOSPHERE;
        AtmosphereComposition replacement = new AtmosphereComposition();
        boolean consumed = false;

        for (AtmosphereComposition.Entry entry : atmosphere.entries()) {
            if (!consumed && entry.fluid() == fluid) {
                double remaining = entry.pressure() - requestedPressure;
                if (remaining > 0.0D) {
                    replacement.add(entry.fluid(), remaining);
                }
                consumed = true;
            } else {
                replacement.add(entry.fluid(), entry.pressure());
            }
        }

        // When the gas is absent nothing is written, so a body still on defaults stays on
        // defaults.
        if (!consumed) {
            return false;
        }

        BodyState state = data.stateForWrite(body);
        state.atmosphere = replacement;
        state.atmosphereSet = true;
        data.setDirty();
        return true;
    }

    /**
     * A gas already present has the added pressure put onto its entry. Example: kerbin's 1.0 atm
     * earthair plus 1,000,000,000,000 mB of earthair becomes 2.0 atm. A new gas is appended after
     * the existing entries instead.
     */
    public static void emitGas(ServerLevel level, HbmFluidDefinition fluid, double millibuckets) {
        if (fluid == null || fluid.isNone() || millibuckets <= 0.0D) {
            return;
        }

        CelestialEnvironmentSavedData data = get(level);
        String body = bodyKey(level);
        AtmosphereComposition atmosphere = data.atmosphereFor(body);
        double addedPressure = millibuckets / MILLIBUCKETS_PER_ATMOSPHERE;
        boolean found = false;
        // Matches by identity, like consumeGas, so a different definition object with the same
        // name counts as a new gas.
        for (AtmosphereComposition.Entry entry : atmosphere.entries()) {
            if (entry.fluid() == fluid) {
                found = true;
                break;
            }
        }

        AtmosphereComposition replacement = new AtmosphereComposition();
        if (found) {
            for (AtmosphereComposition.Entry entry : atmosphere.entries()) {
                replacement.add(entry.fluid(), entry.pressure() + (entry.fluid() == fluid ? addedPressure : 0.0D));
            }
        } else {
            // Keep only the strongest gases so the new one still fits.
            List<AtmosphereComposition.Entry> entries = atmosphere.entries().stream()
                .sorted((left, right) -> Double.compare(right.pressure(), left.pressure()))
                .toList();
            // Any gases after the seventh-highest pressure are dropped from the replacement
            // entirely, not merged.
            int keep = Math.min(entries.size(), 7);
            for (int index = 0; index < keep; index++) {
                AtmosphereComposition.Entry entry = entries.get(index);
                replacement.add(entry.fluid(), entry.pressure());
            }
            replacement.add(fluid, addedPressure);
        }

        BodyState state = data.stateForWrite(body);
        state.atmosphere = replacement;
        state.atmosphereSet = true;
        data.setDirty();
    }

    /**
     * A null or "none" fluid stores null with the flag raised, so waterFor returns empty instead
     * of falling back to the default water.
     */
    public static void setWaterTable(ServerLevel level, HbmFluidDefinition fluid) {
        CelestialEnvironmentSavedData data = get(level);
        BodyState state = data.stateForWrite(bodyKey(level));
        state.water = fluid == null || fluid.isNone() ? null : fluid.name();
        state.waterSet = true;
        data.setDirty();
    }

    /**
     * A null temperature with the flag raised replaces the default with "no temperature", so
     * temperatureFor returns empty.
     */
    public static void setTemperatureCelsius(ServerLevel level, Float temperature) {
        CelestialEnvironmentSavedData data = get(level);
        BodyState state = data.stateForWrite(bodyKey(level));
        state.temperature = temperature;
        state.temperatureSet = true;
        data.setDirty();
    }

    /**
     * Removes the whole body entry, weather included, so every read reverts to defaults and
     * weather starts unset again. The data is only dirtied if an entry existed.
     */
    public static void clearOverrides(ServerLevel level) {
        CelestialEnvironmentSavedData data = get(level);
        if (data.bodies.remove(bodyKey(level)) != null) {
            data.setDirty();
        }
    }

    /**
     * Orbit and unrecognised dimensions are skipped. Weather support is judged from the effective
     * atmosphere and water, override or default, and the vanilla parameters are reapplied on every
     * call.
     */
    public static void tickWeather(ServerLevel level, long tick) {
        if (!isWeatherBody(level)) {
            return;
        }

        CelestialEnvironmentSavedData data = get(level);
        String body = bodyKey(level);
        // May create an entry for a body with no overrides. save skips it until one of its flags
        // is raised.
        BodyState state = data.stateForWrite(body);
        boolean changed = state.updateWeather(
            level,
            data.atmosphereFor(body),
            data.waterFor(body).isPresent(),
            tick
        );
        state.applyVanillaWeather(level);
        // Dirty on any phase or timer reset, or on every 200th tick, taken from the low 32 bits of
        // the tick count.
        if (changed || Math.floorMod((int) tick, WEATHER_SAVE_INTERVAL) == 0) {
            data.setDirty();
        }
    }

    /**
     * Each field falls back on its own: overriding the atmosphere leaves water and temperature on
     * their defaults. An override is returned through the composition's copy().
     */
    private AtmosphereComposition atmosphereFor(String body) {
        BodyState state = bodies.get(body);
        return state != null && state.atmosphereSet
            ? state.atmosphere.copy()
            : defaultAtmosphere(body);
    }

    private Optional<HbmFluidDefinition> waterFor(String body) {
        BodyState state = bodies.get(body);
        return fluid(state != null && state.waterSet ? state.water : defaults(body).water());
    }

    private Optional<Float> temperatureFor(String body) {
        BodyState state = bodies.get(body);
        return Optional.ofNullable(state != null && state.temperatureSet
            ? state.temperature
            : defaults(body).temperature());
    }

    /**
     * Creates a blank state on first write. All its flags are false, so it reads as "not
     * overridden" until a caller raises one.
     */
    private BodyState stateForWrite(String body) {
        return bodies.computeIfAbsent(body, ignored -> new BodyState());
    }

    /**
     * The overworld, the orbit dimension and any dimension CelestialDimensionEnvironment does not
     * recognise all map to "kerbin". Other bodies use their dimension path, which must match a
     * DEFAULTS key for that body's defaults to apply.
     */
    private static String bodyKey(Level level) {
        if (level.dimension() == Level.OVERWORLD) {
            return "kerbin";
        }
        return CelestialDimensionEnvironment.forLevel(level)
            .filter(environment -> environment != CelestialDimensionEnvironment.ORBIT)
            .map(environment -> environment.dimension().getPath())
            .orElse("kerbin");
    }

    /**
     * Unlike bodyKey, orbit and unrecognised dimensions return false here. They read kerbin's
     * environment but get no weather.
     */
    private static boolean isWeatherBody(Level level) {
        if (level.dimension() == Level.OVERWORLD) {
            return true;
        }

        return CelestialDimensionEnvironment.forLevel(level)
            .filter(environment -> environment != CelestialDimensionEnvironment.ORBIT)
            .isPresent();
    }

    private static Defaults defaults(String body) {
        return DEFAULTS.getOrDefault(body, DEFAULTS.get("kerbin"));
    }

    private static Optional<HbmFluidDefinition> fluid(String name) {
        return name == null ? Optional.empty() : HbmFluids.byName(name);
    }

    /**
     * Built fresh on each call, so callers may change the result without touching the defaults
     * table.
     */
    private static AtmosphereComposition defaultAtmosphere(String body) {
        AtmosphereComposition atmosphere = new AtmosphereComposition();
        for (Gas gas : defaults(body).atmosphere()) {
            fluid(gas.fluid()).ifPresent(fluid -> atmosphere.add(fluid, gas.pressure()));
        }
        return atmosphere;
    }

    /**
     * Entries with an empty body name, or with no flag raised, are skipped, so a load followed by
     * a save drops them.
     */
    private static CelestialEnvironmentSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        CelestialEnvironmentSavedData data = new CelestialEnvironmentSavedData();
        ListTag bodies = tag.getList(BODIES_TAG, Tag.TAG_COMPOUND);
        for (int index = 0; index < bodies.size(); index++) {
            CompoundTag bodyTag = bodies.getCompound(index);
            String body = bodyTag.getString(BODY_TAG);
            if (!body.isEmpty()) {
                BodyState state = BodyState.load(bodyTag);
                if (state.hasOverrides()) {
                    data.bodies.put(body, state);
                }
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag serializedBodies = new ListTag();
        for (Map.Entry<String, BodyState> entry : bodies.entrySet()) {
            if (!entry.getValue().hasOverrides()) {
                continue;
            }
            CompoundTag body = entry.getValue().save();
            body.putString(BODY_TAG, entry.getKey());
            serializedBodies.add(body);
        }
        tag.put(BODIES_TAG, serializedBodies);
        return tag;
    }

    private record Gas(String fluid, double pressure) {
    }

    private record Defaults(List<Gas> atmosphere, String water, Float temperature) {
        private static final Defaults VACUUM = new Defaults(List.of(), null, null);
    }

    /**
     * Each value sits beside a flag. A raised flag means "use this value even if it is null"; a
     * lowered flag means "use the body default".
     */
    private static final class BodyState {
        private AtmosphereComposition atmosphere = new AtmosphereComposition();
        private boolean atmosphereSet;
        private String water;
        private boolean waterSet;
        private Float temperature;
        private boolean temperatureSet;
        private WeatherState weather = new WeatherState();
        private boolean weatherSet;

        private boolean hasOverrides() {
            return atmosphereSet || waterSet || temperatureSet || weatherSet;
        }

        /**
         * Weather needs more than 0.5 atm and some water. The weather state is switched on the
         * first time both hold and then stays on, even if either is later lost; in that case
         * WeatherState clears itself instead. Until then the level is forced clear. Example: duna
         * at 0.1 atm with no water is forced clear on every tick.
         */
        private boolean updateWeather(ServerLevel level, AtmosphereComposition atmosphere, boolean hasWater, long tick) {
            boolean supportsWeather = atmosphere.pressure() > LIGHTNING_CLOUD_PRESSURE && hasWater;
            if (!weatherSet && supportsWeather) {
                weatherSet = true;
                weather = new WeatherState();
            }

            if (!weatherSet) {
                level.setWeatherParameters(1, 0, false, false);
                return false;
            }

            return weather.updateForTick(level, atmosphere.pressure(), supportsWeather, tick);
        }

        /**
         * While raining the clear time is 0. Otherwise it is the remaining rain countdown, kept at
         * least 1, and that countdown is also passed as the rain time.
         */
        private void applyVanillaWeather(ServerLevel level) {
            if (!weatherSet) {
                return;
            }

            int clearTime = weather.raining ? 0 : Math.max(1, weather.rainTime);
            level.setWeatherParameters(clearTime, Math.max(0, weather.rainTime), weather.raining, weather.thundering);
        }

        private static BodyState load(CompoundTag tag) {
            BodyState state = new BodyState();
            state.atmosphereSet = tag.getBoolean(ATMOSPHERE_SET_TAG);
            if (state.atmosphereSet) {
                ListTag fluids = tag.getList(FLUIDS_TAG, Tag.TAG_COMPOUND);
                for (int index = 0; index < fluids.size(); index++) {
                    CompoundTag fluid = fluids.getCompound(index);
                    HbmFluids.byName(fluid.getString(FLUID_TAG))
                        .ifPresent(definition -> state.atmosphere.add(definition, fluid.getDouble(PRESSURE_TAG)));
                }
            }
            state.waterSet = tag.getBoolean(WATER_SET_TAG);
            // Water is read only when the flag is raised and the tag is present; a raised flag
            // with no tag restores the explicit null.
            state.water = state.waterSet && tag.contains(WATER_TAG) ? tag.getString(WATER_TAG) : null;
            state.temperatureSet = tag.getBoolean(TEMPERATURE_SET_TAG);
            state.temperature = state.temperatureSet && tag.contains(TEMPERATURE_TAG) ? tag.getFloat(TEMPERATURE_TAG) : null;
            state.weatherSet = tag.getBoolean(WEATHER_SET_TAG);
            if (state.weatherSet) {
                state.weather = WeatherState.load(tag);
            }
            return state;
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putBoolean(ATMOSPHERE_SET_TAG, atmosphereSet);
            if (atmosphereSet) {
                ListTag fluids = new ListTag();
                for (AtmosphereComposition.Entry entry : atmosphere.entries()) {
                    CompoundTag fluid = new CompoundTag();
                    fluid.putString(FLUID_TAG, entry.fluid().name());
                    fluid.putDouble(PRESSURE_TAG, entry.pressure());
                    fluids.add(fluid);
                }
                tag.put(FLUIDS_TAG, fluids);
            }

            tag.putBoolean(WATER_SET_TAG, waterSet);
            if (waterSet && water != null) {
                tag.putString(WATER_TAG, water);
            }

            tag.putBoolean(TEMPERATURE_SET_TAG, temperatureSet);
            if (temperatureSet && temperature != null) {
                tag.putFloat(TEMPERATURE_TAG, temperature);
            }

            tag.putBoolean(WEATHER_SET_TAG, weatherSet);
            if (weatherSet) {
                weather.save(tag);
            }
            return tag;
        }
    }

    /**
     * Runs two independent countdowns, one for rain and one for thunder, each toggling its phase
     * when it expires. The displayed strengths move 0.01 per update, so a full fade in or out
     * takes 100 updates.
     */
    private static final class WeatherState {
        private boolean raining;
        private boolean thundering;
        private boolean canSpawnLightning = true;
        private int rainTime;
        private int thunderTime;
        private float previousRainStrength;
        private float rainStrength;
        private float previousThunderStrength;
        private float thunderStrength;
        /**
         * Not saved, so the first update after loading always runs.
         */
        private long lastUpdateTick = Long.MIN_VALUE;

        /**
         * Returns true only when a phase flips, a timer is reset or lightning permission changes.
         * A plain countdown tick returns false and relies on tickWeather's periodic save.
         */
        private boolean updateForTick(ServerLevel level, double atmospherePressure, boolean supportsWeather, long tick) {
            if (lastUpdateTick == tick) {
                return false;
            }
            lastUpdateTick = tick;

            // With no weather support everything is zeroed. It reports a change only if something
            // was non-zero, so repeated calls do not keep dirtying the data.
            if (!supportsWeather) {
                boolean hadWeather = rainTime != 0
                    || thunderTime != 0
                    || canSpawnLightning
                    || raining
                    || thundering
                    || previousRainStrength > 0.0F
                    || rainStrength > 0.0F
                    || previousThunderStrength > 0.0F
                    || thunderStrength > 0.0F;
                rainTime = 0;
                thunderTime = 0;
                canSpawnLightning = false;
                raining = false;
                thundering = false;
                previousRainStrength = 0.0F;
                rainStrength = 0.0F;
                previousThunderStrength = 0.0F;
                thunderStrength = 0.0F;
                return hadWeather;
            }

            boolean stateChanged = false;
            float severity = lightningSeverity(atmospherePressure);
            boolean lightningAllowed = canSpawnLightning(level);
            if (canSpawnLightning != lightningAllowed) {
                canSpawnLightning = lightningAllowed;
                stateChanged = true;
            }
            // When the sampled biomes stop allowing lightning, an active storm ends at once and a
            // fresh clear period starts.
            if (!canSpawnLightning && thundering) {
                thundering = false;
                thunderTime = thunderClearDuration(level.random, severity);
                stateChanged = true;
            }

            // A timer at zero, as in a freshly created state, gets its first duration without
            // flipping the phase.
            if (thunderTime <= 0) {
                thunderTime = thundering ? stormDuration(level.random, severity) : thunderClearDuration(level.random, severity);
                stateChanged = true;
            } else if (--thunderTime <= 0) {
                // Thunder can only start while lightning is allowed; otherwise an expiring timer
                // leaves or makes thundering false.
                thundering = canSpawnLightning && !thundering;
                thunderTime = thundering ? stormDuration(level.random, severity) : thunderClearDuration(level.random, severity);
                stateChanged = true;
            }

            previousThunderStrength = thunderStrength;
            thunderStrength = Mth.clamp(thunderStrength + (thundering ? 0.01F : -0.01F), 0.0F, 1.0F);

            if (rainTime <= 0) {
                rainTime = raining ? rainDuration(level.random) : clearDuration(level.random);
                stateChanged = true;
            } else if (--rainTime <= 0) {
                // When rain stops, thunder stops with it and the thunder clear countdown restarts.
                raining = !raining;
                if (!raining) {
                    thundering = false;
                    thunderTime = thunderClearDuration(level.random, severity);
                }
                rainTime = raining ? rainDuration(level.random) : clearDuration(level.random);
                stateChanged = true;
            }

            previousRainStrength = rainStrength;
            rainStrength = Mth.clamp(rainStrength + (raining ? 0.01F : -0.01F), 0.0F, 1.0F);
            return stateChanged;
        }

        private static boolean canSpawnLightning(ServerLevel level) {
            for (BlockPos sample : LIGHTNING_BIOME_SAMPLES) {
                if (level.getBiome(sample).value().getPrecipitationAt(sample) == Biome.Precipitation.RAIN) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Severity is 0 up to 0.5 atm, rises linearly to 0.65 at 3 atm, then to 1.0 at 5 atm and
         * beyond. Example: 1.75 atm gives (1.25 / 2.5) × 0.65 = 0.325, and eve's 5 atm gives 1.0.
         */
        private static float lightningSeverity(double pressure) {
            float value = Math.max(0.0F, (float) pressure);
            if (value > LIGHTNING_HAZE_PRESSURE) {
                float hazeMix = Mth.clamp((value - LIGHTNING_HAZE_PRESSURE) / (LIGHTNING_OPAQUE_PRESSURE - LIGHTNING_HAZE_PRESSURE), 0.0F, 1.0F);
                return Mth.clamp(0.65F + hazeMix * 0.35F, 0.65F, 1.0F);
            }

            return Mth.clamp((value - LIGHTNING_CLOUD_PRESSURE) / (LIGHTNING_HAZE_PRESSURE - LIGHTNING_CLOUD_PRESSURE) * 0.65F, 0.0F, 0.65F);
        }

        /**
         * Rises from 0.55 at 0.5 atm or less to 0.82 at 3 atm, then to 1.0 at 5 atm, with each
         * band clamped to its own bounds.
         */
        private static float lightningActivityFactor(double pressure) {
            float value = Math.max(0.0F, (float) pressure);
            if (value > LIGHTNING_HAZE_PRESSURE) {
                float hazeMix = Mth.clamp((value - LIGHTNING_HAZE_PRESSURE) / (LIGHTNING_OPAQUE_PRESSURE - LIGHTNING_HAZE_PRESSURE), 0.0F, 1.0F);
                return Mth.clamp(HAZE_LIGHTNING_ACTIVITY + hazeMix * (1.0F - HAZE_LIGHTNING_ACTIVITY), HAZE_LIGHTNING_ACTIVITY, 1.0F);
            }

            float cloudMix = Mth.clamp((value - LIGHTNING_CLOUD_PRESSURE) / (LIGHTNING_HAZE_PRESSURE - LIGHTNING_CLOUD_PRESSURE), 0.0F, 1.0F);
            return Mth.clamp(CLOUD_LIGHTNING_ACTIVITY + cloudMix * (HAZE_LIGHTNING_ACTIVITY - CLOUD_LIGHTNING_ACTIVITY), CLOUD_LIGHTNING_ACTIVITY, HAZE_LIGHTNING_ACTIVITY);
        }

        /**
         * The base is 3600 to 15599 ticks, scaled by 0.95 at severity 0 up to 1.40 at severity 1,
         * and never under 1200. Example: a base of 3600 at severity 1 gives 5040.
         */
        private static int stormDuration(RandomSource random, float severity) {
            int baseDuration = random.nextInt(12000) + 3600;
            return Math.max(1200, Mth.floor(baseDuration * (0.95F + severity * 0.45F)));
        }

        private static int rainDuration(RandomSource random) {
            return random.nextInt(12000) + 12000;
        }

        /**
         * Between 12000 and 179999 ticks.
         */
        private static int clearDuration(RandomSource random) {
            return random.nextInt(168000) + 12000;
        }

        /**
         * Scales a clear period by 1.05 at severity 0 down to 0.60 at severity 1, with a floor of
         * 2400. Example: severity 0.65 gives a factor of 0.7575, so higher pressure brings storms
         * back sooner.
         */
        private static int thunderClearDuration(RandomSource random, float severity) {
            return Math.max(2400, Mth.floor(clearDuration(random) * (1.05F - severity * 0.45F)));
        }

        private static WeatherState load(CompoundTag tag) {
            WeatherState weather = new WeatherState();
            weather.raining = tag.getBoolean("raining");
            weather.thundering = tag.getBoolean("thundering");
            // A missing key reads as true, matching the field's initial value.
            weather.canSpawnLightning = !tag.contains("canSpawnLightning") || tag.getBoolean("canSpawnLightning");
            weather.rainTime = tag.getInt("rainTime");
            weather.thunderTime = tag.getInt("thunderTime");
            weather.previousRainStrength = tag.getFloat("prevRainStrength");
            weather.rainStrength = tag.getFloat("rainStrength");
            weather.previousThunderStrength = tag.getFloat("prevThunderStrength");
            weather.thunderStrength = tag.getFloat("thunderStrength");
            return weather;
        }

        /**
         * Writes into the body's own compound beside its override flags, so these keys must not
         * clash with the body-level tag names.
         */
        private void save(CompoundTag tag) {
            tag.putBoolean("raining", raining);
            tag.putBoolean("thundering", thundering);
            tag.putBoolean("canSpawnLightning", canSpawnLightning);
            tag.putInt("rainTime", rainTime);
            tag.putInt("thunderTime", thunderTime);
            tag.putFloat("prevRainStrength", previousRainStrength);
            tag.putFloat("rainStrength", rainStrength);
            tag.putFloat("prevThunderStrength", previousThunderStrength);
            tag.putFloat("thunderStrength", thunderStrength);
        }
    }
}
