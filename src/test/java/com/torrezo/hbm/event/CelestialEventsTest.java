/*
 * Checks per-body weather and gravity by spawning players into celestial dimensions on a started
 * host server and ticking it. Weather is read back from the compound that
 * CelestialEnvironmentSavedData saves. Gravity is checked from the vertical motion left after a
 * tick, compared against CelestialGravityEvents.gravityFor. Fall handling is checked by posting
 * LivingFallEvent on the NeoForge bus and reading back the distance the handlers leave.
 */
package com.torrezo.hbm.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.network.OrbitalStationClientGravity;
import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import org.junit.jupiter.api.Test;

/** Each body's weather ticks on its own; entities fall as their body pulls. */
class CelestialEventsTest {
    /**
     * Every test in an instance shares this one server, and playerOn creates each body's level on
     * it.
     */
    private final MinecraftServer server = HostLauncher.start();

    /**
     * Creates the body's level from its dimension key and places a fresh player at 11000, 80, 0 in
     * it.
     */
    private ServerPlayer playerOn(CelestialDimensionEnvironment body) {
        ServerPlayer player = new ServerPlayer(server.createLevel(ResourceKey.create(Registries.DIMENSION, body.dimension())));
        player.setPos(11000, 80, 0);
        return player;
    }

    @Test
    void theEnvironmentTicksWeatherOnlyOnBodiesWithAirAndWater() {
        ServerPlayer onLaythe = playerOn(CelestialDimensionEnvironment.LAYTHE);
        playerOn(CelestialDimensionEnvironment.MUN);
        server.tick();
        CompoundTag saved = CelestialEnvironmentSavedData.get(onLaythe.serverLevel()).save(new CompoundTag(), HolderLookup.Provider.EMPTY);
        // Each saved entry is a compound that names its body under "body" next to that body's
        // weather fields, such as rainTime.
        ListTag bodies = saved.getList("bodies", Tag.TAG_COMPOUND);
        // Laythe (0.6 of air over water) started a weather cycle; airless Mun has none to keep.
        assertTrue(IntStream.range(0, bodies.size()).mapToObj(bodies::getCompound).anyMatch(body ->
                body.getString("body").equals("laythe") && body.getInt("rainTime") >= 12_000));
        // A body without weather leaves no entry at all, rather than an entry with zeroed timers.
        assertTrue(IntStream.range(0, bodies.size()).noneMatch(index -> bodies.getCompound(index).getString("body").equals("mun")));
    }

    @Test
    void aPlayerFallsFasterOnEveThanOnMun() {
        ServerPlayer onMun = playerOn(CelestialDimensionEnvironment.MUN);
        ServerPlayer onEve = playerOn(CelestialDimensionEnvironment.EVE);
        for (int tick = 0; tick < 21; tick++) {
            server.tick();
        }
        // Both players get the same downward speed of -0.5 just before the measured tick, so any
        // difference afterwards comes from the body's pull alone.
        onMun.setDeltaMovement(0, -0.5, 0);
        onEve.setDeltaMovement(0, -0.5, 0);
        server.tick();
        float munGravity = CelestialGravityEvents.gravityFor(onMun);
        // The tick's vanilla pull is undone and the body's own (gravity / 20 a tick) put in.
        assertEquals(((-0.5F / 0.98F + 0.08F) - munGravity / 20.0F) * 0.98F, onMun.getDeltaMovement().y, 1.0E-6);
        assertTrue(munGravity < 1.6F && CelestialGravityEvents.gravityFor(onEve) > 1.7F);
        assertTrue(onEve.getDeltaMovement().y < -0.5 && onMun.getDeltaMovement().y > -0.5);
    }

    @Test
    void fallDistanceFollowsThePullAndOrbitFloats() {
        // Mun pulls under 0.3: no fall damage; Duna's pull scales the distance; Eve's keeps it.
        ServerPlayer onDuna = playerOn(CelestialDimensionEnvironment.DUNA);
        // post returns the event, so its distance after every handler can be read directly; 10 is
        // the incoming distance and 1 the damage multiplier.
        assertEquals(0.0F, NeoForge.EVENT_BUS.post(new LivingFallEvent(playerOn(CelestialDimensionEnvironment.MUN), 10.0F, 1.0F)).getDistance());
        // A 10-block fall on Duna is rescaled to 10 * g / 1.6, so a pull of exactly 1.6 would
        // leave the 10 unchanged.
        assertEquals(10.0F * CelestialGravityEvents.gravityFor(onDuna) / 1.6F, NeoForge.EVENT_BUS.post(new LivingFallEvent(onDuna, 10.0F, 1.0F)).getDistance(), 1.0E-5);
        assertEquals(10.0F, NeoForge.EVENT_BUS.post(new LivingFallEvent(playerOn(CelestialDimensionEnvironment.EVE), 10.0F, 1.0F)).getDistance());

        ServerPlayer floating = playerOn(CelestialDimensionEnvironment.ORBIT);
        floating.setDeltaMovement(0, -0.5, 0);
        server.tick();
        // Away from a station only damping is left: the pull is undone, the speed shrinks to 0.91.
        assertEquals((-0.5F / 0.98F + 0.08F) * 0.91F, floating.getDeltaMovement().y, 1.0E-6);
        // The client-side lookup gives zero pull at the player's spot, 11000, 80, 0.
        assertEquals(0.0F, OrbitalStationClientGravity.gravityAt(new BlockPos(11000, 80, 0)));
    }
}
