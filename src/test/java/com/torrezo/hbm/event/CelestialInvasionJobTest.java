package com.torrezo.hbm.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.LegacySiegeUfoEntity;
import com.torrezo.hbm.entity.LegacyUfoEntity;
import com.torrezo.hbm.worldgen.dimension.CelestialInvasionSavedData;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** A celestial invasion started in a dimension of its own, from warning to the mothership's fall. */
class CelestialInvasionJobTest {
    @Test
    void anInvasionWarnsSpawnsShowsItsBarIsSavedAndEndsWithTheMothership() {
        MinecraftServer server = HostLauncher.start();
        ServerLevel level = server.createLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("invasion_test")));
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(17500.5, 80, 0.5);
        assertTrue(CelestialInvasionSavedData.start(level));
        assertFalse(CelestialInvasionSavedData.start(level));
        CelestialInvasionSavedData.Invasion invasion = CelestialInvasionSavedData.get(level).getInvasion(level.dimension().location());
        invasion.waveTime = 6.0;

        server.tick();
        assertTrue(player.receivedMessages.contains(Component.translatable("message.reinhardtshbm.invasion.incoming")));
        for (int tick = 0; tick < 400 && level.getEntitiesOfClass(LegacySiegeUfoEntity.class, new AABB(player.blockPosition()).inflate(200)).isEmpty(); tick++) {
            server.tick();
        }
        assertEquals(1, invasion.wave);
        assertEquals(20, invasion.killRequirement);
        assertTrue(player.receivedMessages.contains(Component.translatable("message.reinhardtshbm.invasion.wave", 1)));
        assertEquals(Component.translatable("boss.reinhardtshbm.invasion.wave", 1), player.bossBars.iterator().next().getName());
        LegacySiegeUfoEntity ufo = level.getEntitiesOfClass(LegacySiegeUfoEntity.class, new AABB(player.blockPosition()).inflate(200)).getFirst();
        ufo.hurt(level.damageSources().magic(), 1000.0F);
        assertTrue(invasion.kills >= 1);

        // Saved and read back, as after a restart.
        server.overworld().getDataStorage().save();
        CelestialInvasionSavedData.Invasion loaded = CelestialInvasionSavedData.get(level).getInvasion(level.dimension().location());
        assertEquals(invasion.kills, loaded.kills);
        assertTrue(loaded.invading);

        // The final wave: no bar, the mothership comes, and its fall ends the invasion.
        loaded.wave = 4;
        server.tick();
        assertTrue(loaded.bossSpawned);
        assertTrue(player.bossBars.isEmpty());
        LegacyUfoEntity mothership = level.getEntitiesOfClass(LegacyUfoEntity.class, new AABB(player.blockPosition()).inflate(100)).getFirst();
        mothership.hurt(level.damageSources().magic(), 1000.0F);
        assertNull(CelestialInvasionSavedData.get(level).getInvasion(level.dimension().location()));
        assertTrue(player.receivedMessages.contains(Component.translatable("message.reinhardtshbm.invasion.over")));
        level.getEntitiesOfClass(net.minecraft.world.entity.Entity.class, new AABB(player.blockPosition()).inflate(300)).forEach(net.minecraft.world.entity.Entity::discard);
    }
}
