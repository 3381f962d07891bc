package com.torrezo.hbm.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrezo.hbm.network.OrbitalStationClientGravity;
import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import org.junit.jupiter.api.Test;

/** Fall distance by body, zero gravity in orbit away from a station, flying players left alone. */
class CelestialGravityEventsTest {
    private final MinecraftServer server = HostLauncher.start();

    private float fallOn(CelestialDimensionEnvironment body) {
        ServerPlayer player = new ServerPlayer(CelestialEventsJobTest.level(server, body));
        return NeoForge.EVENT_BUS.post(new LivingFallEvent(player, 10.0F, 1.0F)).getDistance();
    }

    @Test
    void fallDistanceShrinksWithTheBodysPull() {
        // Mun pulls under 0.3: no fall damage; Duna's pull scales the distance; Eve's keeps it.
        assertEquals(0.0F, fallOn(CelestialDimensionEnvironment.MUN));
        ServerPlayer onDuna = new ServerPlayer(CelestialEventsJobTest.level(server, CelestialDimensionEnvironment.DUNA));
        assertEquals(10.0F * CelestialGravityEvents.gravityFor(onDuna) / 1.6F, fallOn(CelestialDimensionEnvironment.DUNA), 1.0E-5);
        assertEquals(10.0F, fallOn(CelestialDimensionEnvironment.EVE));
    }

    @Test
    void orbitWithoutAStationFloatsAndFlyingPlayersKeepTheirMotion() {
        ServerPlayer floating = new ServerPlayer(CelestialEventsJobTest.level(server, CelestialDimensionEnvironment.ORBIT));
        ServerPlayer flying = new ServerPlayer(CelestialEventsJobTest.level(server, CelestialDimensionEnvironment.EVE));
        floating.setPos(11100, 64, 0);
        flying.getAbilities().flying = true;
        floating.setDeltaMovement(0, -0.5, 0);
        flying.setDeltaMovement(0, -0.5, 0);
        server.tick();
        // Only damping is left: the tick's pull is undone and the speed shrinks to 0.91 of it.
        assertEquals((-0.5F / 0.98F + 0.08F) * 0.91F, floating.getDeltaMovement().y, 1.0E-6);
        assertEquals(-0.5, flying.getDeltaMovement().y);
        // The client was told that no station holds gravity there.
        assertEquals(0.0F, OrbitalStationClientGravity.gravityAt(new BlockPos(11100, 64, 0)));
    }
}
