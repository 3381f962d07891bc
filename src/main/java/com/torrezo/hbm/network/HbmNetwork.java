/*
 * Registers every custom payload the mod exchanges with NeoForge. Each entry pairs a payload's
 * TYPE id with its STREAM_CODEC and a handler that forwards to that payload's static handle
 * method. The first block, through DefuseInputPayload, is client-to-server: the server decodes
 * what a client sends and acts on it. The second block, from PlayerInformPayload on, is
 * server-to-client and runs on the receiving client. All entries share one registrar and so one
 * version string, and the registrar is only available from the event passed to register, so
 * registration has to happen while that event is being handled.
 */
package com.torrezo.hbm.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class HbmNetwork {
  /**
   * The private constructor keeps this holder of static registration code from being instantiated.
   */
  private HbmNetwork() {}

  /**
   * Takes the event NeoForge fires for payload registration. A payload left out of this method has
   * no codec or handler on either side, so it cannot be sent or decoded.
   */
  public static void register(RegisterPayloadHandlersEvent event) {
    // The "1" is this namespace's network version, shared by every payload below. Both sides have
    // to agree on it, so it should change whenever any codec's wire layout changes; otherwise a
    // peer built against the old layout would misread the bytes.
    PayloadRegistrar registrar = event.registrar("1");
    // playToServer means the client sends this payload and the server handles it. The handler gets
    // a context whose player is the sender, and every field is chosen by the client, which is why
    // handlers such as ManualDesignatorActionPayload.handle re-check the held item and each number
    // before acting.
    registrar.playToServer(
        AnnihilatorControlPayload.TYPE,
        AnnihilatorControlPayload.STREAM_CODEC,
        (payload, context) -> AnnihilatorControlPayload.handle(payload, context));
    // The lambda only forwards both arguments. With no executesOn call, the registrar's default
    // handler thread is used, so each handle method runs on whatever thread that default selects.
    registrar.playToServer(
        SetFluidIdentifierPayload.TYPE,
        SetFluidIdentifierPayload.STREAM_CODEC,
        (payload, context) -> SetFluidIdentifierPayload.handle(payload, context));
    // SetFluidIdentifierBookmarksPayload is registered separately from SetFluidIdentifierPayload.
    // Incoming bytes are matched to a codec by TYPE id, not by Java class, so each record needs
    // its own id and its own entry.
    registrar.playToServer(
        SetFluidIdentifierBookmarksPayload.TYPE,
        SetFluidIdentifierBookmarksPayload.STREAM_CODEC,
        (payload, context) -> SetFluidIdentifierBookmarksPayload.handle(payload, context));
    registrar.playToServer(
        SettingsToolKeysPayload.TYPE,
        SettingsToolKeysPayload.STREAM_CODEC,
        (payload, context) -> SettingsToolKeysPayload.handle(payload, context));
    registrar.playToServer(
        LegacyDuckPayload.TYPE,
        LegacyDuckPayload.STREAM_CODEC,
        (payload, context) -> LegacyDuckPayload.handle(payload, context));
    registrar.playToServer(
        ToggleMagnetPayload.TYPE,
        ToggleMagnetPayload.STREAM_CODEC,
        (payload, context) -> ToggleMagnetPayload.handle(payload, context));
    registrar.playToServer(
        JetpackControlPayload.TYPE,
        JetpackControlPayload.STREAM_CODEC,
        (payload, context) -> JetpackControlPayload.handle(payload, context));
    registrar.playToServer(
        ArmorDashPayload.TYPE,
        ArmorDashPayload.STREAM_CODEC,
        (payload, context) -> ArmorDashPayload.handle(payload, context));
    // From here to DfcControlPayload the entries are server-bound control messages that all follow
    // the same pattern. Their order carries no meaning, because each is looked up by its TYPE id.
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
        HeatExchangerControlPayload.TYPE,
        HeatExchangerControlPayload.STREAM_CODEC,
        (payload, context) -> HeatExchangerControlPayload.handle(payload, context));
    registrar.playToServer(
        GasTurbineControlPayload.TYPE,
        GasTurbineControlPayload.STREAM_CODEC,
        (payload, context) -> GasTurbineControlPayload.handle(payload, context));
    registrar.playToServer(
        WoodBurnerControlPayload.TYPE,
        WoodBurnerControlPayload.STREAM_CODEC,
        (payload, context) -> WoodBurnerControlPayload.handle(payload, context));
    registrar.playToServer(
        MicrowaveControlPayload.TYPE,
        MicrowaveControlPayload.STREAM_CODEC,
        (payload, context) -> MicrowaveControlPayload.handle(payload, context));
    registrar.playToServer(
        LambdaLaunchpadControlPayload.TYPE,
        LambdaLaunchpadControlPayload.STREAM_CODEC,
        (payload, context) -> LambdaLaunchpadControlPayload.handle(payload, context));
    registrar.playToServer(
        SoyuzLaunchpadControlPayload.TYPE,
        SoyuzLaunchpadControlPayload.STREAM_CODEC,
        (payload, context) -> SoyuzLaunchpadControlPayload.handle(payload, context));
    registrar.playToServer(
        CompressorControlPayload.TYPE,
        CompressorControlPayload.STREAM_CODEC,
        (payload, context) -> CompressorControlPayload.handle(payload, context));
    registrar.playToServer(
        FunnelControlPayload.TYPE,
        FunnelControlPayload.STREAM_CODEC,
        (payload, context) -> FunnelControlPayload.handle(payload, context));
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
    // RadarControlPayload and RadarCommandPayload are distinct types with distinct ids. Both are
    // handled on the server, yet each still needs its own registration.
    registrar.playToServer(
        RadarControlPayload.TYPE,
        RadarControlPayload.STREAM_CODEC,
        (payload, context) -> RadarControlPayload.handle(payload, context));
    registrar.playToServer(
        RadarCommandPayload.TYPE,
        RadarCommandPayload.STREAM_CODEC,
        (payload, context) -> RadarCommandPayload.handle(payload, context));
    registrar.playToServer(
        FusionMachineControlPayload.TYPE,
        FusionMachineControlPayload.STREAM_CODEC,
        (payload, context) -> FusionMachineControlPayload.handle(payload, context));
    registrar.playToServer(
        MixerControlPayload.TYPE,
        MixerControlPayload.STREAM_CODEC,
        (payload, context) -> MixerControlPayload.handle(payload, context));
    registrar.playToServer(
        ResearchReactorControlPayload.TYPE,
        ResearchReactorControlPayload.STREAM_CODEC,
        (payload, context) -> ResearchReactorControlPayload.handle(payload, context));
    registrar.playToServer(
        ReactorControlPayload.TYPE,
        ReactorControlPayload.STREAM_CODEC,
        (payload, context) -> ReactorControlPayload.handle(payload, context));
    // The four Rbmk entries are separate server-bound types. Adding another means a new record
    // with its own TYPE and STREAM_CODEC, plus a new playToServer call here.
    registrar.playToServer(
        RbmkConsoleControlPayload.TYPE,
        RbmkConsoleControlPayload.STREAM_CODEC,
        (payload, context) -> RbmkConsoleControlPayload.handle(payload, context));
    registrar.playToServer(
        RbmkControlRodPayload.TYPE,
        RbmkControlRodPayload.STREAM_CODEC,
        (payload, context) -> RbmkControlRodPayload.handle(payload, context));
    registrar.playToServer(
        RbmkAutoControlPayload.TYPE,
        RbmkAutoControlPayload.STREAM_CODEC,
        (payload, context) -> RbmkAutoControlPayload.handle(payload, context));
    registrar.playToServer(
        RbmkCraneControlPayload.TYPE,
        RbmkCraneControlPayload.STREAM_CODEC,
        (payload, context) -> RbmkCraneControlPayload.handle(payload, context));
    registrar.playToServer(
        ZirnoxControlPayload.TYPE,
        ZirnoxControlPayload.STREAM_CODEC,
        (payload, context) -> ZirnoxControlPayload.handle(payload, context));
    registrar.playToServer(
        PwrControlPayload.TYPE,
        PwrControlPayload.STREAM_CODEC,
        (payload, context) -> PwrControlPayload.handle(payload, context));
    registrar.playToServer(
        ParticleAcceleratorControlPayload.TYPE,
        ParticleAcceleratorControlPayload.STREAM_CODEC,
        (payload, context) -> ParticleAcceleratorControlPayload.handle(payload, context));
    // Only the client-to-server direction is registered for BatteryReddControlPayload. State for
    // the same name flows back as BatteryReddSyncPayload, which is registered further down with
    // playToClient.
    registrar.playToServer(
        BatteryReddControlPayload.TYPE,
        BatteryReddControlPayload.STREAM_CODEC,
        (payload, context) -> BatteryReddControlPayload.handle(payload, context));
    registrar.playToServer(
        BatterySocketControlPayload.TYPE,
        BatterySocketControlPayload.STREAM_CODEC,
        (payload, context) -> BatterySocketControlPayload.handle(payload, context));
    registrar.playToServer(
        NetworkSeparatorControlPayload.TYPE,
        NetworkSeparatorControlPayload.STREAM_CODEC,
        (payload, context) -> NetworkSeparatorControlPayload.handle(payload, context));
    registrar.playToServer(
        DfcControlPayload.TYPE,
        DfcControlPayload.STREAM_CODEC,
        (payload, context) -> DfcControlPayload.handle(payload, context));
    registrar.playToServer(
        TurretJeremyControlPayload.TYPE,
        TurretJeremyControlPayload.STREAM_CODEC,
        (payload, context) -> TurretJeremyControlPayload.handle(payload, context));
    registrar.playToServer(
        TurretChekhovControlPayload.TYPE,
        TurretChekhovControlPayload.STREAM_CODEC,
        (payload, context) -> TurretChekhovControlPayload.handle(payload, context));
    registrar.playToServer(
        LegacyTurretControlPayload.TYPE,
        LegacyTurretControlPayload.STREAM_CODEC,
        (payload, context) -> LegacyTurretControlPayload.handle(payload, context));
    registrar.playToServer(
        WandConfigPayload.TYPE,
        WandConfigPayload.STREAM_CODEC,
        (payload, context) -> WandConfigPayload.handle(payload, context));
    // The Rtty, pager, designator-channel and radio entries are all server-bound. None of them has
    // a client-bound counterpart in this method.
    registrar.playToServer(
        SetRttyPagerChannelPayload.TYPE,
        SetRttyPagerChannelPayload.STREAM_CODEC,
        (payload, context) -> SetRttyPagerChannelPayload.handle(payload, context));
    registrar.playToServer(
        SetRttyDesignatorChannelPayload.TYPE,
        SetRttyDesignatorChannelPayload.STREAM_CODEC,
        (payload, context) -> SetRttyDesignatorChannelPayload.handle(payload, context));
    registrar.playToServer(
        RadioRecControlPayload.TYPE,
        RadioRecControlPayload.STREAM_CODEC,
        (payload, context) -> RadioRecControlPayload.handle(payload, context));
    registrar.playToServer(
        RttyConfigPayload.TYPE,
        RttyConfigPayload.STREAM_CODEC,
        (payload, context) -> RttyConfigPayload.handle(payload, context));
    registrar.playToServer(
        RttyRelayControlPayload.TYPE,
        RttyRelayControlPayload.STREAM_CODEC,
        (payload, context) -> RttyRelayControlPayload.handle(payload, context));
    registrar.playToServer(
        RadioTelexControlPayload.TYPE,
        RadioTelexControlPayload.STREAM_CODEC,
        (payload, context) -> RadioTelexControlPayload.handle(payload, context));
    registrar.playToServer(
        AutocalControlPayload.TYPE,
        AutocalControlPayload.STREAM_CODEC,
        (payload, context) -> AutocalControlPayload.handle(payload, context));
    registrar.playToServer(
        BobmazonOrderPayload.TYPE,
        BobmazonOrderPayload.STREAM_CODEC,
        (payload, context) -> BobmazonOrderPayload.handle(payload, context));
    registrar.playToServer(
        PortableCrateOpenPayload.TYPE,
        PortableCrateOpenPayload.STREAM_CODEC,
        (payload, context) -> PortableCrateOpenPayload.handle(payload, context));
    // ManualDesignatorActionPayload is the server-bound counterpart of
    // ManualDesignatorOpenPayload, which is registered client-bound below. A payload travels only
    // in the direction it was registered for, so each direction needs its own entry.
    registrar.playToServer(
        ManualDesignatorActionPayload.TYPE,
        ManualDesignatorActionPayload.STREAM_CODEC,
        (payload, context) -> ManualDesignatorActionPayload.handle(payload, context));
    registrar.playToServer(
        SatellitePanelClickPayload.TYPE,
        SatellitePanelClickPayload.STREAM_CODEC,
        (payload, context) -> SatellitePanelClickPayload.handle(payload, context));
    registrar.playToServer(
        SatelliteCoordinateActionPayload.TYPE,
        SatelliteCoordinateActionPayload.STREAM_CODEC,
        (payload, context) -> SatelliteCoordinateActionPayload.handle(payload, context));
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
        SafeCircuitActionPayload.TYPE,
        SafeCircuitActionPayload.STREAM_CODEC,
        (payload, context) -> SafeCircuitActionPayload.handle(payload, context));
    // DefuseInputPayload is the last server-bound registration. New client-to-server payloads
    // belong in this block and use playToServer.
    registrar.playToServer(
        DefuseInputPayload.TYPE,
        DefuseInputPayload.STREAM_CODEC,
        (payload, context) -> DefuseInputPayload.handle(payload, context));
    // From here every payload uses playToClient: the server sends it and handle runs on the
    // receiving client. These handlers therefore cannot rely on the context's player being a
    // ServerPlayer, unlike the server-bound handlers above.
    registrar.playToClient(
        PlayerInformPayload.TYPE,
        PlayerInformPayload.STREAM_CODEC,
        (payload, context) -> PlayerInformPayload.handle(payload, context));
    registrar.playToClient(
        SurveyMarkersPayload.TYPE,
        SurveyMarkersPayload.STREAM_CODEC,
        (payload, context) -> SurveyMarkersPayload.handle(payload, context));
    registrar.playToClient(
        PollutionSyncPayload.TYPE,
        PollutionSyncPayload.STREAM_CODEC,
        (payload, context) -> PollutionSyncPayload.handle(payload, context));
    registrar.playToClient(
        TomImpactSyncPayload.TYPE,
        TomImpactSyncPayload.STREAM_CODEC,
        (payload, context) -> TomImpactSyncPayload.handle(payload, context));
    registrar.playToClient(
        BatteryReddSyncPayload.TYPE,
        BatteryReddSyncPayload.STREAM_CODEC,
        (payload, context) -> BatteryReddSyncPayload.handle(payload, context));
    // The effect, sound and animation entries that follow are one-way server-to-client messages.
    // Nothing in this method registers a reply for them.
    registrar.playToClient(
        ExplosionEffectPayload.TYPE,
        ExplosionEffectPayload.STREAM_CODEC,
        (payload, context) -> ExplosionEffectPayload.handle(payload, context));
    registrar.playToClient(
        SmallExplosionEffectPayload.TYPE,
        SmallExplosionEffectPayload.STREAM_CODEC,
        (payload, context) -> SmallExplosionEffectPayload.handle(payload, context));
    registrar.playToClient(
        TurretCasingEffectPayload.TYPE,
        TurretCasingEffectPayload.STREAM_CODEC,
        (payload, context) -> TurretCasingEffectPayload.handle(payload, context));
    registrar.playToClient(
        TurretMuzzleFlashPayload.TYPE,
        TurretMuzzleFlashPayload.STREAM_CODEC,
        (payload, context) -> TurretMuzzleFlashPayload.handle(payload, context));
    registrar.playToClient(
        MaxwellGibEffectPayload.TYPE,
        MaxwellGibEffectPayload.STREAM_CODEC,
        (payload, context) -> MaxwellGibEffectPayload.handle(payload, context));
    registrar.playToClient(
        LandmineEffectPayload.TYPE,
        LandmineEffectPayload.STREAM_CODEC,
        (payload, context) -> LandmineEffectPayload.handle(payload, context));
    registrar.playToClient(
        SirenSoundPayload.TYPE,
        SirenSoundPayload.STREAM_CODEC,
        (payload, context) -> SirenSoundPayload.handle(payload, context));
    registrar.playToClient(
        PressAnimationPayload.TYPE,
        PressAnimationPayload.STREAM_CODEC,
        (payload, context) -> PressAnimationPayload.handle(payload, context));
    // RbmkRenderSyncPayload is a client-bound sync for Rbmk rendering. The Rbmk control payloads
    // above travel only the other way.
    registrar.playToClient(
        RbmkRenderSyncPayload.TYPE,
        RbmkRenderSyncPayload.STREAM_CODEC,
        (payload, context) -> RbmkRenderSyncPayload.handle(payload, context));
    // SatellitePanelOpenPayload pairs by name with SatellitePanelClickPayload, which is
    // server-bound above. The same pairing holds for the SatelliteCoordinate, ManualDesignator,
    // TeleLinkCoordinate and TransporterLinker payloads.
    registrar.playToClient(
        SatellitePanelOpenPayload.TYPE,
        SatellitePanelOpenPayload.STREAM_CODEC,
        (payload, context) -> SatellitePanelOpenPayload.handle(payload, context));
    registrar.playToClient(
        SatelliteCoordinateOpenPayload.TYPE,
        SatelliteCoordinateOpenPayload.STREAM_CODEC,
        (payload, context) -> SatelliteCoordinateOpenPayload.handle(payload, context));
    registrar.playToClient(
        ManualDesignatorOpenPayload.TYPE,
        ManualDesignatorOpenPayload.STREAM_CODEC,
        (payload, context) -> ManualDesignatorOpenPayload.handle(payload, context));
    registrar.playToClient(
        TeleLinkCoordinateOpenPayload.TYPE,
        TeleLinkCoordinateOpenPayload.STREAM_CODEC,
        (payload, context) -> TeleLinkCoordinateOpenPayload.handle(payload, context));
    registrar.playToClient(
        TransporterLinkerOpenPayload.TYPE,
        TransporterLinkerOpenPayload.STREAM_CODEC,
        (payload, context) -> TransporterLinkerOpenPayload.handle(payload, context));
    // PwrPrinterOpenPayload is registered client-bound only. PwrControlPayload, which shares its
    // prefix, is the server-bound entry.
    registrar.playToClient(
        PwrPrinterOpenPayload.TYPE,
        PwrPrinterOpenPayload.STREAM_CODEC,
        (payload, context) -> PwrPrinterOpenPayload.handle(payload, context));
    // OrbitalStationGravityPayload is the final entry, so client-bound additions go after it. Any
    // codec change also calls for a new version string at the top.
    registrar.playToClient(
        OrbitalStationGravityPayload.TYPE,
        OrbitalStationGravityPayload.STREAM_CODEC,
        (payload, context) -> OrbitalStationGravityPayload.handle(payload, context));
  }
}
