/*
 * Hands the fluid handlers of the mod's block entities to NeoForge, so that pumps, pipes and other
 * mods' machines find them: the heater's fuel tank takes fluid on every side, and the thresher's
 * at its left and right faces. The annihilator's and the orbus's tanks are reached at their ports,
 * which are dummy cells of their footprints: a dummy hands out its core's handler for its own
 * position.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.blockentity.AnnihilatorMachineBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.blockentity.OrbusMachineBlockEntity;
import com.torrezo.hbm.blockentity.ThresherMachineBlockEntity;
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
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.THRESHER_MACHINE.get(), ThresherMachineBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.MACHINE_DUMMY.get(), (dummy, side) -> {
            if (dummy.core() instanceof AnnihilatorMachineBlockEntity annihilator) {
                return annihilator.fluidHandler(dummy.getBlockPos(), side);
            }
            return dummy.core() instanceof OrbusMachineBlockEntity orbus ? orbus.fluidHandler(dummy.getBlockPos(), side) : null;
        });
    }
}
