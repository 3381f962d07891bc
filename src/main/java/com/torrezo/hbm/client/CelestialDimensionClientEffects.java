/*
 * Replaces the fog colour on the client while the player is in a celestial dimension. The colour
 * comes from that dimension's atmosphere, the time of day and the camera height. The handler runs
 * at highest priority and writes all three channels, and other dimensions are left alone. Vacuum
 * gives black fog.
 */
package com.torrezo.hbm.client;

import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class CelestialDimensionClientEffects {
    private CelestialDimensionClientEffects() {}

    /**
     * Highest priority makes this handler run before normal-priority handlers, which can still
     * change the colour afterwards.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tintFog(final ViewportEvent.ComputeFogColor event) {
        final var minecraft = Minecraft.getInstance();
        final ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }

        CelestialDimensionEnvironment.forLevel(level).ifPresent(environment -> {
            // Uses the partial tick so the colour follows smooth interpolated time rather than
            // stepping once per tick.
            final var partialTick = (float) event.getPartialTick();
            final var color = legacyFogColor(
                    environment.atmosphere(),
                    level.getTimeOfDay(partialTick),
                    event.getCamera().getPosition().y);
            event.setRed(color.red);
            event.setGreen(color.green);
            event.setBlue(color.blue);
        });
    }

    private static FogColor legacyFogColor(
            final CelestialDimensionEnvironment.Atmosphere atmosphere,
            final float solarAngle,
            final double cameraY) {
        if (atmosphere.isVacuum()) {
            return FogColor.BLACK;
        }

        // Time of day is a 0–1 fraction, so cos(2π·t) gives 1 at t = 0, 0 at t = 0.25 and −1 at t
        // = 0.5.
        var sunAngle = Mth.cos(solarAngle * (float) (Math.PI * 2.0));
        // Doubling and offsetting saturates: t = 0 gives 1, t = 0.25 gives 0.5, and anything past
        // about t = 0.31 gives 0.
        sunAngle = Mth.clamp((sunAngle * 2.0F) + 0.5F, 0.0F, 1.0F);
        var sunRed = sunAngle * 0.94F;
        var sunGreen = sunAngle * 0.94F;
        var sunBlue = sunAngle * 0.91F;

        var totalPressure = atmosphere.pressure();
        var red = 0.0F;
        var green = 0.0F;
        var blue = 0.0F;

        // Each gas adds its colour weighted by its share of the total pressure, so two equal gases
        // each contribute half.
        for (final var gas : atmosphere.gases()) {
            final var color = gas.color();
            // Gases on the special branch keep their colour as is, while the others are brightened
            // by 1.4.
            final var gasColorScale = color.specialLegacyBranch() ? 1.0F : 1.4F;
            final var gasPressure = gas.pressure() / totalPressure;
            red += color.red() * sunRed * gasColorScale * gasPressure;
            green += color.green() * sunGreen * gasColorScale * gasPressure;
            blue += color.blue() * sunBlue * gasColorScale * gasPressure;
        }

        // Adds a small bluish base that does not depend on the sun, scaled by pressure and capped
        // at pressure 1.
        final var night = Mth.clamp(totalPressure, 0.0F, 1.0F);
        red += night * 0.06F;
        green += night * 0.06F;
        blue += night * 0.09F;

        // Thin air dims the fog: pressure 0.05 gives half intensity and pressure 0.1 or more gives
        // full intensity.
        final var density = Mth.clamp(totalPressure * 10.0F, 0.0F, 1.0F);
        red *= density;
        green *= density;
        blue *= density;

        if (cameraY > 600.0) {
            // Fades out linearly above y 600: y 800 gives 0.5, and y 1000 or higher gives black.
            final var altitudeScale = Mth.clamp((1_000.0F - (float) cameraY) / 400.0F, 0.0F, 1.0F);
            red *= altitudeScale;
            green *= altitudeScale;
            blue *= altitudeScale;
        }

        return new FogColor(red, green, blue);
    }

    private record FogColor(float red, float green, float blue) {
        private static final FogColor BLACK = new FogColor(0.0F, 0.0F, 0.0F);
    }
}
