package com.torrezo.hbm.registry;

import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.BlowtorchItem;
import com.torrezo.hbm.item.BlueprintFolderItem;
import com.torrezo.hbm.item.BombCallerItem;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.LargeMachineBlockItem;
import com.torrezo.hbm.item.MachineUpgradeItem;
import com.torrezo.hbm.item.MiningLaserBlockItem;
import com.torrezo.hbm.item.PACoilItem;
import com.torrezo.hbm.item.RadarLinkerItem;
import com.torrezo.hbm.item.TurretJeremyBlockItem;
import com.torrezo.hbm.item.UniversalGrenadeItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmItems {
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "reinhardtshbm");

	public static final DeferredHolder<Item, BlowtorchItem> BLOWTORCH =
			ITEMS.register("blowtorch", () -> new BlowtorchItem(new Item.Properties()));
	public static final DeferredHolder<Item, BlueprintFolderItem> BLUEPRINT_FOLDER =
			ITEMS.register("blueprint_folder", () -> new BlueprintFolderItem(new Item.Properties()));
	public static final DeferredHolder<Item, BombCallerItem> BOMB_CALLER =
			ITEMS.register("bomb_caller", () -> new BombCallerItem(new Item.Properties()));
	public static final DeferredHolder<Item, UniversalGrenadeItem> UNIVERSAL_GRENADE =
			ITEMS.register("universal_grenade", () -> new UniversalGrenadeItem(new Item.Properties()));
	public static final DeferredHolder<Item, FluidIdentifierItem> FLUID_IDENTIFIER =
			ITEMS.register("fluid_identifier", () -> new FluidIdentifierItem(new Item.Properties()));
	/** Oil in solid form; a machine slot drains it whole into an oil tank (HbmFluidContainerTransfer). */
	public static final DeferredHolder<Item, Item> ORE_OIL =
			ITEMS.register("ore_oil", () -> new Item(new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_FLUIDTANK =
			ITEMS.register("machine_fluidtank", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_FLUIDTANK.get(), new Item.Properties()));
	public static final DeferredHolder<Item, MiningLaserBlockItem> MACHINE_MINING_LASER =
			ITEMS.register("machine_mining_laser", () -> new MiningLaserBlockItem(HbmBlocks.MACHINE_MINING_LASER.get(), new Item.Properties()));
	/** One item class places both turrets. */
	public static final DeferredHolder<Item, TurretJeremyBlockItem> TURRET_JEREMY =
			ITEMS.register("turret_jeremy", () -> new TurretJeremyBlockItem(HbmBlocks.TURRET_JEREMY.get(), new Item.Properties()));
	public static final DeferredHolder<Item, TurretJeremyBlockItem> TURRET_CHEKHOV =
			ITEMS.register("turret_chekhov", () -> new TurretJeremyBlockItem(HbmBlocks.TURRET_CHEKHOV.get(), new Item.Properties()));

	public static final DeferredHolder<Item, BlockItem> SAFE =
			ITEMS.register("safe", () -> new BlockItem(HbmBlocks.SAFE.get(), new Item.Properties()));
	public static final DeferredHolder<Item, BlockItem> FLUID_PUMP =
			ITEMS.register("fluid_pump", () -> new BlockItem(HbmBlocks.FLUID_PUMP.get(), new Item.Properties()));
	public static final DeferredHolder<Item, BlockItem> HEATER_OILBURNER =
			ITEMS.register("heater_oilburner", () -> new BlockItem(HbmBlocks.HEATER_OILBURNER.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> NETWORK_SEPARATOR =
			ITEMS.register("network_separator", () -> new LargeMachineBlockItem(HbmBlocks.NETWORK_SEPARATOR.get(), new Item.Properties()));

	public static final DeferredHolder<Item, BatteryPackItem> BATTERY_PACK =
			ITEMS.register("battery_pack", () -> new BatteryPackItem(new Item.Properties(), 1_000_000L, 1_000L));
	public static final DeferredHolder<Item, MachineUpgradeItem> UPGRADE_SPEED_1 =
			ITEMS.register("upgrade_speed_1", () -> new MachineUpgradeItem(new Item.Properties(), MachineUpgradeItem.UpgradeType.SPEED, 1));
	public static final DeferredHolder<Item, MachineUpgradeItem> UPGRADE_POWER_1 =
			ITEMS.register("upgrade_power_1", () -> new MachineUpgradeItem(new Item.Properties(), MachineUpgradeItem.UpgradeType.POWER, 1));
	public static final DeferredHolder<Item, MachineUpgradeItem> UPGRADE_OVERDRIVE_1 =
			ITEMS.register("upgrade_overdrive_1", () -> new MachineUpgradeItem(new Item.Properties(), MachineUpgradeItem.UpgradeType.OVERDRIVE, 1));
	public static final DeferredHolder<Item, MachineUpgradeItem> UPGRADE_AFTERBURN_1 =
			ITEMS.register("upgrade_afterburn_1", () -> new MachineUpgradeItem(new Item.Properties(), MachineUpgradeItem.UpgradeType.AFTERBURN, 1));
	/** The forcefield counts these by id: each adds to its radius or its shield. */
	public static final DeferredHolder<Item, Item> UPGRADE_RADIUS =
			ITEMS.register("upgrade_radius", () -> new Item(new Item.Properties()));
	public static final DeferredHolder<Item, Item> UPGRADE_HEALTH =
			ITEMS.register("upgrade_health", () -> new Item(new Item.Properties()));

	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_RADAR =
			ITEMS.register("machine_radar", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_RADAR.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_RADAR_LARGE =
			ITEMS.register("machine_radar_large", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_RADAR_LARGE.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> RADAR_SCREEN =
			ITEMS.register("radar_screen", () -> new LargeMachineBlockItem(HbmBlocks.RADAR_SCREEN.get(), new Item.Properties()));
	/** A satellite relay: in a radar's relay slots it stands for a satellite link. */
	public static final DeferredHolder<Item, Item> SAT_RELAY =
			ITEMS.register("sat_relay", () -> new Item(new Item.Properties()));
	public static final DeferredHolder<Item, RadarLinkerItem> RADAR_LINKER =
			ITEMS.register("radar_linker", () -> new RadarLinkerItem(new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_SOURCE =
			ITEMS.register("pa_source", () -> new LargeMachineBlockItem(HbmBlocks.PA_SOURCE.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_RFC =
			ITEMS.register("pa_rfc", () -> new LargeMachineBlockItem(HbmBlocks.PA_RFC.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_QUADRUPOLE =
			ITEMS.register("pa_quadrupole", () -> new LargeMachineBlockItem(HbmBlocks.PA_QUADRUPOLE.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_DIPOLE =
			ITEMS.register("pa_dipole", () -> new LargeMachineBlockItem(HbmBlocks.PA_DIPOLE.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_DETECTOR =
			ITEMS.register("pa_detector", () -> new LargeMachineBlockItem(HbmBlocks.PA_DETECTOR.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_BEAMLINE =
			ITEMS.register("pa_beamline", () -> new LargeMachineBlockItem(HbmBlocks.PA_BEAMLINE.get(), new Item.Properties()));
	/** The coil that the accelerator's magnets take. */
	public static final DeferredHolder<Item, PACoilItem> PA_COIL =
			ITEMS.register("pa_coil", () -> new PACoilItem(new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_AUTOSAW =
			ITEMS.register("machine_autosaw", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_AUTOSAW.get(), new Item.Properties()));

	private HbmItems() {
	}

	public static void register(IEventBus eventBus) {
		ITEMS.register(eventBus);
	}
}
