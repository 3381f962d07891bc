/*
 * Adds creature and water-creature spawn entries to named reinhardtshbm biomes in the ADD phase of
 * biome modification. Its unit codec means the modifier's data carries no fields, so the biome
 * list and weights live only in this code.
 */
package com.torrezo.hbm.worldgen;

import com.mojang.serialization.MapCodec;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.registry.HbmEntityTypes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

public final class LegacyCelestialMobSpawnsModifier implements BiomeModifier {
	public static final MapCodec<LegacyCelestialMobSpawnsModifier> CODEC =
			MapCodec.unit(LegacyCelestialMobSpawnsModifier::new);

	@Override
	public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
		// Other phases and biomes without a registry key are skipped.
		if (phase != Phase.ADD || biome.unwrapKey().isEmpty()) return;

		ResourceLocation id = biome.unwrapKey().get().location();
		if (!"reinhardtshbm".equals(id.getNamespace())) return;

		// Boolean.TRUE.equals treats a null config value as disabled. SpawnerData takes weight,
		// then minimum and maximum group size, so mun cows come in groups of exactly four.
		if ("mun".equals(id.getPath()) && Boolean.TRUE.equals(HbmConfig.ENABLE_MUN_COWS.get())) {
			builder.getMobSpawnSettings().addSpawn(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
					HbmEntityTypes.MOON_COW.get(), 10, 4, 4));
		} else if ("thatmo".equals(id.getPath())) {
			// Among these three thatmo entries, weights 6, 2 and 10 give 6/18, 2/18 and 10/18 of
			// the picks, each a lone mob.
			builder.getMobSpawnSettings().addSpawn(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
					HbmEntityTypes.TANKBOT.get(), 6, 1, 1));
			builder.getMobSpawnSettings().addSpawn(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
					HbmEntityTypes.WAR_BEHEMOTH.get(), 2, 1, 1));
			builder.getMobSpawnSettings().addSpawn(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(
					HbmEntityTypes.MOON_COW.get(), 10, 1, 1));
		}

		// mun and thatmo fall through to the empty default here, and the laythe biomes pass the if
		// chain above untouched.
		switch (id.getPath()) {
			case "laythe" -> {
				builder.getMobSpawnSettings().addSpawn(MobCategory.WATER_CREATURE, new MobSpawnSettings.SpawnerData(
						HbmEntityTypes.SCUTTERFISH.get(), 10, 4, 4));
				builder.getMobSpawnSettings().addSpawn(MobCategory.WATER_CREATURE, new MobSpawnSettings.SpawnerData(
						HbmEntityTypes.SIFTER_EEL.get(), 10, 1, 3));
			}
			// Scuttlecrabs go in the water-creature category, in groups of one to three.
			case "laythe_coast" -> builder.getMobSpawnSettings().addSpawn(MobCategory.WATER_CREATURE,
					new MobSpawnSettings.SpawnerData(HbmEntityTypes.SCUTTLECRAB.get(), 4, 1, 3));
			case "laythe_ocean" -> {
				builder.getMobSpawnSettings().addSpawn(MobCategory.WATER_CREATURE, new MobSpawnSettings.SpawnerData(
						HbmEntityTypes.SCRAPFISH.get(), 2, 1, 4));
				builder.getMobSpawnSettings().addSpawn(MobCategory.WATER_CREATURE, new MobSpawnSettings.SpawnerData(
						HbmEntityTypes.SIFTER_EEL.get(), 1, 1, 4));
				builder.getMobSpawnSettings().addSpawn(MobCategory.WATER_CREATURE, new MobSpawnSettings.SpawnerData(
						HbmEntityTypes.DEPTH_SQUID.get(), 1, 1, 4));
			}
			default -> {
			}
		}
	}

	@Override
	public MapCodec<? extends BiomeModifier> codec() {
		return CODEC;
	}
}
