// Interim stand-in for the mod's start, com.torrezo.hbm.ReinhardtsHBM, which waits in 002_hbm until
// area 14 brings it in (it needs HbmNetwork, which needs every payload). It keeps the start's id
// helper, and its constructor wires only the parts already built: the lines of the real start,
// of HbmNetwork and of HbmClientScreens that name them. It goes when the real start comes in.
package com.torrezo.hbm;

import com.torrezo.hbm.client.screen.FluidPumpScreen;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.client.screen.HeaterScreen;
import com.torrezo.hbm.client.screen.SafeScreen;
import com.torrezo.hbm.client.screen.SafeCircuitScreen;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.loot.HbmLootTypes;
import com.torrezo.hbm.menu.FluidPumpMenu;
import com.torrezo.hbm.menu.HeaterMenu;
import com.torrezo.hbm.menu.SafeMenu;
import com.torrezo.hbm.menu.SafeCircuitMenu;
import com.torrezo.hbm.network.FluidPumpControlPayload;
import com.torrezo.hbm.network.OilburnerRatePayload;
import com.torrezo.hbm.client.screen.NetworkSeparatorScreen;
import com.torrezo.hbm.menu.NetworkSeparatorMenu;
import com.torrezo.hbm.network.NetworkSeparatorControlPayload;
import com.torrezo.hbm.client.screen.ParticleAcceleratorScreen;
import com.torrezo.hbm.client.screen.RadarScreen;
import com.torrezo.hbm.client.screen.RadarSlotsScreen;
import com.torrezo.hbm.menu.ParticleAcceleratorMenu;
import com.torrezo.hbm.menu.RadarMenu;
import com.torrezo.hbm.menu.RadarSlotsMenu;
import com.torrezo.hbm.network.ParticleAcceleratorControlPayload;
import com.torrezo.hbm.network.RadarCommandPayload;
import com.torrezo.hbm.network.RadarControlPayload;
import com.torrezo.hbm.network.SafeCircuitActionPayload;
import com.torrezo.hbm.network.ToggleHeaterPayload;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmMenus;
import com.torrezo.hbm.registry.HbmParticleTypes;
import com.torrezo.hbm.registry.HbmRecipeTypes;
import com.torrezo.hbm.registry.HbmSoundEvents;
import com.torrezo.hbm.safelock.SafeLockRules;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ReinhardtsHBM.MOD_ID)
public class ReinhardtsHBM {
    public static final String MOD_ID = "reinhardtshbm";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public ReinhardtsHBM(IEventBus modEventBus) {
        NeoForge.EVENT_BUS.addListener(SafeLockRules::onAddReloadListener);
        // HbmNetwork.register, for the payloads built so far.
        modEventBus.addListener((RegisterPayloadHandlersEvent event) -> {
            PayloadRegistrar registrar = event.registrar("1");
            registrar.playToServer(
                    SafeCircuitActionPayload.TYPE,
                    SafeCircuitActionPayload.STREAM_CODEC,
                    (payload, context) -> SafeCircuitActionPayload.handle(payload, context));
            registrar.playToServer(
                    ToggleHeaterPayload.TYPE,
                    ToggleHeaterPayload.STREAM_CODEC,
                    (payload, context) -> ToggleHeaterPayload.handle(payload, context));
            registrar.playToServer(
                    OilburnerRatePayload.TYPE,
                    OilburnerRatePayload.STREAM_CODEC,
                    (payload, context) -> OilburnerRatePayload.handle(payload, context));
            registrar.playToServer(
                    FluidPumpControlPayload.TYPE,
                    FluidPumpControlPayload.STREAM_CODEC,
                    (payload, context) -> FluidPumpControlPayload.handle(payload, context));
            registrar.playToServer(
                    NetworkSeparatorControlPayload.TYPE,
                    NetworkSeparatorControlPayload.STREAM_CODEC,
                    (payload, context) -> NetworkSeparatorControlPayload.handle(payload, context));
            registrar.playToServer(
                    RadarControlPayload.TYPE,
                    RadarControlPayload.STREAM_CODEC,
                    (payload, context) -> RadarControlPayload.handle(payload, context));
            registrar.playToServer(
                    RadarCommandPayload.TYPE,
                    RadarCommandPayload.STREAM_CODEC,
                    (payload, context) -> RadarCommandPayload.handle(payload, context));
            registrar.playToServer(
                    ParticleAcceleratorControlPayload.TYPE,
                    ParticleAcceleratorControlPayload.STREAM_CODEC,
                    (payload, context) -> ParticleAcceleratorControlPayload.handle(payload, context));
        });
        // HbmClientScreens.registerScreens, for the screens built so far.
        modEventBus.addListener((RegisterMenuScreensEvent event) -> {
            event.register(HbmMenus.HEATER.get(), (menu, inventory, title) -> new HeaterScreen((HeaterMenu) menu, inventory, title));
            event.register(HbmMenus.SAFE.get(), (menu, inventory, title) -> new SafeScreen((SafeMenu) menu, inventory, title));
            event.register(HbmMenus.SAFE_CIRCUIT.get(), (menu, inventory, title) -> new SafeCircuitScreen((SafeCircuitMenu) menu, inventory, title));
            event.register(HbmMenus.FLUID_PUMP.get(), (menu, inventory, title) -> new FluidPumpScreen((FluidPumpMenu) menu, inventory, title));
            event.register(HbmMenus.NETWORK_SEPARATOR.get(), (menu, inventory, title) -> new NetworkSeparatorScreen((NetworkSeparatorMenu) menu, inventory, title));
            event.register(HbmMenus.PARTICLE_ACCELERATOR.get(), (menu, inventory, title) -> new ParticleAcceleratorScreen((ParticleAcceleratorMenu) menu, inventory, title));
            event.register(HbmMenus.RADAR.get(), (menu, inventory, title) -> new RadarScreen((RadarMenu) menu, inventory, title));
            event.register(HbmMenus.RADAR_SLOTS.get(), (menu, inventory, title) -> new RadarSlotsScreen((RadarSlotsMenu) menu, inventory, title));
        });

        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.COMMON, HbmConfig.SPEC);

        HbmFluids.bootstrap();

        HbmFluids.register(modEventBus);
        HbmItems.register(modEventBus);
        HbmBlocks.register(modEventBus);
        HbmBlockEntities.register(modEventBus);
        HbmMenus.register(modEventBus);
        HbmParticleTypes.register(modEventBus);
        HbmRecipeTypes.register(modEventBus);
        LegacyItemComponents.register(modEventBus);
        HbmSoundEvents.register(modEventBus);
        HbmLootTypes.register(modEventBus);
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
