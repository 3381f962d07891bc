package com.torrezo.hbm.registry;

import com.torrezo.hbm.entity.AntimatterFlashEntity;
import com.torrezo.hbm.entity.NukeTorexEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's kinds of entities. */
public final class HbmEntityTypes {
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "reinhardtshbm");

	/** The mushroom cloud a nuke leaves. */
	public static final DeferredHolder<EntityType<?>, EntityType<NukeTorexEntity>> NUKE_TOREX =
			ENTITY_TYPES.register("nuke_torex", () -> new EntityType<>(NukeTorexEntity::new));
	/** The burst of light of an antimatter blast. */
	public static final DeferredHolder<EntityType<?>, EntityType<AntimatterFlashEntity>> ANTIMATTER_FLASH =
			ENTITY_TYPES.register("antimatter_flash", () -> new EntityType<>(AntimatterFlashEntity::new));

	private HbmEntityTypes() {
	}

	public static void register(IEventBus bus) {
		ENTITY_TYPES.register(bus);
	}
}
