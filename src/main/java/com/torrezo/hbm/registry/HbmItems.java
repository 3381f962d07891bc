package com.torrezo.hbm.registry;

import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.BlowtorchItem;
import com.torrezo.hbm.item.BlueprintFolderItem;
import com.torrezo.hbm.item.BombCallerItem;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.LargeMachineBlockItem;
import com.torrezo.hbm.item.MachineUpgradeItem;
import com.torrezo.hbm.item.MiningLaserBlockItem;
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
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_TURBOFAN =
			ITEMS.register("machine_turbofan", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_TURBOFAN.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> RADIATOR =
			ITEMS.register("radiator", () -> new LargeMachineBlockItem(HbmBlocks.RADIATOR.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> SOLAR_PANEL =
			ITEMS.register("solar_panel", () -> new LargeMachineBlockItem(HbmBlocks.SOLAR_PANEL.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> ALGAE_FILM =
			ITEMS.register("algae_film", () -> new LargeMachineBlockItem(HbmBlocks.ALGAE_FILM.get(), new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> ORRERY =
			ITEMS.register("orrery", () -> new LargeMachineBlockItem(HbmBlocks.ORRERY.get(), new Item.Properties()));
	public static final DeferredHolder<Item, BlockItem> STRUCT_ICF_CORE =
			ITEMS.register("struct_icf_core", () -> new BlockItem(HbmBlocks.STRUCT_ICF_CORE.get(), new Item.Properties()));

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

	private HbmItems() {
	}

	public static void register(IEventBus eventBus) {
		ITEMS.register(eventBus);
	}
}
