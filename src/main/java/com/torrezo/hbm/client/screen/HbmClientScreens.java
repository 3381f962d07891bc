/*
 * Links each of the mod's menu types to the client screen that draws it, during NeoForge's
 * screen-registration event. When the server opens a menu, the client looks up the menu type in
 * this table. It builds the menu through that type's factory and passes it, with the player's
 * inventory and the title, to the lambda registered here. That lambda casts the menu to its
 * concrete class and builds the screen. Every entry relies on the same rule: the cast class must
 * be the class the menu type's factory produces.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.AmmoPressMenu;
import com.torrezo.hbm.menu.AnnihilatorMenu;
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
import com.torrezo.hbm.menu.DefuseMenu;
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
import com.torrezo.hbm.menu.FluidPumpMenu;
import com.torrezo.hbm.menu.FluidTankMenu;
import com.torrezo.hbm.menu.ForcefieldMenu;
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
import com.torrezo.hbm.menu.HeaterMenu;
import com.torrezo.hbm.menu.HydrotreaterMenu;
import com.torrezo.hbm.menu.IcfCoreMenu;
import com.torrezo.hbm.menu.IcfPressMenu;
import com.torrezo.hbm.menu.IronFurnaceMenu;
import com.torrezo.hbm.menu.LambdaLaunchpadMenu;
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
import com.torrezo.hbm.menu.MissileAssemblyMenu;
import com.torrezo.hbm.menu.MixerMenu;
import com.torrezo.hbm.menu.NetworkSeparatorMenu;
import com.torrezo.hbm.menu.NukeBoyMenu;
import com.torrezo.hbm.menu.OilDerrickMenu;
import com.torrezo.hbm.menu.OrbitalStationComputerMenu;
import com.torrezo.hbm.menu.OrbitalStationLauncherMenu;
import com.torrezo.hbm.menu.OrbusMenu;
import com.torrezo.hbm.menu.OreSlopperMenu;
import com.torrezo.hbm.menu.ParticleAcceleratorMenu;
import com.torrezo.hbm.menu.PneumaticStorageMenu;
import com.torrezo.hbm.menu.PortableCrateMenu;
import com.torrezo.hbm.menu.PrecisionAssemblerMenu;
import com.torrezo.hbm.menu.PurexMenu;
import com.torrezo.hbm.menu.PwrMenu;
import com.torrezo.hbm.menu.PyroOvenMenu;
import com.torrezo.hbm.menu.RadGenMenu;
import com.torrezo.hbm.menu.RadarMenu;
import com.torrezo.hbm.menu.RadarSlotsMenu;
import com.torrezo.hbm.menu.RadioRecMenu;
import com.torrezo.hbm.menu.RadioTelexMenu;
import com.torrezo.hbm.menu.RadiolysisMenu;
import com.torrezo.hbm.menu.RbmkComponentMenu;
import com.torrezo.hbm.menu.ReactorControlMenu;
import com.torrezo.hbm.menu.RebarPlacerMenu;
import com.torrezo.hbm.menu.RefineryMenu;
import com.torrezo.hbm.menu.ResearchReactorMenu;
import com.torrezo.hbm.menu.RockMillMenu;
import com.torrezo.hbm.menu.RocketAssemblyMenu;
import com.torrezo.hbm.menu.RocketLaunchPadMenu;
import com.torrezo.hbm.menu.RotaryFurnaceMenu;
import com.torrezo.hbm.menu.RtgMenu;
import com.torrezo.hbm.menu.RttyConfigMenu;
import com.torrezo.hbm.menu.RttyRelayMenu;
import com.torrezo.hbm.menu.SafeCircuitMenu;
import com.torrezo.hbm.menu.SafeMenu;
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
import com.torrezo.hbm.menu.TransporterRocketMenu;
import com.torrezo.hbm.menu.TurbofanMenu;
import com.torrezo.hbm.menu.TurretChekhovMenu;
import com.torrezo.hbm.menu.TurretJeremyMenu;
import com.torrezo.hbm.menu.VacuumDistillMenu;
import com.torrezo.hbm.menu.WasteDrumMenu;
import com.torrezo.hbm.menu.WatzMenu;
import com.torrezo.hbm.menu.WoodBurnerMenu;
import com.torrezo.hbm.menu.ZirnoxReactorMenu;
import com.torrezo.hbm.registry.HbmMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Subscribes on the mod event bus and only on the client dist, so servers never load this class or
 * the screen classes it refers to. The modid string must match the mod's declared id, or the
 * subscriber is not attached to this mod's bus.
 */
@EventBusSubscriber(modid = "reinhardtshbm", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class HbmClientScreens {
    /**
     * Holds only a static event handler, so the private constructor keeps anyone from creating an
     * instance.
     */
    private HbmClientScreens() {
    }

    /**
     * Found through the annotation and called once when the client registers menu screens, after
     * the menu types in HbmMenus already exist. Each get() call therefore resolves to a registered
     * MenuType. Registering the same menu type twice makes the vanilla screen table throw, so each
     * menu type may appear in only one register call below. The order of the calls has no effect,
     * because the table is keyed by menu type.
     */
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // The lambda's menu parameter is typed to the base menu class of the MenuType's generic,
        // so the explicit cast is what lets it reach a screen constructor that wants AshpitMenu.
        // If the ASHPIT type ever builds a different menu class, opening it fails with a
        // ClassCastException on the client rather than here at registration.
        event.register(HbmMenus.ASHPIT.get(), (menu, inventory, title) -> new AshpitScreen((AshpitMenu) menu, inventory, title));
        event.register(HbmMenus.FUNNEL.get(), (menu, inventory, title) -> new FunnelScreen((FunnelMenu) menu, inventory, title));
        event.register(HbmMenus.SIREN.get(), (menu, inventory, title) -> new SirenScreen((SirenMenu) menu, inventory, title));
        event.register(HbmMenus.WOOD_BURNER.get(), (menu, inventory, title) -> new WoodBurnerScreen((WoodBurnerMenu) menu, inventory, title));
        event.register(HbmMenus.DIESEL_GENERATOR.get(), (menu, inventory, title) -> new DieselGeneratorScreen((DieselGeneratorMenu) menu, inventory, title));
        event.register(HbmMenus.COMBUSTION_ENGINE.get(), (menu, inventory, title) -> new CombustionEngineScreen((CombustionEngineMenu) menu, inventory, title));
        event.register(HbmMenus.GAS_FLARE.get(), (menu, inventory, title) -> new GasFlareScreen((GasFlareMenu) menu, inventory, title));
        // The key and the screen need not share a name, only a menu class; here ELECTRIC_FURNACE
        // maps to ElectricFurnaceScreen. A menu type with no register call still opens on the
        // server, but the client finds no constructor, logs a warning and shows nothing.
        event.register(HbmMenus.ELECTRIC_FURNACE.get(), (menu, inventory, title) -> new ElectricFurnaceScreen((ElectricFurnaceMenu) menu, inventory, title));
        event.register(HbmMenus.SHREDDER.get(), (menu, inventory, title) -> new ShredderScreen((ShredderMenu) menu, inventory, title));
        event.register(HbmMenus.MICROWAVE.get(), (menu, inventory, title) -> new MicrowaveScreen((MicrowaveMenu) menu, inventory, title));
        event.register(HbmMenus.ARMOR_TABLE.get(), (menu, inventory, title) -> new ArmorTableScreen((ArmorTableMenu) menu, inventory, title));
        event.register(HbmMenus.MACHINE_KEYFORGE.get(), (menu, inventory, title) -> new MachineKeyForgeScreen((MachineKeyForgeMenu) menu, inventory, title));
        // Each machine needs its own line, even when two machines look alike. ASSEMBLY_MACHINE and
        // ASSEMBLY_FACTORY, and the two chemical entries below, are distinct menu types with
        // distinct menu and screen classes.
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
        // Each press keeps its own menu class. AMMO_PRESS, MACHINE_PRESS and MACHINE_EPRESS each
        // cast to a different type, so swapping two keys makes the wrong cast fail at open time.
        event.register(HbmMenus.AMMO_PRESS.get(), (menu, inventory, title) -> new AmmoPressScreen((AmmoPressMenu) menu, inventory, title));
        event.register(HbmMenus.MACHINE_PRESS.get(), (menu, inventory, title) -> new MachinePressScreen((MachinePressMenu) menu, inventory, title));
        event.register(HbmMenus.MACHINE_EPRESS.get(), (menu, inventory, title) -> new MachineEPressScreen((MachineEPressMenu) menu, inventory, title));
        event.register(HbmMenus.HEATER.get(), (menu, inventory, title) -> new HeaterScreen((HeaterMenu) menu, inventory, title));
        // The ANVIL key resolves to HbmAnvilScreen and HbmAnvilMenu. The cast targets this mod's
        // own menu class, not any vanilla anvil menu, so the ANVIL type's factory must build an
        // HbmAnvilMenu.
        event.register(HbmMenus.ANVIL.get(), (menu, inventory, title) -> new HbmAnvilScreen((HbmAnvilMenu) menu, inventory, title));
        event.register(HbmMenus.FLUID_PUMP.get(), (menu, inventory, title) -> new FluidPumpScreen((FluidPumpMenu) menu, inventory, title));
        event.register(HbmMenus.FLUID_TANK.get(), (menu, inventory, title) -> new FluidTankScreen((FluidTankMenu) menu, inventory, title));
        event.register(HbmMenus.FILING_CABINET.get(), (menu, inventory, title) -> new FilingCabinetScreen((FilingCabinetMenu) menu, inventory, title));
        // Here is the path for one entry. The server opens a CENTRIFUGE menu and sends its menu
        // type and window id. The client finds this lambda by that type and creates the menu
        // through CENTRIFUGE's factory. It then calls the lambda, which casts the result to
        // CentrifugeMenu and returns a new CentrifugeScreen.
        event.register(HbmMenus.CENTRIFUGE.get(), (menu, inventory, title) -> new CentrifugeScreen((CentrifugeMenu) menu, inventory, title));
        event.register(HbmMenus.GAS_CENTRIFUGE.get(), (menu, inventory, title) -> new GasCentrifugeScreen((GasCentrifugeMenu) menu, inventory, title));
        event.register(HbmMenus.CRYSTALLIZER.get(), (menu, inventory, title) -> new CrystallizerScreen((CrystallizerMenu) menu, inventory, title));
        event.register(HbmMenus.CYCLOTRON.get(), (menu, inventory, title) -> new CyclotronScreen((CyclotronMenu) menu, inventory, title));
        event.register(HbmMenus.EXPOSURE_CHAMBER.get(), (menu, inventory, title) -> new ExposureChamberScreen((ExposureChamberMenu) menu, inventory, title));
        event.register(HbmMenus.SILEX.get(), (menu, inventory, title) -> new SilexScreen((SilexMenu) menu, inventory, title));
        event.register(HbmMenus.FEL.get(), (menu, inventory, title) -> new FelScreen((FelMenu) menu, inventory, title));
        event.register(HbmMenus.PARTICLE_ACCELERATOR.get(), (menu, inventory, title) -> new ParticleAcceleratorScreen((ParticleAcceleratorMenu) menu, inventory, title));
        event.register(HbmMenus.EXCAVATOR.get(), (menu, inventory, title) -> new ExcavatorScreen((ExcavatorMenu) menu, inventory, title));
        event.register(HbmMenus.MINING_LASER.get(), (menu, inventory, title) -> new MiningLaserScreen((MiningLaserMenu) menu, inventory, title));
        event.register(HbmMenus.ORE_SLOPPER.get(), (menu, inventory, title) -> new OreSlopperScreen((OreSlopperMenu) menu, inventory, title));
        event.register(HbmMenus.ROCK_MILL.get(), (menu, inventory, title) -> new RockMillScreen((RockMillMenu) menu, inventory, title));
        event.register(HbmMenus.BREEDER_REACTOR.get(), (menu, inventory, title) -> new BreederReactorScreen((BreederReactorMenu) menu, inventory, title));
        // Three turret entries use three separate menu classes. TURRET_JEREMY, TURRET_CHEKHOV and
        // LEGACY_TURRET each must produce exactly the class named in their cast.
        event.register(HbmMenus.TURRET_JEREMY.get(), (menu, inventory, title) -> new TurretJeremyScreen((TurretJeremyMenu) menu, inventory, title));
        event.register(HbmMenus.TURRET_CHEKHOV.get(), (menu, inventory, title) -> new TurretChekhovScreen((TurretChekhovMenu) menu, inventory, title));
        event.register(HbmMenus.LEGACY_TURRET.get(), (menu, inventory, title) -> new LegacyTurretScreen((LegacyTurretMenu) menu, inventory, title));
        // The bomb-related types NUKE_BOY, LEGACY_NUKE and BOMB_MULTI follow the same one-type,
        // one-menu-class rule as the machines. Nothing here checks which block or item opened
        // them.
        event.register(HbmMenus.NUKE_BOY.get(), (menu, inventory, title) -> new NukeBoyScreen((NukeBoyMenu) menu, inventory, title));
        event.register(HbmMenus.LEGACY_NUKE.get(), (menu, inventory, title) -> new LegacyNukeScreen((LegacyNukeMenu) menu, inventory, title));
        event.register(HbmMenus.BOMB_MULTI.get(), (menu, inventory, title) -> new BombMultiScreen((BombMultiMenu) menu, inventory, title));
        event.register(HbmMenus.LAMBDA_LAUNCHPAD.get(), (menu, inventory, title) -> new LambdaLaunchpadScreen((LambdaLaunchpadMenu) menu, inventory, title));
        event.register(HbmMenus.SOYUZ_LAUNCHPAD.get(), (menu, inventory, title) -> new SoyuzLaunchpadScreen((SoyuzLaunchpadMenu) menu, inventory, title));
        event.register(HbmMenus.LAUNCHER.get(), (menu, inventory, title) -> new LauncherScreen((LauncherMenu) menu, inventory, title));
        event.register(HbmMenus.SOYUZ_CAPSULE.get(), (menu, inventory, title) -> new SoyuzCapsuleScreen((SoyuzCapsuleMenu) menu, inventory, title));
        // These types carry no machine name. TOOLBOX, CRAFT_BOOK and HELD_INVENTORY register the
        // same way as block menus, and the lookup depends only on the menu type sent by the
        // server, whatever opened it. The CRAFT_BOOK and HELD_INVENTORY keys resolve to the
        // Legacy-prefixed screen and menu classes.
        event.register(HbmMenus.TOOLBOX.get(), (menu, inventory, title) -> new ToolboxScreen((ToolboxMenu) menu, inventory, title));
        event.register(HbmMenus.CRAFT_BOOK.get(), (menu, inventory, title) -> new LegacyCraftBookScreen((LegacyCraftBookMenu) menu, inventory, title));
        event.register(HbmMenus.HELD_INVENTORY.get(), (menu, inventory, title) -> new LegacyHeldInventoryScreen((LegacyHeldInventoryMenu) menu, inventory, title));
        event.register(HbmMenus.REBAR_PLACER.get(), (menu, inventory, title) -> new RebarPlacerScreen((RebarPlacerMenu) menu, inventory, title));
        event.register(HbmMenus.WASTE_DRUM.get(), (menu, inventory, title) -> new WasteDrumScreen((WasteDrumMenu) menu, inventory, title));
        event.register(HbmMenus.PUREX.get(), (menu, inventory, title) -> new PurexScreen((PurexMenu) menu, inventory, title));
        event.register(HbmMenus.ICF_PRESS.get(), (menu, inventory, title) -> new IcfPressScreen((IcfPressMenu) menu, inventory, title));
        // The key ICF pairs with IcfCoreScreen and IcfCoreMenu, while ICF_PRESS on the line above
        // has its own classes. The key names alone do not show which class a type builds, so check
        // the cast when changing either entry.
        event.register(HbmMenus.ICF.get(), (menu, inventory, title) -> new IcfCoreScreen((IcfCoreMenu) menu, inventory, title));
        event.register(HbmMenus.RESEARCH_REACTOR.get(), (menu, inventory, title) -> new ResearchReactorScreen((ResearchReactorMenu) menu, inventory, title));
        event.register(HbmMenus.REACTOR_CONTROL.get(), (menu, inventory, title) -> new ReactorControlScreen((ReactorControlMenu) menu, inventory, title));
        event.register(HbmMenus.ZIRNOX_REACTOR.get(), (menu, inventory, title) -> new ZirnoxReactorScreen((ZirnoxReactorMenu) menu, inventory, title));
        event.register(HbmMenus.WATZ.get(), (menu, inventory, title) -> new WatzScreen((WatzMenu) menu, inventory, title));
        event.register(HbmMenus.PWR.get(), (menu, inventory, title) -> new PwrScreen((PwrMenu) menu, inventory, title));
        event.register(HbmMenus.FUSION_MACHINE.get(), (menu, inventory, title) -> new FusionMachineScreen((FusionMachineMenu) menu, inventory, title));
        event.register(HbmMenus.FUSION_TORUS.get(), (menu, inventory, title) -> new FusionTorusScreen((FusionTorusMenu) menu, inventory, title));
        event.register(HbmMenus.FUSION_PLASMA_FORGE.get(), (menu, inventory, title) -> new FusionPlasmaForgeScreen((FusionPlasmaForgeMenu) menu, inventory, title));
        // The DFC parts (core, emitter, receiver, injector, stabilizer) each register a separate
        // menu type. A screen for one part cannot be reused for another unless the menu classes
        // also match.
        event.register(HbmMenus.DFC_CORE.get(), (menu, inventory, title) -> new DfcCoreScreen((DfcCoreMenu) menu, inventory, title));
        event.register(HbmMenus.DFC_EMITTER.get(), (menu, inventory, title) -> new DfcEmitterScreen((DfcEmitterMenu) menu, inventory, title));
        event.register(HbmMenus.DFC_RECEIVER.get(), (menu, inventory, title) -> new DfcReceiverScreen((DfcReceiverMenu) menu, inventory, title));
        event.register(HbmMenus.DFC_INJECTOR.get(), (menu, inventory, title) -> new DfcInjectorScreen((DfcInjectorMenu) menu, inventory, title));
        event.register(HbmMenus.DFC_STABILIZER.get(), (menu, inventory, title) -> new DfcStabilizerScreen((DfcStabilizerMenu) menu, inventory, title));
        // One RBMK_COMPONENT entry serves every menu opened under that type. Any variation between
        // components has to come from the RbmkComponentMenu instance, since the client chooses the
        // screen only by type.
        event.register(HbmMenus.RBMK_COMPONENT.get(), (menu, inventory, title) -> new RbmkComponentScreen((RbmkComponentMenu) menu, inventory, title));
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
        // Each furnace key, from MACHINE_BLAST_FURNACE through STEEL_FURNACE, has a screen and
        // menu class built from its own name. Adding a furnace menu type means adding another line
        // like these.
        event.register(HbmMenus.MACHINE_BLAST_FURNACE.get(), (menu, inventory, title) -> new MachineBlastFurnaceScreen((MachineBlastFurnaceMenu) menu, inventory, title));
        event.register(HbmMenus.BRICK_FURNACE.get(), (menu, inventory, title) -> new BrickFurnaceScreen((BrickFurnaceMenu) menu, inventory, title));
        event.register(HbmMenus.IRON_FURNACE.get(), (menu, inventory, title) -> new IronFurnaceScreen((IronFurnaceMenu) menu, inventory, title));
        event.register(HbmMenus.STEEL_FURNACE.get(), (menu, inventory, title) -> new SteelFurnaceScreen((SteelFurnaceMenu) menu, inventory, title));
        event.register(HbmMenus.CRUCIBLE.get(), (menu, inventory, title) -> new CrucibleScreen((CrucibleMenu) menu, inventory, title));
        event.register(HbmMenus.STRAND_CASTER.get(), (menu, inventory, title) -> new StrandCasterScreen((StrandCasterMenu) menu, inventory, title));
        event.register(HbmMenus.STORAGE_CRATE.get(), (menu, inventory, title) -> new StorageCrateScreen((StorageCrateMenu) menu, inventory, title));
        event.register(HbmMenus.PORTABLE_CRATE.get(), (menu, inventory, title) -> new PortableCrateScreen((PortableCrateMenu) menu, inventory, title));
        // SAFE and SAFE_CIRCUIT are separate types with separate menu classes. Each gets its own
        // screen even though both keys begin with the same word.
        event.register(HbmMenus.SAFE.get(), (menu, inventory, title) -> new SafeScreen((SafeMenu) menu, inventory, title));
        event.register(HbmMenus.SAFE_CIRCUIT.get(), (menu, inventory, title) -> new SafeCircuitScreen((SafeCircuitMenu) menu, inventory, title));
        event.register(HbmMenus.DEFUSE.get(), (menu, inventory, title) -> new DefuseScreen((DefuseMenu) menu, inventory, title));
        event.register(HbmMenus.MASS_STORAGE.get(), (menu, inventory, title) -> new MassStorageScreen((MassStorageMenu) menu, inventory, title));
        event.register(HbmMenus.BATTERY_REDD.get(), (menu, inventory, title) -> new BatteryReddScreen((BatteryReddMenu) menu, inventory, title));
        event.register(HbmMenus.BATTERY_SOCKET.get(), (menu, inventory, title) -> new BatterySocketScreen((BatterySocketMenu) menu, inventory, title));
        event.register(HbmMenus.NETWORK_SEPARATOR.get(), (menu, inventory, title) -> new NetworkSeparatorScreen((NetworkSeparatorMenu) menu, inventory, title));
        // The key RTG_GREY resolves to RtgScreen and RtgMenu, not to a class carrying the key's
        // suffix. Any other RTG menu type would need its own register call, even if it reused
        // these classes.
        event.register(HbmMenus.RADGEN.get(), (menu, inventory, title) -> new RadGenScreen((RadGenMenu) menu, inventory, title));
        event.register(HbmMenus.RTG_GREY.get(), (menu, inventory, title) -> new RtgScreen((RtgMenu) menu, inventory, title));
        event.register(HbmMenus.ORBUS.get(), (menu, inventory, title) -> new OrbusScreen((OrbusMenu) menu, inventory, title));
        event.register(HbmMenus.ANNIHILATOR.get(), (menu, inventory, title) -> new AnnihilatorScreen((AnnihilatorMenu) menu, inventory, title));
        event.register(HbmMenus.TURBOFAN.get(), (menu, inventory, title) -> new TurbofanScreen((TurbofanMenu) menu, inventory, title));
        event.register(HbmMenus.MISSILE_ASSEMBLY.get(), (menu, inventory, title) -> new MissileAssemblyScreen((MissileAssemblyMenu) menu, inventory, title));
        event.register(HbmMenus.ROCKET_ASSEMBLY.get(), (menu, inventory, title) -> new RocketAssemblyScreen((RocketAssemblyMenu) menu, inventory, title));
        event.register(HbmMenus.ROCKET_LAUNCH_PAD.get(), (menu, inventory, title) -> new RocketLaunchPadScreen((RocketLaunchPadMenu) menu, inventory, title));
        event.register(HbmMenus.ORBITAL_STATION_LAUNCHER.get(), (menu, inventory, title) -> new OrbitalStationLauncherScreen((OrbitalStationLauncherMenu) menu, inventory, title));
        event.register(HbmMenus.ORBITAL_STATION_COMPUTER.get(), (menu, inventory, title) -> new OrbitalStationComputerScreen((OrbitalStationComputerMenu) menu, inventory, title));
        event.register(HbmMenus.PRECISION_ASSEMBLER.get(), (menu, inventory, title) -> new PrecisionAssemblerScreen((PrecisionAssemblerMenu) menu, inventory, title));
        event.register(HbmMenus.FORCEFIELD.get(), (menu, inventory, title) -> new ForcefieldScreen((ForcefieldMenu) menu, inventory, title));
        event.register(HbmMenus.SATELLITE_LINKER.get(), (menu, inventory, title) -> new SatelliteLinkerScreen((SatelliteLinkerMenu) menu, inventory, title));
        // The key SAT_DOCK is shortened, but it still casts to SatelliteDockMenu and builds
        // SatelliteDockScreen. Search by the class names, not the key, when tracing this entry.
        event.register(HbmMenus.SAT_DOCK.get(), (menu, inventory, title) -> new SatelliteDockScreen((SatelliteDockMenu) menu, inventory, title));
        event.register(HbmMenus.TAPE_DRIVE.get(), (menu, inventory, title) -> new TapeDriveScreen((TapeDriveMenu) menu, inventory, title));
        event.register(HbmMenus.SUPERCOMPUTER.get(), (menu, inventory, title) -> new SupercomputerScreen((SupercomputerMenu) menu, inventory, title));
        event.register(HbmMenus.AUTOCRAFTER.get(), (menu, inventory, title) -> new AutocrafterScreen((AutocrafterMenu) menu, inventory, title));
        event.register(HbmMenus.PYRO_OVEN.get(), (menu, inventory, title) -> new PyroOvenScreen((PyroOvenMenu) menu, inventory, title));
        event.register(HbmMenus.RADIOLYSIS.get(), (menu, inventory, title) -> new RadiolysisScreen((RadiolysisMenu) menu, inventory, title));
        // RADAR and RADAR_SLOTS are distinct menu types with their own menu and screen classes.
        // Each one must keep its own cast.
        event.register(HbmMenus.RADAR.get(), (menu, inventory, title) -> new RadarScreen((RadarMenu) menu, inventory, title));
        event.register(HbmMenus.RADAR_SLOTS.get(), (menu, inventory, title) -> new RadarSlotsScreen((RadarSlotsMenu) menu, inventory, title));
        event.register(HbmMenus.RADIOREC.get(), (menu, inventory, title) -> new RadioRecScreen((RadioRecMenu) menu, inventory, title));
        event.register(HbmMenus.RTTY_CONFIG.get(), (menu, inventory, title) -> new RttyConfigScreen((RttyConfigMenu) menu, inventory, title));
        event.register(HbmMenus.RTTY_RELAY.get(), (menu, inventory, title) -> new RttyRelayScreen((RttyRelayMenu) menu, inventory, title));
        event.register(HbmMenus.RADIO_TELEX.get(), (menu, inventory, title) -> new RadioTelexScreen((RadioTelexMenu) menu, inventory, title));
        event.register(HbmMenus.AUTOCAL.get(), (menu, inventory, title) -> new AutocalScreen((AutocalMenu) menu, inventory, title));
        event.register(HbmMenus.DRONE_CRATE.get(), (menu, inventory, title) -> new DroneCrateScreen((DroneCrateMenu) menu, inventory, title));
        // DRONE_DOCK and the next entry, DRONE_PROVIDER, are two distinct menu types that share
        // one screen and one menu class. This works only if both types' factories build a
        // DroneGridMenu. The vanilla table allows many types to share a constructor, since only
        // the key has to be unique.
        event.register(HbmMenus.DRONE_DOCK.get(), (menu, inventory, title) -> new DroneGridScreen((DroneGridMenu) menu, inventory, title));
        // This is the second registration that points at DroneGridScreen. Keep it on the
        // DRONE_PROVIDER key, because registering DRONE_DOCK again would throw as a duplicate
        // instead of adding a second mapping.
        event.register(HbmMenus.DRONE_PROVIDER.get(), (menu, inventory, title) -> new DroneGridScreen((DroneGridMenu) menu, inventory, title));
        // DRONE_REQUESTER does not share the grid classes above. It uses its own
        // DroneRequesterMenu, so changing it to DroneGridScreen would break its cast.
        event.register(HbmMenus.DRONE_REQUESTER.get(), (menu, inventory, title) -> new DroneRequesterScreen((DroneRequesterMenu) menu, inventory, title));
        event.register(HbmMenus.CRANE_MACHINE.get(), (menu, inventory, title) -> new CraneMachineScreen((CraneMachineMenu) menu, inventory, title));
        event.register(HbmMenus.PNEUMATIC_STORAGE.get(), (menu, inventory, title) -> new PneumaticStorageScreen((PneumaticStorageMenu) menu, inventory, title));
        // This is the last registration. A new menu type added to HbmMenus needs a matching line
        // in this method, or the client will not open a screen for it.
        event.register(HbmMenus.TRANSPORTER_ROCKET.get(), (menu, inventory, title) -> new TransporterRocketScreen((TransporterRocketMenu) menu, inventory, title));
    }
}
