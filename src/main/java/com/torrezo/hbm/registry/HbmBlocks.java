package com.torrezo.hbm.registry;

import com.torrezo.hbm.block.CelestialOreBlock;
import com.torrezo.hbm.block.DeadPlantBlock;
import com.torrezo.hbm.block.FluidPumpBlock;
import com.torrezo.hbm.block.LaytheCoralBlock;
import com.torrezo.hbm.block.LegacyVariantBlock;
import com.torrezo.hbm.block.PlanetaryFluidReserveBlock;
import com.torrezo.hbm.block.SellafieldSlakedBlock;
import com.torrezo.hbm.block.TektoPlantBlock;
import com.torrezo.hbm.block.TektoShrubBlock;
import com.torrezo.hbm.blockentity.RocketLaunchPadBlockEntity;
import com.torrezo.hbm.blockentity.RocketAssemblyMachineBlockEntity;
import com.torrezo.hbm.blockentity.OrbitalStationLauncherBlockEntity;
import com.torrezo.hbm.block.OrbitalStationPortBlock;
import com.torrezo.hbm.block.OrbitalStationComputerBlock;
import com.torrezo.hbm.blockentity.LambdaLaunchpadBlockEntity;
import com.torrezo.hbm.block.RadioTorchBlock;
import com.torrezo.hbm.block.DysonConverterBlock;
import com.torrezo.hbm.block.DysonLauncherBlock;
import com.torrezo.hbm.block.RbmkComponentBlock;
import com.torrezo.hbm.block.PileMk2DeviceBlock;
import com.torrezo.hbm.block.PileMk2Block;
import com.torrezo.hbm.block.BedrockOreBlock;
import com.torrezo.hbm.blockentity.DysonReceiverBlockEntity;
import com.torrezo.hbm.block.AirScrubberBlock;
import com.torrezo.hbm.block.AtmoTowerBlock;
import com.torrezo.hbm.block.AtmosphericCompressorBlock;
import com.torrezo.hbm.block.AtmosphericEmitterBlock;
import com.torrezo.hbm.blockentity.AtmosphereEditorBlockEntity;
import com.torrezo.hbm.block.HeaterBlock;
import com.torrezo.hbm.blockentity.AssemblyMachineBlockEntity;
import com.torrezo.hbm.block.HempPlantBlock;
import com.torrezo.hbm.block.LegacyMachineBlock;
import com.torrezo.hbm.block.MustardWillowPlantBlock;
import com.torrezo.hbm.blockentity.AnnihilatorMachineBlockEntity;
import com.torrezo.hbm.blockentity.ForcefieldMachineBlockEntity;
import com.torrezo.hbm.blockentity.OrbusMachineBlockEntity;
import com.torrezo.hbm.blockentity.TeleporterMachineBlockEntity;
import com.torrezo.hbm.blockentity.ThresherMachineBlockEntity;
import com.torrezo.hbm.block.IcfStructBlock;
import com.torrezo.hbm.block.PipeAnchorBlock;
import com.torrezo.hbm.block.PlainMenuBlock;
import com.torrezo.hbm.block.PneumaticStorageBlock;
import com.torrezo.hbm.block.PneumaticTubeBlock;
import com.torrezo.hbm.blockentity.AlgaeFilmBlockEntity;
import com.torrezo.hbm.blockentity.RadiatorBlockEntity;
import com.torrezo.hbm.blockentity.SolarPanelBlockEntity;
import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.blockentity.MeAssemblyPatternProviderBlockEntity;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.AlkylationBlockEntity;
import com.torrezo.hbm.blockentity.RadgenMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadiolysisMachineBlockEntity;
import com.torrezo.hbm.blockentity.RtgMachineBlockEntity;
import com.torrezo.hbm.blockentity.PrecisionAssemblerMachineBlockEntity;
import com.torrezo.hbm.blockentity.PyroOvenMachineBlockEntity;
import com.torrezo.hbm.block.MachineDummyBlock;
import com.torrezo.hbm.block.MiningLaserBlock;
import com.torrezo.hbm.block.NetworkSeparatorBlock;
import com.torrezo.hbm.block.ParticleAcceleratorBlock;
import com.torrezo.hbm.blockentity.AutosawMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;
import com.torrezo.hbm.block.SafeBlock;
import com.torrezo.hbm.block.TurretChekhovBlock;
import com.torrezo.hbm.block.TurretJeremyBlock;
import com.torrezo.hbm.block.CrashedBombBlock;
import com.torrezo.hbm.block.LandmineBlock;
import com.torrezo.hbm.block.TimedExplosiveBlock;
import com.torrezo.hbm.block.WallChargeBlock;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TallSeagrassBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;

public final class HbmBlocks {
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "reinhardtshbm");

	/** The locked safe: a circuit puzzle guards its inventory. */
	public static final DeferredHolder<Block, SafeBlock> SAFE =
			BLOCKS.register("safe", () -> new SafeBlock(BlockBehaviour.Properties.of()));
	/** Pumps the fluid its identifier names from the block behind it into the block it faces. */
	public static final DeferredHolder<Block, FluidPumpBlock> FLUID_PUMP =
			BLOCKS.register("fluid_pump", () -> new FluidPumpBlock(BlockBehaviour.Properties.of()));
	/** Burns fluid fuel for heat. */
	public static final DeferredHolder<Block, HeaterBlock> HEATER_OILBURNER =
			BLOCKS.register("heater_oilburner", () -> new HeaterBlock(BlockBehaviour.Properties.of(), HeaterBlockEntity.Kind.OILBURNER));
	/** The filler cell of every large machine; its block entity points at the machine's core. */
	public static final DeferredHolder<Block, MachineDummyBlock> MACHINE_DUMMY =
			BLOCKS.register("machine_dummy", () -> new MachineDummyBlock(BlockBehaviour.Properties.of()));
	/**
	 * The fluid tank: five blocks long across its front, three deep and three high, with a ladder
	 * strip on its right end (FluidTankClimbing).
	 */
	public static final DeferredHolder<Block, LargeMachineBlock> MACHINE_FLUIDTANK =
			BLOCKS.register("machine_fluidtank", () -> new LargeMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(2, 2, 1), LargeMachineBlock::rotateFromSouth));
	public static final DeferredHolder<Block, MiningLaserBlock> MACHINE_MINING_LASER =
			BLOCKS.register("machine_mining_laser", () -> new MiningLaserBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, TurretJeremyBlock> TURRET_JEREMY =
			BLOCKS.register("turret_jeremy", () -> new TurretJeremyBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, TurretChekhovBlock> TURRET_CHEKHOV =
			BLOCKS.register("turret_chekhov", () -> new TurretChekhovBlock(BlockBehaviour.Properties.of()));
	/** Passes power one way, from its input network to its output network, up to a set limit. */
	public static final DeferredHolder<Block, NetworkSeparatorBlock> NETWORK_SEPARATOR =
			BLOCKS.register("network_separator", () -> new NetworkSeparatorBlock(BlockBehaviour.Properties.of()));
	/**
	 * The pyrolysis oven: five blocks square and three high; its service ports lie in a row just
	 * off one side, its exhaust just above the roof.
	 */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_PYROOVEN =
			BLOCKS.register("machine_pyrooven", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(2, 2, 2), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.PYROOVEN_MACHINE, PyroOvenMachineBlockEntity::tick));
	/** The precision assembler: three blocks square and three high, with three ports off each side. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_PRECASS =
			BLOCKS.register("machine_precass", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(1, 2, 1), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.PRECASS_MACHINE, PrecisionAssemblerMachineBlockEntity::tick));

	/** Makes items by its recipe from the inputs in its slots; three blocks wide, deep and high. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_ASSEMBLY_MACHINE =
			BLOCKS.register("machine_assembly_machine", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(1, 2, 1), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ASSEMBLY_MACHINE, AssemblyMachineBlockEntity::tick));
	/** Pushes the patterns of an AE2 network into the assembly machines beside it; inert without AE2. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_ME_ASSEMBLY_PATTERN_PROVIDER =
			BLOCKS.register("machine_me_assembly_pattern_provider", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ME_ASSEMBLY_PATTERN_PROVIDER, MeAssemblyPatternProviderBlockEntity::tick));
	/**
	 * The alkylation unit: three blocks across, five along its facing and four high around its
	 * core, with its ports on the long sides and the ends (AlkylationBlockEntity.portsFor).
	 */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_ALKYLATION =
			BLOCKS.register("machine_alkylation", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(-1, 0, -2, 1, 3, 2), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ALKYLATION::get, AlkylationBlockEntity::tick));
	/** The radiolysis chamber: three by three around its core, its connectors two blocks out on each side. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_RADIOLYSIS =
			BLOCKS.register("machine_radiolysis", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(1, 2, 1), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.RADIOLYSIS_MACHINE::get, RadiolysisMachineBlockEntity::tick));
	/** The RTG: one block, giving power on all six sides. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_RTG_GREY =
			BLOCKS.register("machine_rtg_grey", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.RTG_MACHINE::get, RtgMachineBlockEntity::tick));
	/**
	 * The radiation generator: three wide and three high, reaching three blocks behind its core; its
	 * connector lies just beyond the back, four blocks from the core.
	 */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_RADGEN =
			BLOCKS.register("machine_radgen", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(-1, 0, -3, 1, 2, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.RADGEN_MACHINE::get, RadgenMachineBlockEntity::tick));

	/**
	 * The annihilator: five blocks wide, nine long and nine high, its three service ports on the
	 * ground toward its front (the farthest cell and the two front corners' inner neighbours) and
	 * its flame stack at the back.
	 */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_ANNIHILATOR =
			BLOCKS.register("machine_annihilator", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(-2, 0, -3, 2, 8, 5), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ANNIHILATOR_MACHINE, AnnihilatorMachineBlockEntity::tick));
	/** The forcefield emitter: one block, powered from its sides and from below. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_FORCEFIELD =
			BLOCKS.register("machine_forcefield", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.FORCEFIELD_MACHINE, ForcefieldMachineBlockEntity::tick));
	/**
	 * The orbus tank: a two-by-two column from one block below its core to five above, its ports
	 * on its bottom and top layers.
	 */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_ORBUS =
			BLOCKS.register("machine_orbus", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(-1, -1, -1, 0, 5, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ORBUS_MACHINE, OrbusMachineBlockEntity::tick));
	/** The teleporter pad: one block, which anything living standing on it leaves by. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_TELEPORTER =
			BLOCKS.register("machine_teleporter", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.TELEPORTER_MACHINE, TeleporterMachineBlockEntity::tick));
	/**
	 * The thresher: its core and the arm's pivot behind it, two high; fuel goes in at the core's
	 * left and right faces.
	 */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_THRESHER =
			BLOCKS.register("machine_thresher", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, -1, 0, 1, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.THRESHER_MACHINE, ThresherMachineBlockEntity::tick));
	/** Two-block-tall crops that the thresher cuts when ripe. */
	public static final DeferredHolder<Block, HempPlantBlock> PLANT_HEMP =
			BLOCKS.register("plant_hemp", () -> new HempPlantBlock(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, MustardWillowPlantBlock> PLANT_MUSTARD_WILLOW =
			BLOCKS.register("plant_mustard_willow", () -> new MustardWillowPlantBlock(BlockBehaviour.Properties.of().noOcclusion()));
	/**
	 * The turbofan: three blocks along its axis (the facing), three across and three high. Its
	 * service ports lie just beyond both ends of the axis.
	 */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_TURBOFAN =
			BLOCKS.register("machine_turbofan", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(1, 2, 1), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.TURBOFAN_MACHINE, TurbofanMachineBlockEntity::tick));
	/**
	 * The radiator: a wall three blocks wide and three high across its facing, the core in its
	 * middle; its four corners are the fluid ports.
	 */
	public static final DeferredHolder<Block, LegacyMachineBlock> RADIATOR =
			BLOCKS.register("radiator", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(-1, -1, 0, 1, 1, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.RADIATOR, RadiatorBlockEntity::tick));
	public static final DeferredHolder<Block, LegacyMachineBlock> SOLAR_PANEL =
			BLOCKS.register("solar_panel", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.SOLAR_PANEL, SolarPanelBlockEntity::tick));
	public static final DeferredHolder<Block, LegacyMachineBlock> ALGAE_FILM =
			BLOCKS.register("algae_film", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ALGAE_FILM, AlgaeFilmBlockEntity::tick));
	/** Shows the solar system above itself (OrreryBlockEntityRenderer); it does nothing else. */
	public static final DeferredHolder<Block, LegacyMachineBlock> ORRERY =
			BLOCKS.register("orrery", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ORRERY, null));
	/** The core of an ICF under construction, and the blocks its preview shows around it. */
	public static final DeferredHolder<Block, IcfStructBlock> STRUCT_ICF_CORE =
			BLOCKS.register("struct_icf_core", () -> new IcfStructBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> ICF_COMPONENT_SCAFFOLD =
			BLOCKS.register("icf_component_scaffold", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> ICF_COMPONENT_VESSEL_WELDED =
			BLOCKS.register("icf_component_vessel_welded", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> ICF_COMPONENT_STRUCTURE_BOLTED =
			BLOCKS.register("icf_component_structure_bolted", () -> new Block(BlockBehaviour.Properties.of()));
	/** The ICF's vessel and structure parts before they are welded and bolted (JEI's ICF tooling). */
	public static final DeferredHolder<Block, Block> ICF_COMPONENT_VESSEL =
			BLOCKS.register("icf_component_vessel", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> ICF_COMPONENT_STRUCTURE =
			BLOCKS.register("icf_component_structure", () -> new Block(BlockBehaviour.Properties.of()));
	/** The finished ICF, as JEI shows it built from its construction parts. */
	public static final DeferredHolder<Block, Block> ICF =
			BLOCKS.register("icf", () -> new PlainMenuBlock(BlockBehaviour.Properties.of(), HbmMenus.ICF));
	/** The machines whose recipes JEI shows (rock mill, supercomputer, crucible). */
	public static final DeferredHolder<Block, Block> MACHINE_ROCKMILL =
			BLOCKS.register("machine_rockmill", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> MACHINE_SUPERCOMPUTER =
			BLOCKS.register("machine_supercomputer", () -> new PlainMenuBlock(BlockBehaviour.Properties.of(), HbmMenus.SUPERCOMPUTER));
	public static final DeferredHolder<Block, Block> MACHINE_CRUCIBLE =
			BLOCKS.register("machine_crucible", () -> new PlainMenuBlock(BlockBehaviour.Properties.of(), HbmMenus.CRUCIBLE));
	/** A block of coke; its item's variant says of which coke (CokeBlockItem). */
	public static final DeferredHolder<Block, Block> BLOCK_COKE =
			BLOCKS.register("block_coke", () -> new Block(BlockBehaviour.Properties.of()));
	/** The pneumatic network: tubes, the storages they join and the anchors they run through. */
	public static final DeferredHolder<Block, PneumaticTubeBlock> PNEUMATIC_TUBE =
			BLOCKS.register("pneumatic_tube", () -> new PneumaticTubeBlock(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, PneumaticStorageBlock> PNEUMATIC_STORAGE =
			BLOCKS.register("pneumatic_storage", () -> new PneumaticStorageBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, PipeAnchorBlock> PNEUMATIC_ANCHOR =
			BLOCKS.register("pneumatic_anchor", () -> new PipeAnchorBlock(BlockBehaviour.Properties.of().noOcclusion(), PipeAnchorBlock.Kind.PNEUMATIC));
	/** The radar: a single block, cabled on its four sides. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_RADAR =
			BLOCKS.register("machine_radar", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.RADAR_MACHINE, RadarMachineBlockEntity::tick));
	/** The large radar: three by three, with its service ports two blocks out on each side. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_RADAR_LARGE =
			BLOCKS.register("machine_radar_large", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(1, 0, 1), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.RADAR_LARGE_MACHINE, RadarMachineBlockEntity::tick));
	/** Shows the contacts of the radar whose screen linker points at it. */
	public static final DeferredHolder<Block, LegacyMachineBlock> RADAR_SCREEN =
			BLOCKS.register("radar_screen", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.RADAR_SCREEN, null));
	/** The parts of the particle accelerator, one block per kind. */
	public static final DeferredHolder<Block, ParticleAcceleratorBlock> PA_SOURCE =
			BLOCKS.register("pa_source", () -> new ParticleAcceleratorBlock(BlockBehaviour.Properties.of(), ParticleAcceleratorBlock.Kind.SOURCE));
	public static final DeferredHolder<Block, ParticleAcceleratorBlock> PA_RFC =
			BLOCKS.register("pa_rfc", () -> new ParticleAcceleratorBlock(BlockBehaviour.Properties.of(), ParticleAcceleratorBlock.Kind.RFC));
	public static final DeferredHolder<Block, ParticleAcceleratorBlock> PA_QUADRUPOLE =
			BLOCKS.register("pa_quadrupole", () -> new ParticleAcceleratorBlock(BlockBehaviour.Properties.of(), ParticleAcceleratorBlock.Kind.QUADRUPOLE));
	public static final DeferredHolder<Block, ParticleAcceleratorBlock> PA_DIPOLE =
			BLOCKS.register("pa_dipole", () -> new ParticleAcceleratorBlock(BlockBehaviour.Properties.of(), ParticleAcceleratorBlock.Kind.DIPOLE));
	public static final DeferredHolder<Block, ParticleAcceleratorBlock> PA_DETECTOR =
			BLOCKS.register("pa_detector", () -> new ParticleAcceleratorBlock(BlockBehaviour.Properties.of(), ParticleAcceleratorBlock.Kind.DETECTOR));
	public static final DeferredHolder<Block, ParticleAcceleratorBlock> PA_BEAMLINE =
			BLOCKS.register("pa_beamline", () -> new ParticleAcceleratorBlock(BlockBehaviour.Properties.of(), ParticleAcceleratorBlock.Kind.BEAMLINE));
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_AUTOSAW =
			BLOCKS.register("machine_autosaw", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.AUTOSAW_MACHINE, AutosawMachineBlockEntity::tick));
	/**
	 * The Dyson launcher throws swarm members into the swarm of its chip's frequency; the receiver
	 * catches the swarm's energy and beams it into one of the three converters (HE, TU, or gas for
	 * the atmosphere). The receiver stands on its one block; its dish is drawn, not built.
	 */
	public static final DeferredHolder<Block, DysonLauncherBlock> DYSON_LAUNCHER =
			BLOCKS.register("dyson_launcher", () -> new DysonLauncherBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, LegacyMachineBlock> DYSON_RECEIVER =
			BLOCKS.register("dyson_receiver", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.DYSON_RECEIVER, DysonReceiverBlockEntity::tick));
	public static final DeferredHolder<Block, DysonConverterBlock> DYSON_CONVERTER_TU =
			BLOCKS.register("dyson_converter_tu", () -> new DysonConverterBlock(BlockBehaviour.Properties.of(), DysonConverterBlock.Kind.TU));
	public static final DeferredHolder<Block, DysonConverterBlock> DYSON_CONVERTER_HE =
			BLOCKS.register("dyson_converter_he", () -> new DysonConverterBlock(BlockBehaviour.Properties.of(), DysonConverterBlock.Kind.HE));
	public static final DeferredHolder<Block, DysonConverterBlock> DYSON_CONVERTER_ANATMOGENESIS =
			BLOCKS.register("dyson_converter_anatmogenesis", () -> new DysonConverterBlock(BlockBehaviour.Properties.of(),
					DysonConverterBlock.Kind.ANATMOGENESIS));
	/**
	 * The RBMK columns. The blank column and the fuel channel share the passive column's block
	 * entity; the fuel channel burns the rod in its one slot. The other columns name the slots they
	 * use. The loader, set one or two blocks under a boiler or outgasser, hands out its output.
	 */
	public static final DeferredHolder<Block, RbmkComponentBlock> RBMK_BLANK =
			BLOCKS.register("rbmk_blank", () -> new RbmkComponentBlock(BlockBehaviour.Properties.of(), HbmBlockEntities.RBMK_PASSIVE_COLUMN, 0, false));
	public static final DeferredHolder<Block, RbmkComponentBlock> RBMK_ROD =
			BLOCKS.register("rbmk_rod", () -> new RbmkComponentBlock(BlockBehaviour.Properties.of(), HbmBlockEntities.RBMK_PASSIVE_COLUMN, 1, true));
	public static final DeferredHolder<Block, RbmkComponentBlock> RBMK_BOILER =
			BLOCKS.register("rbmk_boiler", () -> new RbmkComponentBlock(BlockBehaviour.Properties.of(), HbmBlockEntities.RBMK_BOILER, 0, false));
	public static final DeferredHolder<Block, RbmkComponentBlock> RBMK_OUTGASSER =
			BLOCKS.register("rbmk_outgasser", () -> new RbmkComponentBlock(BlockBehaviour.Properties.of(), HbmBlockEntities.RBMK_OUTGASSER, 2, false));
	public static final DeferredHolder<Block, RbmkComponentBlock> RBMK_STORAGE =
			BLOCKS.register("rbmk_storage", () -> new RbmkComponentBlock(BlockBehaviour.Properties.of(), HbmBlockEntities.RBMK_STORAGE, 12, false));
	public static final DeferredHolder<Block, RbmkComponentBlock> RBMK_AUTOLOADER =
			BLOCKS.register("rbmk_autoloader", () -> new RbmkComponentBlock(BlockBehaviour.Properties.of(), HbmBlockEntities.RBMK_AUTOLOADER, 18, false));
	public static final DeferredHolder<Block, Block> RBMK_LOADER =
			BLOCKS.register("rbmk_loader", () -> new Block(BlockBehaviour.Properties.of()));
	/** The Chicago Pile mk2: its graphite blocks (one of them the core) and its three devices. */
	public static final DeferredHolder<Block, PileMk2Block> PILE_MK2 =
			BLOCKS.register("pile_mk2", () -> new PileMk2Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, PileMk2DeviceBlock> PILE_MK2_LOADER =
			BLOCKS.register("pile_mk2_loader", () -> new PileMk2DeviceBlock(BlockBehaviour.Properties.of(), PileMk2DeviceBlock.Kind.LOADER));
	public static final DeferredHolder<Block, PileMk2DeviceBlock> PILE_MK2_VENT =
			BLOCKS.register("pile_mk2_vent", () -> new PileMk2DeviceBlock(BlockBehaviour.Properties.of(), PileMk2DeviceBlock.Kind.VENT));
	public static final DeferredHolder<Block, PileMk2DeviceBlock> PILE_MK2_CONTROL =
			BLOCKS.register("pile_mk2_control", () -> new PileMk2DeviceBlock(BlockBehaviour.Properties.of(), PileMk2DeviceBlock.Kind.CONTROL));
	/** The lambda launchpad, which erects and fires lambda rockets. */
	public static final DeferredHolder<Block, LegacyMachineBlock> LAUNCHPAD_LAMBDA =
			BLOCKS.register("launchpad_lambda", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.LAUNCHPAD_LAMBDA, LambdaLaunchpadBlockEntity::tick));
	/** The missile assembly, which puts a warhead on a stage of parts. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_MISSILE_ASSEMBLY =
			BLOCKS.register("machine_missile_assembly", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.MISSILE_ASSEMBLY_MACHINE, null));
	/** The pad that custom rockets name as theirs, which sets a fuelled rocket off. */
	public static final DeferredHolder<Block, LegacyMachineBlock> LAUNCH_PAD_ROCKET =
			BLOCKS.register("launch_pad_rocket", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ROCKET_LAUNCH_PAD, RocketLaunchPadBlockEntity::tick));
	/** The rocket assembly machine, which builds rockets from a capsule and stages and takes them apart. */
	public static final DeferredHolder<Block, LegacyMachineBlock> MACHINE_ROCKET_ASSEMBLY =
			BLOCKS.register("machine_rocket_assembly", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ROCKET_ASSEMBLY_MACHINE, RocketAssemblyMachineBlockEntity::tick));
	/** The orbital station's launcher, its docking ports (the main one keeps the station) and its computer. */
	public static final DeferredHolder<Block, LegacyMachineBlock> ORBITAL_STATION_LAUNCHER =
			BLOCKS.register("orbital_station_launcher", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ORBITAL_STATION_LAUNCHER, OrbitalStationLauncherBlockEntity::tick));
	public static final DeferredHolder<Block, OrbitalStationPortBlock> ORBITAL_STATION_MAIN_PORT =
			BLOCKS.register("orbital_station_main_port", () -> new OrbitalStationPortBlock(BlockBehaviour.Properties.of(), OrbitalStationPortBlock.Kind.MAIN));
	public static final DeferredHolder<Block, OrbitalStationPortBlock> ORBITAL_STATION_PORT =
			BLOCKS.register("orbital_station_port", () -> new OrbitalStationPortBlock(BlockBehaviour.Properties.of(), OrbitalStationPortBlock.Kind.PORT));
	public static final DeferredHolder<Block, OrbitalStationComputerBlock> ORBITAL_STATION_COMPUTER =
			BLOCKS.register("orbital_station_computer", () -> new OrbitalStationComputerBlock(BlockBehaviour.Properties.of()));
	/** The orbital station's engine, which moves the station of its cell on rocket fuel. */
	public static final DeferredHolder<Block, LegacyMachineBlock> ORBITAL_STATION_ENGINE =
			BLOCKS.register("orbital_station_engine", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.centered(0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ORBITAL_STATION_ENGINE, null));
	/** Bedrock ore deposits; the coltan deposit is drawn without the ore overlay. */
	public static final DeferredHolder<Block, BedrockOreBlock> ORE_BEDROCK_BLOCK =
			BLOCKS.register("ore_bedrock_block", () -> new BedrockOreBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, BedrockOreBlock> ORE_BEDROCK_COLTAN =
			BLOCKS.register("ore_bedrock_coltan", () -> new BedrockOreBlock(BlockBehaviour.Properties.of()));
	/** The stone and the sea floor of the celestial bodies (CelestialTerrainProfile). */
	public static final DeferredHolder<Block, Block> MOON_ROCK =
			BLOCKS.register("moon_rock", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> DUNA_ROCK =
			BLOCKS.register("duna_rock", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> IKE_STONE =
			BLOCKS.register("ike_stone", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> EVE_ROCK =
			BLOCKS.register("eve_rock", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> DRES_ROCK =
			BLOCKS.register("dres_rock", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> MOHO_STONE =
			BLOCKS.register("moho_stone", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> MINMUS_STONE =
			BLOCKS.register("minmus_stone", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> MINMUS_SMOOTH =
			BLOCKS.register("minmus_smooth", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> BASALT =
			BLOCKS.register("basalt", () -> new Block(BlockBehaviour.Properties.of()));

	/** Ground burnt by fallout, graded 0 to 9; fallout only ever raises the grade. */
	public static final DeferredHolder<Block, SellafieldSlakedBlock> SELLAFIELD_SLAKED =
			BLOCKS.register("sellafield_slaked", () -> new SellafieldSlakedBlock(BlockBehaviour.Properties.of()));
	/** The burnt form of bedrock; fallout turns it into nothing else. */
	public static final DeferredHolder<Block, SellafieldSlakedBlock> SELLAFIELD_BEDROCK =
			BLOCKS.register("sellafield_bedrock", () -> new SellafieldSlakedBlock(BlockBehaviour.Properties.of()));
	/** The atmospheric tower, whose block entity turns earth air into nitrogen. */
	public static final DeferredHolder<Block, AtmoTowerBlock> MACHINE_ATMO_TOWER =
			BLOCKS.register("machine_atmo_tower", () -> new AtmoTowerBlock(BlockBehaviour.Properties.of()));
	/** The atmospheric compressor, which draws gas out of the level's atmosphere. */
	public static final DeferredHolder<Block, AtmosphericCompressorBlock> MACHINE_ATMO_VENT =
			BLOCKS.register("machine_atmo_vent", () -> new AtmosphericCompressorBlock(BlockBehaviour.Properties.of()));
	/** The atmospheric emitter, which lets its gas out into the level's atmosphere. */
	public static final DeferredHolder<Block, AtmosphericEmitterBlock> MACHINE_ATMO_EMITTER =
			BLOCKS.register("machine_atmo_emitter", () -> new AtmosphericEmitterBlock(BlockBehaviour.Properties.of()));
	/** The atmosphere editor, which adds gas to or takes gas from the level's atmosphere. */
	public static final DeferredHolder<Block, LegacyMachineBlock> ATMOSPHERE_EDITOR =
			BLOCKS.register("atmosphere_editor", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(0, 0, 0, 0, 0, 0), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.ATMOSPHERE_EDITOR, AtmosphereEditorBlockEntity::tick));
	/** The air scrubber, which takes the gas out of the room it stands in. */
	public static final DeferredHolder<Block, AirScrubberBlock> AIR_SCRUBBER =
			BLOCKS.register("air_scrubber", () -> new AirScrubberBlock(BlockBehaviour.Properties.of()));

	/** Radio torches, one block per kind, sharing the RADIO_TORCH block entity. */
	public static final DeferredHolder<Block, RadioTorchBlock> RADIO_TORCH_CONTROLLER =
			BLOCKS.register("radio_torch_controller", () -> new RadioTorchBlock(BlockBehaviour.Properties.of().noOcclusion(), RadioTorchBlock.Kind.CONTROLLER));
	public static final DeferredHolder<Block, RadioTorchBlock> RADIO_TORCH_READER =
			BLOCKS.register("radio_torch_reader", () -> new RadioTorchBlock(BlockBehaviour.Properties.of().noOcclusion(), RadioTorchBlock.Kind.READER));
	public static final DeferredHolder<Block, RadioTorchBlock> RADIO_TORCH_RELAY =
			BLOCKS.register("radio_torch_relay", () -> new RadioTorchBlock(BlockBehaviour.Properties.of().noOcclusion(), RadioTorchBlock.Kind.RELAY));

	/** Explosives that the defuse keypad disarms. */
	public static final DeferredHolder<Block, TimedExplosiveBlock> TIMED_EXPLOSIVE =
			BLOCKS.register("timed_explosive", () -> new TimedExplosiveBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, LandmineBlock> LANDMINE =
			BLOCKS.register("landmine", () -> new LandmineBlock(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, WallChargeBlock> CHARGE_BREACHING =
			BLOCKS.register("charge_breaching", () -> new WallChargeBlock(BlockBehaviour.Properties.of().noOcclusion(), WallChargeBlock.Kind.BREACHING));
	public static final DeferredHolder<Block, WallChargeBlock> CHARGE_DEMOLITION =
			BLOCKS.register("charge_demolition", () -> new WallChargeBlock(BlockBehaviour.Properties.of().noOcclusion(), WallChargeBlock.Kind.DEMOLITION));
	public static final DeferredHolder<Block, CrashedBombBlock> CRASHED_BOMB =
			BLOCKS.register("crashed_bomb", () -> new CrashedBombBlock(BlockBehaviour.Properties.of(), CrashedBombBlock.Type.CONVENTIONAL));
	public static final DeferredHolder<Block, CrashedBombBlock> CRASHED_BALEFIRE =
			BLOCKS.register("crashed_balefire", () -> new CrashedBombBlock(BlockBehaviour.Properties.of(), CrashedBombBlock.Type.BALEFIRE));
	/** Ground that blasts, fallout and the Tom's aftermath leave or change. */
	public static final DeferredHolder<Block, Block> WASTE_EARTH = plain("waste_earth");
	public static final DeferredHolder<Block, Block> WASTE_MYCELIUM = plain("waste_mycelium");
	public static final DeferredHolder<Block, Block> FROZEN_GRASS = plain("frozen_grass");
	public static final DeferredHolder<Block, Block> FROZEN_DIRT = plain("frozen_dirt");
	public static final DeferredHolder<Block, Block> BURNING_EARTH = plain("burning_earth");
	public static final DeferredHolder<Block, Block> IMPACT_DIRT = plain("impact_dirt");
	public static final DeferredHolder<Block, Block> TEKTITE = plain("tektite");
	public static final DeferredHolder<Block, Block> ORE_TEKTITE_OSMIRIDIUM = plain("ore_tektite_osmiridium");
	public static final DeferredHolder<Block, Block> BALEFIRE = plain("balefire");
	public static final DeferredHolder<Block, Block> BLOCK_SCHRABIDIUM_CLUSTER = plain("block_schrabidium_cluster");
	public static final DeferredHolder<Block, Block> BLOCK_EUPHEMIUM_CLUSTER = plain("block_euphemium_cluster");
	/** The statue that a FLEIJA blast leaves standing. */
	public static final DeferredHolder<Block, Block> STATUE_ELB_F = plain("statue_elb_f");

	/*
	 * The ground, ores, plants and builds of the celestial bodies, as their generators and decorators
	 * place them. Plants, spills and gas fill no whole cell.
	 */
	public static final DeferredHolder<Block, Block> ANCIENT_SCRAP =
			BLOCKS.register("ancient_scrap", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> BASALT_SMOOTH =
			BLOCKS.register("basalt_smooth", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> BRICK_CONCRETE =
			BLOCKS.register("brick_concrete", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> BRICK_CONCRETE_BROKEN =
			BLOCKS.register("brick_concrete_broken", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> BRICK_CONCRETE_CRACKED =
			BLOCKS.register("brick_concrete_cracked", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> BRICK_CONCRETE_MARKED =
			BLOCKS.register("brick_concrete_marked", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> BRICK_OBSIDIAN =
			BLOCKS.register("brick_obsidian", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> CONCRETE =
			BLOCKS.register("concrete", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> CONCRETE_PILLAR =
			BLOCKS.register("concrete_pillar", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> CONCRETE_SMOOTH =
			BLOCKS.register("concrete_smooth", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> DECO_STEEL =
			BLOCKS.register("deco_steel", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> DIRT_DEAD =
			BLOCKS.register("dirt_dead", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> DIRT_OILY =
			BLOCKS.register("dirt_oily", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> DRY_ICE =
			BLOCKS.register("dry_ice", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> DUNA_COBBLE =
			BLOCKS.register("duna_cobble", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> DUNA_SANDS =
			BLOCKS.register("duna_sands", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> EVE_SILT =
			BLOCKS.register("eve_silt", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> FERRIC_CLAY =
			BLOCKS.register("ferric_clay", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> IKE_REGOLITH =
			BLOCKS.register("ike_regolith", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> LAYTHE_SILT =
			BLOCKS.register("laythe_silt", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> MINMUS_REGOLITH =
			BLOCKS.register("minmus_regolith", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> MOHO_REGOLITH =
			BLOCKS.register("moho_regolith", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> MOON_TURF =
			BLOCKS.register("moon_turf", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> REINFORCED_STONE =
			BLOCKS.register("reinforced_stone", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> RUBBER_GRASS =
			BLOCKS.register("rubber_grass", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> RUBBER_SILT =
			BLOCKS.register("rubber_silt", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> SAND_DIRTY =
			BLOCKS.register("sand_dirty", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> SAND_DIRTY_RED =
			BLOCKS.register("sand_dirty_red", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> SELLAFIELD =
			BLOCKS.register("sellafield", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> STONE_CRACKED =
			BLOCKS.register("stone_cracked", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> STONE_RESOURCE_CALCIUM =
			BLOCKS.register("stone_resource_calcium", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> VINYL_SAND =
			BLOCKS.register("vinyl_sand", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> VOLCANO_CORE =
			BLOCKS.register("volcano_core", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> LAYTHE_ROOT =
			BLOCKS.register("laythe_root", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> ORE_OIL =
			BLOCKS.register("ore_oil", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> ORE_OIL_SAND =
			BLOCKS.register("ore_oil_sand", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> ORE_BEDROCK_OIL =
			BLOCKS.register("ore_bedrock_oil", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> GEYSIR_CHLORINE =
			BLOCKS.register("geysir_chlorine", () -> new Block(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, Block> OIL_SPILL =
			BLOCKS.register("oil_spill", () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, Block> GAS_RADON_TOMB =
			BLOCKS.register("gas_radon_tomb", () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, Block> LAYTHE_SHORT =
			BLOCKS.register("laythe_short", () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, Block> LAYTHE_GLOW =
			BLOCKS.register("laythe_glow", () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, Block> LAYTHE_KELP =
			BLOCKS.register("laythe_kelp", () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, LegacyVariantBlock> LAYTHE_CORAL_BLOCK =
			BLOCKS.register("laythe_coral_block", () -> new LegacyVariantBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, LaytheCoralBlock> LAYTHE_CORAL =
			BLOCKS.register("laythe_coral", () -> new LaytheCoralBlock(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, TallSeagrassBlock> PLANT_TALL_LAYTHE =
			BLOCKS.register("plant_tall_laythe", () -> new TallSeagrassBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, DeadPlantBlock> PLANT_DEAD =
			BLOCKS.register("plant_dead", () -> new DeadPlantBlock(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, TektoPlantBlock> RUBBER_PLANT =
			BLOCKS.register("rubber_plant", () -> new TektoPlantBlock(BlockBehaviour.Properties.of().noOcclusion()));
	public static final DeferredHolder<Block, TektoShrubBlock> SPIKE_CACTI =
			BLOCKS.register("spike_cacti", () -> new TektoShrubBlock(BlockBehaviour.Properties.of().noOcclusion()));
	/** The emptied reserves, which a full reserve above sinks through (PlanetaryFluidReserveBlock). */
	public static final DeferredHolder<Block, CelestialOreBlock> ORE_GAS_EMPTY =
			BLOCKS.register("ore_gas_empty", () -> new CelestialOreBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, CelestialOreBlock> ORE_BRINE_EMPTY =
			BLOCKS.register("ore_brine_empty", () -> new CelestialOreBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, CelestialOreBlock> ORE_TEKTO_EMPTY =
			BLOCKS.register("ore_tekto_empty", () -> new CelestialOreBlock(BlockBehaviour.Properties.of()));
	public static final DeferredHolder<Block, PlanetaryFluidReserveBlock> ORE_GAS =
			BLOCKS.register("ore_gas", () -> new PlanetaryFluidReserveBlock(BlockBehaviour.Properties.of(),
					ORE_GAS_EMPTY, PlanetaryFluidReserveBlock.ReserveKind.GAS));
	public static final DeferredHolder<Block, PlanetaryFluidReserveBlock> ORE_BRINE =
			BLOCKS.register("ore_brine", () -> new PlanetaryFluidReserveBlock(BlockBehaviour.Properties.of(),
					ORE_BRINE_EMPTY, PlanetaryFluidReserveBlock.ReserveKind.BRINE));
	public static final DeferredHolder<Block, PlanetaryFluidReserveBlock> ORE_TEKTO =
			BLOCKS.register("ore_tekto", () -> new PlanetaryFluidReserveBlock(BlockBehaviour.Properties.of(),
					ORE_TEKTO_EMPTY, PlanetaryFluidReserveBlock.ReserveKind.TEKTO_CRUDE));

	/**
	 * The transporter rocket's pad: five blocks across and three deep, its fluid ports at the four
	 * corners around the core and its fuel ports two blocks to the core's clockwise side.
	 */
	public static final DeferredHolder<Block, LegacyMachineBlock> TRANSPORTER_ROCKET =
			BLOCKS.register("transporter_rocket", () -> new LegacyMachineBlock(BlockBehaviour.Properties.of(),
					LargeMachineBlock.Footprint.box(-2, 0, -1, 2, 0, 1), LargeMachineBlock::rotateFromSouth,
					HbmBlockEntities.TRANSPORTER_ROCKET, TransporterRocketBlockEntity::tick));

	private HbmBlocks() {
	}

	private static DeferredHolder<Block, Block> plain(String name) {
		return BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.of()));
	}

	/** The ICF construction parts in order: scaffold, vessel, welded vessel, structure, bolted structure. */
	public static DeferredHolder<Block, Block> icfConstructionPart(int variant) {
		return List.of(ICF_COMPONENT_SCAFFOLD, ICF_COMPONENT_VESSEL, ICF_COMPONENT_VESSEL_WELDED,
				ICF_COMPONENT_STRUCTURE, ICF_COMPONENT_STRUCTURE_BOLTED).get(variant);
	}

	public static void register(IEventBus eventBus) {
		BLOCKS.register(eventBus);
	}
}
