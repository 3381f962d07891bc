/*
 * Registers the client's providers of the mod's particles, when the host asks for them: the
 * atmospheric emitter's plume.
 */
package com.torrezo.hbm.client.particle;

import com.torrezo.hbm.registry.HbmParticleTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class HbmParticleProviders {
    private HbmParticleProviders() {
    }

    @SubscribeEvent
    public static void registerProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(HbmParticleTypes.ATMOSPHERIC_EMITTER_TOWER.get(), AtmosphericEmitterTowerParticle.Provider::new);
    }
}
