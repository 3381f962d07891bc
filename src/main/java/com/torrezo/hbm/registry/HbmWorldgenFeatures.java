/*
 * The mod's world generation features. The start hands the register to the mod bus; the legacy
 * world generation in the build places its blocks itself, so it holds no entries until a feature
 * of the mod comes in.
 */
package com.torrezo.hbm.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmWorldgenFeatures {
	public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, "reinhardtshbm");

	private HbmWorldgenFeatures() {
	}

	public static void register(IEventBus eventBus) {
		FEATURES.register(eventBus);
	}
}
