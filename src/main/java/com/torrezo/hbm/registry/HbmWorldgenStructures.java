/*
 * The mod's structure types. The start hands the register to the mod bus; the legacy structures
 * (HbmLegacyScatterStructure, HbmLegacyStructureSelection) are placed from their templates, and no
 * code names a structure type yet, so it holds no entries until one does.
 */
package com.torrezo.hbm.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmWorldgenStructures {
	public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES = DeferredRegister.create(Registries.STRUCTURE_TYPE, "reinhardtshbm");

	private HbmWorldgenStructures() {
	}

	public static void register(IEventBus eventBus) {
		STRUCTURE_TYPES.register(eventBus);
	}
}
