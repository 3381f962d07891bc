/*
 * Hands the fluid handlers of the mod's block entities to NeoForge, so that pumps, pipes and other
 * mods' machines find them: the heater's fuel tank takes fluid on every side, the algae film's
 * tanks are reached from its four sides, and a large machine whose ports lie on its dummy cells
 * (turbofan, radiator) answers there through the dummy, which asks its core for the handler of
 * that cell.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.blockentity.AlgaeFilmBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.blockentity.RadiatorBlockEntity;
import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.Direction;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class HbmFluidHandlers {
    private HbmFluidHandlers() {
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.HEATER.get(), HeaterBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.ALGAE_FILM.get(), AlgaeFilmBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.MACHINE_DUMMY.get(), HbmFluidHandlers::dummyHandler);
    }

    private static @Nullable IFluidHandler dummyHandler(MachineDummyBlockEntity dummy, @Nullable Direction side) {
        if (dummy.core() instanceof TurbofanMachineBlockEntity turbofan) {
            return turbofan.fluidHandler(dummy.getBlockPos(), side);
        }
        if (dummy.core() instanceof RadiatorBlockEntity radiator) {
            return radiator.fluidHandler(dummy.getBlockPos(), side);
        }
        return null;
    }
}
