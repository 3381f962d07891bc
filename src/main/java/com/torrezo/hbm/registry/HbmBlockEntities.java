package com.torrezo.hbm.registry;

import com.torrezo.hbm.blockentity.AlgaeFilmBlockEntity;
import com.torrezo.hbm.blockentity.FluidPumpBlockEntity;
import com.torrezo.hbm.blockentity.IcfStructBlockEntity;
import com.torrezo.hbm.blockentity.OrreryBlockEntity;
import com.torrezo.hbm.blockentity.RadiatorBlockEntity;
import com.torrezo.hbm.blockentity.SolarPanelBlockEntity;
import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.blockentity.MiningLaserBlockEntity;
import com.torrezo.hbm.blockentity.NetworkSeparatorBlockEntity;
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
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurbofanMachineBlockEntity>> TURBOFAN_MACHINE =
			BLOCK_ENTITIES.register("turbofan_machine", () -> BlockEntityType.Builder.of(TurbofanMachineBlockEntity::new, HbmBlocks.MACHINE_TURBOFAN.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadiatorBlockEntity>> RADIATOR =
			BLOCK_ENTITIES.register("radiator", () -> BlockEntityType.Builder.of(RadiatorBlockEntity::new, HbmBlocks.RADIATOR.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolarPanelBlockEntity>> SOLAR_PANEL =
			BLOCK_ENTITIES.register("solar_panel", () -> BlockEntityType.Builder.of(SolarPanelBlockEntity::new, HbmBlocks.SOLAR_PANEL.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlgaeFilmBlockEntity>> ALGAE_FILM =
			BLOCK_ENTITIES.register("algae_film", () -> BlockEntityType.Builder.of(AlgaeFilmBlockEntity::new, HbmBlocks.ALGAE_FILM.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrreryBlockEntity>> ORRERY =
			BLOCK_ENTITIES.register("orrery", () -> BlockEntityType.Builder.of(OrreryBlockEntity::new, HbmBlocks.ORRERY.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IcfStructBlockEntity>> ICF_STRUCT =
			BLOCK_ENTITIES.register("icf_struct", () -> BlockEntityType.Builder.of(IcfStructBlockEntity::new, HbmBlocks.STRUCT_ICF_CORE.get()).build(null));

	private HbmBlockEntities() {
	}

	public static void register(IEventBus eventBus) {
		BLOCK_ENTITIES.register(eventBus);
	}
}
