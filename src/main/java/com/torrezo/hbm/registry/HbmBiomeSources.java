/*
 * Registers the celestial biome source codec as reinhardtshbm:celestial, so dimension data can
 * select that biome source type; register must be given the mod event bus for the entry to be
 * added.
 */
package com.torrezo.hbm.registry;

import com.mojang.serialization.MapCodec;
import com.torrezo.hbm.worldgen.dimension.CelestialBiomeSource;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmBiomeSources {
	public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
			DeferredRegister.create(Registries.BIOME_SOURCE, "reinhardtshbm");

	/**
	 * The holder resolves only after the registry event has run.
	 */
	public static final DeferredHolder<MapCodec<? extends BiomeSource>, MapCodec<CelestialBiomeSource>> CELESTIAL =
			BIOME_SOURCES.register("celestial", () -> CelestialBiomeSource.CODEC);

	private HbmBiomeSources() {
	}

	public static void register(IEventBus eventBus) {
		BIOME_SOURCES.register(eventBus);
	}
}
