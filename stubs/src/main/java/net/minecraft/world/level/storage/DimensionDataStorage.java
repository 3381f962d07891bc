// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name. The stand-in keeps
// it on no disk: save writes each dirty entry's tag into memory, and a later computeIfAbsent for a
// name that is not loaded reads it back through the factory's deserializer.
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import java.util.HashMap;
import java.util.Map;

public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new HashMap<>();
    private final Map<String, CompoundTag> written = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) loaded.computeIfAbsent(name, key -> written.containsKey(key)
                ? factory.deserializer().apply(written.get(key), HolderLookup.Provider.EMPTY)
                : factory.constructor().get());
    }

    /** Writes every dirty entry and forgets the loaded ones, as a restart would. */
    public void save() {
        loaded.forEach((name, data) -> {
            if (data.isDirty()) {
                written.put(name, data.save(new CompoundTag(), HolderLookup.Provider.EMPTY));
                data.setDirty(false);
            }
        });
        loaded.clear();
    }
}
