/*
 * Creates the mod's menu types and keeps one static handle to each. Every field adds a named entry
 * to the single MENUS deferred register. That entry holds a factory, not a built MenuType. The
 * real types exist only after register(IEventBus) has attached MENUS to the mod event bus and that
 * bus has fired the menu registry event. Game code reads a type through a field's get(), both when
 * a server opens a menu and when the client rebuilds that menu from the received id and extra-data
 * buffer.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.menu.DefuseMenu;
import com.torrezo.hbm.menu.RocketLaunchPadMenu;
import com.torrezo.hbm.menu.RocketAssemblyMenu;
import com.torrezo.hbm.menu.OrbitalStationLauncherMenu;
import com.torrezo.hbm.menu.OrbitalStationComputerMenu;
import com.torrezo.hbm.menu.MissileAssemblyMenu;
import com.torrezo.hbm.menu.LambdaLaunchpadMenu;
import com.torrezo.hbm.menu.RttyConfigMenu;
import com.torrezo.hbm.menu.RttyRelayMenu;
import com.torrezo.hbm.menu.RbmkComponentMenu;
import com.torrezo.hbm.menu.AnnihilatorMenu;
import com.torrezo.hbm.menu.FluidPumpMenu;
import com.torrezo.hbm.menu.ForcefieldMenu;
import com.torrezo.hbm.menu.OrbusMenu;
import com.torrezo.hbm.menu.HeaterMenu;
import com.torrezo.hbm.menu.NetworkSeparatorMenu;
import com.torrezo.hbm.menu.RadGenMenu;
import com.torrezo.hbm.menu.RadiolysisMenu;
import com.torrezo.hbm.menu.RtgMenu;
import com.torrezo.hbm.menu.PrecisionAssemblerMenu;
import com.torrezo.hbm.menu.PyroOvenMenu;
import com.torrezo.hbm.menu.ParticleAcceleratorMenu;
import com.torrezo.hbm.menu.RadarMenu;
import com.torrezo.hbm.menu.RadarSlotsMenu;
import com.torrezo.hbm.menu.SafeCircuitMenu;
import com.torrezo.hbm.menu.SafeMenu;
import com.torrezo.hbm.menu.TurbofanMenu;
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

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import com.torrezo.hbm.menu.TransporterRocketMenu;

/**
 * All state is static. The first use of the class runs the field initializers from top to bottom,
 * and each initializer queues its entry in MENUS. Calling register below reads MENUS, which loads
 * the class. So every entry is queued before MENUS is attached to the bus and before any registry
 * event can reach it.
 */
public final class HbmMenus {
	/**
	 * Registries.MENU selects the menu registry, and the string is the namespace for every entry
	 * queued here. The entry named "safe" below, for example, gets the full id reinhardtshbm:safe.
	 * Changing this string changes the id of every menu in the class at once.
	 */
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "reinhardtshbm");

	/** Each client-side menu is built from the extra data that its server side wrote. */
	public static final DeferredHolder<MenuType<?>, MenuType<SafeMenu>> SAFE =
			MENUS.register("safe", () -> IMenuTypeExtension.create(SafeMenu::new));
	/**
	 * The second type argument names the exact menu class, so SAFE_CIRCUIT.get() returns a
	 * MenuType<SafeCircuitMenu> without a cast. The first argument, MenuType<?>, only states which
	 * registry the holder belongs to. SAFE and SAFE_CIRCUIT are separate ids built from separate
	 * classes, so a menu opened under one type is never built from the other's class.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<SafeCircuitMenu>> SAFE_CIRCUIT =
			MENUS.register("safe_circuit", () -> IMenuTypeExtension.create(SafeCircuitMenu::new));
	/**
	 * IMenuTypeExtension.create takes a factory of (container id, player inventory, extra-data
	 * buffer). FluidPumpMenu::new compiles here only because FluidPumpMenu has a constructor of
	 * exactly that shape. If a parameter is added to or removed from that constructor, this line
	 * stops compiling instead of failing when the menu is opened.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<FluidPumpMenu>> FLUID_PUMP =
			MENUS.register("fluid_pump", () -> IMenuTypeExtension.create(FluidPumpMenu::new));
	/**
	 * The lambda passed to register is stored, not run. HeaterMenu::new is wrapped into a MenuType
	 * only when the registry event calls the supplier. Until then, initializing this field touches
	 * nothing in the menu class.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<HeaterMenu>> HEATER =
			MENUS.register("heater", () -> IMenuTypeExtension.create(HeaterMenu::new));
	/**
	 * Before the registry event has run, NETWORK_SEPARATOR.get() has no bound value to return.
	 * Read it only from code that runs after registration, such as opening a menu or building one
	 * on the client. Do not read it from another static initializer.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<NetworkSeparatorMenu>> NETWORK_SEPARATOR =
			MENUS.register("network_separator", () -> IMenuTypeExtension.create(NetworkSeparatorMenu::new));
	/**
	 * The string is the registry path, and that path, not the Java field name, is what the
	 * registry stores. Renaming the field RADIOLYSIS only affects Java references to it. Editing
	 * "radiolysis" changes the id itself, and every place that looks the menu up by that id must
	 * change with it.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<RadiolysisMenu>> RADIOLYSIS =
			MENUS.register("radiolysis", () -> IMenuTypeExtension.create(RadiolysisMenu::new));
	/**
	 * The field, the id string and the class do not have to match. Here RTG_GREY and "rtg_grey"
	 * lead to RtgMenu. Only the id string and the constructor reference decide what gets
	 * registered.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<RtgMenu>> RTG_GREY =
			MENUS.register("rtg_grey", () -> IMenuTypeExtension.create(RtgMenu::new));
	/**
	 * MENUS.register throws if a name is already queued, for example a second "radgen". That throw
	 * happens during static initialization of HbmMenus, so the class fails to load and none of its
	 * menus can be read. Each string in this file must therefore be unique within the namespace.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<RadGenMenu>> RADGEN =
			MENUS.register("radgen", () -> IMenuTypeExtension.create(RadGenMenu::new));
	/**
	 * The buffer that PyroOvenMenu::new receives carries whatever the server wrote when it opened
	 * the menu. The constructor must read the same fields in the same order the server wrote them.
	 * Otherwise the client reads misaligned values or runs past the end of the buffer.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<PyroOvenMenu>> PYRO_OVEN =
			MENUS.register("pyro_oven", () -> IMenuTypeExtension.create(PyroOvenMenu::new));
	/**
	 * PRECISION_ASSEMBLER.get() returns one MenuType instance, shared by every precision assembler
	 * menu that is open at any time. Per-player data lives in the separate PrecisionAssemblerMenu
	 * objects that the factory builds for each opening.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<PrecisionAssemblerMenu>> PRECISION_ASSEMBLER =
			MENUS.register("precision_assembler", () -> IMenuTypeExtension.create(PrecisionAssemblerMenu::new));

	/**
	 * Blank lines and declaration order only set the order in which entries are queued. Code finds
	 * a type by its holder or its id, so moving this block changes no lookup. ANNIHILATOR is
	 * registered the same way as the entries above it.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<AnnihilatorMenu>> ANNIHILATOR =
			MENUS.register("annihilator", () -> IMenuTypeExtension.create(AnnihilatorMenu::new));
	/**
	 * A holder knows its full id, here reinhardtshbm:forcefield, from the moment register returns.
	 * Its id can therefore be read even at times when get() has nothing bound yet.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<ForcefieldMenu>> FORCEFIELD =
			MENUS.register("forcefield", () -> IMenuTypeExtension.create(ForcefieldMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<OrbusMenu>> ORBUS =
			MENUS.register("orbus", () -> IMenuTypeExtension.create(OrbusMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<TurbofanMenu>> TURBOFAN =
			MENUS.register("turbofan", () -> IMenuTypeExtension.create(TurbofanMenu::new));
	/**
	 * RADAR and RADAR_SLOTS, on the next line, have separate ids and separate classes. A server
	 * that opens one of them sends that type's id, and the client builds a RadarMenu only for
	 * RADAR.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<RadarMenu>> RADAR =
			MENUS.register("radar", () -> IMenuTypeExtension.create(RadarMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RadarSlotsMenu>> RADAR_SLOTS =
			MENUS.register("radar_slots", () -> IMenuTypeExtension.create(RadarSlotsMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ParticleAcceleratorMenu>> PARTICLE_ACCELERATOR =
			MENUS.register("particle_accelerator", () -> IMenuTypeExtension.create(ParticleAcceleratorMenu::new));
	/** Every RBMK column's menu. */
	public static final DeferredHolder<MenuType<?>, MenuType<RbmkComponentMenu>> RBMK_COMPONENT =
			MENUS.register("rbmk_component", () -> IMenuTypeExtension.create(RbmkComponentMenu::new));
	/**
	 * DEFUSE has its own class, DefuseMenu, so the buffer layout its constructor reads belongs to
	 * that class alone. No other entry here shares it.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<DefuseMenu>> DEFUSE =
			MENUS.register("defuse", () -> IMenuTypeExtension.create(DefuseMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<LambdaLaunchpadMenu>> LAMBDA_LAUNCHPAD =
			MENUS.register("lambda_launchpad", () -> IMenuTypeExtension.create(LambdaLaunchpadMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MissileAssemblyMenu>> MISSILE_ASSEMBLY =
			MENUS.register("missile_assembly", () -> IMenuTypeExtension.create(MissileAssemblyMenu::new));

	/**
	 * ROCKET_ASSEMBLY and ROCKET_LAUNCH_PAD, below, are distinct ids with distinct classes. Each
	 * one's constructor reads only the buffer written for its own type.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<RocketAssemblyMenu>> ROCKET_ASSEMBLY =
			MENUS.register("rocket_assembly", () -> IMenuTypeExtension.create(RocketAssemblyMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RocketLaunchPadMenu>> ROCKET_LAUNCH_PAD =
			MENUS.register("rocket_launch_pad", () -> IMenuTypeExtension.create(RocketLaunchPadMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<OrbitalStationLauncherMenu>> ORBITAL_STATION_LAUNCHER =
			MENUS.register("orbital_station_launcher", () -> IMenuTypeExtension.create(OrbitalStationLauncherMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<OrbitalStationComputerMenu>> ORBITAL_STATION_COMPUTER =
			MENUS.register("orbital_station_computer", () -> IMenuTypeExtension.create(OrbitalStationComputerMenu::new));
	/**
	 * The TransporterRocketMenu import sits apart from the other menu imports, but import order
	 * has no effect. This entry registers exactly like its neighbours, under the id
	 * "transporter_rocket".
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<TransporterRocketMenu>> TRANSPORTER_ROCKET =
			MENUS.register("transporter_rocket", () -> IMenuTypeExtension.create(TransporterRocketMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RttyConfigMenu>> RTTY_CONFIG =
			MENUS.register("rtty_config", () -> IMenuTypeExtension.create(RttyConfigMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RttyRelayMenu>> RTTY_RELAY =
			MENUS.register("rtty_relay", () -> IMenuTypeExtension.create(RttyRelayMenu::new));

	/** The outer ring: minimal menus of machines whose code is not in the first commit. */
	public static final DeferredHolder<MenuType<?>, MenuType<AshpitMenu>> ASHPIT =
			MENUS.register("ashpit", () -> IMenuTypeExtension.create(AshpitMenu::new));
	/**
	 * From here to the end of the list, every entry follows the same pattern as the ones above: a
	 * unique lower-case path, a holder typed to its menu class, and a constructor reference with
	 * the (id, inventory, buffer) shape. A new menu is added by copying one such pair of lines
	 * with a new path and class.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<FunnelMenu>> FUNNEL =
			MENUS.register("funnel", () -> IMenuTypeExtension.create(FunnelMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SirenMenu>> SIREN =
			MENUS.register("siren", () -> IMenuTypeExtension.create(SirenMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<WoodBurnerMenu>> WOOD_BURNER =
			MENUS.register("wood_burner", () -> IMenuTypeExtension.create(WoodBurnerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<DieselGeneratorMenu>> DIESEL_GENERATOR =
			MENUS.register("diesel_generator", () -> IMenuTypeExtension.create(DieselGeneratorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CombustionEngineMenu>> COMBUSTION_ENGINE =
			MENUS.register("combustion_engine", () -> IMenuTypeExtension.create(CombustionEngineMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<GasFlareMenu>> GAS_FLARE =
			MENUS.register("gas_flare", () -> IMenuTypeExtension.create(GasFlareMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ElectricFurnaceMenu>> ELECTRIC_FURNACE =
			MENUS.register("electric_furnace", () -> IMenuTypeExtension.create(ElectricFurnaceMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ShredderMenu>> SHREDDER =
			MENUS.register("shredder", () -> IMenuTypeExtension.create(ShredderMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MicrowaveMenu>> MICROWAVE =
			MENUS.register("microwave", () -> IMenuTypeExtension.create(MicrowaveMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ArmorTableMenu>> ARMOR_TABLE =
			MENUS.register("armor_table", () -> IMenuTypeExtension.create(ArmorTableMenu::new));
	/**
	 * The id is "machine_keyforge", written as one word, while the class is MachineKeyForgeMenu.
	 * Anything that builds this id from text must use the string exactly as written here.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<MachineKeyForgeMenu>> MACHINE_KEYFORGE =
			MENUS.register("machine_keyforge", () -> IMenuTypeExtension.create(MachineKeyForgeMenu::new));
	/**
	 * ASSEMBLY_MACHINE and ASSEMBLY_FACTORY use different classes, so each builds its own menu
	 * object from its own buffer layout. Sharing one class between two ids would take the pattern
	 * used for the drone holders near the end.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<AssemblyMachineMenu>> ASSEMBLY_MACHINE =
			MENUS.register("assembly_machine", () -> IMenuTypeExtension.create(AssemblyMachineMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<AssemblyFactoryMenu>> ASSEMBLY_FACTORY =
			MENUS.register("assembly_factory", () -> IMenuTypeExtension.create(AssemblyFactoryMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ChemicalPlantMenu>> CHEMICAL_PLANT =
			MENUS.register("chemical_plant", () -> IMenuTypeExtension.create(ChemicalPlantMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ChemicalFactoryMenu>> CHEMICAL_FACTORY =
			MENUS.register("chemical_factory", () -> IMenuTypeExtension.create(ChemicalFactoryMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SolderingStationMenu>> SOLDERING_STATION =
			MENUS.register("soldering_station", () -> IMenuTypeExtension.create(SolderingStationMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ArcWelderMenu>> ARC_WELDER =
			MENUS.register("arc_welder", () -> IMenuTypeExtension.create(ArcWelderMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ArcFurnaceMenu>> ARC_FURNACE =
			MENUS.register("arc_furnace", () -> IMenuTypeExtension.create(ArcFurnaceMenu::new));
	/**
	 * STORAGE_DRUM and WASTE_DRUM, further down, are separate ids with separate classes. A change
	 * to one class's constructor does not affect the other.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<StorageDrumMenu>> STORAGE_DRUM =
			MENUS.register("storage_drum", () -> IMenuTypeExtension.create(StorageDrumMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CompressorMenu>> COMPRESSOR =
			MENUS.register("compressor", () -> IMenuTypeExtension.create(CompressorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CustomMachineMenu>> CUSTOM_MACHINE =
			MENUS.register("custom_machine", () -> IMenuTypeExtension.create(CustomMachineMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MixerMenu>> MIXER =
			MENUS.register("mixer", () -> IMenuTypeExtension.create(MixerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MilkReformerMenu>> MILK_REFORMER =
			MENUS.register("milk_reformer", () -> IMenuTypeExtension.create(MilkReformerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<AmmoPressMenu>> AMMO_PRESS =
			MENUS.register("ammo_press", () -> IMenuTypeExtension.create(AmmoPressMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MachinePressMenu>> MACHINE_PRESS =
			MENUS.register("machine_press", () -> IMenuTypeExtension.create(MachinePressMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MachineEPressMenu>> MACHINE_EPRESS =
			MENUS.register("machine_epress", () -> IMenuTypeExtension.create(MachineEPressMenu::new));
	/**
	 * The plain path "anvil" sits under this mod's namespace, giving reinhardtshbm:anvil. So it
	 * does not collide with the vanilla minecraft:anvil menu, even though the field is named ANVIL
	 * and the class is HbmAnvilMenu.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<HbmAnvilMenu>> ANVIL =
			MENUS.register("anvil", () -> IMenuTypeExtension.create(HbmAnvilMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<FluidTankMenu>> FLUID_TANK =
			MENUS.register("fluid_tank", () -> IMenuTypeExtension.create(FluidTankMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<FilingCabinetMenu>> FILING_CABINET =
			MENUS.register("filing_cabinet", () -> IMenuTypeExtension.create(FilingCabinetMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CentrifugeMenu>> CENTRIFUGE =
			MENUS.register("centrifuge", () -> IMenuTypeExtension.create(CentrifugeMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<GasCentrifugeMenu>> GAS_CENTRIFUGE =
			MENUS.register("gas_centrifuge", () -> IMenuTypeExtension.create(GasCentrifugeMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CrystallizerMenu>> CRYSTALLIZER =
			MENUS.register("crystallizer", () -> IMenuTypeExtension.create(CrystallizerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CyclotronMenu>> CYCLOTRON =
			MENUS.register("cyclotron", () -> IMenuTypeExtension.create(CyclotronMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ExposureChamberMenu>> EXPOSURE_CHAMBER =
			MENUS.register("exposure_chamber", () -> IMenuTypeExtension.create(ExposureChamberMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SilexMenu>> SILEX =
			MENUS.register("silex", () -> IMenuTypeExtension.create(SilexMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<FelMenu>> FEL =
			MENUS.register("fel", () -> IMenuTypeExtension.create(FelMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ExcavatorMenu>> EXCAVATOR =
			MENUS.register("excavator", () -> IMenuTypeExtension.create(ExcavatorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MiningLaserMenu>> MINING_LASER =
			MENUS.register("mining_laser", () -> IMenuTypeExtension.create(MiningLaserMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<OreSlopperMenu>> ORE_SLOPPER =
			MENUS.register("ore_slopper", () -> IMenuTypeExtension.create(OreSlopperMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RockMillMenu>> ROCK_MILL =
			MENUS.register("rock_mill", () -> IMenuTypeExtension.create(RockMillMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<BreederReactorMenu>> BREEDER_REACTOR =
			MENUS.register("breeder_reactor", () -> IMenuTypeExtension.create(BreederReactorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<TurretJeremyMenu>> TURRET_JEREMY =
			MENUS.register("turret_jeremy", () -> IMenuTypeExtension.create(TurretJeremyMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<TurretChekhovMenu>> TURRET_CHEKHOV =
			MENUS.register("turret_chekhov", () -> IMenuTypeExtension.create(TurretChekhovMenu::new));
	/**
	 * LEGACY_TURRET is a separate type from TURRET_JEREMY and TURRET_CHEKHOV above it, with its
	 * own class and id. It is registered no differently from the others.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<LegacyTurretMenu>> LEGACY_TURRET =
			MENUS.register("legacy_turret", () -> IMenuTypeExtension.create(LegacyTurretMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<NukeBoyMenu>> NUKE_BOY =
			MENUS.register("nuke_boy", () -> IMenuTypeExtension.create(NukeBoyMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<LegacyNukeMenu>> LEGACY_NUKE =
			MENUS.register("legacy_nuke", () -> IMenuTypeExtension.create(LegacyNukeMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<BombMultiMenu>> BOMB_MULTI =
			MENUS.register("bomb_multi", () -> IMenuTypeExtension.create(BombMultiMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SoyuzLaunchpadMenu>> SOYUZ_LAUNCHPAD =
			MENUS.register("soyuz_launchpad", () -> IMenuTypeExtension.create(SoyuzLaunchpadMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<LauncherMenu>> LAUNCHER =
			MENUS.register("launcher", () -> IMenuTypeExtension.create(LauncherMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SoyuzCapsuleMenu>> SOYUZ_CAPSULE =
			MENUS.register("soyuz_capsule", () -> IMenuTypeExtension.create(SoyuzCapsuleMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ToolboxMenu>> TOOLBOX =
			MENUS.register("toolbox", () -> IMenuTypeExtension.create(ToolboxMenu::new));
	/**
	 * The field and id say "craft_book", while the class is LegacyCraftBookMenu. As everywhere in
	 * this file, only the string decides the id.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<LegacyCraftBookMenu>> CRAFT_BOOK =
			MENUS.register("craft_book", () -> IMenuTypeExtension.create(LegacyCraftBookMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<LegacyHeldInventoryMenu>> HELD_INVENTORY =
			MENUS.register("held_inventory", () -> IMenuTypeExtension.create(LegacyHeldInventoryMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RebarPlacerMenu>> REBAR_PLACER =
			MENUS.register("rebar_placer", () -> IMenuTypeExtension.create(RebarPlacerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<WasteDrumMenu>> WASTE_DRUM =
			MENUS.register("waste_drum", () -> IMenuTypeExtension.create(WasteDrumMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<PurexMenu>> PUREX =
			MENUS.register("purex", () -> IMenuTypeExtension.create(PurexMenu::new));
	/**
	 * ICF_PRESS ("icf_press") and ICF ("icf", built from IcfCoreMenu) are two different ids.
	 * Neither name is a prefix match of the other as far as the registry is concerned.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<IcfPressMenu>> ICF_PRESS =
			MENUS.register("icf_press", () -> IMenuTypeExtension.create(IcfPressMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<IcfCoreMenu>> ICF =
			MENUS.register("icf", () -> IMenuTypeExtension.create(IcfCoreMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ResearchReactorMenu>> RESEARCH_REACTOR =
			MENUS.register("research_reactor", () -> IMenuTypeExtension.create(ResearchReactorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ReactorControlMenu>> REACTOR_CONTROL =
			MENUS.register("reactor_control", () -> IMenuTypeExtension.create(ReactorControlMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ZirnoxReactorMenu>> ZIRNOX_REACTOR =
			MENUS.register("zirnox_reactor", () -> IMenuTypeExtension.create(ZirnoxReactorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<WatzMenu>> WATZ =
			MENUS.register("watz", () -> IMenuTypeExtension.create(WatzMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<PwrMenu>> PWR =
			MENUS.register("pwr", () -> IMenuTypeExtension.create(PwrMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<FusionMachineMenu>> FUSION_MACHINE =
			MENUS.register("fusion_machine", () -> IMenuTypeExtension.create(FusionMachineMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<FusionTorusMenu>> FUSION_TORUS =
			MENUS.register("fusion_torus", () -> IMenuTypeExtension.create(FusionTorusMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<FusionPlasmaForgeMenu>> FUSION_PLASMA_FORGE =
			MENUS.register("fusion_plasma_forge", () -> IMenuTypeExtension.create(FusionPlasmaForgeMenu::new));
	/**
	 * The five DFC entries from here on each have their own id and class. Changing the buffer read
	 * by one of them touches only that one type.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<DfcCoreMenu>> DFC_CORE =
			MENUS.register("dfc_core", () -> IMenuTypeExtension.create(DfcCoreMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<DfcEmitterMenu>> DFC_EMITTER =
			MENUS.register("dfc_emitter", () -> IMenuTypeExtension.create(DfcEmitterMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<DfcReceiverMenu>> DFC_RECEIVER =
			MENUS.register("dfc_receiver", () -> IMenuTypeExtension.create(DfcReceiverMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<DfcInjectorMenu>> DFC_INJECTOR =
			MENUS.register("dfc_injector", () -> IMenuTypeExtension.create(DfcInjectorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<DfcStabilizerMenu>> DFC_STABILIZER =
			MENUS.register("dfc_stabilizer", () -> IMenuTypeExtension.create(DfcStabilizerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<LargeTurbineMenu>> LARGE_TURBINE =
			MENUS.register("large_turbine", () -> IMenuTypeExtension.create(LargeTurbineMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<GasTurbineMenu>> GAS_TURBINE =
			MENUS.register("gas_turbine", () -> IMenuTypeExtension.create(GasTurbineMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SmallBoilerMenu>> SMALL_BOILER =
			MENUS.register("small_boiler", () -> IMenuTypeExtension.create(SmallBoilerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<OilDerrickMenu>> OIL_DERRICK =
			MENUS.register("oil_derrick", () -> IMenuTypeExtension.create(OilDerrickMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<FrackingTowerMenu>> FRACKING_TOWER =
			MENUS.register("fracking_tower", () -> IMenuTypeExtension.create(FrackingTowerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RefineryMenu>> REFINERY =
			MENUS.register("refinery", () -> IMenuTypeExtension.create(RefineryMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<VacuumDistillMenu>> VACUUM_DISTILL =
			MENUS.register("vacuum_distill", () -> IMenuTypeExtension.create(VacuumDistillMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CokerMenu>> COKER =
			MENUS.register("coker", () -> IMenuTypeExtension.create(CokerMenu::new));
	/**
	 * FURNACE_COMBINATION keeps the id "furnace_combination" and the class FurnaceCombinationMenu.
	 * The word order is the same in the field, the id and the class, so nothing needs translating
	 * between them.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<FurnaceCombinationMenu>> FURNACE_COMBINATION =
			MENUS.register("furnace_combination", () -> IMenuTypeExtension.create(FurnaceCombinationMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RotaryFurnaceMenu>> ROTARY_FURNACE =
			MENUS.register("rotary_furnace", () -> IMenuTypeExtension.create(RotaryFurnaceMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SolidifierMenu>> SOLIDIFIER =
			MENUS.register("solidifier", () -> IMenuTypeExtension.create(SolidifierMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ElectrolyzerMenu>> ELECTROLYZER =
			MENUS.register("electrolyzer", () -> IMenuTypeExtension.create(ElectrolyzerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<LiquefactorMenu>> LIQUEFACTOR =
			MENUS.register("liquefactor", () -> IMenuTypeExtension.create(LiquefactorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CatalyticReformerMenu>> CATALYTIC_REFORMER =
			MENUS.register("catalytic_reformer", () -> IMenuTypeExtension.create(CatalyticReformerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<HydrotreaterMenu>> HYDROTREATER =
			MENUS.register("hydrotreater", () -> IMenuTypeExtension.create(HydrotreaterMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MachineBlastFurnaceMenu>> MACHINE_BLAST_FURNACE =
			MENUS.register("machine_blast_furnace", () -> IMenuTypeExtension.create(MachineBlastFurnaceMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<BrickFurnaceMenu>> BRICK_FURNACE =
			MENUS.register("brick_furnace", () -> IMenuTypeExtension.create(BrickFurnaceMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<IronFurnaceMenu>> IRON_FURNACE =
			MENUS.register("iron_furnace", () -> IMenuTypeExtension.create(IronFurnaceMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SteelFurnaceMenu>> STEEL_FURNACE =
			MENUS.register("steel_furnace", () -> IMenuTypeExtension.create(SteelFurnaceMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CrucibleMenu>> CRUCIBLE =
			MENUS.register("crucible", () -> IMenuTypeExtension.create(CrucibleMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<StrandCasterMenu>> STRAND_CASTER =
			MENUS.register("strand_caster", () -> IMenuTypeExtension.create(StrandCasterMenu::new));
	/**
	 * STORAGE_CRATE, PORTABLE_CRATE and MASS_STORAGE register three independent types. Code that
	 * opens one of them must pass the matching holder's get(), not a neighbour's.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<StorageCrateMenu>> STORAGE_CRATE =
			MENUS.register("storage_crate", () -> IMenuTypeExtension.create(StorageCrateMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<PortableCrateMenu>> PORTABLE_CRATE =
			MENUS.register("portable_crate", () -> IMenuTypeExtension.create(PortableCrateMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MassStorageMenu>> MASS_STORAGE =
			MENUS.register("mass_storage", () -> IMenuTypeExtension.create(MassStorageMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<BatteryReddMenu>> BATTERY_REDD =
			MENUS.register("battery_redd", () -> IMenuTypeExtension.create(BatteryReddMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<BatterySocketMenu>> BATTERY_SOCKET =
			MENUS.register("battery_socket", () -> IMenuTypeExtension.create(BatterySocketMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SatelliteLinkerMenu>> SATELLITE_LINKER =
			MENUS.register("satellite_linker", () -> IMenuTypeExtension.create(SatelliteLinkerMenu::new));
	/**
	 * The field and id use the short form SAT_DOCK and "sat_dock", while the class is
	 * SatelliteDockMenu. By contrast, SATELLITE_LINKER on the line above uses the long form in its
	 * id.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<SatelliteDockMenu>> SAT_DOCK =
			MENUS.register("sat_dock", () -> IMenuTypeExtension.create(SatelliteDockMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<TapeDriveMenu>> TAPE_DRIVE =
			MENUS.register("tape_drive", () -> IMenuTypeExtension.create(TapeDriveMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SupercomputerMenu>> SUPERCOMPUTER =
			MENUS.register("supercomputer", () -> IMenuTypeExtension.create(SupercomputerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<AutocrafterMenu>> AUTOCRAFTER =
			MENUS.register("autocrafter", () -> IMenuTypeExtension.create(AutocrafterMenu::new));
	/**
	 * The id is "radiorec", with no underscore, while RADIO_TELEX below uses "radio_telex". Each
	 * string must be matched exactly wherever the id is written out.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<RadioRecMenu>> RADIOREC =
			MENUS.register("radiorec", () -> IMenuTypeExtension.create(RadioRecMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RadioTelexMenu>> RADIO_TELEX =
			MENUS.register("radio_telex", () -> IMenuTypeExtension.create(RadioTelexMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<AutocalMenu>> AUTOCAL =
			MENUS.register("autocal", () -> IMenuTypeExtension.create(AutocalMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<DroneCrateMenu>> DRONE_CRATE =
			MENUS.register("drone_crate", () -> IMenuTypeExtension.create(DroneCrateMenu::new));
	/**
	 * DroneGridMenu is the only class in this file registered under two ids, so its constructor
	 * takes the MenuType as an extra first argument. The lambda passes this holder's own get() so
	 * the menu reports DRONE_DOCK as its type. The holder is named as HbmMenus.DRONE_DOCK because
	 * Java rejects a field's bare name inside its own initializer. The lambda body runs only when
	 * a client builds the menu, after registration, so get() is bound by then.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<DroneGridMenu>> DRONE_DOCK =
			MENUS.register("drone_dock", () -> IMenuTypeExtension.create((id, inventory, buffer) -> new DroneGridMenu(HbmMenus.DRONE_DOCK.get(), id, inventory, buffer)));
	/**
	 * Same construction as DRONE_DOCK but with its own holder. A menu built here carries the
	 * DRONE_PROVIDER type, so the two uses of DroneGridMenu stay apart even though they share one
	 * class and one buffer layout.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<DroneGridMenu>> DRONE_PROVIDER =
			MENUS.register("drone_provider", () -> IMenuTypeExtension.create((id, inventory, buffer) -> new DroneGridMenu(HbmMenus.DRONE_PROVIDER.get(), id, inventory, buffer)));
	/**
	 * DRONE_REQUESTER uses its own class and a plain constructor reference, so it needs no
	 * self-reference to its holder.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<DroneRequesterMenu>> DRONE_REQUESTER =
			MENUS.register("drone_requester", () -> IMenuTypeExtension.create(DroneRequesterMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CraneMachineMenu>> CRANE_MACHINE =
			MENUS.register("crane_machine", () -> IMenuTypeExtension.create(CraneMachineMenu::new));
	/**
	 * The last entry. Anything added after it is queued in the same static pass, as long as it is
	 * a static field of this class initialized with MENUS.register.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<PneumaticStorageMenu>> PNEUMATIC_STORAGE =
			MENUS.register("pneumatic_storage", () -> IMenuTypeExtension.create(PneumaticStorageMenu::new));

	/**
	 * The private constructor means HbmMenus is never instantiated. Everything is reached through
	 * the static holders and the static register method.
	 */
	private HbmMenus() {
	}

	/**
	 * Call this once, with the mod event bus, while the mod is being constructed and before
	 * registry events fire. A DeferredRegister attaches to only one bus, so a second call throws.
	 * If it is never called, the menu types are never created and every get() fails.
	 */
	public static void register(IEventBus eventBus) {
		// This subscribes MENUS to the registry event, and on that event MENUS runs each queued
		// supplier. Entries must be queued before the event. A MENUS.register call made after it
		// has fired throws, which is why every holder is a static field initialized when the class
		// loads.
		MENUS.register(eventBus);
	}
}
