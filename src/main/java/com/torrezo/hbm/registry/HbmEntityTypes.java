/*
 * The mod's entity types, registered under the "reinhardtshbm" namespace: each entry builds its
 * entity through the type's factory.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.entity.LegacyDeathBlastEntity;
import com.torrezo.hbm.entity.LegacyTomEntity;
import com.torrezo.hbm.entity.OrbitalLaserEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmEntityTypes {
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "reinhardtshbm");

	/** The precision laser satellite's shot. */
	public static final DeferredHolder<EntityType<?>, EntityType<OrbitalLaserEntity>> ORBITAL_LASER =
			ENTITY_TYPES.register("orbital_laser", () -> new EntityType<>(OrbitalLaserEntity::new));
	/** The death ray satellite's blast. */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyDeathBlastEntity>> LEGACY_DEATH_BLAST =
			ENTITY_TYPES.register("legacy_death_blast", () -> new EntityType<>(LegacyDeathBlastEntity::new));
	/** The Horizons satellite's payload. */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyTomEntity>> LEGACY_TOM =
			ENTITY_TYPES.register("legacy_tom", () -> new EntityType<>(LegacyTomEntity::new));

	private HbmEntityTypes() {
	}

	public static void register(IEventBus bus) {
		ENTITY_TYPES.register(bus);
	}
}
