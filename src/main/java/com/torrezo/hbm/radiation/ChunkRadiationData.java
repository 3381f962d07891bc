/*
 * The radiation of a level's chunks, saved with the level. Radiation added at a position counts
 * for the whole chunk it lies in.
 */
package com.torrezo.hbm.radiation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Keeps one radiation total per chunk of a server level, keyed by the chunk's packed long
 * position, and stores them in the level's saved data. get returns the level's single instance
 * under DATA_ID, loading or creating it through FACTORY. incrementRadiation changes a total and
 * marks the data dirty so that save writes it. load rebuilds the map from the same "chunks" list
 * that save produces.
 */
public final class ChunkRadiationData extends SavedData {
    private static final String DATA_ID = "reinhardtshbm_chunk_radiation";
    private static final SavedData.Factory<ChunkRadiationData> FACTORY =
            new SavedData.Factory<>(ChunkRadiationData::new, ChunkRadiationData::load);

    private final Map<Long, Double> radiation = new HashMap<>();

    public static ChunkRadiationData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_ID);
    }

    /** Adds to the chunk of pos; radiation never falls below 0. */
    public void incrementRadiation(BlockPos pos, double amount) {
        // A chunk with no entry counts as 0, so with 2.0 present and amount -5.0 this stores
        // max(0.0, -3.0) = 0.0.
        radiation.compute(new ChunkPos(pos).toLong(), (key, present) -> Math.max(0.0D, (present == null ? 0.0D : present) + amount));
        // Marks the data for writing; the level saves it only when it is dirty.
        setDirty();
    }

    public double getRadiation(BlockPos pos) {
        // A chunk never incremented reads 0.0.
        return radiation.getOrDefault(new ChunkPos(pos).toLong(), 0.0D);
    }

    private static ChunkRadiationData load(CompoundTag tag, HolderLookup.Provider registries) {
        ChunkRadiationData data = new ChunkRadiationData();
        ListTag chunks = tag.getList("chunks", Tag.TAG_COMPOUND);
        for (int index = 0; index < chunks.size(); index++) {
            CompoundTag chunk = chunks.getCompound(index);
            // If a position appears twice in the list, put keeps the later value.
            data.radiation.put(chunk.getLong("pos"), chunk.getDouble("radiation"));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag chunks = new ListTag();
        radiation.forEach((pos, value) -> {
            CompoundTag chunk = new CompoundTag();
            chunk.putLong("pos", pos);
            chunk.putDouble("radiation", value);
            chunks.add(chunk);
        });
        tag.put("chunks", chunks);
        return tag;
    }
}
