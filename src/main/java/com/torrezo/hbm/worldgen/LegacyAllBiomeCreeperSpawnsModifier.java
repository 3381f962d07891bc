package com.torrezo.hbm.worldgen;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/**
 * Lets creepers spawn in every biome, as they did in the old game: a biome whose monsters hold no
 * creeper gets the standard creeper entry (weight 100, groups of four).
 */
public final class LegacyAllBiomeCreeperSpawnsModifier implements BiomeModifier {
	public static final MapCodec<LegacyAllBiomeCreeperSpawnsModifier> CODEC =
			MapCodec.unit(LegacyAllBiomeCreeperSpawnsModifier::new);

	@Override
	public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
		// Added in the ADD phase only, and only where no creeper entry is yet, so it is added once.
		if (phase != Phase.ADD || builder.getMobSpawnSettings().getSpawner(MobCategory.MONSTER).stream()
				.anyMatch(spawner -> spawner.type() == EntityType.CREEPER)) {
			return;
		}
		builder.getMobSpawnSettings().addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityType.CREEPER, 100, 4, 4));
	}

	@Override
	public MapCodec<? extends BiomeModifier> codec() {
		return CODEC;
	}
}
