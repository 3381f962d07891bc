// Interim stand-in for the mod's start, com.torrezo.hbm.ReinhardtsHBM, which waits in 002_hbm until
// area 14 brings it in (it needs HbmNetwork, which needs every payload). It keeps the start's id
// helper, and its constructor wires only the parts already built: the lines of the real start,
// of HbmNetwork and of HbmClientScreens that name them. It goes when the real start comes in.
package com.torrezo.hbm;

import com.torrezo.hbm.client.screen.RocketAssemblyScreen;
import com.torrezo.hbm.client.screen.RocketLaunchPadScreen;
import com.torrezo.hbm.client.screen.OrbitalStationLauncherScreen;
import com.torrezo.hbm.client.screen.OrbitalStationComputerScreen;
import com.torrezo.hbm.menu.RocketAssemblyMenu;
import com.torrezo.hbm.menu.RocketLaunchPadMenu;
import com.torrezo.hbm.menu.OrbitalStationLauncherMenu;
import com.torrezo.hbm.menu.OrbitalStationComputerMenu;
import com.torrezo.hbm.network.RocketAssemblyControlPayload;
import com.torrezo.hbm.network.RocketLaunchPadControlPayload;
import com.torrezo.hbm.network.OrbitalStationLauncherControlPayload;
import com.torrezo.hbm.network.OrbitalStationComputerControlPayload;
import com.torrezo.hbm.client.screen.LambdaLaunchpadScreen;
import com.torrezo.hbm.client.screen.MissileAssemblyScreen;
import com.torrezo.hbm.menu.LambdaLaunchpadMenu;
import com.torrezo.hbm.menu.MissileAssemblyMenu;
import com.torrezo.hbm.network.LambdaLaunchpadControlPayload;
import com.torrezo.hbm.network.MissileAssemblyControlPayload;
import com.torrezo.hbm.client.screen.AnnihilatorScreen;
import com.torrezo.hbm.client.screen.FluidPumpScreen;
import com.torrezo.hbm.client.screen.ForcefieldScreen;
import com.torrezo.hbm.client.screen.OrbusScreen;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.client.screen.HeaterScreen;
import com.torrezo.hbm.client.screen.SafeScreen;
import com.torrezo.hbm.client.screen.SafeCircuitScreen;
import com.torrezo.hbm.client.screen.TurbofanScreen;
import com.torrezo.hbm.menu.TurbofanMenu;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.loot.HbmLootTypes;
import com.torrezo.hbm.menu.AnnihilatorMenu;
import com.torrezo.hbm.menu.FluidPumpMenu;
import com.torrezo.hbm.menu.ForcefieldMenu;
import com.torrezo.hbm.menu.OrbusMenu;
import com.torrezo.hbm.menu.HeaterMenu;
import com.torrezo.hbm.menu.SafeMenu;
import com.torrezo.hbm.menu.SafeCircuitMenu;
import com.torrezo.hbm.network.AnnihilatorControlPayload;
import com.torrezo.hbm.network.FluidPumpControlPayload;
import com.torrezo.hbm.network.OilburnerRatePayload;
import com.torrezo.hbm.network.RbmkRenderSyncPayload;
import com.torrezo.hbm.client.screen.RbmkComponentScreen;
import com.torrezo.hbm.network.TeleLinkCoordinateActionPayload;
import com.torrezo.hbm.network.TeleLinkCoordinateOpenPayload;
import com.torrezo.hbm.network.TransporterLinkerActionPayload;
import com.torrezo.hbm.network.TransporterLinkerOpenPayload;
import com.torrezo.hbm.network.TransporterRocketControlPayload;
import com.torrezo.hbm.network.OrbitalStationGravityPayload;
import com.torrezo.hbm.client.screen.TransporterRocketScreen;
import com.torrezo.hbm.menu.TransporterRocketMenu;
import com.torrezo.hbm.menu.RbmkComponentMenu;
import com.torrezo.hbm.client.screen.NetworkSeparatorScreen;
import com.torrezo.hbm.client.screen.RadGenScreen;
import com.torrezo.hbm.client.screen.RadiolysisScreen;
import com.torrezo.hbm.client.screen.RtgScreen;
import com.torrezo.hbm.menu.RadGenMenu;
import com.torrezo.hbm.menu.RadiolysisMenu;
import com.torrezo.hbm.menu.RtgMenu;
import com.torrezo.hbm.client.screen.PrecisionAssemblerScreen;
import com.torrezo.hbm.client.screen.PyroOvenScreen;
import com.torrezo.hbm.menu.NetworkSeparatorMenu;
import com.torrezo.hbm.menu.PrecisionAssemblerMenu;
import com.torrezo.hbm.menu.PyroOvenMenu;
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
import com.torrezo.hbm.network.ManualDesignatorActionPayload;
import com.torrezo.hbm.network.ManualDesignatorOpenPayload;
import com.torrezo.hbm.network.RttyConfigPayload;
import com.torrezo.hbm.network.RttyRelayControlPayload;
import com.torrezo.hbm.network.SatelliteCoordinateActionPayload;
import com.torrezo.hbm.network.SatelliteCoordinateOpenPayload;
import com.torrezo.hbm.network.SurveyMarkersPayload;
import com.torrezo.hbm.client.screen.RttyConfigScreen;
import com.torrezo.hbm.client.screen.RttyRelayScreen;
import com.torrezo.hbm.menu.RttyConfigMenu;
import com.torrezo.hbm.menu.RttyRelayMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmMenus;
import com.torrezo.hbm.registry.HbmParticleTypes;
import com.torrezo.hbm.registry.HbmRecipeTypes;
import com.torrezo.hbm.registry.HbmSoundEvents;
import com.torrezo.hbm.safelock.SafeLockRules;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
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
                    AnnihilatorControlPayload.TYPE,
                    AnnihilatorControlPayload.STREAM_CODEC,
                    (payload, context) -> AnnihilatorControlPayload.handle(payload, context));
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
            registrar.playToServer(
                    LambdaLaunchpadControlPayload.TYPE,
                    LambdaLaunchpadControlPayload.STREAM_CODEC,
                    (payload, context) -> LambdaLaunchpadControlPayload.handle(payload, context));
            registrar.playToServer(
                    MissileAssemblyControlPayload.TYPE,
                    MissileAssemblyControlPayload.STREAM_CODEC,
                    (payload, context) -> MissileAssemblyControlPayload.handle(payload, context));
            registrar.playToServer(
                    RocketAssemblyControlPayload.TYPE,
                    RocketAssemblyControlPayload.STREAM_CODEC,
                    (payload, context) -> RocketAssemblyControlPayload.handle(payload, context));
            registrar.playToServer(
                    RocketLaunchPadControlPayload.TYPE,
                    RocketLaunchPadControlPayload.STREAM_CODEC,
                    (payload, context) -> RocketLaunchPadControlPayload.handle(payload, context));
            registrar.playToServer(
                    OrbitalStationLauncherControlPayload.TYPE,
                    OrbitalStationLauncherControlPayload.STREAM_CODEC,
                    (payload, context) -> OrbitalStationLauncherControlPayload.handle(payload, context));
            registrar.playToServer(
                    OrbitalStationComputerControlPayload.TYPE,
                    OrbitalStationComputerControlPayload.STREAM_CODEC,
                    (payload, context) -> OrbitalStationComputerControlPayload.handle(payload, context));
            registrar.playToServer(
                    TeleLinkCoordinateActionPayload.TYPE,
                    TeleLinkCoordinateActionPayload.STREAM_CODEC,
                    (payload, context) -> TeleLinkCoordinateActionPayload.handle(payload, context));
            registrar.playToServer(
                    TransporterLinkerActionPayload.TYPE,
                    TransporterLinkerActionPayload.STREAM_CODEC,
                    (payload, context) -> TransporterLinkerActionPayload.handle(payload, context));
            registrar.playToServer(
                    TransporterRocketControlPayload.TYPE,
                    TransporterRocketControlPayload.STREAM_CODEC,
                    (payload, context) -> TransporterRocketControlPayload.handle(payload, context));
            registrar.playToServer(
                    RttyConfigPayload.TYPE,
                    RttyConfigPayload.STREAM_CODEC,
                    (payload, context) -> RttyConfigPayload.handle(payload, context));
            registrar.playToServer(
                    RttyRelayControlPayload.TYPE,
                    RttyRelayControlPayload.STREAM_CODEC,
                    (payload, context) -> RttyRelayControlPayload.handle(payload, context));
            // ManualDesignatorActionPayload is the server-bound counterpart of
            // ManualDesignatorOpenPayload, which is registered client-bound below. A payload travels only
            // in the direction it was registered for, so each direction needs its own entry.
            registrar.playToServer(
                    ManualDesignatorActionPayload.TYPE,
                    ManualDesignatorActionPayload.STREAM_CODEC,
                    (payload, context) -> ManualDesignatorActionPayload.handle(payload, context));
            registrar.playToServer(
                    SatelliteCoordinateActionPayload.TYPE,
                    SatelliteCoordinateActionPayload.STREAM_CODEC,
                    (payload, context) -> SatelliteCoordinateActionPayload.handle(payload, context));
            registrar.playToClient(
                    SurveyMarkersPayload.TYPE,
                    SurveyMarkersPayload.STREAM_CODEC,
                    (payload, context) -> SurveyMarkersPayload.handle(payload, context));
            // RbmkRenderSyncPayload is a client-bound sync for Rbmk rendering. The Rbmk control payloads
            // above travel only the other way.
            registrar.playToClient(
                    RbmkRenderSyncPayload.TYPE,
                    RbmkRenderSyncPayload.STREAM_CODEC,
                    (payload, context) -> RbmkRenderSyncPayload.handle(payload, context));
            registrar.playToClient(
                    TeleLinkCoordinateOpenPayload.TYPE,
                    TeleLinkCoordinateOpenPayload.STREAM_CODEC,
                    (payload, context) -> TeleLinkCoordinateOpenPayload.handle(payload, context));
            registrar.playToClient(
                    TransporterLinkerOpenPayload.TYPE,
                    TransporterLinkerOpenPayload.STREAM_CODEC,
                    (payload, context) -> TransporterLinkerOpenPayload.handle(payload, context));
            // This registration feeds station gravity to OrbitalStationClientGravity.accept. Until one
            // of these payloads arrives, the client snapshot is Snapshot.NONE and gravityAt returns 0.
            registrar.playToClient(
                    OrbitalStationGravityPayload.TYPE,
                    OrbitalStationGravityPayload.STREAM_CODEC,
                    (payload, context) -> OrbitalStationGravityPayload.handle(payload, context));
            registrar.playToClient(
                    SatelliteCoordinateOpenPayload.TYPE,
                    SatelliteCoordinateOpenPayload.STREAM_CODEC,
                    (payload, context) -> SatelliteCoordinateOpenPayload.handle(payload, context));
            registrar.playToClient(
                    ManualDesignatorOpenPayload.TYPE,
                    ManualDesignatorOpenPayload.STREAM_CODEC,
                    (payload, context) -> ManualDesignatorOpenPayload.handle(payload, context));
        });
        // HbmClientScreens.registerScreens, for the screens built so far.
        modEventBus.addListener((RegisterMenuScreensEvent event) -> {
            event.register(HbmMenus.HEATER.get(), (menu, inventory, title) -> new HeaterScreen((HeaterMenu) menu, inventory, title));
            event.register(HbmMenus.SAFE.get(), (menu, inventory, title) -> new SafeScreen((SafeMenu) menu, inventory, title));
            event.register(HbmMenus.SAFE_CIRCUIT.get(), (menu, inventory, title) -> new SafeCircuitScreen((SafeCircuitMenu) menu, inventory, title));
            event.register(HbmMenus.FLUID_PUMP.get(), (menu, inventory, title) -> new FluidPumpScreen((FluidPumpMenu) menu, inventory, title));
            event.register(HbmMenus.NETWORK_SEPARATOR.get(), (menu, inventory, title) -> new NetworkSeparatorScreen((NetworkSeparatorMenu) menu, inventory, title));
            event.register(HbmMenus.RADGEN.get(), (menu, inventory, title) -> new RadGenScreen((RadGenMenu) menu, inventory, title));
            event.register(HbmMenus.RTG_GREY.get(), (menu, inventory, title) -> new RtgScreen((RtgMenu) menu, inventory, title));
            event.register(HbmMenus.RADIOLYSIS.get(), (menu, inventory, title) -> new RadiolysisScreen((RadiolysisMenu) menu, inventory, title));
            event.register(HbmMenus.PRECISION_ASSEMBLER.get(), (menu, inventory, title) -> new PrecisionAssemblerScreen((PrecisionAssemblerMenu) menu, inventory, title));
            event.register(HbmMenus.PYRO_OVEN.get(), (menu, inventory, title) -> new PyroOvenScreen((PyroOvenMenu) menu, inventory, title));
            event.register(HbmMenus.ORBUS.get(), (menu, inventory, title) -> new OrbusScreen((OrbusMenu) menu, inventory, title));
            event.register(HbmMenus.ANNIHILATOR.get(), (menu, inventory, title) -> new AnnihilatorScreen((AnnihilatorMenu) menu, inventory, title));
            event.register(HbmMenus.FORCEFIELD.get(), (menu, inventory, title) -> new ForcefieldScreen((ForcefieldMenu) menu, inventory, title));
            event.register(HbmMenus.TURBOFAN.get(), (menu, inventory, title) -> new TurbofanScreen((TurbofanMenu) menu, inventory, title));
            event.register(HbmMenus.PARTICLE_ACCELERATOR.get(), (menu, inventory, title) -> new ParticleAcceleratorScreen((ParticleAcceleratorMenu) menu, inventory, title));
            event.register(HbmMenus.RADAR.get(), (menu, inventory, title) -> new RadarScreen((RadarMenu) menu, inventory, title));
            event.register(HbmMenus.RADAR_SLOTS.get(), (menu, inventory, title) -> new RadarSlotsScreen((RadarSlotsMenu) menu, inventory, title));
            event.register(HbmMenus.LAMBDA_LAUNCHPAD.get(), (menu, inventory, title) -> new LambdaLaunchpadScreen((LambdaLaunchpadMenu) menu, inventory, title));
            event.register(HbmMenus.MISSILE_ASSEMBLY.get(), (menu, inventory, title) -> new MissileAssemblyScreen((MissileAssemblyMenu) menu, inventory, title));
            event.register(HbmMenus.ROCKET_ASSEMBLY.get(), (menu, inventory, title) -> new RocketAssemblyScreen((RocketAssemblyMenu) menu, inventory, title));
            event.register(HbmMenus.ROCKET_LAUNCH_PAD.get(), (menu, inventory, title) -> new RocketLaunchPadScreen((RocketLaunchPadMenu) menu, inventory, title));
            event.register(HbmMenus.ORBITAL_STATION_LAUNCHER.get(), (menu, inventory, title) -> new OrbitalStationLauncherScreen((OrbitalStationLauncherMenu) menu, inventory, title));
            event.register(HbmMenus.ORBITAL_STATION_COMPUTER.get(), (menu, inventory, title) -> new OrbitalStationComputerScreen((OrbitalStationComputerMenu) menu, inventory, title));
            event.register(HbmMenus.RTTY_CONFIG.get(), (menu, inventory, title) -> new RttyConfigScreen((RttyConfigMenu) menu, inventory, title));
            event.register(HbmMenus.RTTY_RELAY.get(), (menu, inventory, title) -> new RttyRelayScreen((RttyRelayMenu) menu, inventory, title));
            // One RBMK_COMPONENT entry serves every menu opened under that type. Any variation between
            // components has to come from the RbmkComponentMenu instance, since the client chooses the
            // screen only by type.
            event.register(HbmMenus.RBMK_COMPONENT.get(), (menu, inventory, title) -> new RbmkComponentScreen((RbmkComponentMenu) menu, inventory, title));
            event.register(HbmMenus.TRANSPORTER_ROCKET.get(), (menu, inventory, title) -> new TransporterRocketScreen((TransporterRocketMenu) menu, inventory, title));
        });

        if (ModList.get().isLoaded("ae2")) {
            // The adapter is loaded reflectively so its AE2 classes are only resolved when AE2 is present.
            try {
                // Passing true initialises the class at once, so a missing AE2 type surfaces here
                // as a LinkageError and is caught below instead of failing later.
                Class<?> ae2Integration = Class.forName(
                        "com.torrezo.hbm.integration.ae2.Ae2MeAssemblyPatternIntegration",
                        true,
                        getClass().getClassLoader());
                // register has to be a public static method taking IEventBus, because the null
                // receiver works only for a static method. An exception it throws arrives wrapped
                // as InvocationTargetException, which the catch also covers.
                ae2Integration.getMethod("register", IEventBus.class).invoke(null, modEventBus);
            } catch (ReflectiveOperationException | LinkageError exception) {
                // A failure only logs a warning, so mod loading carries on without the
                // integration.
                LOGGER.warn("AE2 is present, but the optional ME Assembly Pattern Provider integration is "
                        + "unavailable. HBM will continue without it.", exception);
            }
        }

        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.COMMON, HbmConfig.SPEC);

        HbmFluids.bootstrap();

        HbmFluids.register(modEventBus);
        HbmItems.register(modEventBus);
        HbmBlocks.register(modEventBus);
        HbmBlockEntities.register(modEventBus);
        HbmMenus.register(modEventBus);
        HbmParticleTypes.register(modEventBus);
        HbmEntityTypes.register(modEventBus);
        HbmRecipeTypes.register(modEventBus);
        LegacyItemComponents.register(modEventBus);
        HbmSoundEvents.register(modEventBus);
        HbmLootTypes.register(modEventBus);
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
