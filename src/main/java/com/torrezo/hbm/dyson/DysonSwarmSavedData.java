/*
 * Keeps one world-wide set of swarms, keyed by positive frequency and saved with the overworld
 * whichever level is passed in. Launches add members, and consumer calls tally users for the
 * current tick. The per-tick attenuate publishes the previous tick's tally and randomly removes
 * members. Only member counts are written to disk, so consumer counts start again from zero after
 * a load.
 */
package com.torrezo.hbm.dyson;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class DysonSwarmSavedData extends SavedData {
    private static final String DATA_NAME = "reinhardtshbm_dyson_swarms";
    private static final Factory<DysonSwarmSavedData> FACTORY = new Factory<>(
            DysonSwarmSavedData::new,
            DysonSwarmSavedData::load
    );

    private final Map<Integer, Swarm> swarms = new HashMap<>();

    public static DysonSwarmSavedData get(ServerLevel anyCelestialLevel) {
        // Always resolves to the overworld's storage, so every dimension shares the same instance.
        return anyCelestialLevel.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public void launch(int frequency, int amount) {
        // Zero or negative frequencies and amounts are ignored, in line with load, which drops
        // non-positive ids.
        if (frequency <= 0 || amount <= 0) {
            return;
        }
        swarms.computeIfAbsent(frequency, ignored -> new Swarm()).members += amount;
        setDirty();
    }

    public int count(int frequency) {
        Swarm swarm = swarms.get(frequency);
        return swarm == null ? 0 : swarm.members;
    }

    // Registers a consumer for the current tick and returns the count from the previous one.
    public int consumers(int frequency) {
        Swarm swarm = swarms.get(frequency);
        if (swarm == null) {
            return 0;
        }
        swarm.addedConsumers++;
        return swarm.consumers;
    }

    public void attenuate() {
        // The total is taken once before the loop, so members lost this tick don't lower the odds
        // for later swarms.
        int total = size();
        boolean changed = false;
        for (Swarm swarm : swarms.values()) {
            swarm.consumers = swarm.addedConsumers;
            swarm.addedConsumers = 0;
            if (swarm.members <= 0) {
                continue;
            }
            // Decay odds grow with the whole population. At 1,024 members in total, each non-empty
            // swarm has a 1% chance per tick of losing one, and from 102,400 members up every
            // non-empty swarm loses one every tick.
            double decayChance = total / 102_400.0D;
            if (Math.random() < decayChance) {
                swarm.members--;
                changed = true;
            }
        }
        // The consumer rollover alone doesn't mark the data dirty, because consumers are never
        // saved.
        if (changed) {
            setDirty();
        }
    }

    public int size() {
        return swarms.values().stream().mapToInt(swarm -> swarm.members).sum();
    }

    private static DysonSwarmSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DysonSwarmSavedData data = new DysonSwarmSavedData();
        ListTag entries = tag.getList("swarms", Tag.TAG_COMPOUND);
        for (int index = 0; index < entries.size(); index++) {
            CompoundTag entry = entries.getCompound(index);
            int frequency = entry.getInt("id");
            if (frequency > 0) {
                Swarm swarm = new Swarm();
                // Negative saved counts are clamped to zero.
                swarm.members = Math.max(0, entry.getInt("members"));
                data.swarms.put(frequency, swarm);
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        for (Map.Entry<Integer, Swarm> entry : swarms.entrySet()) {
            CompoundTag swarm = new CompoundTag();
            swarm.putInt("id", entry.getKey());
            swarm.putInt("members", entry.getValue().members);
            entries.add(swarm);
        }
        tag.put("swarms", entries);
        return tag;
    }

    private static final class Swarm {
        private int members;
        private int consumers;
        private int addedConsumers;
    }
}
