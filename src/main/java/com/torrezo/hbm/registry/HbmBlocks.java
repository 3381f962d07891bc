package com.torrezo.hbm.registry;

import com.torrezo.hbm.block.FluidPumpBlock;
import com.torrezo.hbm.block.HeaterBlock;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.MachineDummyBlock;
import com.torrezo.hbm.block.MiningLaserBlock;
import com.torrezo.hbm.block.NetworkSeparatorBlock;
import com.torrezo.hbm.block.LegacyMachineBlock;
import com.torrezo.hbm.block.ParticleAcceleratorBlock;
import com.torrezo.hbm.blockentity.AutosawMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;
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

	private HbmBlocks() {
	}

	public static void register(IEventBus eventBus) {
		BLOCKS.register(eventBus);
	}
}
