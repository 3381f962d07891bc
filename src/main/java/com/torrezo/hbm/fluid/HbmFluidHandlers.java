/*
 * Hands the fluid handlers of the mod's block entities to NeoForge, so that pumps, pipes and other
 * mods' machines find them: the heater's fuel tank takes fluid on every side, and the alkylation
 * unit's ports, which are dummy cells of the machine, lead to its tanks.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.blockentity.AlkylationBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class HbmFluidHandlers {
    private HbmFluidHandlers() {
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.HEATER.get(), HeaterBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.MACHINE_DUMMY.get(),
                (dummy, side) -> dummy.core() instanceof AlkylationBlockEntity alkylation
                        ? alkylation.fluidHandler(dummy.getBlockPos(), side) : null);
    }
}
