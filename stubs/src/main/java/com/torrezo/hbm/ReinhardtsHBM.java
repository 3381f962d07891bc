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
import com.torrezo.hbm.config.HbmClientConfig;
import com.torrezo.hbm.client.screen.DefuseScreen;
import com.torrezo.hbm.menu.DefuseMenu;
import com.torrezo.hbm.network.DefuseInputPayload;
import com.torrezo.hbm.network.TomImpactSyncPayload;
import com.torrezo.hbm.registry.HbmEntityTypes;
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
import com.torrezo.hbm.registry.HbmBiomeModifierSerializers;
import com.torrezo.hbm.registry.HbmBiomeSources;
import com.torrezo.hbm.network.SetFluidIdentifierPayload;
import com.torrezo.hbm.network.SetFluidIdentifierBookmarksPayload;
import com.torrezo.hbm.network.SettingsToolKeysPayload;
import com.torrezo.hbm.network.LegacyDuckPayload;
import com.torrezo.hbm.network.ToggleMagnetPayload;
import com.torrezo.hbm.network.JetpackControlPayload;
import com.torrezo.hbm.network.ArmorDashPayload;
import com.torrezo.hbm.network.HeatExchangerControlPayload;
import com.torrezo.hbm.network.GasTurbineControlPayload;
import com.torrezo.hbm.network.WoodBurnerControlPayload;
import com.torrezo.hbm.network.MicrowaveControlPayload;
import com.torrezo.hbm.network.SoyuzLaunchpadControlPayload;
import com.torrezo.hbm.network.CompressorControlPayload;
import com.torrezo.hbm.network.FunnelControlPayload;
import com.torrezo.hbm.network.FusionMachineControlPayload;
import com.torrezo.hbm.network.MixerControlPayload;
import com.torrezo.hbm.network.ResearchReactorControlPayload;
import com.torrezo.hbm.network.ReactorControlPayload;
import com.torrezo.hbm.network.RbmkConsoleControlPayload;
import com.torrezo.hbm.network.RbmkControlRodPayload;
import com.torrezo.hbm.network.RbmkAutoControlPayload;
import com.torrezo.hbm.network.RbmkCraneControlPayload;
import com.torrezo.hbm.network.ZirnoxControlPayload;
import com.torrezo.hbm.network.PwrControlPayload;
import com.torrezo.hbm.network.BatteryReddControlPayload;
import com.torrezo.hbm.network.BatterySocketControlPayload;
import com.torrezo.hbm.network.DfcControlPayload;
import com.torrezo.hbm.network.TurretJeremyControlPayload;
import com.torrezo.hbm.network.TurretChekhovControlPayload;
import com.torrezo.hbm.network.LegacyTurretControlPayload;
import com.torrezo.hbm.network.WandConfigPayload;
import com.torrezo.hbm.network.SetRttyPagerChannelPayload;
import com.torrezo.hbm.network.SetRttyDesignatorChannelPayload;
import com.torrezo.hbm.network.RadioRecControlPayload;
import com.torrezo.hbm.network.RadioTelexControlPayload;
import com.torrezo.hbm.network.AutocalControlPayload;
import com.torrezo.hbm.network.BobmazonOrderPayload;
import com.torrezo.hbm.network.PortableCrateOpenPayload;
import com.torrezo.hbm.network.SatellitePanelClickPayload;
import com.torrezo.hbm.network.PlayerInformPayload;
import com.torrezo.hbm.network.PollutionSyncPayload;
import com.torrezo.hbm.network.BatteryReddSyncPayload;
import com.torrezo.hbm.network.ExplosionEffectPayload;
import com.torrezo.hbm.network.SmallExplosionEffectPayload;
import com.torrezo.hbm.network.TurretCasingEffectPayload;
import com.torrezo.hbm.network.TurretMuzzleFlashPayload;
import com.torrezo.hbm.network.MaxwellGibEffectPayload;
import com.torrezo.hbm.network.LandmineEffectPayload;
import com.torrezo.hbm.network.SirenSoundPayload;
import com.torrezo.hbm.network.PressAnimationPayload;
import com.torrezo.hbm.network.SatellitePanelOpenPayload;
import com.torrezo.hbm.network.PwrPrinterOpenPayload;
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
import com.torrezo.hbm.registry.HbmChunkGenerators;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmMenus;
import com.torrezo.hbm.registry.HbmParticleTypes;
import com.torrezo.hbm.registry.HbmRecipeTypes;
import com.torrezo.hbm.registry.HbmSoundEvents;
import com.torrezo.hbm.safelock.SafeLockRules;

import com.torrezo.hbm.client.screen.AmmoPressScreen;
import com.torrezo.hbm.client.screen.ArcFurnaceScreen;
import com.torrezo.hbm.client.screen.ArcWelderScreen;
import com.torrezo.hbm.client.screen.ArmorTableScreen;
import com.torrezo.hbm.client.screen.AshpitScreen;
import com.torrezo.hbm.client.screen.AssemblyFactoryScreen;
import com.torrezo.hbm.client.screen.AssemblyMachineScreen;
import com.torrezo.hbm.client.screen.AutocalScreen;
import com.torrezo.hbm.client.screen.AutocrafterScreen;
import com.torrezo.hbm.client.screen.BatteryReddScreen;
import com.torrezo.hbm.client.screen.BatterySocketScreen;
import com.torrezo.hbm.client.screen.BombMultiScreen;
import com.torrezo.hbm.client.screen.BreederReactorScreen;
import com.torrezo.hbm.client.screen.BrickFurnaceScreen;
import com.torrezo.hbm.client.screen.CatalyticReformerScreen;
import com.torrezo.hbm.client.screen.CentrifugeScreen;
import com.torrezo.hbm.client.screen.ChemicalFactoryScreen;
import com.torrezo.hbm.client.screen.ChemicalPlantScreen;
import com.torrezo.hbm.client.screen.CokerScreen;
import com.torrezo.hbm.client.screen.CombustionEngineScreen;
import com.torrezo.hbm.client.screen.CompressorScreen;
import com.torrezo.hbm.client.screen.CraneMachineScreen;
import com.torrezo.hbm.client.screen.CrucibleScreen;
import com.torrezo.hbm.client.screen.CrystallizerScreen;
import com.torrezo.hbm.client.screen.CustomMachineScreen;
import com.torrezo.hbm.client.screen.CyclotronScreen;
import com.torrezo.hbm.client.screen.DfcCoreScreen;
import com.torrezo.hbm.client.screen.DfcEmitterScreen;
import com.torrezo.hbm.client.screen.DfcInjectorScreen;
import com.torrezo.hbm.client.screen.DfcReceiverScreen;
import com.torrezo.hbm.client.screen.DfcStabilizerScreen;
import com.torrezo.hbm.client.screen.DieselGeneratorScreen;
import com.torrezo.hbm.client.screen.DroneCrateScreen;
import com.torrezo.hbm.client.screen.DroneGridScreen;
import com.torrezo.hbm.client.screen.DroneRequesterScreen;
import com.torrezo.hbm.client.screen.ElectricFurnaceScreen;
import com.torrezo.hbm.client.screen.ElectrolyzerScreen;
import com.torrezo.hbm.client.screen.ExcavatorScreen;
import com.torrezo.hbm.client.screen.ExposureChamberScreen;
import com.torrezo.hbm.client.screen.FelScreen;
import com.torrezo.hbm.client.screen.FilingCabinetScreen;
import com.torrezo.hbm.client.screen.FluidTankScreen;
import com.torrezo.hbm.client.screen.FrackingTowerScreen;
import com.torrezo.hbm.client.screen.FunnelScreen;
import com.torrezo.hbm.client.screen.FurnaceCombinationScreen;
import com.torrezo.hbm.client.screen.FusionMachineScreen;
import com.torrezo.hbm.client.screen.FusionPlasmaForgeScreen;
import com.torrezo.hbm.client.screen.FusionTorusScreen;
import com.torrezo.hbm.client.screen.GasCentrifugeScreen;
import com.torrezo.hbm.client.screen.GasFlareScreen;
import com.torrezo.hbm.client.screen.GasTurbineScreen;
import com.torrezo.hbm.client.screen.HbmAnvilScreen;
import com.torrezo.hbm.client.screen.HydrotreaterScreen;
import com.torrezo.hbm.client.screen.IcfCoreScreen;
import com.torrezo.hbm.client.screen.IcfPressScreen;
import com.torrezo.hbm.client.screen.IronFurnaceScreen;
import com.torrezo.hbm.client.screen.LargeTurbineScreen;
import com.torrezo.hbm.client.screen.LauncherScreen;
import com.torrezo.hbm.client.screen.LegacyCraftBookScreen;
import com.torrezo.hbm.client.screen.LegacyHeldInventoryScreen;
import com.torrezo.hbm.client.screen.LegacyNukeScreen;
import com.torrezo.hbm.client.screen.LegacyTurretScreen;
import com.torrezo.hbm.client.screen.LiquefactorScreen;
import com.torrezo.hbm.client.screen.MachineBlastFurnaceScreen;
import com.torrezo.hbm.client.screen.MachineEPressScreen;
import com.torrezo.hbm.client.screen.MachineKeyForgeScreen;
import com.torrezo.hbm.client.screen.MachinePressScreen;
import com.torrezo.hbm.client.screen.MassStorageScreen;
import com.torrezo.hbm.client.screen.MicrowaveScreen;
import com.torrezo.hbm.client.screen.MilkReformerScreen;
import com.torrezo.hbm.client.screen.MiningLaserScreen;
import com.torrezo.hbm.client.screen.MixerScreen;
import com.torrezo.hbm.client.screen.NukeBoyScreen;
import com.torrezo.hbm.client.screen.OilDerrickScreen;
import com.torrezo.hbm.client.screen.OreSlopperScreen;
import com.torrezo.hbm.client.screen.PneumaticStorageScreen;
import com.torrezo.hbm.client.screen.PortableCrateScreen;
import com.torrezo.hbm.client.screen.PurexScreen;
import com.torrezo.hbm.client.screen.PwrScreen;
import com.torrezo.hbm.client.screen.RadioRecScreen;
import com.torrezo.hbm.client.screen.RadioTelexScreen;
import com.torrezo.hbm.client.screen.ReactorControlScreen;
import com.torrezo.hbm.client.screen.RebarPlacerScreen;
import com.torrezo.hbm.client.screen.RefineryScreen;
import com.torrezo.hbm.client.screen.ResearchReactorScreen;
import com.torrezo.hbm.client.screen.RockMillScreen;
import com.torrezo.hbm.client.screen.RotaryFurnaceScreen;
import com.torrezo.hbm.client.screen.SatelliteDockScreen;
import com.torrezo.hbm.client.screen.SatelliteLinkerScreen;
import com.torrezo.hbm.client.screen.ShredderScreen;
import com.torrezo.hbm.client.screen.SilexScreen;
import com.torrezo.hbm.client.screen.SirenScreen;
import com.torrezo.hbm.client.screen.SmallBoilerScreen;
import com.torrezo.hbm.client.screen.SolderingStationScreen;
import com.torrezo.hbm.client.screen.SolidifierScreen;
import com.torrezo.hbm.client.screen.SoyuzCapsuleScreen;
import com.torrezo.hbm.client.screen.SoyuzLaunchpadScreen;
import com.torrezo.hbm.client.screen.SteelFurnaceScreen;
import com.torrezo.hbm.client.screen.StorageCrateScreen;
import com.torrezo.hbm.client.screen.StorageDrumScreen;
import com.torrezo.hbm.client.screen.StrandCasterScreen;
import com.torrezo.hbm.client.screen.SupercomputerScreen;
import com.torrezo.hbm.client.screen.TapeDriveScreen;
import com.torrezo.hbm.client.screen.ToolboxScreen;
import com.torrezo.hbm.client.screen.TurretChekhovScreen;
import com.torrezo.hbm.client.screen.TurretJeremyScreen;
import com.torrezo.hbm.client.screen.VacuumDistillScreen;
import com.torrezo.hbm.client.screen.WasteDrumScreen;
import com.torrezo.hbm.client.screen.WatzScreen;
import com.torrezo.hbm.client.screen.WoodBurnerScreen;
import com.torrezo.hbm.client.screen.ZirnoxReactorScreen;
import com.torrezo.hbm.menu.AmmoPressMenu;
import com.torrezo.hbm.menu.ArcFurnaceMenu;
import com.torrezo.hbm.menu.ArcWelderMenu;
import com.torrezo.hbm.menu.ArmorTableMenu;
import com.torrezo.hbm.menu.AshpitMenu;
import com.torrezo.hbm.menu.AssemblyFactoryMenu;
import com.torrezo.hbm.menu.AssemblyMachineMenu;
import com.torrezo.hbm.menu.AutocalMenu;
import com.torrezo.hbm.menu.AutocrafterMenu;
import com.torrezo.hbm.menu.BatteryReddMenu;
import com.torrezo.hbm.menu.BatterySocketMenu;
import com.torrezo.hbm.menu.BombMultiMenu;
import com.torrezo.hbm.menu.BreederReactorMenu;
import com.torrezo.hbm.menu.BrickFurnaceMenu;
import com.torrezo.hbm.menu.CatalyticReformerMenu;
import com.torrezo.hbm.menu.CentrifugeMenu;
import com.torrezo.hbm.menu.ChemicalFactoryMenu;
import com.torrezo.hbm.menu.ChemicalPlantMenu;
import com.torrezo.hbm.menu.CokerMenu;
import com.torrezo.hbm.menu.CombustionEngineMenu;
import com.torrezo.hbm.menu.CompressorMenu;
import com.torrezo.hbm.menu.CraneMachineMenu;
import com.torrezo.hbm.menu.CrucibleMenu;
import com.torrezo.hbm.menu.CrystallizerMenu;
import com.torrezo.hbm.menu.CustomMachineMenu;
import com.torrezo.hbm.menu.CyclotronMenu;
import com.torrezo.hbm.menu.DfcCoreMenu;
import com.torrezo.hbm.menu.DfcEmitterMenu;
import com.torrezo.hbm.menu.DfcInjectorMenu;
import com.torrezo.hbm.menu.DfcReceiverMenu;
import com.torrezo.hbm.menu.DfcStabilizerMenu;
import com.torrezo.hbm.menu.DieselGeneratorMenu;
import com.torrezo.hbm.menu.DroneCrateMenu;
import com.torrezo.hbm.menu.DroneGridMenu;
import com.torrezo.hbm.menu.DroneRequesterMenu;
import com.torrezo.hbm.menu.ElectricFurnaceMenu;
import com.torrezo.hbm.menu.ElectrolyzerMenu;
import com.torrezo.hbm.menu.ExcavatorMenu;
import com.torrezo.hbm.menu.ExposureChamberMenu;
import com.torrezo.hbm.menu.FelMenu;
import com.torrezo.hbm.menu.FilingCabinetMenu;
import com.torrezo.hbm.menu.FluidTankMenu;
import com.torrezo.hbm.menu.FrackingTowerMenu;
import com.torrezo.hbm.menu.FunnelMenu;
import com.torrezo.hbm.menu.FurnaceCombinationMenu;
import com.torrezo.hbm.menu.FusionMachineMenu;
import com.torrezo.hbm.menu.FusionPlasmaForgeMenu;
import com.torrezo.hbm.menu.FusionTorusMenu;
import com.torrezo.hbm.menu.GasCentrifugeMenu;
import com.torrezo.hbm.menu.GasFlareMenu;
import com.torrezo.hbm.menu.GasTurbineMenu;
import com.torrezo.hbm.menu.HbmAnvilMenu;
import com.torrezo.hbm.menu.HydrotreaterMenu;
import com.torrezo.hbm.menu.IcfCoreMenu;
import com.torrezo.hbm.menu.IcfPressMenu;
import com.torrezo.hbm.menu.IronFurnaceMenu;
import com.torrezo.hbm.menu.LargeTurbineMenu;
import com.torrezo.hbm.menu.LauncherMenu;
import com.torrezo.hbm.menu.LegacyCraftBookMenu;
import com.torrezo.hbm.menu.LegacyHeldInventoryMenu;
import com.torrezo.hbm.menu.LegacyNukeMenu;
import com.torrezo.hbm.menu.LegacyTurretMenu;
import com.torrezo.hbm.menu.LiquefactorMenu;
import com.torrezo.hbm.menu.MachineBlastFurnaceMenu;
import com.torrezo.hbm.menu.MachineEPressMenu;
import com.torrezo.hbm.menu.MachineKeyForgeMenu;
import com.torrezo.hbm.menu.MachinePressMenu;
import com.torrezo.hbm.menu.MassStorageMenu;
import com.torrezo.hbm.menu.MicrowaveMenu;
import com.torrezo.hbm.menu.MilkReformerMenu;
import com.torrezo.hbm.menu.MiningLaserMenu;
import com.torrezo.hbm.menu.MixerMenu;
import com.torrezo.hbm.menu.NukeBoyMenu;
import com.torrezo.hbm.menu.OilDerrickMenu;
import com.torrezo.hbm.menu.OreSlopperMenu;
import com.torrezo.hbm.menu.PneumaticStorageMenu;
import com.torrezo.hbm.menu.PortableCrateMenu;
import com.torrezo.hbm.menu.PurexMenu;
import com.torrezo.hbm.menu.PwrMenu;
import com.torrezo.hbm.menu.RadioRecMenu;
import com.torrezo.hbm.menu.RadioTelexMenu;
import com.torrezo.hbm.menu.ReactorControlMenu;
import com.torrezo.hbm.menu.RebarPlacerMenu;
import com.torrezo.hbm.menu.RefineryMenu;
import com.torrezo.hbm.menu.ResearchReactorMenu;
import com.torrezo.hbm.menu.RockMillMenu;
import com.torrezo.hbm.menu.RotaryFurnaceMenu;
import com.torrezo.hbm.menu.SatelliteDockMenu;
import com.torrezo.hbm.menu.SatelliteLinkerMenu;
import com.torrezo.hbm.menu.ShredderMenu;
import com.torrezo.hbm.menu.SilexMenu;
import com.torrezo.hbm.menu.SirenMenu;
import com.torrezo.hbm.menu.SmallBoilerMenu;
import com.torrezo.hbm.menu.SolderingStationMenu;
import com.torrezo.hbm.menu.SolidifierMenu;
import com.torrezo.hbm.menu.SoyuzCapsuleMenu;
import com.torrezo.hbm.menu.SoyuzLaunchpadMenu;
import com.torrezo.hbm.menu.SteelFurnaceMenu;
import com.torrezo.hbm.menu.StorageCrateMenu;
import com.torrezo.hbm.menu.StorageDrumMenu;
import com.torrezo.hbm.menu.StrandCasterMenu;
import com.torrezo.hbm.menu.SupercomputerMenu;
import com.torrezo.hbm.menu.TapeDriveMenu;
import com.torrezo.hbm.menu.ToolboxMenu;
import com.torrezo.hbm.menu.TurretChekhovMenu;
import com.torrezo.hbm.menu.TurretJeremyMenu;
import com.torrezo.hbm.menu.VacuumDistillMenu;
import com.torrezo.hbm.menu.WasteDrumMenu;
import com.torrezo.hbm.menu.WatzMenu;
import com.torrezo.hbm.menu.WoodBurnerMenu;
import com.torrezo.hbm.menu.ZirnoxReactorMenu;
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
            registrar.playToServer(
                    SetFluidIdentifierPayload.TYPE,
                    SetFluidIdentifierPayload.STREAM_CODEC,
                    (payload, context) -> SetFluidIdentifierPayload.handle(payload, context));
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
                    BatteryReddControlPayload.TYPE,
                    BatteryReddControlPayload.STREAM_CODEC,
                    (payload, context) -> BatteryReddControlPayload.handle(payload, context));
            registrar.playToServer(
                    BatterySocketControlPayload.TYPE,
                    BatterySocketControlPayload.STREAM_CODEC,
                    (payload, context) -> BatterySocketControlPayload.handle(payload, context));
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
            registrar.playToServer(
                    SatellitePanelClickPayload.TYPE,
                    SatellitePanelClickPayload.STREAM_CODEC,
                    (payload, context) -> SatellitePanelClickPayload.handle(payload, context));
            // DefuseInputPayload is the last server-bound registration. New client-to-server payloads
            // belong in this block and use playToServer.
            registrar.playToServer(
                    DefuseInputPayload.TYPE,
                    DefuseInputPayload.STREAM_CODEC,
                    (payload, context) -> DefuseInputPayload.handle(payload, context));
            registrar.playToClient(
                    SurveyMarkersPayload.TYPE,
                    SurveyMarkersPayload.STREAM_CODEC,
                    (payload, context) -> SurveyMarkersPayload.handle(payload, context));
            registrar.playToClient(
                    TomImpactSyncPayload.TYPE,
                    TomImpactSyncPayload.STREAM_CODEC,
                    (payload, context) -> TomImpactSyncPayload.handle(payload, context));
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
            registrar.playToClient(
                    PlayerInformPayload.TYPE,
                    PlayerInformPayload.STREAM_CODEC,
                    (payload, context) -> PlayerInformPayload.handle(payload, context));
            registrar.playToClient(
                    PollutionSyncPayload.TYPE,
                    PollutionSyncPayload.STREAM_CODEC,
                    (payload, context) -> PollutionSyncPayload.handle(payload, context));
            registrar.playToClient(
                    BatteryReddSyncPayload.TYPE,
                    BatteryReddSyncPayload.STREAM_CODEC,
                    (payload, context) -> BatteryReddSyncPayload.handle(payload, context));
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
            registrar.playToClient(
                    SatellitePanelOpenPayload.TYPE,
                    SatellitePanelOpenPayload.STREAM_CODEC,
                    (payload, context) -> SatellitePanelOpenPayload.handle(payload, context));
            registrar.playToClient(
                    PwrPrinterOpenPayload.TYPE,
                    PwrPrinterOpenPayload.STREAM_CODEC,
                    (payload, context) -> PwrPrinterOpenPayload.handle(payload, context));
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
            event.register(HbmMenus.DEFUSE.get(), (menu, inventory, title) -> new DefuseScreen((DefuseMenu) menu, inventory, title));
            event.register(HbmMenus.TRANSPORTER_ROCKET.get(), (menu, inventory, title) -> new TransporterRocketScreen((TransporterRocketMenu) menu, inventory, title));
            event.register(HbmMenus.ASHPIT.get(), (menu, inventory, title) -> new AshpitScreen((AshpitMenu) menu, inventory, title));
            event.register(HbmMenus.FUNNEL.get(), (menu, inventory, title) -> new FunnelScreen((FunnelMenu) menu, inventory, title));
            event.register(HbmMenus.SIREN.get(), (menu, inventory, title) -> new SirenScreen((SirenMenu) menu, inventory, title));
            event.register(HbmMenus.WOOD_BURNER.get(), (menu, inventory, title) -> new WoodBurnerScreen((WoodBurnerMenu) menu, inventory, title));
            event.register(HbmMenus.DIESEL_GENERATOR.get(), (menu, inventory, title) -> new DieselGeneratorScreen((DieselGeneratorMenu) menu, inventory, title));
            event.register(HbmMenus.COMBUSTION_ENGINE.get(), (menu, inventory, title) -> new CombustionEngineScreen((CombustionEngineMenu) menu, inventory, title));
            event.register(HbmMenus.GAS_FLARE.get(), (menu, inventory, title) -> new GasFlareScreen((GasFlareMenu) menu, inventory, title));
            event.register(HbmMenus.ELECTRIC_FURNACE.get(), (menu, inventory, title) -> new ElectricFurnaceScreen((ElectricFurnaceMenu) menu, inventory, title));
            event.register(HbmMenus.SHREDDER.get(), (menu, inventory, title) -> new ShredderScreen((ShredderMenu) menu, inventory, title));
            event.register(HbmMenus.MICROWAVE.get(), (menu, inventory, title) -> new MicrowaveScreen((MicrowaveMenu) menu, inventory, title));
            event.register(HbmMenus.ARMOR_TABLE.get(), (menu, inventory, title) -> new ArmorTableScreen((ArmorTableMenu) menu, inventory, title));
            event.register(HbmMenus.MACHINE_KEYFORGE.get(), (menu, inventory, title) -> new MachineKeyForgeScreen((MachineKeyForgeMenu) menu, inventory, title));
            event.register(HbmMenus.ASSEMBLY_MACHINE.get(), (menu, inventory, title) -> new AssemblyMachineScreen((AssemblyMachineMenu) menu, inventory, title));
            event.register(HbmMenus.ASSEMBLY_FACTORY.get(), (menu, inventory, title) -> new AssemblyFactoryScreen((AssemblyFactoryMenu) menu, inventory, title));
            event.register(HbmMenus.CHEMICAL_PLANT.get(), (menu, inventory, title) -> new ChemicalPlantScreen((ChemicalPlantMenu) menu, inventory, title));
            event.register(HbmMenus.CHEMICAL_FACTORY.get(), (menu, inventory, title) -> new ChemicalFactoryScreen((ChemicalFactoryMenu) menu, inventory, title));
            event.register(HbmMenus.SOLDERING_STATION.get(), (menu, inventory, title) -> new SolderingStationScreen((SolderingStationMenu) menu, inventory, title));
            event.register(HbmMenus.ARC_WELDER.get(), (menu, inventory, title) -> new ArcWelderScreen((ArcWelderMenu) menu, inventory, title));
            event.register(HbmMenus.ARC_FURNACE.get(), (menu, inventory, title) -> new ArcFurnaceScreen((ArcFurnaceMenu) menu, inventory, title));
            event.register(HbmMenus.STORAGE_DRUM.get(), (menu, inventory, title) -> new StorageDrumScreen((StorageDrumMenu) menu, inventory, title));
            event.register(HbmMenus.COMPRESSOR.get(), (menu, inventory, title) -> new CompressorScreen((CompressorMenu) menu, inventory, title));
            event.register(HbmMenus.CUSTOM_MACHINE.get(), (menu, inventory, title) -> new CustomMachineScreen((CustomMachineMenu) menu, inventory, title));
            event.register(HbmMenus.MIXER.get(), (menu, inventory, title) -> new MixerScreen((MixerMenu) menu, inventory, title));
            event.register(HbmMenus.MILK_REFORMER.get(), (menu, inventory, title) -> new MilkReformerScreen((MilkReformerMenu) menu, inventory, title));
            event.register(HbmMenus.AMMO_PRESS.get(), (menu, inventory, title) -> new AmmoPressScreen((AmmoPressMenu) menu, inventory, title));
            event.register(HbmMenus.MACHINE_PRESS.get(), (menu, inventory, title) -> new MachinePressScreen((MachinePressMenu) menu, inventory, title));
            event.register(HbmMenus.MACHINE_EPRESS.get(), (menu, inventory, title) -> new MachineEPressScreen((MachineEPressMenu) menu, inventory, title));
            event.register(HbmMenus.ANVIL.get(), (menu, inventory, title) -> new HbmAnvilScreen((HbmAnvilMenu) menu, inventory, title));
            event.register(HbmMenus.FLUID_TANK.get(), (menu, inventory, title) -> new FluidTankScreen((FluidTankMenu) menu, inventory, title));
            event.register(HbmMenus.FILING_CABINET.get(), (menu, inventory, title) -> new FilingCabinetScreen((FilingCabinetMenu) menu, inventory, title));
            event.register(HbmMenus.CENTRIFUGE.get(), (menu, inventory, title) -> new CentrifugeScreen((CentrifugeMenu) menu, inventory, title));
            event.register(HbmMenus.GAS_CENTRIFUGE.get(), (menu, inventory, title) -> new GasCentrifugeScreen((GasCentrifugeMenu) menu, inventory, title));
            event.register(HbmMenus.CRYSTALLIZER.get(), (menu, inventory, title) -> new CrystallizerScreen((CrystallizerMenu) menu, inventory, title));
            event.register(HbmMenus.CYCLOTRON.get(), (menu, inventory, title) -> new CyclotronScreen((CyclotronMenu) menu, inventory, title));
            event.register(HbmMenus.EXPOSURE_CHAMBER.get(), (menu, inventory, title) -> new ExposureChamberScreen((ExposureChamberMenu) menu, inventory, title));
            event.register(HbmMenus.SILEX.get(), (menu, inventory, title) -> new SilexScreen((SilexMenu) menu, inventory, title));
            event.register(HbmMenus.FEL.get(), (menu, inventory, title) -> new FelScreen((FelMenu) menu, inventory, title));
            event.register(HbmMenus.EXCAVATOR.get(), (menu, inventory, title) -> new ExcavatorScreen((ExcavatorMenu) menu, inventory, title));
            event.register(HbmMenus.MINING_LASER.get(), (menu, inventory, title) -> new MiningLaserScreen((MiningLaserMenu) menu, inventory, title));
            event.register(HbmMenus.ORE_SLOPPER.get(), (menu, inventory, title) -> new OreSlopperScreen((OreSlopperMenu) menu, inventory, title));
            event.register(HbmMenus.ROCK_MILL.get(), (menu, inventory, title) -> new RockMillScreen((RockMillMenu) menu, inventory, title));
            event.register(HbmMenus.BREEDER_REACTOR.get(), (menu, inventory, title) -> new BreederReactorScreen((BreederReactorMenu) menu, inventory, title));
            event.register(HbmMenus.TURRET_JEREMY.get(), (menu, inventory, title) -> new TurretJeremyScreen((TurretJeremyMenu) menu, inventory, title));
            event.register(HbmMenus.TURRET_CHEKHOV.get(), (menu, inventory, title) -> new TurretChekhovScreen((TurretChekhovMenu) menu, inventory, title));
            event.register(HbmMenus.LEGACY_TURRET.get(), (menu, inventory, title) -> new LegacyTurretScreen((LegacyTurretMenu) menu, inventory, title));
            event.register(HbmMenus.NUKE_BOY.get(), (menu, inventory, title) -> new NukeBoyScreen((NukeBoyMenu) menu, inventory, title));
            event.register(HbmMenus.LEGACY_NUKE.get(), (menu, inventory, title) -> new LegacyNukeScreen((LegacyNukeMenu) menu, inventory, title));
            event.register(HbmMenus.BOMB_MULTI.get(), (menu, inventory, title) -> new BombMultiScreen((BombMultiMenu) menu, inventory, title));
            event.register(HbmMenus.SOYUZ_LAUNCHPAD.get(), (menu, inventory, title) -> new SoyuzLaunchpadScreen((SoyuzLaunchpadMenu) menu, inventory, title));
            event.register(HbmMenus.LAUNCHER.get(), (menu, inventory, title) -> new LauncherScreen((LauncherMenu) menu, inventory, title));
            event.register(HbmMenus.SOYUZ_CAPSULE.get(), (menu, inventory, title) -> new SoyuzCapsuleScreen((SoyuzCapsuleMenu) menu, inventory, title));
            event.register(HbmMenus.TOOLBOX.get(), (menu, inventory, title) -> new ToolboxScreen((ToolboxMenu) menu, inventory, title));
            event.register(HbmMenus.CRAFT_BOOK.get(), (menu, inventory, title) -> new LegacyCraftBookScreen((LegacyCraftBookMenu) menu, inventory, title));
            event.register(HbmMenus.HELD_INVENTORY.get(), (menu, inventory, title) -> new LegacyHeldInventoryScreen((LegacyHeldInventoryMenu) menu, inventory, title));
            event.register(HbmMenus.REBAR_PLACER.get(), (menu, inventory, title) -> new RebarPlacerScreen((RebarPlacerMenu) menu, inventory, title));
            event.register(HbmMenus.WASTE_DRUM.get(), (menu, inventory, title) -> new WasteDrumScreen((WasteDrumMenu) menu, inventory, title));
            event.register(HbmMenus.PUREX.get(), (menu, inventory, title) -> new PurexScreen((PurexMenu) menu, inventory, title));
            event.register(HbmMenus.ICF_PRESS.get(), (menu, inventory, title) -> new IcfPressScreen((IcfPressMenu) menu, inventory, title));
            event.register(HbmMenus.ICF.get(), (menu, inventory, title) -> new IcfCoreScreen((IcfCoreMenu) menu, inventory, title));
            event.register(HbmMenus.RESEARCH_REACTOR.get(), (menu, inventory, title) -> new ResearchReactorScreen((ResearchReactorMenu) menu, inventory, title));
            event.register(HbmMenus.REACTOR_CONTROL.get(), (menu, inventory, title) -> new ReactorControlScreen((ReactorControlMenu) menu, inventory, title));
            event.register(HbmMenus.ZIRNOX_REACTOR.get(), (menu, inventory, title) -> new ZirnoxReactorScreen((ZirnoxReactorMenu) menu, inventory, title));
            event.register(HbmMenus.WATZ.get(), (menu, inventory, title) -> new WatzScreen((WatzMenu) menu, inventory, title));
            event.register(HbmMenus.PWR.get(), (menu, inventory, title) -> new PwrScreen((PwrMenu) menu, inventory, title));
            event.register(HbmMenus.FUSION_MACHINE.get(), (menu, inventory, title) -> new FusionMachineScreen((FusionMachineMenu) menu, inventory, title));
            event.register(HbmMenus.FUSION_TORUS.get(), (menu, inventory, title) -> new FusionTorusScreen((FusionTorusMenu) menu, inventory, title));
            event.register(HbmMenus.FUSION_PLASMA_FORGE.get(), (menu, inventory, title) -> new FusionPlasmaForgeScreen((FusionPlasmaForgeMenu) menu, inventory, title));
            event.register(HbmMenus.DFC_CORE.get(), (menu, inventory, title) -> new DfcCoreScreen((DfcCoreMenu) menu, inventory, title));
            event.register(HbmMenus.DFC_EMITTER.get(), (menu, inventory, title) -> new DfcEmitterScreen((DfcEmitterMenu) menu, inventory, title));
            event.register(HbmMenus.DFC_RECEIVER.get(), (menu, inventory, title) -> new DfcReceiverScreen((DfcReceiverMenu) menu, inventory, title));
            event.register(HbmMenus.DFC_INJECTOR.get(), (menu, inventory, title) -> new DfcInjectorScreen((DfcInjectorMenu) menu, inventory, title));
            event.register(HbmMenus.DFC_STABILIZER.get(), (menu, inventory, title) -> new DfcStabilizerScreen((DfcStabilizerMenu) menu, inventory, title));
            event.register(HbmMenus.LARGE_TURBINE.get(), (menu, inventory, title) -> new LargeTurbineScreen((LargeTurbineMenu) menu, inventory, title));
            event.register(HbmMenus.GAS_TURBINE.get(), (menu, inventory, title) -> new GasTurbineScreen((GasTurbineMenu) menu, inventory, title));
            event.register(HbmMenus.SMALL_BOILER.get(), (menu, inventory, title) -> new SmallBoilerScreen((SmallBoilerMenu) menu, inventory, title));
            event.register(HbmMenus.OIL_DERRICK.get(), (menu, inventory, title) -> new OilDerrickScreen((OilDerrickMenu) menu, inventory, title));
            event.register(HbmMenus.FRACKING_TOWER.get(), (menu, inventory, title) -> new FrackingTowerScreen((FrackingTowerMenu) menu, inventory, title));
            event.register(HbmMenus.REFINERY.get(), (menu, inventory, title) -> new RefineryScreen((RefineryMenu) menu, inventory, title));
            event.register(HbmMenus.VACUUM_DISTILL.get(), (menu, inventory, title) -> new VacuumDistillScreen((VacuumDistillMenu) menu, inventory, title));
            event.register(HbmMenus.COKER.get(), (menu, inventory, title) -> new CokerScreen((CokerMenu) menu, inventory, title));
            event.register(HbmMenus.FURNACE_COMBINATION.get(), (menu, inventory, title) -> new FurnaceCombinationScreen((FurnaceCombinationMenu) menu, inventory, title));
            event.register(HbmMenus.ROTARY_FURNACE.get(), (menu, inventory, title) -> new RotaryFurnaceScreen((RotaryFurnaceMenu) menu, inventory, title));
            event.register(HbmMenus.SOLIDIFIER.get(), (menu, inventory, title) -> new SolidifierScreen((SolidifierMenu) menu, inventory, title));
            event.register(HbmMenus.ELECTROLYZER.get(), (menu, inventory, title) -> new ElectrolyzerScreen((ElectrolyzerMenu) menu, inventory, title));
            event.register(HbmMenus.LIQUEFACTOR.get(), (menu, inventory, title) -> new LiquefactorScreen((LiquefactorMenu) menu, inventory, title));
            event.register(HbmMenus.CATALYTIC_REFORMER.get(), (menu, inventory, title) -> new CatalyticReformerScreen((CatalyticReformerMenu) menu, inventory, title));
            event.register(HbmMenus.HYDROTREATER.get(), (menu, inventory, title) -> new HydrotreaterScreen((HydrotreaterMenu) menu, inventory, title));
            event.register(HbmMenus.MACHINE_BLAST_FURNACE.get(), (menu, inventory, title) -> new MachineBlastFurnaceScreen((MachineBlastFurnaceMenu) menu, inventory, title));
            event.register(HbmMenus.BRICK_FURNACE.get(), (menu, inventory, title) -> new BrickFurnaceScreen((BrickFurnaceMenu) menu, inventory, title));
            event.register(HbmMenus.IRON_FURNACE.get(), (menu, inventory, title) -> new IronFurnaceScreen((IronFurnaceMenu) menu, inventory, title));
            event.register(HbmMenus.STEEL_FURNACE.get(), (menu, inventory, title) -> new SteelFurnaceScreen((SteelFurnaceMenu) menu, inventory, title));
            event.register(HbmMenus.CRUCIBLE.get(), (menu, inventory, title) -> new CrucibleScreen((CrucibleMenu) menu, inventory, title));
            event.register(HbmMenus.STRAND_CASTER.get(), (menu, inventory, title) -> new StrandCasterScreen((StrandCasterMenu) menu, inventory, title));
            event.register(HbmMenus.STORAGE_CRATE.get(), (menu, inventory, title) -> new StorageCrateScreen((StorageCrateMenu) menu, inventory, title));
            event.register(HbmMenus.PORTABLE_CRATE.get(), (menu, inventory, title) -> new PortableCrateScreen((PortableCrateMenu) menu, inventory, title));
            event.register(HbmMenus.MASS_STORAGE.get(), (menu, inventory, title) -> new MassStorageScreen((MassStorageMenu) menu, inventory, title));
            event.register(HbmMenus.BATTERY_REDD.get(), (menu, inventory, title) -> new BatteryReddScreen((BatteryReddMenu) menu, inventory, title));
            event.register(HbmMenus.BATTERY_SOCKET.get(), (menu, inventory, title) -> new BatterySocketScreen((BatterySocketMenu) menu, inventory, title));
            event.register(HbmMenus.SATELLITE_LINKER.get(), (menu, inventory, title) -> new SatelliteLinkerScreen((SatelliteLinkerMenu) menu, inventory, title));
            event.register(HbmMenus.SAT_DOCK.get(), (menu, inventory, title) -> new SatelliteDockScreen((SatelliteDockMenu) menu, inventory, title));
            event.register(HbmMenus.TAPE_DRIVE.get(), (menu, inventory, title) -> new TapeDriveScreen((TapeDriveMenu) menu, inventory, title));
            event.register(HbmMenus.SUPERCOMPUTER.get(), (menu, inventory, title) -> new SupercomputerScreen((SupercomputerMenu) menu, inventory, title));
            event.register(HbmMenus.AUTOCRAFTER.get(), (menu, inventory, title) -> new AutocrafterScreen((AutocrafterMenu) menu, inventory, title));
            event.register(HbmMenus.RADIOREC.get(), (menu, inventory, title) -> new RadioRecScreen((RadioRecMenu) menu, inventory, title));
            event.register(HbmMenus.RADIO_TELEX.get(), (menu, inventory, title) -> new RadioTelexScreen((RadioTelexMenu) menu, inventory, title));
            event.register(HbmMenus.AUTOCAL.get(), (menu, inventory, title) -> new AutocalScreen((AutocalMenu) menu, inventory, title));
            event.register(HbmMenus.DRONE_CRATE.get(), (menu, inventory, title) -> new DroneCrateScreen((DroneCrateMenu) menu, inventory, title));
            event.register(HbmMenus.DRONE_DOCK.get(), (menu, inventory, title) -> new DroneGridScreen((DroneGridMenu) menu, inventory, title));
            event.register(HbmMenus.DRONE_PROVIDER.get(), (menu, inventory, title) -> new DroneGridScreen((DroneGridMenu) menu, inventory, title));
            event.register(HbmMenus.DRONE_REQUESTER.get(), (menu, inventory, title) -> new DroneRequesterScreen((DroneRequesterMenu) menu, inventory, title));
            event.register(HbmMenus.CRANE_MACHINE.get(), (menu, inventory, title) -> new CraneMachineScreen((CraneMachineMenu) menu, inventory, title));
            event.register(HbmMenus.PNEUMATIC_STORAGE.get(), (menu, inventory, title) -> new PneumaticStorageScreen((PneumaticStorageMenu) menu, inventory, title));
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
        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.CLIENT, HbmClientConfig.SPEC);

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
        HbmBiomeSources.register(modEventBus);
        HbmChunkGenerators.register(modEventBus);
        HbmBiomeModifierSerializers.register(modEventBus);
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
