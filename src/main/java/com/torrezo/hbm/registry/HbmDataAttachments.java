/*
 * The data the mod attaches to entities, chunks and levels through NeoForge. The start hands the
 * register to the mod bus; no code in the build attaches data yet, so it holds no entries until
 * one does.
 */
package com.torrezo.hbm.registry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class HbmDataAttachments {
	public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "reinhardtshbm");

	private HbmDataAttachments() {
	}

	public static void register(IEventBus eventBus) {
		ATTACHMENT_TYPES.register(eventBus);
	}
}
