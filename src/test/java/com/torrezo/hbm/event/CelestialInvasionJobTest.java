/*
 * Runs CelestialInvasionSavedData through its lifecycle on dimensions created for each test. It
 * covers starting an invasion, ticking it to the warning and the first wave, counting kills as
 * siege craft die, saving progress, and ending the invasion when the final-wave mothership falls.
 * The tests push an invasion along by writing its public fields waveTime, wave and bossSpawned
 * directly, then tick the server or deal 1000 magic damage to trigger the handlers. A last test
 * checks that a damaged siege UFO keeps its tier and health through a save and load.
 */
package com.torrezo.hbm.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.LegacySiegeUfoEntity;
import com.torrezo.hbm.entity.SiegeTier;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.entity.LegacyUfoEntity;
import com.torrezo.hbm.worldgen.dimension.CelestialInvasionSavedData;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** A celestial invasion started in a dimension of its own, from warning to the mothership's fall, and how it counts kills. */
class CelestialInvasionJobTest {
    @Test
    void anInvasionWarnsSpawnsShowsItsBarIsSavedAndEndsWithTheMothership() {
        MinecraftServer server = HostLauncher.start();
        // Invasions are looked up by dimension location, so a dimension made for this test holds
        // only this test's invasion.
        ServerLevel level = server.createLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("invasion_test")));
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(17500.5, 80, 0.5);
        // start reports whether it began an invasion; the second call gets false because the
        // dimension already has one.
        assertTrue(CelestialInvasionSavedData.start(level));
        assertFalse(CelestialInvasionSavedData.start(level));
        CelestialInvasionSavedData.Invasion invasion = CelestialInvasionSavedData.get(level).getInvasion(level.dimension().location());
        // Writing waveTime by hand moves the invasion far enough along that a single tick sends
        // the incoming warning.
        invasion.waveTime = 6.0;
        server.tick();
        assertTrue(player.receivedMessages.contains(Component.translatable("message.reinhardtshbm.invasion.incoming")));
        // Ticks at most 400 times, until a siege UFO shows up within 200 blocks of the player.
        for (int tick = 0; tick < 400 && level.getEntitiesOfClass(LegacySiegeUfoEntity.class, new AABB(player.blockPosition()).inflate(200)).isEmpty(); tick++) {
            server.tick();
        }
        // The first wave asks for 20 kills.
        assertTrue(invasion.wave == 1 && invasion.killRequirement == 20);
        assertTrue(player.receivedMessages.contains(Component.translatable("message.reinhardtshbm.invasion.wave", 1)));
        // The boss bar shown during a wave carries the wave number in its title.
        assertEquals(Component.translatable("boss.reinhardtshbm.invasion.wave", 1), player.bossBars.iterator().next().getName());
        LegacySiegeUfoEntity ufo = level.getEntitiesOfClass(LegacySiegeUfoEntity.class, new AABB(player.blockPosition()).inflate(200)).getFirst();
        // The UFO's death from this damage must be counted into the invasion's kills.
        ufo.hurt(level.damageSources().magic(), 1000.0F);
        assertTrue(invasion.kills >= 1);
        // Kept in the saved data: marked to be written, and written with the progress.
        CelestialInvasionSavedData data = CelestialInvasionSavedData.get(level);
        assertTrue(data.isDirty());
        // Each invasion is one compound in the "invasions" list, and with a single invasion it
        // sits at index 0.
        CompoundTag saved = data.save(new CompoundTag(), HolderLookup.Provider.EMPTY).getList("invasions", Tag.TAG_COMPOUND).getCompound(0);
        assertTrue(saved.getInt("kills") == invasion.kills && saved.getBoolean("invading"));
        // The final wave: no bar, the mothership comes, and its fall ends the invasion.
        invasion.wave = 4;
        server.tick();
        assertTrue(invasion.bossSpawned && player.bossBars.isEmpty());
        LegacyUfoEntity mothership = level.getEntitiesOfClass(LegacyUfoEntity.class, new AABB(player.blockPosition()).inflate(100)).getFirst();
        mothership.hurt(level.damageSources().magic(), 1000.0F);
        // The mothership's death removes the invasion entry entirely, so getInvasion returns null.
        assertNull(CelestialInvasionSavedData.get(level).getInvasion(level.dimension().location()));
        assertTrue(player.receivedMessages.contains(Component.translatable("message.reinhardtshbm.invasion.over")));
        level.getEntitiesOfClass(net.minecraft.world.entity.Entity.class, new AABB(player.blockPosition()).inflate(300)).forEach(net.minecraft.world.entity.Entity::discard);
    }

    @Test
    void invasionKillsCountByCraftAndOnlyTheMothershipOfTheFinalWaveEndsIt() {
        // A second dimension gives a fresh invasion, so the kill total below counts from zero.
        ServerLevel other = HostLauncher.start().createLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("invasion_rules")));
        CelestialInvasionSavedData.start(other);
        CelestialInvasionSavedData.Invasion invasion = CelestialInvasionSavedData.get(other).getInvasion(other.dimension().location());
        LegacySiegeUfoEntity clay = HbmEntityTypes.SIEGE_UFO.get().create(other);
        LegacySiegeUfoEntity iron = HbmEntityTypes.SIEGE_UFO.get().create(other);
        iron.setTier(SiegeTier.IRON);
        // One craft of each kind is hurt to death: a default-tier siege UFO, an iron-tier one and
        // a siege craft.
        for (var craft : java.util.List.of(clay, iron, HbmEntityTypes.SIEGE_CRAFT.get().create(other))) {
            craft.hurt(other.damageSources().magic(), 1000.0F);
        }
        // Kills are weighted by craft: 1 for the default tier, 2 for iron and 10 for the siege
        // craft, 13 in all.
        assertEquals(1 + 2 + 10, invasion.kills);
        // A mothership killed before the final wave leaves the invasion running.
        HbmEntityTypes.LEGACY_UFO.get().create(other).hurt(other.damageSources().magic(), 1000.0F);
        assertNotNull(CelestialInvasionSavedData.get(other).getInvasion(other.dimension().location()));
        invasion.wave = 4;
        invasion.bossSpawned = true;
        // Only with wave at 4 and bossSpawned true does a mothership's death end the invasion.
        HbmEntityTypes.LEGACY_UFO.get().create(other).hurt(other.damageSources().magic(), 1000.0F);
        assertNull(CelestialInvasionSavedData.get(other).getInvasion(other.dimension().location()));
    }

    @Test
    void aDamagedUfoKeepsItsHealthOverSaveAndLoad() {
        ServerLevel level = HostLauncher.start().overworld();
        LegacySiegeUfoEntity ufo = HbmEntityTypes.SIEGE_UFO.get().create(level);
        ufo.setTier(SiegeTier.IRON);
        ufo.hurt(level.damageSources().magic(), 15.0F);
        CompoundTag saved = new CompoundTag();
        // addAdditionalSaveData writes the UFO's own fields, and load reads them into a fresh UFO.
        ufo.addAdditionalSaveData(saved);
        LegacySiegeUfoEntity loaded = HbmEntityTypes.SIEGE_UFO.get().create(level);
        loaded.load(saved);
        assertEquals(SiegeTier.IRON, loaded.tier());
        // The reloaded UFO must show the iron tier and the 10 health left after the 15 damage.
        assertEquals(10.0F, loaded.getHealth());
    }
}
