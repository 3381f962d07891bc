package com.torrezo.hbm.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.worldgen.dimension.MartianStartSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The Martian start: the base on Duna, the warp on the first login, and the respawn on Duna. */
class MartianStartJobTest {
    private final MinecraftServer server = HostLauncher.start();
    private final ServerLevel duna = server.getLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("duna")));

    @Test
    void theFirstLoginPlacesTheBaseAndWarpsAndADeathOnDunaRespawnsThere() {
        HbmConfig.ENABLE_MARTIAN_START.set(true);
        try {
            ServerPlayer player = new ServerPlayer(server.overworld());
            server.placeNewPlayer(player);
            // The template's floor lies on Duna's top block at 0, 0, its 5 x 4 x 5 shell around it.
            int roof = duna.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0) - 1;
            assertTrue(duna.getBlockState(new BlockPos(0, roof, 0)).is(HbmBlocks.CONCRETE_SMOOTH.get()));
            assertTrue(duna.getBlockState(new BlockPos(0, roof - 1, 0)).is(HbmBlocks.CONCRETE.get()));
            assertSame(duna, player.serverLevel());
            assertEquals(roof + 1 + 5, player.getY());
            // The mark outlives a restart of the saved data.
            server.overworld().getDataStorage().save();
            assertTrue(MartianStartSavedData.get(duna).hasBasePlaced());
            assertFalse(MartianStartSavedData.get(duna).markPlayerWarped(player.getUUID()));

            // A later login is not warped again.
            player.teleportTo(server.overworld(), 10000.5D, 80.0D, 0.5D, 0.0F, 0.0F);
            server.placeNewPlayer(player);
            assertSame(server.overworld(), player.serverLevel());

            // Dying on Duna brings the player back on Duna; dying elsewhere does not.
            player.teleportTo(duna, 0.5D, roof + 6, 0.5D, 0.0F, 0.0F);
            player.hurt(player.level().damageSources().onFire(), 100.0F);
            server.respawn(player);
            assertSame(duna, player.serverLevel());
            player.teleportTo(server.overworld(), 10000.5D, 80.0D, 0.5D, 0.0F, 0.0F);
            player.hurt(player.level().damageSources().onFire(), 100.0F);
            server.respawn(player);
            assertSame(server.overworld(), player.serverLevel());
        } finally {
            HbmConfig.ENABLE_MARTIAN_START.set(false);
        }
    }
}
