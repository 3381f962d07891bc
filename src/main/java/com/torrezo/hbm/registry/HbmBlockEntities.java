package com.torrezo.hbm.registry;

import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.blockentity.NetworkSeparatorBlockEntity;
import com.torrezo.hbm.blockentity.SafeBlockEntity;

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
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MachineDummyBlockEntity>> MACHINE_DUMMY =
			BLOCK_ENTITIES.register("machine_dummy", () -> BlockEntityType.Builder.of(MachineDummyBlockEntity::new, HbmBlocks.MACHINE_DUMMY.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NetworkSeparatorBlockEntity>> NETWORK_SEPARATOR =
			BLOCK_ENTITIES.register("network_separator", () -> BlockEntityType.Builder.of(NetworkSeparatorBlockEntity::new, HbmBlocks.NETWORK_SEPARATOR.get()).build(null));

	private HbmBlockEntities() {
	}

	public static void register(IEventBus eventBus) {
		BLOCK_ENTITIES.register(eventBus);
	}
}
