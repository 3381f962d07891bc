/*
 * The overworld's memory of a Tom impact: whether one has happened, and how much dust and fire it
 * left in the air (each from 1 down to 0). The impact starts both at 1; the fire burns out first,
 * then the dust settles. Saved with the level. While a level is loaded its data is also kept here,
 * so world generation, which runs off the server thread, can read it without loading it.
 */
package com.torrezo.hbm.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class TomImpactSavedData extends SavedData {
    private static final String DATA_NAME = "reinhardtshbm_tom_impact";
    private static final SavedData.Factory<TomImpactSavedData> FACTORY =
            new SavedData.Factory<>(TomImpactSavedData::new, TomImpactSavedData::load);
    /** The fire burns out over one in-game day (24000 ticks), the dust over three more. */
    private static final float FIRE_DECAY_PER_TICK = 1.0F / 24_000.0F;
    private static final float DUST_DECAY_PER_TICK = 1.0F / 72_000.0F;
    private static final Map<ServerLevel, TomImpactSavedData> LOADED = new ConcurrentHashMap<>();

    private boolean impact;
    private float dust;
    private float fire;

    public static TomImpactSavedData get(ServerLevel level) {
        return LOADED.computeIfAbsent(level, loaded -> loaded.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME));
    }

    /** The level's data if it is loaded, else null; never loads it. */
    public static TomImpactSavedData cached(ServerLevel level) {
        return LOADED.get(level);
    }

    /** Forgets the level's data when the level unloads. */
    public static void release(ServerLevel level) {
        LOADED.remove(level);
    }

    public boolean impact() {
        return impact;
    }

    public float dust() {
        return dust;
    }

    public float fire() {
        return fire;
    }

    /** The Tom has struck: the sky fills with dust and fire. */
    public void beginImpact() {
        impact = true;
        dust = 1.0F;
        fire = 1.0F;
        setDirty();
    }

    /** One tick after the impact: the fire dies down, and once it is out the dust settles. */
    public void tickAftermath() {
        if (fire > 0.0F) {
            fire = Math.max(0.0F, fire - FIRE_DECAY_PER_TICK);
            setDirty();
        } else if (dust > 0.0F) {
            dust = Math.max(0.0F, dust - DUST_DECAY_PER_TICK);
            setDirty();
        }
    }

    private static TomImpactSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        TomImpactSavedData data = new TomImpactSavedData();
        data.impact = tag.getBoolean("impact");
        data.dust = tag.getFloat("dust");
        data.fire = tag.getFloat("fire");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("impact", impact);
        tag.putFloat("dust", dust);
        tag.putFloat("fire", fire);
        return tag;
    }
}
