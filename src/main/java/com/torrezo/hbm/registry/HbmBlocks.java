package com.torrezo.hbm.registry;

import com.torrezo.hbm.block.FluidPumpBlock;
import com.torrezo.hbm.block.HeaterBlock;
import com.torrezo.hbm.block.SafeBlock;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;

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

	private HbmBlocks() {
	}

	public static void register(IEventBus eventBus) {
		BLOCKS.register(eventBus);
	}
}
