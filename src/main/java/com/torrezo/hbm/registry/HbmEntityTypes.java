/*
 * The mod's entity types, registered under the "reinhardtshbm" namespace: each entry builds its
 * entity through the type's factory.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.entity.RideableRocketDummyEntity;
import com.torrezo.hbm.entity.RideableRocketEntity;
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

	/** A rocket set up on a pad or port, and the box that lets its upper part be clicked. */
	public static final DeferredHolder<EntityType<?>, EntityType<RideableRocketEntity>> RIDEABLE_ROCKET =
			ENTITY_TYPES.register("rideable_rocket", () -> new EntityType<>(RideableRocketEntity::new));
	public static final DeferredHolder<EntityType<?>, EntityType<RideableRocketDummyEntity>> RIDEABLE_ROCKET_DUMMY =
			ENTITY_TYPES.register("rideable_rocket_dummy", () -> new EntityType<>(RideableRocketDummyEntity::new));

	private HbmEntityTypes() {
	}

	public static void register(IEventBus bus) {
		ENTITY_TYPES.register(bus);
	}
}
