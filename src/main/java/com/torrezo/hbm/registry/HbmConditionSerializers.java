/*
 * The serializers of the mod's data-load conditions, which recipe and other data files name by their
 * type. The start hands the register to the mod bus; no condition of the mod is in the build yet,
 * so it holds no entries until one is.
 */
package com.torrezo.hbm.registry;

import com.mojang.serialization.MapCodec;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class HbmConditionSerializers {
	public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITION_SERIALIZERS = DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "reinhardtshbm");

	private HbmConditionSerializers() {
	}

	public static void register(IEventBus eventBus) {
		CONDITION_SERIALIZERS.register(eventBus);
	}
}
