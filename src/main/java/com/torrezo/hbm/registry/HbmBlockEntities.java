package com.torrezo.hbm.registry;

import com.torrezo.hbm.blockentity.FluidPumpBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.blockentity.MiningLaserBlockEntity;
import com.torrezo.hbm.blockentity.NetworkSeparatorBlockEntity;
import com.torrezo.hbm.blockentity.AutosawMachineBlockEntity;
import com.torrezo.hbm.blockentity.ParticleAcceleratorBlockEntity;
import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadarScreenBlockEntity;
import com.torrezo.hbm.blockentity.SafeBlockEntity;
import com.torrezo.hbm.blockentity.TurretChekhovBlockEntity;
import com.torrezo.hbm.blockentity.TurretJeremyBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmBlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
			DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "reinhardtshbm");

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SafeBlockEntity>> SAFE =
			BLOCK_ENTITIES.register("safe", () -> BlockEntityType.Builder.of(SafeBlockEntity::new, HbmBlocks.SAFE.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidPumpBlockEntity>> FLUID_PUMP =
			BLOCK_ENTITIES.register("fluid_pump", () -> BlockEntityType.Builder.of(FluidPumpBlockEntity::new, HbmBlocks.FLUID_PUMP.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HeaterBlockEntity>> HEATER =
			BLOCK_ENTITIES.register("heater", () -> BlockEntityType.Builder.of(HeaterBlockEntity::new, HbmBlocks.HEATER_OILBURNER.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MachineDummyBlockEntity>> MACHINE_DUMMY =
			BLOCK_ENTITIES.register("machine_dummy", () -> BlockEntityType.Builder.of(MachineDummyBlockEntity::new, HbmBlocks.MACHINE_DUMMY.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MiningLaserBlockEntity>> MACHINE_MINING_LASER =
			BLOCK_ENTITIES.register("machine_mining_laser", () -> BlockEntityType.Builder.of(MiningLaserBlockEntity::new, HbmBlocks.MACHINE_MINING_LASER.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurretJeremyBlockEntity>> TURRET_JEREMY =
			BLOCK_ENTITIES.register("turret_jeremy", () -> BlockEntityType.Builder.of(TurretJeremyBlockEntity::new, HbmBlocks.TURRET_JEREMY.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurretChekhovBlockEntity>> TURRET_CHEKHOV =
			BLOCK_ENTITIES.register("turret_chekhov", () -> BlockEntityType.Builder.of(TurretChekhovBlockEntity::new, HbmBlocks.TURRET_CHEKHOV.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NetworkSeparatorBlockEntity>> NETWORK_SEPARATOR =
			BLOCK_ENTITIES.register("network_separator", () -> BlockEntityType.Builder.of(NetworkSeparatorBlockEntity::new, HbmBlocks.NETWORK_SEPARATOR.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadarMachineBlockEntity>> RADAR_MACHINE =
			BLOCK_ENTITIES.register("radar_machine", () -> BlockEntityType.Builder.<RadarMachineBlockEntity>of(
					(pos, state) -> new RadarMachineBlockEntity(pos, state, false), HbmBlocks.MACHINE_RADAR.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadarMachineBlockEntity>> RADAR_LARGE_MACHINE =
			BLOCK_ENTITIES.register("radar_large_machine", () -> BlockEntityType.Builder.<RadarMachineBlockEntity>of(
					(pos, state) -> new RadarMachineBlockEntity(pos, state, true), HbmBlocks.MACHINE_RADAR_LARGE.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadarScreenBlockEntity>> RADAR_SCREEN =
			BLOCK_ENTITIES.register("radar_screen", () -> BlockEntityType.Builder.of(RadarScreenBlockEntity::new, HbmBlocks.RADAR_SCREEN.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ParticleAcceleratorBlockEntity>> PARTICLE_ACCELERATOR =
			BLOCK_ENTITIES.register("particle_accelerator", () -> BlockEntityType.Builder.of(ParticleAcceleratorBlockEntity::new,
					HbmBlocks.PA_SOURCE.get(), HbmBlocks.PA_RFC.get(), HbmBlocks.PA_QUADRUPOLE.get(), HbmBlocks.PA_DIPOLE.get(),
					HbmBlocks.PA_DETECTOR.get(), HbmBlocks.PA_BEAMLINE.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutosawMachineBlockEntity>> AUTOSAW_MACHINE =
			BLOCK_ENTITIES.register("autosaw_machine", () -> BlockEntityType.Builder.of(AutosawMachineBlockEntity::new, HbmBlocks.MACHINE_AUTOSAW.get()).build(null));

	private HbmBlockEntities() {
	}

	public static void register(IEventBus eventBus) {
		BLOCK_ENTITIES.register(eventBus);
	}
}
