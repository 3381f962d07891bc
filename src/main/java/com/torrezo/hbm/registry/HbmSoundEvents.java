package com.torrezo.hbm.registry;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmSoundEvents {
	public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "reinhardtshbm");

	/** Played when a safe's circuit is solved. */
	public static final DeferredHolder<SoundEvent, SoundEvent> LOCK_OPEN = register("lock_open");
	/** The turbofan's running loop (TurbofanClientSounds). */
	public static final DeferredHolder<SoundEvent, SoundEvent> TURBOFAN_OPERATE = register("turbofan_operate");

	private HbmSoundEvents() {
	}

	private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
		return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(ReinhardtsHBM.id(name)));
	}

	public static void register(IEventBus eventBus) {
		SOUND_EVENTS.register(eventBus);
	}
}
