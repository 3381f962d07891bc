package com.torrezo.hbm.registry;

import com.torrezo.hbm.block.SafeBlock;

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

	private HbmBlocks() {
	}

	public static void register(IEventBus eventBus) {
		BLOCKS.register(eventBus);
	}
}
