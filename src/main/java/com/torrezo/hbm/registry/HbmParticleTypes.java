package com.torrezo.hbm.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmParticleTypes {
	public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, "reinhardtshbm");

	/** The flame over a flare stack or an exhaust. */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GAS_FLARE_FLAME =
			PARTICLE_TYPES.register("gas_flare_flame", () -> new SimpleParticleType(false));
	/** Soot rising from the pyrolysis oven's tower; its speed values carry the soot's grey. */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PYRO_OVEN_TOWER =
			PARTICLE_TYPES.register("pyro_oven_tower", () -> new SimpleParticleType(false));
	/** The atmospheric emitter's plume; its speed values carry the gas's colour. */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ATMOSPHERIC_EMITTER_TOWER =
			PARTICLE_TYPES.register("atmospheric_emitter_tower", () -> new SimpleParticleType(false));

	private HbmParticleTypes() {
	}

	public static void register(IEventBus eventBus) {
		PARTICLE_TYPES.register(eventBus);
	}
}
