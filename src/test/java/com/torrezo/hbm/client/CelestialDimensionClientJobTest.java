package com.torrezo.hbm.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;

import java.util.Arrays;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.DimensionSpecialEffectsManager;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** The client draws each celestial dimension with its own effects and fog. */
class CelestialDimensionClientJobTest {
    static {
        HostLauncher.start();
    }

    private static DimensionSpecialEffects effects(CelestialDimensionEnvironment body) {
        return DimensionSpecialEffectsManager.getForType(body.dimension());
    }

    /** The fog colour of a frame (at sunrise) while the client plays in the body's dimension. */
    private static float[] fog(CelestialDimensionEnvironment body) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel before = minecraft.level;
        minecraft.level = new ClientLevel(ResourceKey.create(Registries.DIMENSION, body.dimension()));
        var event = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(new Camera(), 0.0F, 0.7F, 0.8F, 1.0F));
        minecraft.level = before;
        return new float[] {event.getRed(), event.getGreen(), event.getBlue()};
    }

    @Test
    void everyCelestialDimensionHasItsEffectsAndItsFog() {
        assertTrue(Arrays.stream(CelestialDimensionEnvironment.values()).allMatch(body -> effects(body) != null));
        assertTrue(effects(CelestialDimensionEnvironment.DUNA).hasGround() && !effects(CelestialDimensionEnvironment.ORBIT).hasGround());
        assertArrayEquals(new float[] {0.0F, 0.0F, 0.0F}, fog(CelestialDimensionEnvironment.MUN));
        // Duna's thin red air: reddish, and dimmed to its pressure of 0.1.
        float[] duna = fog(CelestialDimensionEnvironment.DUNA);
        assertTrue(duna[0] > duna[2] && duna[0] > 0.0F && duna[0] < 0.7F);
    }

    @Test
    void cloudsNeedHalfAnAtmosphereAndSunriseTintsFollowTheAir() {
        assertEquals(192.0F, effects(CelestialDimensionEnvironment.LAYTHE).getCloudHeight());
        assertEquals(-99999.0F, effects(CelestialDimensionEnvironment.DUNA).getCloudHeight());
        // At sunset (a quarter day after noon) vacuum and air under 0.05 show no glow.
        assertNull(effects(CelestialDimensionEnvironment.MUN).getSunriseColor(0.25F, 0.0F));
        assertNull(effects(CelestialDimensionEnvironment.THATMO).getSunriseColor(0.25F, 0.0F));
        // Duna swaps red and blue of the glow, Tekto green and blue.
        float[] duna = effects(CelestialDimensionEnvironment.DUNA).getSunriseColor(0.25F, 0.0F);
        float[] tekto = effects(CelestialDimensionEnvironment.TEKTO).getSunriseColor(0.25F, 0.0F);
        assertArrayEquals(new float[] {duna[0], duna[1], duna[2]}, new float[] {tekto[1], tekto[2], tekto[0]});
    }
}
