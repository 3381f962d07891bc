/*
 * Registers every custom payload the mod exchanges between client and server with NeoForge. Each
 * registration pairs a payload's type id with its stream codec and its static handle method. The
 * single register call, given the RegisterPayloadHandlersEvent, does all of this through one
 * registrar, so all payloads share one network version. Client-to-server payloads come first, then
 * server-to-client ones, and a type has to be registered here before either side can send it.
 * Several features appear on both lists, for example an Open payload sent to the client and a
 * matching Action or Click payload sent back to the server.
 */
package com.torrezo.hbm.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Holds only static registration code; the registrar comes in with the event, so the class keeps
 * no state between calls.
 */
public final class HbmNetwork {
    /**
     * Private so the class is never instantiated; everything is reached through the static
     * register method.
     */
    private HbmNetwork() {
    }

    /**
     * Takes the event NeoForge fires while it collects payload types; the registrar is only
     * reachable through that event, so every registration happens inside this one call.
     */
    public static void register(final RegisterPayloadHandlersEvent event) {
        // The string is the network version attached to every payload registered below, and
        // NeoForge compares it between client and server when they connect. A change to any
        // codec's wire layout therefore goes together with a new value here, for example "1"
        // becoming "2".
        final PayloadRegistrar registrar = event.registrar("1");

        // playToServer payloads are decoded on the server from bytes a client wrote, so each
        // handle method has to check the sending player and the requested action itself. The
        // lambda only forwards the payload and the context unchanged.
        registrar.playToServer(AnnihilatorControlPayload.TYPE, AnnihilatorControlPayload.STREAM_CODEC,
                (payload, context) -> AnnihilatorControlPayload.handle(payload, context));
        // Incoming data is matched to its handler by the type id written with it, not by position
        // in this list, so the order of the registrations does not affect routing.
        registrar.playToServer(SetFluidIdentifierPayload.TYPE, SetFluidIdentifierPayload.STREAM_CODEC,
                (payload, context) -> SetFluidIdentifierPayload.handle(payload, context));
        // Each payload class appears once in this list, so each type id has exactly one codec and
        // one handler; the fluid identifier and its bookmarks payload are separate types with
        // separate ids.
        registrar.playToServer(SetFluidIdentifierBookmarksPayload.TYPE, SetFluidIdentifierBookmarksPayload.STREAM_CODEC,
                (payload, context) -> SetFluidIdentifierBookmarksPayload.handle(payload, context));
        registrar.playToServer(SettingsToolKeysPayload.TYPE, SettingsToolKeysPayload.STREAM_CODEC,
                (payload, context) -> SettingsToolKeysPayload.handle(payload, context));
        registrar.playToServer(LegacyDuckPayload.TYPE, LegacyDuckPayload.STREAM_CODEC,
                (payload, context) -> LegacyDuckPayload.handle(payload, context));
        registrar.playToServer(ToggleMagnetPayload.TYPE, ToggleMagnetPayload.STREAM_CODEC,
                (payload, context) -> ToggleMagnetPayload.handle(payload, context));
        registrar.playToServer(JetpackControlPayload.TYPE, JetpackControlPayload.STREAM_CODEC,
                (payload, context) -> JetpackControlPayload.handle(payload, context));
        registrar.playToServer(ArmorDashPayload.TYPE, ArmorDashPayload.STREAM_CODEC,
                (payload, context) -> ArmorDashPayload.handle(payload, context));
        registrar.playToServer(ToggleHeaterPayload.TYPE, ToggleHeaterPayload.STREAM_CODEC,
                (payload, context) -> ToggleHeaterPayload.handle(payload, context));
        registrar.playToServer(HeatExchangerControlPayload.TYPE, HeatExchangerControlPayload.STREAM_CODEC,
                (payload, context) -> HeatExchangerControlPayload.handle(payload, context));
        registrar.playToServer(GasTurbineControlPayload.TYPE, GasTurbineControlPayload.STREAM_CODEC,
                (payload, context) -> GasTurbineControlPayload.handle(payload, context));
        registrar.playToServer(WoodBurnerControlPayload.TYPE, WoodBurnerControlPayload.STREAM_CODEC,
                (payload, context) -> WoodBurnerControlPayload.handle(payload, context));
        registrar.playToServer(MicrowaveControlPayload.TYPE, MicrowaveControlPayload.STREAM_CODEC,
                (payload, context) -> MicrowaveControlPayload.handle(payload, context));
        registrar.playToServer(LambdaLaunchpadControlPayload.TYPE, LambdaLaunchpadControlPayload.STREAM_CODEC,
                (payload, context) -> LambdaLaunchpadControlPayload.handle(payload, context));
        registrar.playToServer(SoyuzLaunchpadControlPayload.TYPE, SoyuzLaunchpadControlPayload.STREAM_CODEC,
                (payload, context) -> SoyuzLaunchpadControlPayload.handle(payload, context));
        registrar.playToServer(CompressorControlPayload.TYPE, CompressorControlPayload.STREAM_CODEC,
                (payload, context) -> CompressorControlPayload.handle(payload, context));
        registrar.playToServer(FunnelControlPayload.TYPE, FunnelControlPayload.STREAM_CODEC,
                (payload, context) -> FunnelControlPayload.handle(payload, context));
        registrar.playToServer(MissileAssemblyControlPayload.TYPE, MissileAssemblyControlPayload.STREAM_CODEC,
                (payload, context) -> MissileAssemblyControlPayload.handle(payload, context));
        registrar.playToServer(RocketAssemblyControlPayload.TYPE, RocketAssemblyControlPayload.STREAM_CODEC,
                (payload, context) -> RocketAssemblyControlPayload.handle(payload, context));
        registrar.playToServer(RocketLaunchPadControlPayload.TYPE, RocketLaunchPadControlPayload.STREAM_CODEC,
                (payload, context) -> RocketLaunchPadControlPayload.handle(payload, context));
        registrar.playToServer(OrbitalStationLauncherControlPayload.TYPE, OrbitalStationLauncherControlPayload.STREAM_CODEC,
                (payload, context) -> OrbitalStationLauncherControlPayload.handle(payload, context));
        // The orbital station computer's handler only acts for a player whose open menu is that
        // computer at the position the payload names.
        registrar.playToServer(OrbitalStationComputerControlPayload.TYPE, OrbitalStationComputerControlPayload.STREAM_CODEC,
                (payload, context) -> OrbitalStationComputerControlPayload.handle(payload, context));
        registrar.playToServer(RadarControlPayload.TYPE, RadarControlPayload.STREAM_CODEC,
                (payload, context) -> RadarControlPayload.handle(payload, context));
        // Radar has two server-bound types, a control payload and a command payload. The registrar
        // dispatches on the type id alone, so each one needs its own registration and its own
        // codec.
        registrar.playToServer(RadarCommandPayload.TYPE, RadarCommandPayload.STREAM_CODEC,
                (payload, context) -> RadarCommandPayload.handle(payload, context));
        registrar.playToServer(FusionMachineControlPayload.TYPE, FusionMachineControlPayload.STREAM_CODEC,
                (payload, context) -> FusionMachineControlPayload.handle(payload, context));
        registrar.playToServer(MixerControlPayload.TYPE, MixerControlPayload.STREAM_CODEC,
                (payload, context) -> MixerControlPayload.handle(payload, context));
        registrar.playToServer(ResearchReactorControlPayload.TYPE, ResearchReactorControlPayload.STREAM_CODEC,
                (payload, context) -> ResearchReactorControlPayload.handle(payload, context));
        registrar.playToServer(ReactorControlPayload.TYPE, ReactorControlPayload.STREAM_CODEC,
                (payload, context) -> ReactorControlPayload.handle(payload, context));
        registrar.playToServer(RbmkConsoleControlPayload.TYPE, RbmkConsoleControlPayload.STREAM_CODEC,
                (payload, context) -> RbmkConsoleControlPayload.handle(payload, context));
        registrar.playToServer(RbmkControlRodPayload.TYPE, RbmkControlRodPayload.STREAM_CODEC,
                (payload, context) -> RbmkControlRodPayload.handle(payload, context));
        registrar.playToServer(RbmkAutoControlPayload.TYPE, RbmkAutoControlPayload.STREAM_CODEC,
                (payload, context) -> RbmkAutoControlPayload.handle(payload, context));
        registrar.playToServer(RbmkCraneControlPayload.TYPE, RbmkCraneControlPayload.STREAM_CODEC,
                (payload, context) -> RbmkCraneControlPayload.handle(payload, context));
        registrar.playToServer(ZirnoxControlPayload.TYPE, ZirnoxControlPayload.STREAM_CODEC,
                (payload, context) -> ZirnoxControlPayload.handle(payload, context));
        registrar.playToServer(PwrControlPayload.TYPE, PwrControlPayload.STREAM_CODEC,
                (payload, context) -> PwrControlPayload.handle(payload, context));
        registrar.playToServer(ParticleAcceleratorControlPayload.TYPE, ParticleAcceleratorControlPayload.STREAM_CODEC,
                (payload, context) -> ParticleAcceleratorControlPayload.handle(payload, context));
        // Paired with BatteryReddSyncPayload in the client-bound list: the two have different type
        // ids and travel in opposite directions.
        registrar.playToServer(BatteryReddControlPayload.TYPE, BatteryReddControlPayload.STREAM_CODEC,
                (payload, context) -> BatteryReddControlPayload.handle(payload, context));
        registrar.playToServer(BatterySocketControlPayload.TYPE, BatterySocketControlPayload.STREAM_CODEC,
                (payload, context) -> BatterySocketControlPayload.handle(payload, context));
        registrar.playToServer(DfcControlPayload.TYPE, DfcControlPayload.STREAM_CODEC,
                (payload, context) -> DfcControlPayload.handle(payload, context));
        registrar.playToServer(TurretJeremyControlPayload.TYPE, TurretJeremyControlPayload.STREAM_CODEC,
                (payload, context) -> TurretJeremyControlPayload.handle(payload, context));
        registrar.playToServer(TurretChekhovControlPayload.TYPE, TurretChekhovControlPayload.STREAM_CODEC,
                (payload, context) -> TurretChekhovControlPayload.handle(payload, context));
        registrar.playToServer(LegacyTurretControlPayload.TYPE, LegacyTurretControlPayload.STREAM_CODEC,
                (payload, context) -> LegacyTurretControlPayload.handle(payload, context));
        registrar.playToServer(WandConfigPayload.TYPE, WandConfigPayload.STREAM_CODEC,
                (payload, context) -> WandConfigPayload.handle(payload, context));
        registrar.playToServer(SetRttyPagerChannelPayload.TYPE, SetRttyPagerChannelPayload.STREAM_CODEC,
                (payload, context) -> SetRttyPagerChannelPayload.handle(payload, context));
        registrar.playToServer(SetRttyDesignatorChannelPayload.TYPE, SetRttyDesignatorChannelPayload.STREAM_CODEC,
                (payload, context) -> SetRttyDesignatorChannelPayload.handle(payload, context));
        registrar.playToServer(RadioRecControlPayload.TYPE, RadioRecControlPayload.STREAM_CODEC,
                (payload, context) -> RadioRecControlPayload.handle(payload, context));
        registrar.playToServer(RttyConfigPayload.TYPE, RttyConfigPayload.STREAM_CODEC,
                (payload, context) -> RttyConfigPayload.handle(payload, context));
        registrar.playToServer(RadioTelexControlPayload.TYPE, RadioTelexControlPayload.STREAM_CODEC,
                (payload, context) -> RadioTelexControlPayload.handle(payload, context));
        registrar.playToServer(AutocalControlPayload.TYPE, AutocalControlPayload.STREAM_CODEC,
                (payload, context) -> AutocalControlPayload.handle(payload, context));
        registrar.playToServer(BobmazonOrderPayload.TYPE, BobmazonOrderPayload.STREAM_CODEC,
                (payload, context) -> BobmazonOrderPayload.handle(payload, context));
        registrar.playToServer(PortableCrateOpenPayload.TYPE, PortableCrateOpenPayload.STREAM_CODEC,
                (payload, context) -> PortableCrateOpenPayload.handle(payload, context));
        // Each Click or Action type registered here has an Open counterpart in the client-bound
        // list. The Open types can only travel from server to client, and these only from client
        // to server.
        registrar.playToServer(SatellitePanelClickPayload.TYPE, SatellitePanelClickPayload.STREAM_CODEC,
                (payload, context) -> SatellitePanelClickPayload.handle(payload, context));
        registrar.playToServer(SatelliteCoordinateActionPayload.TYPE, SatelliteCoordinateActionPayload.STREAM_CODEC,
                (payload, context) -> SatelliteCoordinateActionPayload.handle(payload, context));
        registrar.playToServer(TeleLinkCoordinateActionPayload.TYPE, TeleLinkCoordinateActionPayload.STREAM_CODEC,
                (payload, context) -> TeleLinkCoordinateActionPayload.handle(payload, context));
        registrar.playToServer(TransporterLinkerActionPayload.TYPE, TransporterLinkerActionPayload.STREAM_CODEC,
                (payload, context) -> TransporterLinkerActionPayload.handle(payload, context));
        registrar.playToServer(TransporterRocketControlPayload.TYPE, TransporterRocketControlPayload.STREAM_CODEC,
                (payload, context) -> TransporterRocketControlPayload.handle(payload, context));

        // playToClient payloads are written by the server and decoded on the client, so their
        // handlers run only on the client side and a dedicated server never receives them.
        registrar.playToClient(PlayerInformPayload.TYPE, PlayerInformPayload.STREAM_CODEC,
                (payload, context) -> PlayerInformPayload.handle(payload, context));
        registrar.playToClient(PollutionSyncPayload.TYPE, PollutionSyncPayload.STREAM_CODEC,
                (payload, context) -> PollutionSyncPayload.handle(payload, context));
        registrar.playToClient(TomImpactSyncPayload.TYPE, TomImpactSyncPayload.STREAM_CODEC,
                (payload, context) -> TomImpactSyncPayload.handle(payload, context));
        registrar.playToClient(BatteryReddSyncPayload.TYPE, BatteryReddSyncPayload.STREAM_CODEC,
                (payload, context) -> BatteryReddSyncPayload.handle(payload, context));
        registrar.playToClient(LegacyExplosionEffectPayload.TYPE, LegacyExplosionEffectPayload.STREAM_CODEC,
                (payload, context) -> LegacyExplosionEffectPayload.handle(payload, context));
        registrar.playToClient(LegacySmallExplosionEffectPayload.TYPE, LegacySmallExplosionEffectPayload.STREAM_CODEC,
                (payload, context) -> LegacySmallExplosionEffectPayload.handle(payload, context));
        registrar.playToClient(TurretCasingEffectPayload.TYPE, TurretCasingEffectPayload.STREAM_CODEC,
                (payload, context) -> TurretCasingEffectPayload.handle(payload, context));
        registrar.playToClient(TurretMuzzleFlashPayload.TYPE, TurretMuzzleFlashPayload.STREAM_CODEC,
                (payload, context) -> TurretMuzzleFlashPayload.handle(payload, context));
        registrar.playToClient(MaxwellGibEffectPayload.TYPE, MaxwellGibEffectPayload.STREAM_CODEC,
                (payload, context) -> MaxwellGibEffectPayload.handle(payload, context));
        registrar.playToClient(LandmineEffectPayload.TYPE, LandmineEffectPayload.STREAM_CODEC,
                (payload, context) -> LandmineEffectPayload.handle(payload, context));
        registrar.playToClient(SirenSoundPayload.TYPE, SirenSoundPayload.STREAM_CODEC,
                (payload, context) -> SirenSoundPayload.handle(payload, context));
        registrar.playToClient(PressAnimationPayload.TYPE, PressAnimationPayload.STREAM_CODEC,
                (payload, context) -> PressAnimationPayload.handle(payload, context));
        registrar.playToClient(RbmkRenderSyncPayload.TYPE, RbmkRenderSyncPayload.STREAM_CODEC,
                (payload, context) -> RbmkRenderSyncPayload.handle(payload, context));
        registrar.playToClient(SatellitePanelOpenPayload.TYPE, SatellitePanelOpenPayload.STREAM_CODEC,
                (payload, context) -> SatellitePanelOpenPayload.handle(payload, context));
        registrar.playToClient(SatelliteCoordinateOpenPayload.TYPE, SatelliteCoordinateOpenPayload.STREAM_CODEC,
                (payload, context) -> SatelliteCoordinateOpenPayload.handle(payload, context));
        registrar.playToClient(TeleLinkCoordinateOpenPayload.TYPE, TeleLinkCoordinateOpenPayload.STREAM_CODEC,
                (payload, context) -> TeleLinkCoordinateOpenPayload.handle(payload, context));
        registrar.playToClient(TransporterLinkerOpenPayload.TYPE, TransporterLinkerOpenPayload.STREAM_CODEC,
                (payload, context) -> TransporterLinkerOpenPayload.handle(payload, context));
        registrar.playToClient(PwrPrinterOpenPayload.TYPE, PwrPrinterOpenPayload.STREAM_CODEC,
                (payload, context) -> PwrPrinterOpenPayload.handle(payload, context));
        // The last registration; its handler queues the received grid cell, flag and multiplier
        // into OrbitalStationClientGravity on the client's main thread.
        registrar.playToClient(OrbitalStationGravityPayload.TYPE, OrbitalStationGravityPayload.STREAM_CODEC,
                (payload, context) -> OrbitalStationGravityPayload.handle(payload, context));
    }
}
