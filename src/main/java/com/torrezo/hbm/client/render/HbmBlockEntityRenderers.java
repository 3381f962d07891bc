/*
 * Registers the block entity renderers on the client, when the host asks for them, and the
 * standalone models that the renderers draw.
 */
package com.torrezo.hbm.client.render;

import com.torrezo.hbm.blockentity.PrecisionAssemblerMachineBlockEntity;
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
        event.registerBlockEntityRenderer(HbmBlockEntities.ALKYLATION.get(), AlkylationBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.RADGEN_MACHINE.get(), RadgenMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.PYROOVEN_MACHINE.get(), PyroOvenMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.PRECASS_MACHINE.get(), PrecisionAssemblerMachineBlockEntityRenderer::new);
        // The client builds the precision assembler's recipe icon for its renderer.
        PrecisionAssemblerMachineBlockEntity.setClientPrecisionIconSnapshotUpdater(
                LegacyMachineBlockEntityRenderer::updatePrecisionAssemblerIconSnapshot);
        event.registerBlockEntityRenderer(HbmBlockEntities.ANNIHILATOR_MACHINE.get(), AnnihilatorMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ORBUS_MACHINE.get(), OrbusMachineBlockEntityRenderer::new);
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        AlkylationBlockEntityRenderer.registerAdditionalModels(event);
        event.register(LegacyMachineBlockEntityRenderer.RADGEN_MODEL);
        LegacyMachineBlockEntityRenderer.registerAdditionalModels(event);
        event.register(LegacyMachineBlockEntityRenderer.ANNIHILATOR_MODEL);
        event.register(LegacyMachineBlockEntityRenderer.ORBUS_MODEL);
        event.register(LegacyMachineBlockEntityRenderer.ORBUS_FLUID_MODEL);
    }
}
