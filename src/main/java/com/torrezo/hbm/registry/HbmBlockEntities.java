/*
 * Registers the block entity types listed here in the reinhardtshbm namespace. Each type is built
 * from a constructor reference or lambda and tied to the blocks it may sit in. All entries are
 * DeferredHolder fields of one DeferredRegister, and their suppliers run only when the
 * block-entity-type registry is filled. Because those suppliers read HbmBlocks holders, the blocks
 * must already be registered by then. register must be given the mod event bus during mod
 * construction, or no holder is ever bound. Most types take one block; a few types are shared by
 * several blocks, and the two radar types share one class told apart by a constructor flag.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.blockentity.WallChargeBlockEntity;
import com.torrezo.hbm.blockentity.RocketLaunchPadBlockEntity;
import com.torrezo.hbm.blockentity.RocketAssemblyMachineBlockEntity;
import com.torrezo.hbm.blockentity.OrbitalStationPortBlockEntity;
import com.torrezo.hbm.blockentity.OrbitalStationLauncherBlockEntity;
import com.torrezo.hbm.blockentity.OrbitalStationComputerBlockEntity;
import com.torrezo.hbm.blockentity.OrbitalStationEngineBlockEntity;
import com.torrezo.hbm.blockentity.MissileAssemblyMachineBlockEntity;
import com.torrezo.hbm.blockentity.LambdaLaunchpadBlockEntity;
import com.torrezo.hbm.blockentity.RadioTorchBlockEntity;
import com.torrezo.hbm.blockentity.DysonLauncherBlockEntity;
import com.torrezo.hbm.blockentity.DysonReceiverBlockEntity;
import com.torrezo.hbm.blockentity.DysonTuConverterBlockEntity;
import com.torrezo.hbm.blockentity.DysonHeConverterBlockEntity;
import com.torrezo.hbm.blockentity.DysonAnatmogenesisBlockEntity;
import com.torrezo.hbm.blockentity.rbmk.RbmkStorageBlockEntity;
import com.torrezo.hbm.blockentity.rbmk.RbmkPassiveColumnBlockEntity;
import com.torrezo.hbm.blockentity.rbmk.RbmkOutgasserBlockEntity;
import com.torrezo.hbm.blockentity.rbmk.RbmkBoilerBlockEntity;
import com.torrezo.hbm.blockentity.rbmk.RbmkAutoloaderBlockEntity;
import com.torrezo.hbm.blockentity.PileVentBlockEntity;
import com.torrezo.hbm.blockentity.PileMk2CoreBlockEntity;
import com.torrezo.hbm.blockentity.PileLoaderBlockEntity;
import com.torrezo.hbm.blockentity.PileControlBlockEntity;
import com.torrezo.hbm.blockentity.AssemblyMachineBlockEntity;
import com.torrezo.hbm.blockentity.BedrockOreBlockEntity;
import com.torrezo.hbm.blockentity.AlkylationBlockEntity;
import com.torrezo.hbm.blockentity.AnnihilatorMachineBlockEntity;
import com.torrezo.hbm.blockentity.FluidPumpBlockEntity;
import com.torrezo.hbm.blockentity.ForcefieldMachineBlockEntity;
import com.torrezo.hbm.blockentity.OrbusMachineBlockEntity;
import com.torrezo.hbm.blockentity.TeleporterMachineBlockEntity;
import com.torrezo.hbm.blockentity.ThresherMachineBlockEntity;
import com.torrezo.hbm.blockentity.AlgaeFilmBlockEntity;
import com.torrezo.hbm.blockentity.IcfStructBlockEntity;
import com.torrezo.hbm.blockentity.OrreryBlockEntity;
import com.torrezo.hbm.blockentity.PipeAnchorBlockEntity;
import com.torrezo.hbm.blockentity.PneumaticStorageBlockEntity;
import com.torrezo.hbm.blockentity.RadiatorBlockEntity;
import com.torrezo.hbm.blockentity.SolarPanelBlockEntity;
import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.blockentity.MeAssemblyPatternProviderBlockEntity;
import com.torrezo.hbm.blockentity.MiningLaserBlockEntity;
import com.torrezo.hbm.blockentity.NetworkSeparatorBlockEntity;
import com.torrezo.hbm.blockentity.RadgenMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadiolysisMachineBlockEntity;
import com.torrezo.hbm.blockentity.RtgMachineBlockEntity;
import com.torrezo.hbm.blockentity.PrecisionAssemblerMachineBlockEntity;
import com.torrezo.hbm.blockentity.PyroOvenMachineBlockEntity;
import com.torrezo.hbm.blockentity.AutosawMachineBlockEntity;
import com.torrezo.hbm.blockentity.ParticleAcceleratorBlockEntity;
import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadarScreenBlockEntity;
import com.torrezo.hbm.blockentity.SafeBlockEntity;
import com.torrezo.hbm.blockentity.TurretChekhovBlockEntity;
import com.torrezo.hbm.blockentity.TurretJeremyBlockEntity;
import com.torrezo.hbm.blockentity.AirScrubberBlockEntity;
import com.torrezo.hbm.blockentity.AtmoTowerBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphereEditorBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphericCompressorBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphericEmitterBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;

/**
 * Holds only static state; the private constructor keeps it from being instantiated.
 */
public final class HbmBlockEntities {
	/**
	 * Every entry below is added to this register, giving ids such as reinhardtshbm:safe. Saved
	 * block entities are matched to their type by that id when a world loads, so renaming an id
	 * leaves entities already saved under the old id without a type.
	 */
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
			DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "reinhardtshbm");

	/**
	 * Each entry follows one pattern: an id, then a supplier that calls Builder.of with the entity
	 * constructor and its valid blocks and ends with build(null), which sets no data-fixer type.
	 * The supplier does not run at class load, so HbmBlocks.SAFE.get() is first called when the
	 * register fires.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SafeBlockEntity>> SAFE =
			BLOCK_ENTITIES.register("safe", () -> BlockEntityType.Builder.of(SafeBlockEntity::new, HbmBlocks.SAFE.get()).build(null));
	/**
	 * The type's isValid accepts HbmBlocks.FLUID_PUMP alone, so another block that creates this
	 * entity is not a valid block for it.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidPumpBlockEntity>> FLUID_PUMP =
			BLOCK_ENTITIES.register("fluid_pump", () -> BlockEntityType.Builder.of(FluidPumpBlockEntity::new, HbmBlocks.FLUID_PUMP.get()).build(null));
	/**
	 * The general id heater is tied only to the oil burner block; any further heater block has to
	 * be added to this Builder.of list before the type is valid in it.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HeaterBlockEntity>> HEATER =
			BLOCK_ENTITIES.register("heater", () -> BlockEntityType.Builder.of(HeaterBlockEntity::new, HbmBlocks.HEATER_OILBURNER.get()).build(null));
	/**
	 * Constructor references given to Builder.of must fit BlockEntitySupplier, taking a BlockPos
	 * and a BlockState.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MachineDummyBlockEntity>> MACHINE_DUMMY =
			BLOCK_ENTITIES.register("machine_dummy", () -> BlockEntityType.Builder.of(MachineDummyBlockEntity::new, HbmBlocks.MACHINE_DUMMY.get()).build(null));
	/**
	 * Here the id, the field and the block all share the machine_mining_laser name.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MiningLaserBlockEntity>> MACHINE_MINING_LASER =
			BLOCK_ENTITIES.register("machine_mining_laser", () -> BlockEntityType.Builder.of(MiningLaserBlockEntity::new, HbmBlocks.MACHINE_MINING_LASER.get()).build(null));
	/**
	 * The two turrets each get their own type and class, and each type is valid only in its own
	 * turret block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurretJeremyBlockEntity>> TURRET_JEREMY =
			BLOCK_ENTITIES.register("turret_jeremy", () -> BlockEntityType.Builder.of(TurretJeremyBlockEntity::new, HbmBlocks.TURRET_JEREMY.get()).build(null));
	/**
	 * Holds the Chekhov turret's type, which the type's isValid accepts only in TURRET_CHEKHOV.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurretChekhovBlockEntity>> TURRET_CHEKHOV =
			BLOCK_ENTITIES.register("turret_chekhov", () -> BlockEntityType.Builder.of(TurretChekhovBlockEntity::new, HbmBlocks.TURRET_CHEKHOV.get()).build(null));
	/**
	 * Ids are resource-location paths, so they must stay lower case with no spaces; an invalid
	 * character fails when the entry is created.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NetworkSeparatorBlockEntity>> NETWORK_SEPARATOR =
			BLOCK_ENTITIES.register("network_separator", () -> BlockEntityType.Builder.of(NetworkSeparatorBlockEntity::new, HbmBlocks.NETWORK_SEPARATOR.get()).build(null));
	/**
	 * The id is alkylation while the block is MACHINE_ALKYLATION; only the id is saved, so the
	 * field and block can be renamed freely, but not the id.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlkylationBlockEntity>> ALKYLATION =
			BLOCK_ENTITIES.register("alkylation", () -> BlockEntityType.Builder.of(AlkylationBlockEntity::new, HbmBlocks.MACHINE_ALKYLATION.get()).build(null));
	/**
	 * The id ends in _machine while the block is named MACHINE_RADIOLYSIS.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadiolysisMachineBlockEntity>> RADIOLYSIS_MACHINE =
			BLOCK_ENTITIES.register("radiolysis_machine", () -> BlockEntityType.Builder.of(RadiolysisMachineBlockEntity::new, HbmBlocks.MACHINE_RADIOLYSIS.get()).build(null));
	/**
	 * The type is named for RTG machines in general, but isValid accepts only the grey RTG block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RtgMachineBlockEntity>> RTG_MACHINE =
			BLOCK_ENTITIES.register("rtg_machine", () -> BlockEntityType.Builder.of(RtgMachineBlockEntity::new, HbmBlocks.MACHINE_RTG_GREY.get()).build(null));
	/**
	 * Tied to the single MACHINE_RADGEN block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadgenMachineBlockEntity>> RADGEN_MACHINE =
			BLOCK_ENTITIES.register("radgen_machine", () -> BlockEntityType.Builder.of(RadgenMachineBlockEntity::new, HbmBlocks.MACHINE_RADGEN.get()).build(null));

	/**
	 * Tied to MACHINE_ASSEMBLY_MACHINE alone; the pattern provider below has a type of its own.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AssemblyMachineBlockEntity>> ASSEMBLY_MACHINE =
			BLOCK_ENTITIES.register("assembly_machine", () -> BlockEntityType.Builder.of(AssemblyMachineBlockEntity::new, HbmBlocks.MACHINE_ASSEMBLY_MACHINE.get()).build(null));
	/**
	 * A separate type from the assembly machine's, valid only in its own pattern-provider block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MeAssemblyPatternProviderBlockEntity>> ME_ASSEMBLY_PATTERN_PROVIDER =
			BLOCK_ENTITIES.register("me_assembly_pattern_provider", () -> BlockEntityType.Builder.of(MeAssemblyPatternProviderBlockEntity::new, HbmBlocks.MACHINE_ME_ASSEMBLY_PATTERN_PROVIDER.get()).build(null));
	/**
	 * The id and field use pyrooven with no separator, the same spelling as the block's
	 * MACHINE_PYROOVEN name.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PyroOvenMachineBlockEntity>> PYROOVEN_MACHINE =
			BLOCK_ENTITIES.register("pyrooven_machine", () -> BlockEntityType.Builder.of(PyroOvenMachineBlockEntity::new, HbmBlocks.MACHINE_PYROOVEN.get()).build(null));
	/**
	 * The id and field use precass, the short form found in the block's MACHINE_PRECASS name.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PrecisionAssemblerMachineBlockEntity>> PRECASS_MACHINE =
			BLOCK_ENTITIES.register("precass_machine", () -> BlockEntityType.Builder.of(PrecisionAssemblerMachineBlockEntity::new, HbmBlocks.MACHINE_PRECASS.get()).build(null));

	/**
	 * Tied to the single MACHINE_ANNIHILATOR block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnnihilatorMachineBlockEntity>> ANNIHILATOR_MACHINE =
			BLOCK_ENTITIES.register("annihilator_machine", () -> BlockEntityType.Builder.of(AnnihilatorMachineBlockEntity::new, HbmBlocks.MACHINE_ANNIHILATOR.get()).build(null));
	/**
	 * Tied to the single MACHINE_FORCEFIELD block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ForcefieldMachineBlockEntity>> FORCEFIELD_MACHINE =
			BLOCK_ENTITIES.register("forcefield_machine", () -> BlockEntityType.Builder.of(ForcefieldMachineBlockEntity::new, HbmBlocks.MACHINE_FORCEFIELD.get()).build(null));
	/**
	 * Tied to the single MACHINE_ORBUS block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrbusMachineBlockEntity>> ORBUS_MACHINE =
			BLOCK_ENTITIES.register("orbus_machine", () -> BlockEntityType.Builder.of(OrbusMachineBlockEntity::new, HbmBlocks.MACHINE_ORBUS.get()).build(null));
	/**
	 * Tied to the single MACHINE_TELEPORTER block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeleporterMachineBlockEntity>> TELEPORTER_MACHINE =
			BLOCK_ENTITIES.register("teleporter_machine", () -> BlockEntityType.Builder.of(TeleporterMachineBlockEntity::new, HbmBlocks.MACHINE_TELEPORTER.get()).build(null));
	/**
	 * Tied to the single MACHINE_THRESHER block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ThresherMachineBlockEntity>> THRESHER_MACHINE =
			BLOCK_ENTITIES.register("thresher_machine", () -> BlockEntityType.Builder.of(ThresherMachineBlockEntity::new, HbmBlocks.MACHINE_THRESHER.get()).build(null));
	/**
	 * Tied to the single MACHINE_TURBOFAN block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurbofanMachineBlockEntity>> TURBOFAN_MACHINE =
			BLOCK_ENTITIES.register("turbofan_machine", () -> BlockEntityType.Builder.of(TurbofanMachineBlockEntity::new, HbmBlocks.MACHINE_TURBOFAN.get()).build(null));
	/**
	 * The id and block both read radiator; the type is valid only there.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadiatorBlockEntity>> RADIATOR =
			BLOCK_ENTITIES.register("radiator", () -> BlockEntityType.Builder.of(RadiatorBlockEntity::new, HbmBlocks.RADIATOR.get()).build(null));
	/**
	 * Valid only in HbmBlocks.SOLAR_PANEL.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolarPanelBlockEntity>> SOLAR_PANEL =
			BLOCK_ENTITIES.register("solar_panel", () -> BlockEntityType.Builder.of(SolarPanelBlockEntity::new, HbmBlocks.SOLAR_PANEL.get()).build(null));
	/**
	 * Valid only in HbmBlocks.ALGAE_FILM.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlgaeFilmBlockEntity>> ALGAE_FILM =
			BLOCK_ENTITIES.register("algae_film", () -> BlockEntityType.Builder.of(AlgaeFilmBlockEntity::new, HbmBlocks.ALGAE_FILM.get()).build(null));
	/**
	 * Valid only in HbmBlocks.PNEUMATIC_STORAGE.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PneumaticStorageBlockEntity>> PNEUMATIC_STORAGE =
			BLOCK_ENTITIES.register("pneumatic_storage", () -> BlockEntityType.Builder.of(PneumaticStorageBlockEntity::new, HbmBlocks.PNEUMATIC_STORAGE.get()).build(null));
	/**
	 * The id is pipe_anchor but the valid block is PNEUMATIC_ANCHOR, so searching the blocks for a
	 * pipe_anchor name does not find the block this type binds to.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PipeAnchorBlockEntity>> PIPE_ANCHOR =
			BLOCK_ENTITIES.register("pipe_anchor", () -> BlockEntityType.Builder.of(PipeAnchorBlockEntity::new, HbmBlocks.PNEUMATIC_ANCHOR.get()).build(null));
	/**
	 * Valid only in HbmBlocks.ORRERY.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrreryBlockEntity>> ORRERY =
			BLOCK_ENTITIES.register("orrery", () -> BlockEntityType.Builder.of(OrreryBlockEntity::new, HbmBlocks.ORRERY.get()).build(null));
	/**
	 * The id icf_struct binds to the block STRUCT_ICF_CORE; the name order differs between the
	 * two.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IcfStructBlockEntity>> ICF_STRUCT =
			BLOCK_ENTITIES.register("icf_struct", () -> BlockEntityType.Builder.of(IcfStructBlockEntity::new, HbmBlocks.STRUCT_ICF_CORE.get()).build(null));
	/**
	 * A lambda replaces the constructor reference so the third argument can be fixed at false. The
	 * explicit type argument on of pins the built type to RadarMachineBlockEntity.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadarMachineBlockEntity>> RADAR_MACHINE =
			BLOCK_ENTITIES.register("radar_machine", () -> BlockEntityType.Builder.<RadarMachineBlockEntity>of(
					(pos, state) -> new RadarMachineBlockEntity(pos, state, false), HbmBlocks.MACHINE_RADAR.get()).build(null));
	/**
	 * This is the same class as RADAR_MACHINE, built with true, under its own id and block. The
	 * flag is therefore not read from saved data: on load, the type's factory runs again and
	 * supplies it.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadarMachineBlockEntity>> RADAR_LARGE_MACHINE =
			BLOCK_ENTITIES.register("radar_large_machine", () -> BlockEntityType.Builder.<RadarMachineBlockEntity>of(
					(pos, state) -> new RadarMachineBlockEntity(pos, state, true), HbmBlocks.MACHINE_RADAR_LARGE.get()).build(null));
	/**
	 * Valid only in HbmBlocks.RADAR_SCREEN.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadarScreenBlockEntity>> RADAR_SCREEN =
			BLOCK_ENTITIES.register("radar_screen", () -> BlockEntityType.Builder.of(RadarScreenBlockEntity::new, HbmBlocks.RADAR_SCREEN.get()).build(null));
	/**
	 * One type is valid in six accelerator blocks, and each creates the same class. The type alone
	 * does not tell the entity which part it sits in; that has to come from its block or state.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ParticleAcceleratorBlockEntity>> PARTICLE_ACCELERATOR =
			BLOCK_ENTITIES.register("particle_accelerator", () -> BlockEntityType.Builder.of(ParticleAcceleratorBlockEntity::new,
					HbmBlocks.PA_SOURCE.get(), HbmBlocks.PA_RFC.get(), HbmBlocks.PA_QUADRUPOLE.get(), HbmBlocks.PA_DIPOLE.get(),
					HbmBlocks.PA_DETECTOR.get(), HbmBlocks.PA_BEAMLINE.get()).build(null));
	/**
	 * Valid only in HbmBlocks.MACHINE_AUTOSAW.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutosawMachineBlockEntity>> AUTOSAW_MACHINE =
			BLOCK_ENTITIES.register("autosaw_machine", () -> BlockEntityType.Builder.of(AutosawMachineBlockEntity::new, HbmBlocks.MACHINE_AUTOSAW.get()).build(null));
	/**
	 * Each of the five dyson entries has its own class, type and single block.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DysonLauncherBlockEntity>> DYSON_LAUNCHER =
			BLOCK_ENTITIES.register("dyson_launcher", () -> BlockEntityType.Builder.of(DysonLauncherBlockEntity::new, HbmBlocks.DYSON_LAUNCHER.get()).build(null));
	/**
	 * Valid only in HbmBlocks.DYSON_RECEIVER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DysonReceiverBlockEntity>> DYSON_RECEIVER =
			BLOCK_ENTITIES.register("dyson_receiver", () -> BlockEntityType.Builder.of(DysonReceiverBlockEntity::new, HbmBlocks.DYSON_RECEIVER.get()).build(null));
	/**
	 * The tu converter and the he converter below are separate types with separate classes.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DysonTuConverterBlockEntity>> DYSON_CONVERTER_TU =
			BLOCK_ENTITIES.register("dyson_converter_tu", () -> BlockEntityType.Builder.of(DysonTuConverterBlockEntity::new, HbmBlocks.DYSON_CONVERTER_TU.get()).build(null));
	/**
	 * Valid only in HbmBlocks.DYSON_CONVERTER_HE.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DysonHeConverterBlockEntity>> DYSON_CONVERTER_HE =
			BLOCK_ENTITIES.register("dyson_converter_he", () -> BlockEntityType.Builder.of(DysonHeConverterBlockEntity::new, HbmBlocks.DYSON_CONVERTER_HE.get()).build(null));
	/**
	 * Valid only in HbmBlocks.DYSON_CONVERTER_ANATMOGENESIS.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DysonAnatmogenesisBlockEntity>> DYSON_CONVERTER_ANATMOGENESIS =
			BLOCK_ENTITIES.register("dyson_converter_anatmogenesis", () -> BlockEntityType.Builder.of(DysonAnatmogenesisBlockEntity::new, HbmBlocks.DYSON_CONVERTER_ANATMOGENESIS.get()).build(null));
	/**
	 * The blank and rod column blocks share this one passive-column type and class.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RbmkPassiveColumnBlockEntity>> RBMK_PASSIVE_COLUMN =
			BLOCK_ENTITIES.register("rbmk_passive_column", () -> BlockEntityType.Builder.of(RbmkPassiveColumnBlockEntity::new, HbmBlocks.RBMK_BLANK.get(), HbmBlocks.RBMK_ROD.get()).build(null));
	/**
	 * Valid only in HbmBlocks.RBMK_BOILER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RbmkBoilerBlockEntity>> RBMK_BOILER =
			BLOCK_ENTITIES.register("rbmk_boiler", () -> BlockEntityType.Builder.of(RbmkBoilerBlockEntity::new, HbmBlocks.RBMK_BOILER.get()).build(null));
	/**
	 * Valid only in HbmBlocks.RBMK_OUTGASSER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RbmkOutgasserBlockEntity>> RBMK_OUTGASSER =
			BLOCK_ENTITIES.register("rbmk_outgasser", () -> BlockEntityType.Builder.of(RbmkOutgasserBlockEntity::new, HbmBlocks.RBMK_OUTGASSER.get()).build(null));
	/**
	 * Valid only in HbmBlocks.RBMK_STORAGE.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RbmkStorageBlockEntity>> RBMK_STORAGE =
			BLOCK_ENTITIES.register("rbmk_storage", () -> BlockEntityType.Builder.of(RbmkStorageBlockEntity::new, HbmBlocks.RBMK_STORAGE.get()).build(null));
	/**
	 * Valid only in HbmBlocks.RBMK_AUTOLOADER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RbmkAutoloaderBlockEntity>> RBMK_AUTOLOADER =
			BLOCK_ENTITIES.register("rbmk_autoloader", () -> BlockEntityType.Builder.of(RbmkAutoloaderBlockEntity::new, HbmBlocks.RBMK_AUTOLOADER.get()).build(null));
	/**
	 * The id says core while the block is plain PILE_MK2; the other pile parts below each get
	 * their own type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PileMk2CoreBlockEntity>> PILE_MK2_CORE =
			BLOCK_ENTITIES.register("pile_mk2_core", () -> BlockEntityType.Builder.of(PileMk2CoreBlockEntity::new, HbmBlocks.PILE_MK2.get()).build(null));
	/**
	 * Valid only in HbmBlocks.PILE_MK2_LOADER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PileLoaderBlockEntity>> PILE_MK2_LOADER =
			BLOCK_ENTITIES.register("pile_mk2_loader", () -> BlockEntityType.Builder.of(PileLoaderBlockEntity::new, HbmBlocks.PILE_MK2_LOADER.get()).build(null));
	/**
	 * Valid only in HbmBlocks.PILE_MK2_VENT.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PileVentBlockEntity>> PILE_MK2_VENT =
			BLOCK_ENTITIES.register("pile_mk2_vent", () -> BlockEntityType.Builder.of(PileVentBlockEntity::new, HbmBlocks.PILE_MK2_VENT.get()).build(null));
	/**
	 * Valid only in HbmBlocks.PILE_MK2_CONTROL.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PileControlBlockEntity>> PILE_MK2_CONTROL =
			BLOCK_ENTITIES.register("pile_mk2_control", () -> BlockEntityType.Builder.of(PileControlBlockEntity::new, HbmBlocks.PILE_MK2_CONTROL.get()).build(null));
	/**
	 * Valid only in HbmBlocks.LAUNCHPAD_LAMBDA.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LambdaLaunchpadBlockEntity>> LAUNCHPAD_LAMBDA =
			BLOCK_ENTITIES.register("launchpad_lambda", () -> BlockEntityType.Builder.of(LambdaLaunchpadBlockEntity::new, HbmBlocks.LAUNCHPAD_LAMBDA.get()).build(null));
	/**
	 * Valid only in HbmBlocks.MACHINE_MISSILE_ASSEMBLY.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MissileAssemblyMachineBlockEntity>> MISSILE_ASSEMBLY_MACHINE =
			BLOCK_ENTITIES.register("missile_assembly_machine", () -> BlockEntityType.Builder.of(MissileAssemblyMachineBlockEntity::new, HbmBlocks.MACHINE_MISSILE_ASSEMBLY.get()).build(null));

	/**
	 * The breaching charge and the demolition charge share this one type and class.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WallChargeBlockEntity>> WALL_CHARGE =
			BLOCK_ENTITIES.register("wall_charge", () -> BlockEntityType.Builder.of(WallChargeBlockEntity::new, HbmBlocks.CHARGE_BREACHING.get(), HbmBlocks.CHARGE_DEMOLITION.get()).build(null));

	/**
	 * Valid only in HbmBlocks.MACHINE_ROCKET_ASSEMBLY.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RocketAssemblyMachineBlockEntity>> ROCKET_ASSEMBLY_MACHINE =
			BLOCK_ENTITIES.register("rocket_assembly_machine", () -> BlockEntityType.Builder.of(RocketAssemblyMachineBlockEntity::new, HbmBlocks.MACHINE_ROCKET_ASSEMBLY.get()).build(null));
	/**
	 * The id reads rocket_launch_pad while the block is LAUNCH_PAD_ROCKET.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RocketLaunchPadBlockEntity>> ROCKET_LAUNCH_PAD =
			BLOCK_ENTITIES.register("rocket_launch_pad", () -> BlockEntityType.Builder.of(RocketLaunchPadBlockEntity::new, HbmBlocks.LAUNCH_PAD_ROCKET.get()).build(null));
	/**
	 * Valid only in HbmBlocks.ORBITAL_STATION_LAUNCHER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrbitalStationLauncherBlockEntity>> ORBITAL_STATION_LAUNCHER =
			BLOCK_ENTITIES.register("orbital_station_launcher", () -> BlockEntityType.Builder.of(OrbitalStationLauncherBlockEntity::new, HbmBlocks.ORBITAL_STATION_LAUNCHER.get()).build(null));
	/**
	 * The main port and the ordinary port share one type and class.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrbitalStationPortBlockEntity>> ORBITAL_STATION_PORT =
			BLOCK_ENTITIES.register("orbital_station_port", () -> BlockEntityType.Builder.of(OrbitalStationPortBlockEntity::new,
					HbmBlocks.ORBITAL_STATION_MAIN_PORT.get(), HbmBlocks.ORBITAL_STATION_PORT.get()).build(null));
	/**
	 * Valid only in HbmBlocks.ORBITAL_STATION_COMPUTER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrbitalStationComputerBlockEntity>> ORBITAL_STATION_COMPUTER =
			BLOCK_ENTITIES.register("orbital_station_computer", () -> BlockEntityType.Builder.of(OrbitalStationComputerBlockEntity::new, HbmBlocks.ORBITAL_STATION_COMPUTER.get()).build(null));
	/**
	 * Valid only in HbmBlocks.ORBITAL_STATION_ENGINE.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrbitalStationEngineBlockEntity>> ORBITAL_STATION_ENGINE =
			BLOCK_ENTITIES.register("orbital_station_engine", () -> BlockEntityType.Builder.of(OrbitalStationEngineBlockEntity::new, HbmBlocks.ORBITAL_STATION_ENGINE.get()).build(null));
	/**
	 * Valid only in HbmBlocks.TRANSPORTER_ROCKET.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TransporterRocketBlockEntity>> TRANSPORTER_ROCKET =
			BLOCK_ENTITIES.register("transporter_rocket", () -> BlockEntityType.Builder.of(TransporterRocketBlockEntity::new, HbmBlocks.TRANSPORTER_ROCKET.get()).build(null));
	/**
	 * Two bedrock ore blocks share this type and class.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BedrockOreBlockEntity>> BEDROCK_ORE =
			BLOCK_ENTITIES.register("bedrock_ore", () -> BlockEntityType.Builder.of(BedrockOreBlockEntity::new,
					HbmBlocks.ORE_BEDROCK_BLOCK.get(), HbmBlocks.ORE_BEDROCK_COLTAN.get()).build(null));
	/**
	 * Valid only in HbmBlocks.MACHINE_ATMO_TOWER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AtmoTowerBlockEntity>> ATMO_TOWER =
			BLOCK_ENTITIES.register("atmo_tower", () -> BlockEntityType.Builder.of(AtmoTowerBlockEntity::new, HbmBlocks.MACHINE_ATMO_TOWER.get()).build(null));
	/**
	 * The id atmospheric_compressor binds to the block MACHINE_ATMO_VENT, so the names of the id
	 * and the block differ.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AtmosphericCompressorBlockEntity>> ATMOSPHERIC_COMPRESSOR =
			BLOCK_ENTITIES.register("atmospheric_compressor", () -> BlockEntityType.Builder.of(AtmosphericCompressorBlockEntity::new, HbmBlocks.MACHINE_ATMO_VENT.get()).build(null));
	/**
	 * The id atmospheric_emitter binds to the block MACHINE_ATMO_EMITTER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AtmosphericEmitterBlockEntity>> ATMOSPHERIC_EMITTER =
			BLOCK_ENTITIES.register("atmospheric_emitter", () -> BlockEntityType.Builder.of(AtmosphericEmitterBlockEntity::new, HbmBlocks.MACHINE_ATMO_EMITTER.get()).build(null));
	/**
	 * Valid only in HbmBlocks.ATMOSPHERE_EDITOR.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AtmosphereEditorBlockEntity>> ATMOSPHERE_EDITOR =
			BLOCK_ENTITIES.register("atmosphere_editor", () -> BlockEntityType.Builder.of(AtmosphereEditorBlockEntity::new, HbmBlocks.ATMOSPHERE_EDITOR.get()).build(null));
	/**
	 * Valid only in HbmBlocks.AIR_SCRUBBER.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AirScrubberBlockEntity>> AIR_SCRUBBER =
			BLOCK_ENTITIES.register("air_scrubber", () -> BlockEntityType.Builder.of(AirScrubberBlockEntity::new, HbmBlocks.AIR_SCRUBBER.get()).build(null));
	/**
	 * The controller, reader and relay torches share this one type and class.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadioTorchBlockEntity>> RADIO_TORCH =
			BLOCK_ENTITIES.register("radio_torch", () -> BlockEntityType.Builder.of(RadioTorchBlockEntity::new,
					HbmBlocks.RADIO_TORCH_CONTROLLER.get(), HbmBlocks.RADIO_TORCH_READER.get(), HbmBlocks.RADIO_TORCH_RELAY.get()).build(null));

	/**
	 * Keeps the holder class from being instantiated.
	 */
	private HbmBlockEntities() {
	}

	/**
	 * Call this once with the mod event bus during mod construction, before registration events
	 * fire.
	 */
	public static void register(IEventBus eventBus) {
		// Subscribes the register to the bus; the registry event then runs each supplier above and
		// binds its holder, and get() on a holder before that point fails.
		BLOCK_ENTITIES.register(eventBus);
	}
}
