/*
 * The mod's armor materials. The start hands the register to the mod bus; no armor of the mod is
 * in the build yet, so it holds no entries until one names a material here.
 */
package com.torrezo.hbm.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ArmorMaterial;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmArmorMaterials {
	public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS = DeferredRegister.create(Registries.ARMOR_MATERIAL, "reinhardtshbm");

	private HbmArmorMaterials() {
	}

	public static void register(IEventBus eventBus) {
		ARMOR_MATERIALS.register(eventBus);
	}
}
