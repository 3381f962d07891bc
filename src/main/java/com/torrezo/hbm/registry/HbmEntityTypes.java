package com.torrezo.hbm.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's kinds of entity: the creatures that spawn on the celestial bodies. Their own classes
 * come into the build with the creatures (area 12); until then each type makes a plain entity.
 */
public final class HbmEntityTypes {
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "reinhardtshbm");

	public static final DeferredHolder<EntityType<?>, EntityType<Entity>> MOON_COW =
			ENTITY_TYPES.register("moon_cow", () -> new EntityType<>(Entity::new));
	public static final DeferredHolder<EntityType<?>, EntityType<Entity>> TANKBOT =
			ENTITY_TYPES.register("tankbot", () -> new EntityType<>(Entity::new));
	public static final DeferredHolder<EntityType<?>, EntityType<Entity>> WAR_BEHEMOTH =
			ENTITY_TYPES.register("war_behemoth", () -> new EntityType<>(Entity::new));
	public static final DeferredHolder<EntityType<?>, EntityType<Entity>> SCUTTERFISH =
			ENTITY_TYPES.register("scutterfish", () -> new EntityType<>(Entity::new));
	public static final DeferredHolder<EntityType<?>, EntityType<Entity>> SIFTER_EEL =
			ENTITY_TYPES.register("sifter_eel", () -> new EntityType<>(Entity::new));
	public static final DeferredHolder<EntityType<?>, EntityType<Entity>> SCUTTLECRAB =
			ENTITY_TYPES.register("scuttlecrab", () -> new EntityType<>(Entity::new));
	public static final DeferredHolder<EntityType<?>, EntityType<Entity>> SCRAPFISH =
			ENTITY_TYPES.register("scrapfish", () -> new EntityType<>(Entity::new));
	public static final DeferredHolder<EntityType<?>, EntityType<Entity>> DEPTH_SQUID =
			ENTITY_TYPES.register("depth_squid", () -> new EntityType<>(Entity::new));

	private HbmEntityTypes() {
	}

	public static void register(IEventBus eventBus) {
		ENTITY_TYPES.register(eventBus);
	}
}
