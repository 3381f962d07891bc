/*
 * Keeps server-wide state for the Martian start: whether the base has been placed and which
 * players have already been warped, stored as NBT. get always uses the overworld's data storage,
 * so every dimension shares one instance. The mark methods flag the data dirty only when a value
 * actually changes.
 */
package com.torrezo.hbm.worldgen.dimension;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class MartianStartSavedData extends SavedData {
    private static final String DATA_ID = "reinhardtshbm_martian_start";
    private static final SavedData.Factory<MartianStartSavedData> FACTORY =
            new SavedData.Factory<>(MartianStartSavedData::new, MartianStartSavedData::load);

    private final Set<UUID> warpedPlayers = new HashSet<>();
    private boolean basePlaced;

    public static MartianStartSavedData get(ServerLevel level) {
        ServerLevel primaryLevel = level.getServer().overworld();
        return primaryLevel.getDataStorage().computeIfAbsent(FACTORY, DATA_ID);
    }

    /**
     * Entries without an id are skipped; a missing flag reads as false and a missing list as
     * empty.
     */
    private static MartianStartSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        MartianStartSavedData data = new MartianStartSavedData();
        data.basePlaced = tag.getBoolean("basePlaced");
        ListTag players = tag.getList("warpedPlayers", Tag.TAG_COMPOUND);
        for (int index = 0; index < players.size(); index++) {
            CompoundTag player = players.getCompound(index);
            if (player.hasUUID("id")) {
                data.warpedPlayers.add(player.getUUID("id"));
            }
        }
        return data;
    }

    /**
     * Returns true only the first time a player is recorded; repeats return false and leave the
     * dirty flag untouched.
     */
    public boolean markPlayerWarped(UUID playerId) {
        if (!warpedPlayers.add(playerId)) {
            return false;
        }

        setDirty();
        return true;
    }

    public boolean hasBasePlaced() {
        return basePlaced;
    }

    public void markBasePlaced() {
        if (!basePlaced) {
            basePlaced = true;
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("basePlaced", basePlaced);
        // Each UUID is written as a compound under the key id, the shape load reads back.
        ListTag players = new ListTag();
        for (UUID playerId : warpedPlayers) {
            CompoundTag player = new CompoundTag();
            player.putUUID("id", playerId);
            players.add(player);
        }
        tag.put("warpedPlayers", players);
        return tag;
    }
}
