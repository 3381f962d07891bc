/*
 * Logs what the start registered: once every register has been handed to the bus, one line per
 * register with the number of entries queued on it, then the total. The entries themselves are
 * created later, when the bus fires the registration events.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.loot.HbmLootTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

public final class PortStatus {
	private PortStatus() {
	}

	/** The registers by the name they are logged under, in the order the start attaches them. */
	static Map<String, DeferredRegister<?>> registers() {
		Map<String, DeferredRegister<?>> registers = new LinkedHashMap<>();
		registers.put("armor materials", HbmArmorMaterials.ARMOR_MATERIALS);
		registers.put("fluids", HbmFluids.FLUIDS);
		registers.put("items", HbmItems.ITEMS);
		registers.put("blocks", HbmBlocks.BLOCKS);
		registers.put("block entity types", HbmBlockEntities.BLOCK_ENTITIES);
		registers.put("menu types", HbmMenus.MENUS);
		registers.put("particle types", HbmParticleTypes.PARTICLE_TYPES);
		registers.put("entity types", HbmEntityTypes.ENTITY_TYPES);
		registers.put("mob effects", HbmMobEffects.MOB_EFFECTS);
		registers.put("recipe types", HbmRecipeTypes.RECIPE_TYPES);
		registers.put("recipe serializers", HbmRecipeTypes.RECIPE_SERIALIZERS);
		registers.put("data components", LegacyItemComponents.DATA_COMPONENTS);
		registers.put("condition serializers", HbmConditionSerializers.CONDITION_SERIALIZERS);
		registers.put("sound events", HbmSoundEvents.SOUND_EVENTS);
		registers.put("worldgen features", HbmWorldgenFeatures.FEATURES);
		registers.put("structure types", HbmWorldgenStructures.STRUCTURE_TYPES);
		registers.put("creative tabs", HbmCreativeTabs.CREATIVE_TABS);
		registers.put("data attachments", HbmDataAttachments.ATTACHMENT_TYPES);
		registers.put("loot entry types", HbmLootTypes.ENTRY_TYPES);
		registers.put("loot function types", HbmLootTypes.FUNCTION_TYPES);
		registers.put("loot condition types", HbmLootTypes.CONDITION_TYPES);
		return registers;
	}

	/** Logs the summary and hands back its lines, the total last. */
	public static List<String> logBootstrapSummary(Logger logger) {
		List<String> lines = new ArrayList<>();
		int total = 0;
		for (Map.Entry<String, DeferredRegister<?>> register : registers().entrySet()) {
			int count = register.getValue().getEntries().size();
			total += count;
			lines.add(register.getKey() + ": " + count);
		}
		lines.add("total: " + total);
		lines.forEach(line -> logger.info("Registered {}", line));
		return lines;
	}
}
