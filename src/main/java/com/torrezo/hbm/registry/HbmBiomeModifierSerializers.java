/*
 * Registers the codecs for two biome modifier types, keyed legacy_all_biome_creepers and
 * legacy_celestial_mob_spawns under reinhardtshbm, so biome modifier data files can name them.
 */
package com.torrezo.hbm.registry;

import com.mojang.serialization.MapCodec;
import com.torrezo.hbm.worldgen.LegacyAllBiomeCreeperSpawnsModifier;
import com.torrezo.hbm.worldgen.LegacyCelestialMobSpawnsModifier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class HbmBiomeModifierSerializers {
	/**
	 * Entries are queued in the static block when the class loads, and they reach the registry
	 * only after register attaches this deferred register to the mod event bus.
	 */
	public static final DeferredRegister<MapCodec<? extends BiomeModifier>> SERIALIZERS =
			DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "reinhardtshbm");

	static {
		SERIALIZERS.register("legacy_all_biome_creepers", () -> LegacyAllBiomeCreeperSpawnsModifier.CODEC);
		SERIALIZERS.register("legacy_celestial_mob_spawns", () -> LegacyCelestialMobSpawnsModifier.CODEC);
	}

	private HbmBiomeModifierSerializers() {
	}

	public static void register(IEventBus eventBus) {
		SERIALIZERS.register(eventBus);
	}
}
