/*
 * What the annihilators of a level have destroyed, saved with the level: for each named pool, a
 * count for each key (an item's id, or a fluid's). Counts only grow and have no upper bound, so
 * they are kept as BigIntegers and saved as their bytes.
 */
package com.torrezo.hbm.machine;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class AnnihilatorSavedData extends SavedData {
    private static final String DATA_ID = "reinhardtshbm_annihilator";
    private static final SavedData.Factory<AnnihilatorSavedData> FACTORY =
            new SavedData.Factory<>(AnnihilatorSavedData::new, AnnihilatorSavedData::load);

    private final Map<String, Map<String, BigInteger>> pools = new HashMap<>();

    public static AnnihilatorSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_ID);
    }

    /** How much of key the pool has taken; zero for a pool or key never credited. */
    public BigInteger count(String pool, String key) {
        return pools.getOrDefault(pool, Map.of()).getOrDefault(key, BigInteger.ZERO);
    }

    /** Credits amount of key to the pool; amounts of zero or less change nothing. */
    public void increment(String pool, String key, long amount) {
        if (amount <= 0L) {
            return;
        }
        pools.computeIfAbsent(pool, name -> new HashMap<>()).merge(key, BigInteger.valueOf(amount), BigInteger::add);
        setDirty();
    }

    private static AnnihilatorSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        AnnihilatorSavedData data = new AnnihilatorSavedData();
        ListTag entries = tag.getList("entries", Tag.TAG_COMPOUND);
        for (int index = 0; index < entries.size(); index++) {
            CompoundTag entry = entries.getCompound(index);
            byte[] count = entry.getByteArray("count");
            if (count.length > 0) {
                data.pools.computeIfAbsent(entry.getString("pool"), name -> new HashMap<>())
                        .put(entry.getString("key"), new BigInteger(count));
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        pools.forEach((pool, counts) -> counts.forEach((key, count) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("pool", pool);
            entry.putString("key", key);
            entry.putByteArray("count", count.toByteArray());
            entries.add(entry);
        }));
        tag.put("entries", entries);
        return tag;
    }
}
