/*
 * Declares every item of the mod as a holder in one DeferredRegister. Each field calls
 * ITEMS.register while the class initializes, and the registry builds the actual items later from
 * their suppliers. Block items read their block through HbmBlocks' holders inside those suppliers,
 * so the block lookup waits until the item registry fills, which NeoForge runs after the block
 * registry. A few helpers give the common shapes of entry, cokeItems fills an enum-keyed family,
 * and variantStack turns a name-keyed family into a stack. register must reach the mod bus once,
 * and all registering comes before it because calling it first initializes this class.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.item.VotvDriveItem;
import com.torrezo.hbm.item.MissilePartItem;
import com.torrezo.hbm.item.LambdaRocketItem;
import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.block.PlushieType;
import com.torrezo.hbm.item.RbmkFuelRodItem;
import com.torrezo.hbm.item.PileRodMk2Item;
import com.torrezo.hbm.block.PileMk2Block;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.BedrockOreBaseItem;
import com.torrezo.hbm.item.BedrockOreFragments;
import com.torrezo.hbm.item.BedrockOreItem;
import com.torrezo.hbm.item.BlowtorchItem;
import com.torrezo.hbm.item.BlueprintFolderItem;
import com.torrezo.hbm.item.BlueprintItem;
import com.torrezo.hbm.item.BombCallerItem;
import com.torrezo.hbm.item.CokeBlockItem;
import com.torrezo.hbm.item.FluidIconItem;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.HbmFluidContainerItem;
import com.torrezo.hbm.item.IcfPelletItem;
import com.torrezo.hbm.item.LargeMachineBlockItem;
import com.torrezo.hbm.item.LegacyBedrockOreStageItem;
import com.torrezo.hbm.item.LegacyByproductItem;
import com.torrezo.hbm.item.LegacyManualDesignatorItem;
import com.torrezo.hbm.item.LegacySatelliteCoordinateItem;
import com.torrezo.hbm.item.MachineUpgradeItem;
import com.torrezo.hbm.item.MiningLaserBlockItem;
import com.torrezo.hbm.item.NuclearWasteItem;
import com.torrezo.hbm.item.PlushieBlockItem;
import com.torrezo.hbm.item.RtgDepletedPelletItem;
import com.torrezo.hbm.item.RtgPelletItem;
import com.torrezo.hbm.item.SatelliteChipItem;
import com.torrezo.hbm.item.ScrapsItem;
import com.torrezo.hbm.item.ScrewdriverItem;
import com.torrezo.hbm.item.PACoilItem;
import com.torrezo.hbm.item.RadarLinkerItem;
import com.torrezo.hbm.item.TurretJeremyBlockItem;
import com.torrezo.hbm.item.UniversalGrenadeItem;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import com.torrezo.hbm.item.TeleLinkItem;
import com.torrezo.hbm.item.TransporterLinkerItem;

/**
 * Holds no instances. The public holders are the handles the rest of the mod passes around, and
 * each one resolves to its item only after the item registry has been filled, not when the field
 * is set.
 */
public final class HbmItems {
	/**
	 * This must stay the first field. Static fields initialize in the order they appear, and every
	 * initializer below calls ITEMS.register, so moving this lower would leave it null for the
	 * fields above it and class initialization would fail with a NullPointerException.
	 */
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "reinhardtshbm");

	/**
	 * Each supplier builds a fresh Item.Properties when the registry calls it, so no two items
	 * share one Properties object. The item itself is constructed only then, not when this field
	 * is set.
	 */
	public static final DeferredHolder<Item, BlowtorchItem> BLOWTORCH =
			ITEMS.register("blowtorch", () -> new BlowtorchItem(new Item.Properties()));
	/**
	 * The folder's item class gets only default properties here, so whatever it does when used
	 * lies in BlueprintFolderItem itself.
	 */
	public static final DeferredHolder<Item, BlueprintFolderItem> BLUEPRINT_FOLDER =
			ITEMS.register("blueprint_folder", () -> new BlueprintFolderItem(new Item.Properties()));
	/**
	 * Registered like the tools around it: id, then a supplier that the registry calls once during
	 * the item registry event.
	 */
	public static final DeferredHolder<Item, BombCallerItem> BOMB_CALLER =
			ITEMS.register("bomb_caller", () -> new BombCallerItem(new Item.Properties()));
	/**
	 * One item class carries the universal grenade. Nothing here sets a stack size or durability,
	 * so the defaults of Item.Properties apply.
	 */
	public static final DeferredHolder<Item, UniversalGrenadeItem> UNIVERSAL_GRENADE =
			ITEMS.register("universal_grenade", () -> new UniversalGrenadeItem(new Item.Properties()));
	/**
	 * The fluid identifier is a plain registration with default properties; the fluid it names is
	 * kept by its own class, not set here.
	 */
	public static final DeferredHolder<Item, FluidIdentifierItem> FLUID_IDENTIFIER =
			ITEMS.register("fluid_identifier", () -> new FluidIdentifierItem(new Item.Properties()));
	/** Oil in solid form; a machine slot drains it whole into an oil tank (HbmFluidContainerTransfer). */
	public static final DeferredHolder<Item, Item> ORE_OIL =
			ITEMS.register("ore_oil", () -> new Item(new Item.Properties()));
	/** Items that code names only by id: the thresher's drop and the ICF's cast plates (its JEI recipes). */
	public static final DeferredHolder<Item, Item> NITRA_SMALL = plainItem("nitra_small");
	/**
	 * Like NITRA_SMALL, this goes through plainItem, so it is an Item with no behaviour of its own
	 * and is known to other code only by its id.
	 */
	public static final DeferredHolder<Item, Item> PLATE_CAST_STEEL = plainItem("plate_cast_steel");
	/**
	 * Same shape as PLATE_CAST_STEEL: one plain item per cast alloy plate.
	 */
	public static final DeferredHolder<Item, Item> PLATE_CAST_BISMUTH_BRONZE = plainItem("plate_cast_bismuth_bronze");
	/**
	 * The last of the cast plates. Adding another plate is one more plainItem line with a new id,
	 * since ids must be unique within ITEMS.
	 */
	public static final DeferredHolder<Item, Item> PLATE_CAST_ARSENIC_BRONZE = plainItem("plate_cast_arsenic_bronze");
	/**
	 * The containers of HbmFluidContainerTransfer's table and the mercury bottle. Those holding a bucket are fluid
	 * containers, which a dispenser pours out (LegacyDispenserBehaviors).
	 */
	public static final DeferredHolder<Item, HbmFluidContainerItem> BUCKET_MUD = filledContainer("bucket_mud");
	/**
	 * Like BUCKET_MUD, this goes through filledContainer, so it is an HbmFluidContainerItem built
	 * with true as its second argument.
	 */
	public static final DeferredHolder<Item, HbmFluidContainerItem> BUCKET_SCHRABIDIC_ACID = filledContainer("bucket_schrabidic_acid");
	/**
	 * Same filledContainer shape as the buckets above it.
	 */
	public static final DeferredHolder<Item, HbmFluidContainerItem> BUCKET_SULFURIC_ACID = filledContainer("bucket_sulfuric_acid");
	/**
	 * The particle containers are filled containers too, built the same way as the buckets.
	 */
	public static final DeferredHolder<Item, HbmFluidContainerItem> PARTICLE_HYDROGEN = filledContainer("particle_hydrogen");
	/**
	 * Same filledContainer shape as PARTICLE_HYDROGEN.
	 */
	public static final DeferredHolder<Item, HbmFluidContainerItem> PARTICLE_AMAT = filledContainer("particle_amat");
	/**
	 * The last filled particle container. Its empty counterpart below is a plain item, not a
	 * container.
	 */
	public static final DeferredHolder<Item, HbmFluidContainerItem> PARTICLE_ASCHRAB = filledContainer("particle_aschrab");
	/**
	 * Goes through plainItem, not filledContainer, so the empty particle is a bare Item rather
	 * than an HbmFluidContainerItem.
	 */
	public static final DeferredHolder<Item, Item> PARTICLE_EMPTY = plainItem("particle_empty");
	/**
	 * The IV bag, full and empty, is a pair of plain items here, unlike the buckets above, so
	 * neither is an HbmFluidContainerItem.
	 */
	public static final DeferredHolder<Item, Item> IV_BLOOD = plainItem("iv_blood");
	/**
	 * The empty IV bag, a plain item like the full one.
	 */
	public static final DeferredHolder<Item, Item> IV_EMPTY = plainItem("iv_empty");
	/**
	 * The mug can, full and empty, is also a pair of plain items.
	 */
	public static final DeferredHolder<Item, Item> CAN_MUG = plainItem("can_mug");
	/**
	 * The empty can, a plain item.
	 */
	public static final DeferredHolder<Item, Item> CAN_EMPTY = plainItem("can_empty");
	/**
	 * The mercury bottle is a plain item, not a fluid container, though the comment above groups
	 * it with them.
	 */
	public static final DeferredHolder<Item, Item> BOTTLE_MERCURY = plainItem("bottle_mercury");
	/** The cargo that the asteroid and lunar miner satellites deliver (SatelliteSavedData), named by id. */
	public static final DeferredHolder<Item, Item> POWDER_ALUMINIUM = plainItem("powder_aluminium");
	/**
	 * Each cargo item is a plainItem, so nothing in its class ties it to a satellite; only its id
	 * does.
	 */
	public static final DeferredHolder<Item, Item> POWDER_IRON = plainItem("powder_iron");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_TITANIUM = plainItem("powder_titanium");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_TUNGSTEN = plainItem("crystal_tungsten");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_COAL = plainItem("powder_coal");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_URANIUM = plainItem("powder_uranium");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_PLUTONIUM = plainItem("powder_plutonium");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_THORIUM = plainItem("powder_thorium");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_DESH_MIX = plainItem("powder_desh_mix");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_DIAMOND = plainItem("powder_diamond");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_NITAN_MIX = plainItem("powder_nitan_mix");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_POWER = plainItem("powder_power");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_COPPER = plainItem("powder_copper");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_LEAD = plainItem("powder_lead");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> FLUORITE = plainItem("fluorite");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_LAPIS = plainItem("powder_lapis");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_ALUMINIUM = plainItem("crystal_aluminium");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_GOLD = plainItem("crystal_gold");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_PHOSPHORUS = plainItem("crystal_phosphorus");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> GRAVEL_DIAMOND = plainItem("gravel_diamond");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_URANIUM = plainItem("crystal_uranium");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_PLUTONIUM = plainItem("crystal_plutonium");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_TRIXITE = plainItem("crystal_trixite");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_STARMETAL = plainItem("crystal_starmetal");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_LITHIUM = plainItem("crystal_lithium");
	/**
	 * Same plainItem shape as the other cargo.
	 */
	public static final DeferredHolder<Item, Item> POWDER_LITHIUM = plainItem("powder_lithium");
	/**
	 * The last plainItem of the cargo list; the item after it is a block item.
	 */
	public static final DeferredHolder<Item, Item> CRYSTAL_IRON = plainItem("crystal_iron");
	/**
	 * The HbmBlocks holder itself is read here at class initialization, which initializes
	 * HbmBlocks if it has not been already. Only the holder's get(), inside blockItem's supplier,
	 * waits for the block to be registered.
	 */
	public static final DeferredHolder<Item, BlockItem> MOON_TURF = blockItem("moon_turf", HbmBlocks.MOON_TURF);
	/** The two-block plants, which their harvest drops (their loot tables). */
	public static final DeferredHolder<Item, BlockItem> PLANT_HEMP = blockItem("plant_hemp", HbmBlocks.PLANT_HEMP);
	/**
	 * Same blockItem shape as PLANT_HEMP: a plain BlockItem over the plant's block holder.
	 */
	public static final DeferredHolder<Item, BlockItem> PLANT_MUSTARD_WILLOW = blockItem("plant_mustard_willow", HbmBlocks.PLANT_MUSTARD_WILLOW);
	/**
	 * Unlike the blockItem helper, the block holder is both read and resolved inside the lambda,
	 * so the field read of HbmBlocks also waits for registration.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_FLUIDTANK =
			ITEMS.register("machine_fluidtank", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_FLUIDTANK.get(), new Item.Properties()));
	/**
	 * A MiningLaserBlockItem rather than a LargeMachineBlockItem, so the laser's placement follows
	 * its own item class.
	 */
	public static final DeferredHolder<Item, MiningLaserBlockItem> MACHINE_MINING_LASER =
			ITEMS.register("machine_mining_laser", () -> new MiningLaserBlockItem(HbmBlocks.MACHINE_MINING_LASER.get(), new Item.Properties()));
	/** One item class places both turrets. */
	public static final DeferredHolder<Item, TurretJeremyBlockItem> TURRET_JEREMY =
			ITEMS.register("turret_jeremy", () -> new TurretJeremyBlockItem(HbmBlocks.TURRET_JEREMY.get(), new Item.Properties()));
	/**
	 * Takes the same TurretJeremyBlockItem class as TURRET_JEREMY but wraps TURRET_CHEKHOV's
	 * block, so the block decides which turret is placed.
	 */
	public static final DeferredHolder<Item, TurretJeremyBlockItem> TURRET_CHEKHOV =
			ITEMS.register("turret_chekhov", () -> new TurretJeremyBlockItem(HbmBlocks.TURRET_CHEKHOV.get(), new Item.Properties()));

	/**
	 * A plain BlockItem, so the safe is placed as any single block with no large-machine handling.
	 */
	public static final DeferredHolder<Item, BlockItem> SAFE =
			ITEMS.register("safe", () -> new BlockItem(HbmBlocks.SAFE.get(), new Item.Properties()));
	/**
	 * The pump is a plain BlockItem, placed as one block.
	 */
	public static final DeferredHolder<Item, BlockItem> FLUID_PUMP =
			ITEMS.register("fluid_pump", () -> new BlockItem(HbmBlocks.FLUID_PUMP.get(), new Item.Properties()));
	/**
	 * The oil burner heater is a plain BlockItem as well.
	 */
	public static final DeferredHolder<Item, BlockItem> HEATER_OILBURNER =
			ITEMS.register("heater_oilburner", () -> new BlockItem(HbmBlocks.HEATER_OILBURNER.get(), new Item.Properties()));
	/**
	 * The separator goes through LargeMachineBlockItem, like the larger machines that follow.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> NETWORK_SEPARATOR =
			ITEMS.register("network_separator", () -> new LargeMachineBlockItem(HbmBlocks.NETWORK_SEPARATOR.get(), new Item.Properties()));
	/**
	 * Built lazily like every entry here: HbmBlocks.MACHINE_ASSEMBLY_MACHINE.get() runs only when
	 * the item is constructed.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_ASSEMBLY_MACHINE =
			ITEMS.register("machine_assembly_machine", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_ASSEMBLY_MACHINE.get(), new Item.Properties()));
	/**
	 * The pattern provider uses the same LargeMachineBlockItem wrapper as the assembly machine.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_ME_ASSEMBLY_PATTERN_PROVIDER =
			ITEMS.register("machine_me_assembly_pattern_provider", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_ME_ASSEMBLY_PATTERN_PROVIDER.get(), new Item.Properties()));

	/**
	 * Each of the large machines from here on pairs one id with one HbmBlocks holder of the same
	 * name, wrapped in LargeMachineBlockItem.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_ANNIHILATOR =
			ITEMS.register("machine_annihilator", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_ANNIHILATOR.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape; the forcefield's block holder is
	 * HbmBlocks.MACHINE_FORCEFIELD.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_FORCEFIELD =
			ITEMS.register("machine_forcefield", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_FORCEFIELD.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_ORBUS =
			ITEMS.register("machine_orbus", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_ORBUS.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_TELEPORTER =
			ITEMS.register("machine_teleporter", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_TELEPORTER.get(), new Item.Properties()));
	/**
	 * The thresher's item is placed through LargeMachineBlockItem; the screwdriver below toggles
	 * it once it stands.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_THRESHER =
			ITEMS.register("machine_thresher", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_THRESHER.get(), new Item.Properties()));
	/** Toggles machines such as the thresher when used on them. */
	public static final DeferredHolder<Item, ScrewdriverItem> SCREWDRIVER =
			ITEMS.register("screwdriver", () -> new ScrewdriverItem(new Item.Properties().durability(ScrewdriverItem.TOOL_USES)));
	/**
	 * Same LargeMachineBlockItem shape as the machines above.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_TURBOFAN =
			ITEMS.register("machine_turbofan", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_TURBOFAN.get(), new Item.Properties()));
	/**
	 * The radiator is a LargeMachineBlockItem too, not a plain BlockItem.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> RADIATOR =
			ITEMS.register("radiator", () -> new LargeMachineBlockItem(HbmBlocks.RADIATOR.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> SOLAR_PANEL =
			ITEMS.register("solar_panel", () -> new LargeMachineBlockItem(HbmBlocks.SOLAR_PANEL.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> ALGAE_FILM =
			ITEMS.register("algae_film", () -> new LargeMachineBlockItem(HbmBlocks.ALGAE_FILM.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> ORRERY =
			ITEMS.register("orrery", () -> new LargeMachineBlockItem(HbmBlocks.ORRERY.get(), new Item.Properties()));
	/**
	 * The three atmosphere machines share the LargeMachineBlockItem wrapper, each over its own
	 * block.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_ATMO_TOWER =
			ITEMS.register("machine_atmo_tower", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_ATMO_TOWER.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape as the atmosphere tower.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_ATMO_VENT =
			ITEMS.register("machine_atmo_vent", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_ATMO_VENT.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape as the atmosphere tower.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_ATMO_EMITTER =
			ITEMS.register("machine_atmo_emitter", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_ATMO_EMITTER.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> ATMOSPHERE_EDITOR =
			ITEMS.register("atmosphere_editor", () -> new LargeMachineBlockItem(HbmBlocks.ATMOSPHERE_EDITOR.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> AIR_SCRUBBER =
			ITEMS.register("air_scrubber", () -> new LargeMachineBlockItem(HbmBlocks.AIR_SCRUBBER.get(), new Item.Properties()));
	/**
	 * A plain BlockItem, unlike the large machines above it.
	 */
	public static final DeferredHolder<Item, BlockItem> STRUCT_ICF_CORE =
			ITEMS.register("struct_icf_core", () -> new BlockItem(HbmBlocks.STRUCT_ICF_CORE.get(), new Item.Properties()));

	/**
	 * Both numbers go straight to BatteryPackItem's constructor; what they stand for is that
	 * class's own.
	 */
	public static final DeferredHolder<Item, BatteryPackItem> BATTERY_PACK =
			ITEMS.register("battery_pack", () -> new BatteryPackItem(new Item.Properties(), 1_000_000L, 1_000L));
	/**
	 * The last argument matches the _1 in the id, and the upgrade kind comes from the UpgradeType
	 * enum.
	 */
	public static final DeferredHolder<Item, MachineUpgradeItem> UPGRADE_SPEED_1 =
			ITEMS.register("upgrade_speed_1", () -> new MachineUpgradeItem(new Item.Properties(), MachineUpgradeItem.UpgradeType.SPEED, 1));
	/**
	 * Same shape as UPGRADE_SPEED_1 with the POWER kind.
	 */
	public static final DeferredHolder<Item, MachineUpgradeItem> UPGRADE_POWER_1 =
			ITEMS.register("upgrade_power_1", () -> new MachineUpgradeItem(new Item.Properties(), MachineUpgradeItem.UpgradeType.POWER, 1));
	/**
	 * Same shape with the OVERDRIVE kind.
	 */
	public static final DeferredHolder<Item, MachineUpgradeItem> UPGRADE_OVERDRIVE_1 =
			ITEMS.register("upgrade_overdrive_1", () -> new MachineUpgradeItem(new Item.Properties(), MachineUpgradeItem.UpgradeType.OVERDRIVE, 1));
	/**
	 * Same shape with the AFTERBURN kind.
	 */
	public static final DeferredHolder<Item, MachineUpgradeItem> UPGRADE_AFTERBURN_1 =
			ITEMS.register("upgrade_afterburn_1", () -> new MachineUpgradeItem(new Item.Properties(), MachineUpgradeItem.UpgradeType.AFTERBURN, 1));
	/** The forcefield counts these by id: each adds to its radius or its shield. */
	public static final DeferredHolder<Item, Item> UPGRADE_RADIUS =
			ITEMS.register("upgrade_radius", () -> new Item(new Item.Properties()));
	/**
	 * A plain Item like UPGRADE_RADIUS, so its effect lies with whichever code looks it up by id.
	 */
	public static final DeferredHolder<Item, Item> UPGRADE_HEALTH =
			ITEMS.register("upgrade_health", () -> new Item(new Item.Properties()));
	/**
	 * The pyro oven, whose products SOLID_FUEL and the ash powders are registered further down.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_PYROOVEN =
			ITEMS.register("machine_pyrooven", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_PYROOVEN.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape; the precision assembler that BLUEPRINTS unlock recipes
	 * for.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_PRECASS =
			ITEMS.register("machine_precass", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_PRECASS.get(), new Item.Properties()));

	/** Bedrock ore of every grade and ore; the stack says which (BedrockOreItem). */
	public static final DeferredHolder<Item, BedrockOreItem> BEDROCK_ORE_NEW =
			ITEMS.register("bedrock_ore_new", () -> new BedrockOreItem(new Item.Properties()));
	/** What a celestial bedrock ore deposit gives a drill before its ore is told apart. */
	public static final DeferredHolder<Item, BedrockOreBaseItem> BEDROCK_ORE_BASE =
			ITEMS.register("bedrock_ore_base", () -> new BedrockOreBaseItem(new Item.Properties()));
	/** The fragments that celestial bedrock ore is finally processed into, by material. */
	public static final Map<String, DeferredHolder<Item, Item>> BEDROCK_ORE_FRAGMENTS = BedrockOreFragments.register(ITEMS);
	/** Legacy bedrock ore, one item per processing stage; the variant names the ore. */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_BEDROCK = oreStage("ore_bedrock");
	/**
	 * Each stage is a separate item of the one LegacyBedrockOreStageItem class, made by oreStage.
	 * Adding an ore needs no new field here, since the stack's variant names the ore.
	 */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_CENTRIFUGED = oreStage("ore_centrifuged");
	/**
	 * Same oreStage shape.
	 */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_CLEANED = oreStage("ore_cleaned");
	/**
	 * Same oreStage shape.
	 */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_SEPARATED = oreStage("ore_separated");
	/**
	 * Same oreStage shape.
	 */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_PURIFIED = oreStage("ore_purified");
	/**
	 * Same oreStage shape.
	 */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_NITRATED = oreStage("ore_nitrated");
	/**
	 * Same oreStage shape.
	 */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_NITROCRYSTALLINE = oreStage("ore_nitrocrystalline");
	/**
	 * Same oreStage shape.
	 */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_DEEPCLEANED = oreStage("ore_deepcleaned");
	/**
	 * Same oreStage shape.
	 */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_SEARED = oreStage("ore_seared");
	/**
	 * The last oreStage entry; the byproduct below has a class of its own.
	 */
	public static final DeferredHolder<Item, LegacyBedrockOreStageItem> ORE_ENRICHED = oreStage("ore_enriched");
	/**
	 * A LegacyByproductItem, registered directly rather than through oreStage.
	 */
	public static final DeferredHolder<Item, LegacyByproductItem> ORE_BYPRODUCT =
			ITEMS.register("ore_byproduct", () -> new LegacyByproductItem(new Item.Properties()));
	/** A blueprint; its variant names the recipe pool it unlocks in the precision assembler. */
	public static final DeferredHolder<Item, BlueprintItem> BLUEPRINTS =
			ITEMS.register("blueprints", () -> new BlueprintItem(new Item.Properties()));
	/** What the pyro oven makes of flammable fluid: balefire gives its own kind. */
	public static final DeferredHolder<Item, Item> SOLID_FUEL =
			ITEMS.register("solid_fuel", () -> new Item(new Item.Properties()));
	/**
	 * A plain Item, so the balefire kind differs from SOLID_FUEL only by id.
	 */
	public static final DeferredHolder<Item, Item> SOLID_FUEL_BF =
			ITEMS.register("solid_fuel_bf", () -> new Item(new Item.Properties()));
	/** The ash powders by kind; the pyro oven's tar and soot recipes give soot. */
	public static final Map<String, DeferredHolder<Item, Item>> POWDER_ASH_ITEMS = Map.of(
			"soot", ITEMS.register("powder_ash_soot", () -> new Item(new Item.Properties())));

	/**
	 * Same LargeMachineBlockItem shape as the machines above.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_ALKYLATION =
			ITEMS.register("machine_alkylation", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_ALKYLATION.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_RADIOLYSIS =
			ITEMS.register("machine_radiolysis", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_RADIOLYSIS.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_RTG_GREY =
			ITEMS.register("machine_rtg_grey", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_RTG_GREY.get(), new Item.Properties()));
	/**
	 * The radiation generator that burns the nuclear waste items below.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_RADGEN =
			ITEMS.register("machine_radgen", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_RADGEN.get(), new Item.Properties()));
	/** Shows a fluid where an item is drawn; its variant names the fluid. */
	public static final DeferredHolder<Item, FluidIconItem> FLUID_ICON =
			ITEMS.register("fluid_icon", () -> new FluidIconItem(new Item.Properties()));
	/** The plutonium-238 RTG pellet: 150 heat a tick, for an hour (72,000 ticks) while decay is on. */
	public static final DeferredHolder<Item, RtgPelletItem> PELLET_RTG =
			ITEMS.register("pellet_rtg", () -> new RtgPelletItem(new Item.Properties().durability(72_000), 150, 72_000, "pu238", HbmItems.PELLET_RTG_DEPLETED));
	/**
	 * PELLET_RTG's supplier reads this field when the registry calls it, which is after class
	 * initialization, so the field is already set although it is declared later. Reading it
	 * outside that lambda would give null.
	 */
	public static final DeferredHolder<Item, RtgDepletedPelletItem> PELLET_RTG_DEPLETED =
			ITEMS.register("pellet_rtg_depleted", () -> new RtgDepletedPelletItem(new Item.Properties()));
	/** Nuclear waste the radiation generator burns, in its fresh and depleted forms. */
	public static final DeferredHolder<Item, NuclearWasteItem> NUCLEAR_WASTE_SHORT =
			ITEMS.register("nuclear_waste_short", () -> new NuclearWasteItem(new Item.Properties()));
	/**
	 * All eight waste items are NuclearWasteItem with default properties, so only the id tells
	 * fresh, tiny and depleted forms apart here.
	 */
	public static final DeferredHolder<Item, NuclearWasteItem> NUCLEAR_WASTE_SHORT_TINY =
			ITEMS.register("nuclear_waste_short_tiny", () -> new NuclearWasteItem(new Item.Properties()));
	/**
	 * Same NuclearWasteItem shape.
	 */
	public static final DeferredHolder<Item, NuclearWasteItem> NUCLEAR_WASTE_LONG =
			ITEMS.register("nuclear_waste_long", () -> new NuclearWasteItem(new Item.Properties()));
	/**
	 * Same NuclearWasteItem shape.
	 */
	public static final DeferredHolder<Item, NuclearWasteItem> NUCLEAR_WASTE_LONG_TINY =
			ITEMS.register("nuclear_waste_long_tiny", () -> new NuclearWasteItem(new Item.Properties()));
	/**
	 * Same NuclearWasteItem shape.
	 */
	public static final DeferredHolder<Item, NuclearWasteItem> NUCLEAR_WASTE_SHORT_DEPLETED =
			ITEMS.register("nuclear_waste_short_depleted", () -> new NuclearWasteItem(new Item.Properties()));
	/**
	 * Same NuclearWasteItem shape.
	 */
	public static final DeferredHolder<Item, NuclearWasteItem> NUCLEAR_WASTE_SHORT_DEPLETED_TINY =
			ITEMS.register("nuclear_waste_short_depleted_tiny", () -> new NuclearWasteItem(new Item.Properties()));
	/**
	 * Same NuclearWasteItem shape.
	 */
	public static final DeferredHolder<Item, NuclearWasteItem> NUCLEAR_WASTE_LONG_DEPLETED =
			ITEMS.register("nuclear_waste_long_depleted", () -> new NuclearWasteItem(new Item.Properties()));
	/**
	 * The last of the eight NuclearWasteItem entries.
	 */
	public static final DeferredHolder<Item, NuclearWasteItem> NUCLEAR_WASTE_LONG_DEPLETED_TINY =
			ITEMS.register("nuclear_waste_long_depleted_tiny", () -> new NuclearWasteItem(new Item.Properties()));
	/**
	 * A plain Item registered inline rather than through plainItem; the result is the same.
	 */
	public static final DeferredHolder<Item, Item> SCRAP_NUCLEAR =
			ITEMS.register("scrap_nuclear", () -> new Item(new Item.Properties()));
	/**
	 * Another plain Item, registered inline.
	 */
	public static final DeferredHolder<Item, Item> GEM_RAD =
			ITEMS.register("gem_rad", () -> new Item(new Item.Properties()));
	/**
	 * The Dyson machines all use LargeMachineBlockItem, each over its own block holder.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> DYSON_LAUNCHER =
			ITEMS.register("dyson_launcher", () -> new LargeMachineBlockItem(HbmBlocks.DYSON_LAUNCHER.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> DYSON_RECEIVER =
			ITEMS.register("dyson_receiver", () -> new LargeMachineBlockItem(HbmBlocks.DYSON_RECEIVER.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> DYSON_CONVERTER_TU =
			ITEMS.register("dyson_converter_tu", () -> new LargeMachineBlockItem(HbmBlocks.DYSON_CONVERTER_TU.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> DYSON_CONVERTER_HE =
			ITEMS.register("dyson_converter_he", () -> new LargeMachineBlockItem(HbmBlocks.DYSON_CONVERTER_HE.get(), new Item.Properties()));
	/**
	 * The last Dyson converter; the launcher's payload and its frequency chip follow.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> DYSON_CONVERTER_ANATMOGENESIS =
			ITEMS.register("dyson_converter_anatmogenesis", () -> new LargeMachineBlockItem(HbmBlocks.DYSON_CONVERTER_ANATMOGENESIS.get(), new Item.Properties()));
	/** What the Dyson launcher throws into a swarm, four at a time. */
	public static final DeferredHolder<Item, Item> SWARM_MEMBER =
			ITEMS.register("swarm_member", () -> new Item(new Item.Properties()));
	/** Carries the frequency of a satellite, a swarm or a receiver. */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_CHIP =
			ITEMS.register("sat_chip", () -> new SatelliteChipItem(new Item.Properties()));
	/** The Fato plushie, which sends the Dyson launcher into sunset overdrive. */
	public static final DeferredHolder<Item, PlushieBlockItem> PLUSHIE_FATO =
			ITEMS.register("plushie_fato", () -> new PlushieBlockItem(PlushieType.FATO, new Item.Properties()));

	/**
	 * The radars and their screen use LargeMachineBlockItem.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_RADAR =
			ITEMS.register("machine_radar", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_RADAR.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_RADAR_LARGE =
			ITEMS.register("machine_radar_large", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_RADAR_LARGE.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> RADAR_SCREEN =
			ITEMS.register("radar_screen", () -> new LargeMachineBlockItem(HbmBlocks.RADAR_SCREEN.get(), new Item.Properties()));
	/** A satellite relay: in a radar's relay slots it stands for a satellite link. */
	public static final DeferredHolder<Item, Item> SAT_RELAY =
			ITEMS.register("sat_relay", () -> new Item(new Item.Properties()));
	/**
	 * The radar linker's own class holds whatever link it makes; only default properties are set
	 * here.
	 */
	public static final DeferredHolder<Item, RadarLinkerItem> RADAR_LINKER =
			ITEMS.register("radar_linker", () -> new RadarLinkerItem(new Item.Properties()));
	/**
	 * The particle accelerator's parts all use LargeMachineBlockItem, one per block.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_SOURCE =
			ITEMS.register("pa_source", () -> new LargeMachineBlockItem(HbmBlocks.PA_SOURCE.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_RFC =
			ITEMS.register("pa_rfc", () -> new LargeMachineBlockItem(HbmBlocks.PA_RFC.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_QUADRUPOLE =
			ITEMS.register("pa_quadrupole", () -> new LargeMachineBlockItem(HbmBlocks.PA_QUADRUPOLE.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_DIPOLE =
			ITEMS.register("pa_dipole", () -> new LargeMachineBlockItem(HbmBlocks.PA_DIPOLE.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_DETECTOR =
			ITEMS.register("pa_detector", () -> new LargeMachineBlockItem(HbmBlocks.PA_DETECTOR.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> PA_BEAMLINE =
			ITEMS.register("pa_beamline", () -> new LargeMachineBlockItem(HbmBlocks.PA_BEAMLINE.get(), new Item.Properties()));
	/** The coil that the accelerator's magnets take. */
	public static final DeferredHolder<Item, PACoilItem> PA_COIL =
			ITEMS.register("pa_coil", () -> new PACoilItem(new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_AUTOSAW =
			ITEMS.register("machine_autosaw", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_AUTOSAW.get(), new Item.Properties()));
	/** The RBMK columns and the pile's blocks. */
	public static final DeferredHolder<Item, BlockItem> RBMK_BLANK =
			ITEMS.register("rbmk_blank", () -> new BlockItem(HbmBlocks.RBMK_BLANK.get(), new Item.Properties()));
	/**
	 * The RBMK columns are plain BlockItems, placed as single blocks.
	 */
	public static final DeferredHolder<Item, BlockItem> RBMK_ROD =
			ITEMS.register("rbmk_rod", () -> new BlockItem(HbmBlocks.RBMK_ROD.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> RBMK_BOILER =
			ITEMS.register("rbmk_boiler", () -> new BlockItem(HbmBlocks.RBMK_BOILER.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> RBMK_OUTGASSER =
			ITEMS.register("rbmk_outgasser", () -> new BlockItem(HbmBlocks.RBMK_OUTGASSER.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> RBMK_STORAGE =
			ITEMS.register("rbmk_storage", () -> new BlockItem(HbmBlocks.RBMK_STORAGE.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> RBMK_AUTOLOADER =
			ITEMS.register("rbmk_autoloader", () -> new BlockItem(HbmBlocks.RBMK_AUTOLOADER.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> RBMK_LOADER =
			ITEMS.register("rbmk_loader", () -> new BlockItem(HbmBlocks.RBMK_LOADER.get(), new Item.Properties()));
	/** The pile's core; registered before PILE_MK2, whose graphite stays the block's own item. */
	public static final DeferredHolder<Item, BlockItem> PILE_MK2_CORE =
			ITEMS.register("pile_mk2_core", () -> new BlockItem(HbmBlocks.PILE_MK2.get(), new Item.Properties()) {
				// An anonymous BlockItem subclass changes only the state that is placed;
				// everything else is BlockItem's.
				@Override
				protected BlockState getPlacementState(BlockPlaceContext context) {
					// super returns the block's own placement state, or null where placement is
					// not allowed.
					BlockState state = super.getPlacementState(context);
					// A null from super is passed on unchanged so that placement is refused. Any
					// other state keeps its other properties and gets KIND set to CORE; for
					// example, a graphite state comes out as the same state with KIND CORE.
					return state == null ? null : state.setValue(PileMk2Block.KIND, PileMk2Block.Kind.CORE);
				}
			});
	/**
	 * Places PILE_MK2 with the state the block itself chooses, with no KIND forced, unlike the
	 * core item above.
	 */
	public static final DeferredHolder<Item, BlockItem> PILE_MK2 =
			ITEMS.register("pile_mk2", () -> new BlockItem(HbmBlocks.PILE_MK2.get(), new Item.Properties()));
	/**
	 * The pile's loader, vent and control are plain BlockItems over their own blocks.
	 */
	public static final DeferredHolder<Item, BlockItem> PILE_MK2_LOADER =
			ITEMS.register("pile_mk2_loader", () -> new BlockItem(HbmBlocks.PILE_MK2_LOADER.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> PILE_MK2_VENT =
			ITEMS.register("pile_mk2_vent", () -> new BlockItem(HbmBlocks.PILE_MK2_VENT.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> PILE_MK2_CONTROL =
			ITEMS.register("pile_mk2_control", () -> new BlockItem(HbmBlocks.PILE_MK2_CONTROL.get(), new Item.Properties()));
	/** A fuel rod for the RBMK's fuel channels and one for the pile's fuel channels. */
	public static final DeferredHolder<Item, RbmkFuelRodItem> RBMK_FUEL_ROD =
			ITEMS.register("rbmk_fuel_rod", () -> new RbmkFuelRodItem(new Item.Properties().durability(20_000), 20_000, 100.0D, 0.5D, 0.5D));
	/**
	 * The durability and the second argument are both 10,000, as the RBMK rod's are both 20,000
	 * and the RTG pellet's are both 72,000.
	 */
	public static final DeferredHolder<Item, PileRodMk2Item> PILE_ROD_URANIUM =
			ITEMS.register("pile_rod_uranium", () -> new PileRodMk2Item(new Item.Properties().durability(10_000), 10_000, 0.5D));
	/** Drills fuel and control channels into the pile's graphite. */
	public static final DeferredHolder<Item, Item> HAND_DRILL =
			ITEMS.register("hand_drill", () -> new Item(new Item.Properties().durability(ScrewdriverItem.TOOL_USES)));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> LAUNCHPAD_LAMBDA =
			ITEMS.register("launchpad_lambda", () -> new LargeMachineBlockItem(HbmBlocks.LAUNCHPAD_LAMBDA.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_MISSILE_ASSEMBLY =
			ITEMS.register("machine_missile_assembly", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_MISSILE_ASSEMBLY.get(), new Item.Properties()));
	/**
	 * The rocket launch pad is a plain BlockItem, not a LargeMachineBlockItem.
	 */
	public static final DeferredHolder<Item, BlockItem> LAUNCH_PAD_ROCKET =
			ITEMS.register("launch_pad_rocket", () -> new BlockItem(HbmBlocks.LAUNCH_PAD_ROCKET.get(), new Item.Properties()));
	/** A rocket or missile built to a plan, and the rocket the lambda launchpad fires. */
	public static final DeferredHolder<Item, CustomRocketItem> ROCKET_CUSTOM =
			ITEMS.register("rocket_custom", () -> new CustomRocketItem(new Item.Properties()));
	/**
	 * A class of its own, separate from CustomRocketItem.
	 */
	public static final DeferredHolder<Item, LambdaRocketItem> ROCKET_LAMBDA =
			ITEMS.register("rocket_lambda", () -> new LambdaRocketItem(new Item.Properties()));
	/** Parts: the crew capsule, an explosive warhead, and a fuselage, fins and thruster. */
	public static final DeferredHolder<Item, MissilePartItem> RP_C_20 =
			ITEMS.register("rp_c_20", () -> new MissilePartItem(new Item.Properties(), MissilePartItem.Definition.warhead(MissilePartItem.Warhead.APOLLO)));
	/**
	 * Warheads and parts differ only in the Definition passed in. RP_C_20 and RP_POD_20 both carry
	 * the APOLLO warhead, so only the id separates them.
	 */
	public static final DeferredHolder<Item, MissilePartItem> MISSILE_WARHEAD_HE =
			ITEMS.register("missile_warhead_he", () -> new MissilePartItem(new Item.Properties(), MissilePartItem.Definition.warhead(MissilePartItem.Warhead.HE)));
	/**
	 * Parts use Definition.part with a Type, where warheads use Definition.warhead.
	 */
	public static final DeferredHolder<Item, MissilePartItem> MISSILE_FUSELAGE =
			ITEMS.register("missile_fuselage", () -> new MissilePartItem(new Item.Properties(), MissilePartItem.Definition.part(MissilePartItem.Type.FUSELAGE)));
	/**
	 * Same Definition.part shape with FINS.
	 */
	public static final DeferredHolder<Item, MissilePartItem> MISSILE_FINS =
			ITEMS.register("missile_fins", () -> new MissilePartItem(new Item.Properties(), MissilePartItem.Definition.part(MissilePartItem.Type.FINS)));
	/**
	 * Same Definition.part shape with THRUSTER.
	 */
	public static final DeferredHolder<Item, MissilePartItem> MISSILE_THRUSTER =
			ITEMS.register("missile_thruster", () -> new MissilePartItem(new Item.Properties(), MissilePartItem.Definition.part(MissilePartItem.Type.THRUSTER)));

	/**
	 * The explosives are plain BlockItems over their blocks.
	 */
	public static final DeferredHolder<Item, BlockItem> TIMED_EXPLOSIVE =
			ITEMS.register("timed_explosive", () -> new BlockItem(HbmBlocks.TIMED_EXPLOSIVE.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> LANDMINE =
			ITEMS.register("landmine", () -> new BlockItem(HbmBlocks.LANDMINE.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> CHARGE_BREACHING =
			ITEMS.register("charge_breaching", () -> new BlockItem(HbmBlocks.CHARGE_BREACHING.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> CHARGE_DEMOLITION =
			ITEMS.register("charge_demolition", () -> new BlockItem(HbmBlocks.CHARGE_DEMOLITION.get(), new Item.Properties()));
	/** The laser detonator; its client renderer draws it. */
	public static final DeferredHolder<Item, Item> DETONATOR_LASER =
			ITEMS.register("detonator_laser", () -> new Item(new Item.Properties()));

	/** A crew pod that hops within one body, and the core a new orbital station is deployed from. */
	public static final DeferredHolder<Item, MissilePartItem> RP_POD_20 =
			ITEMS.register("rp_pod_20", () -> new MissilePartItem(new Item.Properties(), MissilePartItem.Definition.warhead(MissilePartItem.Warhead.APOLLO)));
	/**
	 * The station core is a MissilePartItem like the pod, but with the SATELLITE warhead.
	 */
	public static final DeferredHolder<Item, MissilePartItem> RP_SC_20 =
			ITEMS.register("rp_sc_20", () -> new MissilePartItem(new Item.Properties(), MissilePartItem.Definition.warhead(MissilePartItem.Warhead.SATELLITE)));
	/** Solid rocket fuel, 250 kg an item on a launcher or launch pad. */
	public static final DeferredHolder<Item, Item> ROCKET_FUEL =
			ITEMS.register("rocket_fuel", () -> new Item(new Item.Properties()));
	/** The drive that tells a rideable rocket, or a station's computer, where to go. */
	public static final DeferredHolder<Item, VotvDriveItem> HARD_DRIVE_FULL =
			ITEMS.register("hard_drive_full", () -> new VotvDriveItem(new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_ROCKET_ASSEMBLY =
			ITEMS.register("machine_rocket_assembly", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_ROCKET_ASSEMBLY.get(), new Item.Properties()));
	/**
	 * The station's launcher and parts use LargeMachineBlockItem.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> ORBITAL_STATION_LAUNCHER =
			ITEMS.register("orbital_station_launcher", () -> new LargeMachineBlockItem(HbmBlocks.ORBITAL_STATION_LAUNCHER.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> ORBITAL_STATION_MAIN_PORT =
			ITEMS.register("orbital_station_main_port", () -> new LargeMachineBlockItem(HbmBlocks.ORBITAL_STATION_MAIN_PORT.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> ORBITAL_STATION_PORT =
			ITEMS.register("orbital_station_port", () -> new LargeMachineBlockItem(HbmBlocks.ORBITAL_STATION_PORT.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> ORBITAL_STATION_COMPUTER =
			ITEMS.register("orbital_station_computer", () -> new LargeMachineBlockItem(HbmBlocks.ORBITAL_STATION_COMPUTER.get(), new Item.Properties()));
	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> ORBITAL_STATION_ENGINE =
			ITEMS.register("orbital_station_engine", () -> new LargeMachineBlockItem(HbmBlocks.ORBITAL_STATION_ENGINE.get(), new Item.Properties()));

	/**
	 * Same LargeMachineBlockItem shape.
	 */
	public static final DeferredHolder<Item, LargeMachineBlockItem> TRANSPORTER_ROCKET =
			ITEMS.register("transporter_rocket", () -> new LargeMachineBlockItem(HbmBlocks.TRANSPORTER_ROCKET.get(), new Item.Properties()));
	/**
	 * The linker's own class holds the link; default properties only.
	 */
	public static final DeferredHolder<Item, TransporterLinkerItem> TRANSPORTER_LINKER =
			ITEMS.register("transporter_linker", () -> new TransporterLinkerItem(new Item.Properties()));
	/**
	 * Same shape: a class of its own with default properties.
	 */
	public static final DeferredHolder<Item, TeleLinkItem> TELE_LINK =
			ITEMS.register("tele_link", () -> new TeleLinkItem(new Item.Properties()));
	/**
	 * Satellites, each a chip carrying its frequency; most kinds have two item forms. The science
	 * probe's sensor and assembler are parts delivered to a probe already in orbit.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_MAPPER =
			ITEMS.register("sat_mapper", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Every satellite here is the same SatelliteChipItem with default properties, so nothing in
	 * this file tells them apart but the id.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_SPY =
			ITEMS.register("satellite_spy", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_SCANNER =
			ITEMS.register("sat_scanner", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_SCANNER =
			ITEMS.register("satellite_scanner", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_RADAR =
			ITEMS.register("sat_radar", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_RADAR =
			ITEMS.register("satellite_radar", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_LASER =
			ITEMS.register("sat_laser", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_DEATH_RAY =
			ITEMS.register("satellite_death_ray", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_RESONATOR =
			ITEMS.register("sat_resonator", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_XENIUM_RESONATOR =
			ITEMS.register("satellite_xenium_resonator", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_FOEQ =
			ITEMS.register("sat_foeq", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_RELAY =
			ITEMS.register("satellite_relay", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_MINER =
			ITEMS.register("sat_miner", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_MINER_ASTRO =
			ITEMS.register("satellite_miner_astro", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_LUNAR_MINER =
			ITEMS.register("sat_lunar_miner", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_MINER_LUNAR =
			ITEMS.register("satellite_miner_lunar", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_DYSON_RELAY =
			ITEMS.register("sat_dyson_relay", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SAT_GERALD =
			ITEMS.register("sat_gerald", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_PRECISION_LASER =
			ITEMS.register("satellite_precision_laser", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_DETECTOR =
			ITEMS.register("satellite_detector", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_RAY_SCAN =
			ITEMS.register("satellite_ray_scan", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * The probe itself. Its sensor and assembler below are chips of the same class, told apart by
	 * id.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_SCIENCE =
			ITEMS.register("satellite_science", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * Same SatelliteChipItem shape.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_SCIENCE_SENSOR =
			ITEMS.register("satellite_science_sensor", () -> new SatelliteChipItem(new Item.Properties()));
	/**
	 * The last satellite chip.
	 */
	public static final DeferredHolder<Item, SatelliteChipItem> SATELLITE_SCIENCE_ASSEMBLER =
			ITEMS.register("satellite_science_assembler", () -> new SatelliteChipItem(new Item.Properties()));
	/** Drives that a science probe exchanges: an empty one for one holding its data. */
	public static final DeferredHolder<Item, Item> DRIVE_DISK_EMPTY =
			ITEMS.register("drive_disk_empty", () -> new Item(new Item.Properties()));
	/**
	 * A plain Item, so the data it stands for is carried by its id alone.
	 */
	public static final DeferredHolder<Item, Item> DRIVE_DISK_FLIGHTDATA =
			ITEMS.register("drive_disk_flightdata", () -> new Item(new Item.Properties()));
	/**
	 * Same plain Item shape as the flight data drive.
	 */
	public static final DeferredHolder<Item, Item> DRIVE_DISK_ORBITDATA =
			ITEMS.register("drive_disk_orbitdata", () -> new Item(new Item.Properties()));
	/** Sends the strike or jump of the satellite on its frequency to coordinates typed into its screen. */
	public static final DeferredHolder<Item, LegacySatelliteCoordinateItem> SAT_COORD =
			ITEMS.register("sat_coord", () -> new LegacySatelliteCoordinateItem(new Item.Properties()));
	/** Keeps an X and Z target, edited on its screen. */
	public static final DeferredHolder<Item, LegacyManualDesignatorItem> DESIGNATOR_MANUAL =
			ITEMS.register("designator_manual", () -> new LegacyManualDesignatorItem(new Item.Properties()));
	/**
	 * The radio torches are plain BlockItems over their blocks.
	 */
	public static final DeferredHolder<Item, BlockItem> RADIO_TORCH_CONTROLLER =
			ITEMS.register("radio_torch_controller", () -> new BlockItem(HbmBlocks.RADIO_TORCH_CONTROLLER.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> RADIO_TORCH_READER =
			ITEMS.register("radio_torch_reader", () -> new BlockItem(HbmBlocks.RADIO_TORCH_READER.get(), new Item.Properties()));
	/**
	 * Same plain BlockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> RADIO_TORCH_RELAY =
			ITEMS.register("radio_torch_relay", () -> new BlockItem(HbmBlocks.RADIO_TORCH_RELAY.get(), new Item.Properties()));

	/** Dropped by moon cows and scutterfish. */
	public static final DeferredHolder<Item, Item> CHEESE =
			ITEMS.register("cheese", () -> new Item(new Item.Properties()));
	/**
	 * A plain Item, like CHEESE.
	 */
	public static final DeferredHolder<Item, Item> SCUTTERTAIL =
			ITEMS.register("scuttertail", () -> new Item(new Item.Properties()));
	/** The modular jetpack, drawn by its own item renderer. */
	public static final DeferredHolder<Item, Item> JETPACK_MODULAR =
			ITEMS.register("jetpack_modular", () -> new Item(new Item.Properties()));
	/** What JEI's ICF, crucible, rock mill and supercomputer categories show. */
	public static final DeferredHolder<Item, BlockItem> ICF_COMPONENT_SCAFFOLD = blockItem("icf_component_scaffold", HbmBlocks.ICF_COMPONENT_SCAFFOLD);
	/**
	 * Same blockItem shape as ICF_COMPONENT_SCAFFOLD.
	 */
	public static final DeferredHolder<Item, BlockItem> ICF_COMPONENT_VESSEL = blockItem("icf_component_vessel", HbmBlocks.ICF_COMPONENT_VESSEL);
	/**
	 * Same blockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> ICF_COMPONENT_VESSEL_WELDED = blockItem("icf_component_vessel_welded", HbmBlocks.ICF_COMPONENT_VESSEL_WELDED);
	/**
	 * Same blockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> ICF_COMPONENT_STRUCTURE = blockItem("icf_component_structure", HbmBlocks.ICF_COMPONENT_STRUCTURE);
	/**
	 * Same blockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> ICF_COMPONENT_STRUCTURE_BOLTED = blockItem("icf_component_structure_bolted", HbmBlocks.ICF_COMPONENT_STRUCTURE_BOLTED);
	/**
	 * Same blockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> ICF = blockItem("icf", HbmBlocks.ICF);
	/**
	 * Same blockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> MACHINE_ROCKMILL = blockItem("machine_rockmill", HbmBlocks.MACHINE_ROCKMILL);
	/**
	 * Same blockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> MACHINE_SUPERCOMPUTER = blockItem("machine_supercomputer", HbmBlocks.MACHINE_SUPERCOMPUTER);
	/**
	 * Same blockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> MACHINE_CRUCIBLE = blockItem("machine_crucible", HbmBlocks.MACHINE_CRUCIBLE);
	/**
	 * A CokeBlockItem over the coke block, unlike the plain coke items that cokeItems registers
	 * next.
	 */
	public static final DeferredHolder<Item, CokeBlockItem> BLOCK_COKE =
			ITEMS.register("block_coke", () -> new CokeBlockItem(HbmBlocks.BLOCK_COKE.get(), new Item.Properties()));
	/** Coke of each kind: coke_coal, coke_lignite, coke_petroleum. */
	public static final Map<CokeBlockItem.CokeType, DeferredHolder<Item, Item>> COKE_ITEMS = cokeItems();
	/**
	 * The scraps item keeps its own data in ScrapsItem.
	 */
	public static final DeferredHolder<Item, ScrapsItem> SCRAPS =
			ITEMS.register("scraps", () -> new ScrapsItem(new Item.Properties()));
	/**
	 * Its depleted form below is a plain Item.
	 */
	public static final DeferredHolder<Item, IcfPelletItem> ICF_PELLET =
			ITEMS.register("icf_pellet", () -> new IcfPelletItem(new Item.Properties()));
	/**
	 * A plain Item, registered inline.
	 */
	public static final DeferredHolder<Item, Item> ICF_PELLET_DEPLETED =
			ITEMS.register("icf_pellet_depleted", () -> new Item(new Item.Properties()));
	/**
	 * A plain Item, registered inline.
	 */
	public static final DeferredHolder<Item, Item> BOLT_DURA_STEEL =
			ITEMS.register("bolt_dura_steel", () -> new Item(new Item.Properties()));
	/**
	 * A plain Item, registered inline.
	 */
	public static final DeferredHolder<Item, Item> BOLTGUN =
			ITEMS.register("boltgun", () -> new Item(new Item.Properties()));
	/**
	 * The pneumatic blocks use blockItem, so their block holders are read at class initialization
	 * and resolved at registration.
	 */
	public static final DeferredHolder<Item, BlockItem> PNEUMATIC_TUBE = blockItem("pneumatic_tube", HbmBlocks.PNEUMATIC_TUBE);
	/**
	 * Same blockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> PNEUMATIC_STORAGE = blockItem("pneumatic_storage", HbmBlocks.PNEUMATIC_STORAGE);
	/**
	 * Same blockItem shape.
	 */
	public static final DeferredHolder<Item, BlockItem> PNEUMATIC_ANCHOR = blockItem("pneumatic_anchor", HbmBlocks.PNEUMATIC_ANCHOR);

	/**
	 * Only static members, so the private constructor keeps anything from making an instance.
	 */
	private HbmItems() {
	}

	/** A stack of the item that a family of items (such as POWDER_ASH_ITEMS) holds under the name. */
	private static DeferredHolder<Item, LegacyBedrockOreStageItem> oreStage(String name) {
		// Each call makes a separate item with its own id but the same class. Two calls with one
		// name would clash in the register.
		return ITEMS.register(name, () -> new LegacyBedrockOreStageItem(new Item.Properties()));
	}

	/**
	 * Builds Item and its Properties only inside the supplier, so each call gets its own.
	 */
	private static DeferredHolder<Item, Item> plainItem(String name) {
		return ITEMS.register(name, () -> new Item(new Item.Properties()));
	}

	/**
	 * Every container made here is built with true as its second argument, so a container that
	 * should not get it must be registered directly.
	 */
	private static DeferredHolder<Item, HbmFluidContainerItem> filledContainer(String name) {
		return ITEMS.register(name, () -> new HbmFluidContainerItem(new Item.Properties(), true));
	}

	/**
	 * block.get() is called only inside the supplier, so the block must be in its registry by the
	 * time items are built. Calling it here, at class initialization, would find it unbound.
	 */
	private static DeferredHolder<Item, BlockItem> blockItem(String name, Supplier<? extends Block> block) {
		return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
	}

	/**
	 * EnumMap keeps the enum's order. A new CokeType gets its item coke_ plus its id
	 * automatically, and that id must not clash with another item in ITEMS.
	 */
	private static Map<CokeBlockItem.CokeType, DeferredHolder<Item, Item>> cokeItems() {
		Map<CokeBlockItem.CokeType, DeferredHolder<Item, Item>> items = new EnumMap<>(CokeBlockItem.CokeType.class);
		for (CokeBlockItem.CokeType type : CokeBlockItem.CokeType.values()) {
			// type is a fresh loop variable each pass, so each lambda captures its own type.
			items.put(type, ITEMS.register("coke_" + type.id(), () -> new Item(new Item.Properties())));
		}
		return items;
	}

	/**
	 * Looks the name up in a family map such as POWDER_ASH_ITEMS or BEDROCK_ORE_FRAGMENTS. A name
	 * the map lacks gives ItemStack.EMPTY: variantStack(POWDER_ASH_ITEMS, "soot") gives one
	 * powder_ash_soot, and any other name gives EMPTY, since that map holds only soot.
	 */
	public static ItemStack variantStack(Map<String, ? extends Supplier<? extends Item>> items, String name) {
		Supplier<? extends Item> item = items.get(name);
		// get() needs the item to be registered already, so this is for use after registration;
		// the stack has a count of one.
		return item == null ? ItemStack.EMPTY : new ItemStack(item.get());
	}

	/**
	 * Calling this first initializes the class, so every field's ITEMS.register call runs before
	 * the register is bound to the bus. NeoForge rejects binding one DeferredRegister to a second
	 * bus, so this must run once.
	 */
	public static void register(IEventBus eventBus) {
		// From here on the register may take no new entries, so every item must be declared as a
		// field or through a helper that runs during class initialization.
		ITEMS.register(eventBus);
	}
}
