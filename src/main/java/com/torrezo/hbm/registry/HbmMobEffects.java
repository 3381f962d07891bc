/*
 * The mod's status effects. The start hands the register to the mod bus; no code in the build names
 * an effect of the mod yet, so it holds no entries until one does.
 */
package com.torrezo.hbm.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmMobEffects {
	public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "reinhardtshbm");

	private HbmMobEffects() {
	}

	public static void register(IEventBus eventBus) {
		MOB_EFFECTS.register(eventBus);
	}
}
