/*
 * Keeps one invasion record per dimension, stored once for the server in the overworld's data
 * storage, and writes it to and from NBT. start creates a record for the calling level's dimension
 * unless one exists. The Invasion fields are public and mutable, so callers change them directly
 * and must call markChanged for the change to be saved.
 */
package com.torrezo.hbm.worldgen.dimension;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CelestialInvasionSavedData extends SavedData {
    private static final String DATA_ID = "reinhardtshbm_celestial_invasions";
    private static final Factory<CelestialInvasionSavedData> FACTORY = new Factory<>(
            CelestialInvasionSavedData::new,
            CelestialInvasionSavedData::load
    );

    /**
     * Keyed by dimension id. Insertion order is kept, so records save in the order they were
     * started.
     */
    private final Map<ResourceLocation, Invasion> invasions = new LinkedHashMap<>();

    public static CelestialInvasionSavedData get(ServerLevel level) {
        // Any level resolves to the same overworld-held instance, so all dimensions share one map.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_ID);
    }

    public static boolean start(ServerLevel level) {
        CelestialInvasionSavedData data = get(level);
        ResourceLocation dimension = level.dimension().location();
        // A dimension can hold only one invasion; a second start returns false and changes
        // nothing.
        if (data.invasions.containsKey(dimension)) {
            return false;
        }
        data.invasions.put(dimension, new Invasion(dimension));
        data.setDirty();
        return true;
    }

    /**
     * Returns a live view of the map; removing through it would skip setDirty.
     */
    public Collection<Invasion> invasions() {
        return invasions.values();
    }

    public Invasion getInvasion(ResourceLocation dimension) {
        return invasions.get(dimension);
    }

    public void removeInvasion(ResourceLocation dimension) {
        if (invasions.remove(dimension) != null) {
            setDirty();
        }
    }

    /**
     * Must follow any direct edit of an Invasion's fields, or the change may not be written to
     * disk.
     */
    public void markChanged() {
        setDirty();
    }

    private static CelestialInvasionSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        CelestialInvasionSavedData data = new CelestialInvasionSavedData();
        ListTag list = tag.getList("invasions", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Entries whose dimension string doesn't parse are dropped rather than failing the
            // whole load.
            ResourceLocation dimension = ResourceLocation.tryParse(entry.getString("dimension"));
            if (dimension == null) {
                continue;
            }
            Invasion invasion = new Invasion(dimension);
            // Absent keys read as zero or false, so partial entries still load.
            invasion.wave = entry.getInt("wave");
            invasion.kills = entry.getInt("kills");
            invasion.killRequirement = entry.getInt("killRequirement");
            invasion.waveTime = entry.getDouble("waveTime");
            invasion.invading = entry.getBoolean("invading");
            invasion.warningSent = entry.getBoolean("warningSent");
            invasion.podBurstCounter = entry.getInt("podBurstCounter");
            invasion.podCooldown = entry.getInt("podCooldown");
            invasion.bossSpawned = entry.getBoolean("bossSpawned");
            data.invasions.put(dimension, invasion);
        }
        return data;
    }

    /**
     * Writes every record as a compound in one list, using the same key names load reads.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Invasion invasion : invasions.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("dimension", invasion.dimension.toString());
            entry.putInt("wave", invasion.wave);
            entry.putInt("kills", invasion.kills);
            entry.putInt("killRequirement", invasion.killRequirement);
            entry.putDouble("waveTime", invasion.waveTime);
            entry.putBoolean("invading", invasion.invading);
            entry.putBoolean("warningSent", invasion.warningSent);
            entry.putInt("podBurstCounter", invasion.podBurstCounter);
            entry.putInt("podCooldown", invasion.podCooldown);
            entry.putBoolean("bossSpawned", invasion.bossSpawned);
            list.add(entry);
        }
        tag.put("invasions", list);
        return tag;
    }

    public static final class Invasion {
        public final ResourceLocation dimension;
        public int wave;
        public int kills;
        public int killRequirement;
        /**
         * A new invasion starts with a wave time of 122.0; loaded records take the saved value
         * instead.
         */
        public double waveTime = 122.0D;
        public boolean invading;
        public boolean warningSent;
        public int podBurstCounter;
        public int podCooldown;
        public boolean bossSpawned;

        /**
         * Private, so records are made only by start and load.
         */
        private Invasion(ResourceLocation dimension) {
            this.dimension = dimension;
        }
    }
}
