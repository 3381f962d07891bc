/*
 * Hands the fluid handlers of the mod's block entities to NeoForge, so that pumps, pipes and other
 * mods' machines find them: the heater's fuel tank takes fluid on every side, and the alkylation
 * unit's ports, which are dummy cells of the machine, lead to its tanks. A large machine's
 * handler belongs to the block that asks: the one beside the machine's cell (core or dummy) on the
 * side asked, which the machine compares with its ports. The thresher's tank takes fluid at its
 * left and right faces. The annihilator's and the orbus's tanks are reached at their ports, which
 * are dummy cells of their footprints: a dummy hands out its core's handler for its own position,
 * as does the turbofan's, the radiator's and the transporter rocket's. The algae film's tanks are reached from its four sides.
 * The RBMK boiler's and outgasser's tanks are reached at the ports their columns name.
 * The lambda launchpad takes its gasoline and peroxide on every side, as the rocket launch pad and
 * the orbital station launcher take their rockets' fuels.
 * The orbital station engine takes rocket fuel on every side.
 * The atmospheric compressor and emitter hand out their tank at the eight ports of their cells
 * (core or dummy); the atmospheric tower's tanks are reached at its core.
 * The orbital station port takes its hydrazine on every side; the radiolysis chamber's tanks are
 * reached at its four ports, off its dummy cells.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.blockentity.AlgaeFilmBlockEntity;
import com.torrezo.hbm.blockentity.OrbitalStationLauncherBlockEntity;
import com.torrezo.hbm.blockentity.OrbitalStationPortBlockEntity;
import com.torrezo.hbm.blockentity.OrbitalStationEngineBlockEntity;
import com.torrezo.hbm.blockentity.RocketLaunchPadBlockEntity;
import com.torrezo.hbm.blockentity.AlkylationBlockEntity;
import com.torrezo.hbm.blockentity.AnnihilatorMachineBlockEntity;
import com.torrezo.hbm.blockentity.AtmoTowerBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphericCompressorBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphericEmitterBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.blockentity.LambdaLaunchpadBlockEntity;
import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.blockentity.PrecisionAssemblerMachineBlockEntity;
import com.torrezo.hbm.blockentity.PyroOvenMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadiolysisMachineBlockEntity;
import com.torrezo.hbm.blockentity.OrbusMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadiatorBlockEntity;
import com.torrezo.hbm.blockentity.ThresherMachineBlockEntity;
import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;
import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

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
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.MACHINE_DUMMY.get(),
                (dummy, side) -> dummy.core() instanceof AlkylationBlockEntity alkylation
                        ? alkylation.fluidHandler(dummy.getBlockPos(), side) : null);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.PYROOVEN_MACHINE.get(),
                (oven, side) -> largeMachineHandler(oven, oven.getBlockPos(), side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.PRECASS_MACHINE.get(),
                (machine, side) -> largeMachineHandler(machine, machine.getBlockPos(), side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.MACHINE_DUMMY.get(),
                (dummy, side) -> largeMachineHandler(dummy.core(), dummy.getBlockPos(), side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.THRESHER_MACHINE.get(), ThresherMachineBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.LAUNCHPAD_LAMBDA.get(), LambdaLaunchpadBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.ROCKET_LAUNCH_PAD.get(), RocketLaunchPadBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.ORBITAL_STATION_LAUNCHER.get(), OrbitalStationLauncherBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.ORBITAL_STATION_PORT.get(), OrbitalStationPortBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.ORBITAL_STATION_ENGINE.get(), OrbitalStationEngineBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.MACHINE_DUMMY.get(), (dummy, side) -> {
            if (dummy.core() instanceof AnnihilatorMachineBlockEntity annihilator) {
                return annihilator.fluidHandler(dummy.getBlockPos(), side);
            }
            return dummy.core() instanceof OrbusMachineBlockEntity orbus ? orbus.fluidHandler(dummy.getBlockPos(), side) : null;
        });
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.ALGAE_FILM.get(), AlgaeFilmBlockEntity::fluidHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.MACHINE_DUMMY.get(), HbmFluidHandlers::dummyHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.RBMK_BOILER.get(),
                (boiler, side) -> boiler.fluidHandler(boiler.getBlockPos(), side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.RBMK_OUTGASSER.get(),
                (outgasser, side) -> outgasser.fluidHandler(outgasser.getBlockPos(), side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.ATMOSPHERIC_COMPRESSOR.get(),
                (compressor, side) -> compressor.fluidHandler(compressor.getBlockPos(), side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.ATMOSPHERIC_EMITTER.get(),
                (emitter, side) -> emitter.fluidHandler(emitter.getBlockPos(), side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, HbmBlockEntities.ATMO_TOWER.get(), AtmoTowerBlockEntity::fluidHandler);
    }

    private static @Nullable IFluidHandler dummyHandler(MachineDummyBlockEntity dummy, @Nullable Direction side) {
        if (dummy.core() instanceof TurbofanMachineBlockEntity turbofan) {
            return turbofan.fluidHandler(dummy.getBlockPos(), side);
        }
        if (dummy.core() instanceof RadiatorBlockEntity radiator) {
            return radiator.fluidHandler(dummy.getBlockPos(), side);
        }
        if (dummy.core() instanceof TransporterRocketBlockEntity transporter) {
            return transporter.fluidHandler(dummy.getBlockPos(), side);
        }
        if (dummy.core() instanceof AtmosphericCompressorBlockEntity compressor) {
            return compressor.fluidHandler(dummy.getBlockPos(), side);
        }
        if (dummy.core() instanceof AtmosphericEmitterBlockEntity emitter) {
            return emitter.fluidHandler(dummy.getBlockPos(), side);
        }
        return null;
    }

    /** The handler the machine hands to the block beside cell on side; null where it offers none. */
    private static IFluidHandler largeMachineHandler(BlockEntity core, BlockPos cell, Direction side) {
        if (side == null) {
            return null;
        }
        BlockPos accessor = cell.relative(side);
        if (core instanceof PyroOvenMachineBlockEntity oven) {
            return oven.fluidHandler(accessor, side);
        }
        if (core instanceof PrecisionAssemblerMachineBlockEntity machine) {
            return machine.fluidHandler(accessor, side);
        }
        if (core instanceof RadiolysisMachineBlockEntity radiolysis) {
            return radiolysis.fluidHandler(accessor, side);
        }
        return null;
    }
}
