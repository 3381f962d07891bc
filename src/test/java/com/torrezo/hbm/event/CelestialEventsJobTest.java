package com.torrezo.hbm.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** Each body's weather ticks on its own; entities fall as their body pulls. */
class CelestialEventsJobTest {
    private final MinecraftServer server = HostLauncher.start();

    static ServerLevel level(MinecraftServer server, CelestialDimensionEnvironment body) {
        return server.createLevel(ResourceKey.create(Registries.DIMENSION, body.dimension()));
    }

    @Test
    void theEnvironmentTicksWeatherOnlyOnBodiesWithAirAndWater() {
        ServerLevel laythe = level(server, CelestialDimensionEnvironment.LAYTHE);
        level(server, CelestialDimensionEnvironment.MUN);
        server.tick();
        CompoundTag saved = CelestialEnvironmentSavedData.get(laythe).save(new CompoundTag(), HolderLookup.Provider.EMPTY);
        ListTag bodies = saved.getList("bodies", Tag.TAG_COMPOUND);
        Map<String, CompoundTag> byBody = new HashMap<>();
        for (int index = 0; index < bodies.size(); index++) {
            byBody.put(bodies.getCompound(index).getString("body"), bodies.getCompound(index));
        }
        // Laythe (0.6 of air over water) started a weather cycle; airless Mun has none to keep.
        assertTrue(byBody.get("laythe").getInt("rainTime") >= 12_000);
        assertFalse(byBody.containsKey("mun"));
    }

    @Test
    void aPlayerFallsFasterOnEveThanOnMun() {
        ServerPlayer onMun = new ServerPlayer(level(server, CelestialDimensionEnvironment.MUN));
        ServerPlayer onEve = new ServerPlayer(level(server, CelestialDimensionEnvironment.EVE));
        onMun.setPos(11000, 80, 0);
        onEve.setPos(11000, 80, 0);
        for (int tick = 0; tick < 21; tick++) {
            server.tick();
        }
        onMun.setDeltaMovement(0, -0.5, 0);
        onEve.setDeltaMovement(0, -0.5, 0);
        server.tick();
        float munGravity = CelestialGravityEvents.gravityFor(onMun);
        // The tick's vanilla pull is undone and the body's own (gravity / 20 a tick) put in.
        assertEquals(((-0.5F / 0.98F + 0.08F) - munGravity / 20.0F) * 0.98F, onMun.getDeltaMovement().y, 1.0E-6);
        assertTrue(munGravity < 1.6F && CelestialGravityEvents.gravityFor(onEve) > 1.7F);
        assertTrue(onEve.getDeltaMovement().y < -0.5 && onMun.getDeltaMovement().y > -0.5);
    }
}
