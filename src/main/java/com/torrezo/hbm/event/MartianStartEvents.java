/*
 * Sends players to the Duna dimension when the martian start config option is on. On login it
 * first makes sure a base template has been placed at the Duna origin. It then teleports the
 * player there, but only when the saved data's markPlayerWarped call returns true. Deaths inside
 * Duna are remembered in memory, so the next respawn of that player teleports them back to the
 * Duna origin.
 */
package com.torrezo.hbm.event;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.worldgen.dimension.MartianStartSavedData;
import com.torrezo.hbm.worldgen.structure.HbmLegacyNbtTemplate;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class MartianStartEvents {
    private static final ResourceKey<Level> DUNA = ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("duna"));
    /**
     * Concurrent key set of ids of players who died in Duna and have not respawned yet; it lives
     * only in memory, so entries do not survive a server restart.
     */
    private static final Set<UUID> DIED_ON_DUNA = ConcurrentHashMap.newKeySet();

    private MartianStartEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!HbmConfig.ENABLE_MARTIAN_START.get() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ServerLevel duna = player.server.getLevel(DUNA);
        if (duna == null) {
            ReinhardtsHBM.LOGGER.error("Martian start was enabled but the Duna dimension is unavailable");
            return;
        }

        // The base is checked on every login before any warp, so the structure is in place when
        // the player arrives; ensureBase returns at once when the saved flag is already set.
        MartianStartSavedData data = MartianStartSavedData.get(duna);
        ensureBase(duna, data);
        if (data.markPlayerWarped(player.getUUID())) {
            teleportToDunaOrigin(player, duna);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!HbmConfig.ENABLE_MARTIAN_START.get()
                || !(event.getEntity() instanceof ServerPlayer player)
                || !player.serverLevel().dimension().equals(DUNA)) {
            return;
        }

        DIED_ON_DUNA.add(player.getUUID());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!HbmConfig.ENABLE_MARTIAN_START.get()
                || !(event.getEntity() instanceof ServerPlayer player)
                || !DIED_ON_DUNA.remove(player.getUUID())) {
            return;
        }

        ServerLevel duna = player.server.getLevel(DUNA);
        // If Duna is unavailable here, the marker has already been removed, so the player simply
        // keeps their normal respawn.
        if (duna != null) {
            teleportToDunaOrigin(player, duna);
        }
    }

    private static void ensureBase(ServerLevel duna, MartianStartSavedData data) {
        if (data.hasBasePlaced()) {
            return;
        }

        HbmLegacyNbtTemplate base = HbmLegacyNbtTemplate.get("martian-base");
        // Loading chunk 0,0 first gives the heightmap real data; subtracting one puts the origin
        // on the top surface block rather than the free space above it.
        duna.getChunk(0, 0);
        int y = duna.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0) - 1;
        BlockPos origin = new BlockPos(0, y, 0);
        // Works out every chunk the template footprint covers from the origin; for a base 20 wide
        // at x 0, floorDiv(19, 16) gives chunks 0 to 1, and all of them are loaded before
        // placeRuntime runs.
        int minChunkX = Math.floorDiv(origin.getX(), 16);
        int maxChunkX = Math.floorDiv(origin.getX() + base.sizeX() - 1, 16);
        int minChunkZ = Math.floorDiv(origin.getZ(), 16);
        int maxChunkZ = Math.floorDiv(origin.getZ() + base.sizeZ() - 1, 16);
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                duna.getChunk(chunkX, chunkZ);
            }
        }
        base.placeRuntime(duna, origin);
        // The flag is set only after placement, so if placeRuntime throws, the flag stays unset
        // and the next login tries again.
        data.markBasePlaced();
    }

    private static void teleportToDunaOrigin(ServerPlayer player, ServerLevel duna) {
        duna.getChunk(0, 0);
        // Puts the player five blocks above the highest motion-blocking block at 0,0, keeping
        // their current yaw and pitch.
        int y = duna.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0) + 5;
        player.teleportTo(duna, 0.0D, y, 0.0D, player.getYRot(), player.getXRot());
    }
}
