package com.torrezo.hbm.registry;

import com.torrezo.hbm.block.FluidPumpBlock;
import com.torrezo.hbm.block.HeaterBlock;
import com.torrezo.hbm.block.IcfStructBlock;
import com.torrezo.hbm.block.LegacyMachineBlock;
import com.torrezo.hbm.blockentity.AlgaeFilmBlockEntity;
import com.torrezo.hbm.blockentity.RadiatorBlockEntity;
import com.torrezo.hbm.blockentity.SolarPanelBlockEntity;
import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.MachineDummyBlock;
import com.torrezo.hbm.block.MiningLaserBlock;
import com.torrezo.hbm.block.NetworkSeparatorBlock;
import com.torrezo.hbm.block.SafeBlock;
import com.torrezo.hbm.block.TurretChekhovBlock;
import com.torrezo.hbm.block.TurretJeremyBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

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

	private HbmBlocks() {
	}

	public static void register(IEventBus eventBus) {
		BLOCKS.register(eventBus);
	}
}
