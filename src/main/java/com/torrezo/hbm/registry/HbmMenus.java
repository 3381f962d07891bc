package com.torrezo.hbm.registry;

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

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import com.torrezo.hbm.menu.TransporterRocketMenu;

public final class HbmMenus {
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "reinhardtshbm");

	/** Each client-side menu is built from the extra data that its server side wrote. */
	public static final DeferredHolder<MenuType<?>, MenuType<SafeMenu>> SAFE =
			MENUS.register("safe", () -> IMenuTypeExtension.create(SafeMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<SafeCircuitMenu>> SAFE_CIRCUIT =
			MENUS.register("safe_circuit", () -> IMenuTypeExtension.create(SafeCircuitMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<FluidPumpMenu>> FLUID_PUMP =
			MENUS.register("fluid_pump", () -> IMenuTypeExtension.create(FluidPumpMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<HeaterMenu>> HEATER =
			MENUS.register("heater", () -> IMenuTypeExtension.create(HeaterMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<NetworkSeparatorMenu>> NETWORK_SEPARATOR =
			MENUS.register("network_separator", () -> IMenuTypeExtension.create(NetworkSeparatorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RadiolysisMenu>> RADIOLYSIS =
			MENUS.register("radiolysis", () -> IMenuTypeExtension.create(RadiolysisMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RtgMenu>> RTG_GREY =
			MENUS.register("rtg_grey", () -> IMenuTypeExtension.create(RtgMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RadGenMenu>> RADGEN =
			MENUS.register("radgen", () -> IMenuTypeExtension.create(RadGenMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<PyroOvenMenu>> PYRO_OVEN =
			MENUS.register("pyro_oven", () -> IMenuTypeExtension.create(PyroOvenMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<PrecisionAssemblerMenu>> PRECISION_ASSEMBLER =
			MENUS.register("precision_assembler", () -> IMenuTypeExtension.create(PrecisionAssemblerMenu::new));

	public static final DeferredHolder<MenuType<?>, MenuType<AnnihilatorMenu>> ANNIHILATOR =
			MENUS.register("annihilator", () -> IMenuTypeExtension.create(AnnihilatorMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ForcefieldMenu>> FORCEFIELD =
			MENUS.register("forcefield", () -> IMenuTypeExtension.create(ForcefieldMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<OrbusMenu>> ORBUS =
			MENUS.register("orbus", () -> IMenuTypeExtension.create(OrbusMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<TurbofanMenu>> TURBOFAN =
			MENUS.register("turbofan", () -> IMenuTypeExtension.create(TurbofanMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RadarMenu>> RADAR =
			MENUS.register("radar", () -> IMenuTypeExtension.create(RadarMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RadarSlotsMenu>> RADAR_SLOTS =
			MENUS.register("radar_slots", () -> IMenuTypeExtension.create(RadarSlotsMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<ParticleAcceleratorMenu>> PARTICLE_ACCELERATOR =
			MENUS.register("particle_accelerator", () -> IMenuTypeExtension.create(ParticleAcceleratorMenu::new));
	/** Every RBMK column's menu. */
	public static final DeferredHolder<MenuType<?>, MenuType<RbmkComponentMenu>> RBMK_COMPONENT =
			MENUS.register("rbmk_component", () -> IMenuTypeExtension.create(RbmkComponentMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<LambdaLaunchpadMenu>> LAMBDA_LAUNCHPAD =
			MENUS.register("lambda_launchpad", () -> IMenuTypeExtension.create(LambdaLaunchpadMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<MissileAssemblyMenu>> MISSILE_ASSEMBLY =
			MENUS.register("missile_assembly", () -> IMenuTypeExtension.create(MissileAssemblyMenu::new));

	public static final DeferredHolder<MenuType<?>, MenuType<RocketAssemblyMenu>> ROCKET_ASSEMBLY =
			MENUS.register("rocket_assembly", () -> IMenuTypeExtension.create(RocketAssemblyMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RocketLaunchPadMenu>> ROCKET_LAUNCH_PAD =
			MENUS.register("rocket_launch_pad", () -> IMenuTypeExtension.create(RocketLaunchPadMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<OrbitalStationLauncherMenu>> ORBITAL_STATION_LAUNCHER =
			MENUS.register("orbital_station_launcher", () -> IMenuTypeExtension.create(OrbitalStationLauncherMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<OrbitalStationComputerMenu>> ORBITAL_STATION_COMPUTER =
			MENUS.register("orbital_station_computer", () -> IMenuTypeExtension.create(OrbitalStationComputerMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<TransporterRocketMenu>> TRANSPORTER_ROCKET =
			MENUS.register("transporter_rocket", () -> IMenuTypeExtension.create(TransporterRocketMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RttyConfigMenu>> RTTY_CONFIG =
			MENUS.register("rtty_config", () -> IMenuTypeExtension.create(RttyConfigMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<RttyRelayMenu>> RTTY_RELAY =
			MENUS.register("rtty_relay", () -> IMenuTypeExtension.create(RttyRelayMenu::new));

	private HbmMenus() {
	}

	public static void register(IEventBus eventBus) {
		MENUS.register(eventBus);
	}
}
