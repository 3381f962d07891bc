package com.torrezo.hbm.registry;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/** The mod's damage types; each is defined by a file under data/reinhardtshbm/damage_type. */
public final class HbmDamageTypes {
	/** Being pulled through a running turbine or thresher. */
	public static final ResourceKey<DamageType> TURBOFAN = ResourceKey.create(Registries.DAMAGE_TYPE, ReinhardtsHBM.id("turbofan"));

	private HbmDamageTypes() {
	}
}
