/*
 * Registers client sky rendering settings on the mod bus, one per celestial dimension environment,
 * each built from that environment's atmosphere. Cloud height depends on pressure, and the orbit
 * environment is the only one marked as having no ground. Fog is never thickened or
 * brightness-darkened here. Sunrise colours are suppressed in thin air and recoloured according to
 * which gas the atmosphere contains.
 */
package com.torrezo.hbm.client;

import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

@EventBusSubscriber(modid = "reinhardtshbm", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CelestialDimensionSpecialEffects {
    private CelestialDimensionSpecialEffects() {}

    @SubscribeEvent
    public static void register(final RegisterDimensionSpecialEffectsEvent event) {
        // Covers every enum constant, so a new environment gets its effects without extra wiring.
        for (final var environment : CelestialDimensionEnvironment.values()) {
            event.register(environment.dimension(), new CelestialEffects(environment));
        }
    }

    private static final class CelestialEffects extends DimensionSpecialEffects {
        private final CelestialDimensionEnvironment environment;

        private CelestialEffects(final CelestialDimensionEnvironment environment) {
            // Only ORBIT gets false for the ground flag; the sky type is normal, with no forced
            // bright lightmap and no constant ambient light.
            super(cloudHeight(environment.atmosphere()), environment != CelestialDimensionEnvironment.ORBIT, SkyType.NORMAL, false, false);
            this.environment = environment;
        }

        @Override
        public Vec3 getBrightnessDependentFogColor(final Vec3 baseColor, final float brightness) {
            // Returns the incoming colour unchanged, so the tint set in the fog event is not
            // darkened by brightness.
            return baseColor;
        }

        @Override
        public boolean isFoggyAt(final int x, final int z) {
            // Never reports thick fog at any position, so no column gets the short-range fog look.
            return false;
        }

        @Override
        public float[] getSunriseColor(final float solarAngle, final float partialTick) {
            final var atmosphere = environment.atmosphere();
            // Vacuum, or pressure under 0.05, shows no sunrise band.
            if (atmosphere.isVacuum() || atmosphere.pressure() < 0.05F) {
                return null;
            }

            // The vanilla colour is null outside the sunrise and sunset window, and that null is
            // passed through.
            final var base = super.getSunriseColor(solarAngle, partialTick);
            if (base == null) {
                return null;
            }
            // Gas checks run in order and the first match wins, so an atmosphere with both carbon
            // dioxide and Tekto air only gets the red and blue swap.
            if (hasGas(atmosphere, CelestialDimensionEnvironment.GasColor.DUNA_OR_CARBON_DIOXIDE)) {
                final var red = base[0];
                base[0] = base[2];
                base[2] = red;
                return base;
            }
            if (hasGas(atmosphere, CelestialDimensionEnvironment.GasColor.EVE_AIR)) {
                final var sunGapSize = 0.4F;
                final var angle = (float) Math.cos(solarAngle * Math.PI * 2.0);
                // Within the window the vanilla colour is replaced outright; outside it the array
                // comes back unchanged.
                if (angle >= -sunGapSize && angle <= sunGapSize) {
                    var sunFade = angle / sunGapSize * 0.5F + 0.5F;
                    // Example: angle 0 gives sunFade 0.5 and sin(π/2) = 1, so the gap and alpha
                    // are 1, green is 0.525, blue is 0.25 and red is 0.005.
                    var gap = 1.0F - (1.0F - (float) Math.sin(sunFade * Math.PI)) * 0.99F;
                    gap *= gap;
                    base[0] = sunFade * 0.01F;
                    base[1] = sunFade * sunFade * 0.9F + 0.3F;
                    base[2] = sunFade * sunFade;
                    base[3] = gap;
                }
                return base;
            }
            if (hasGas(atmosphere, CelestialDimensionEnvironment.GasColor.TEKTO_AIR)) {
                final var green = base[1];
                base[1] = base[2];
                base[2] = green;
            }
            return base;
        }

        private static boolean hasGas(
                final CelestialDimensionEnvironment.Atmosphere atmosphere,
                final CelestialDimensionEnvironment.GasColor gasColor) {
            for (final var gas : atmosphere.gases()) {
                if (gas.color() == gasColor) {
                    return true;
                }
            }
            return false;
        }

        private static float cloudHeight(final CelestialDimensionEnvironment.Atmosphere atmosphere) {
            // Pressure of 0.5 or more puts clouds at 192; thinner air moves them to a far-negative
            // height.
            return atmosphere.pressure() >= 0.5F ? 192.0F : -99999.0F;
        }
    }
}
