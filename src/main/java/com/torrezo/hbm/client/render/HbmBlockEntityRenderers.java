/*
 * Registers the block entity renderers on the client, when the host asks for them, and the
 * standalone models that the renderers draw.
 */
package com.torrezo.hbm.client.render;

import com.torrezo.hbm.registry.HbmBlockEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class HbmBlockEntityRenderers {
    private HbmBlockEntityRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(HbmBlockEntities.NETWORK_SEPARATOR.get(), NetworkSeparatorBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.RADAR_MACHINE.get(), RadarMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.RADAR_LARGE_MACHINE.get(), RadarMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.AUTOSAW_MACHINE.get(), AutosawMachineBlockEntityRenderer::new);
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(LegacyMachineBlockEntityRenderer.RADAR_BASE);
        event.register(LegacyMachineBlockEntityRenderer.RADAR_DISH);
        event.register(LegacyMachineBlockEntityRenderer.RADAR_LARGE_BASE);
        event.register(LegacyMachineBlockEntityRenderer.RADAR_LARGE_DISH);
        event.register(LegacyMachineBlockEntityRenderer.AUTOSAW_BASE);
        event.register(LegacyMachineBlockEntityRenderer.AUTOSAW_ARM);
        event.register(LegacyMachineBlockEntityRenderer.AUTOSAW_BLADE);
    }
}
