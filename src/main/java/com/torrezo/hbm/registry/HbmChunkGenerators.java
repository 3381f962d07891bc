/*
 * Registers the celestial chunk generator codec as reinhardtshbm:celestial in the chunk generator
 * type registry, letting dimension data pick it by that id.
 */
package com.torrezo.hbm.registry;

import com.mojang.serialization.MapCodec;
import com.torrezo.hbm.worldgen.dimension.CelestialChunkGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmChunkGenerators {
	public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
			DeferredRegister.create(Registries.CHUNK_GENERATOR, "reinhardtshbm");

	/**
	 * The holder is bound only once register has attached the deferred register to the mod event
	 * bus and registration has run.
	 */
	public static final DeferredHolder<MapCodec<? extends ChunkGenerator>, MapCodec<CelestialChunkGenerator>> CELESTIAL =
			CHUNK_GENERATORS.register("celestial", () -> CelestialChunkGenerator.CODEC);

	private HbmChunkGenerators() {
	}

	public static void register(IEventBus eventBus) {
		CHUNK_GENERATORS.register(eventBus);
	}
}
