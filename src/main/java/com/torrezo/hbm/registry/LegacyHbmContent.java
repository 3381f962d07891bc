/*
 * Bootstraps the mod's static content before the start hands the registers to the bus: it loads the
 * classes that hold the content's entries in the order they depend on each other (blocks before the
 * items that place them and the block entity types that name them, then menus, data components,
 * creative tabs), so every entry is queued on its register when that register is attached. The
 * fluids come first through HbmFluids.bootstrap, which the start calls just before. A second call
 * does nothing.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.item.LegacyItemComponents;

import java.util.List;

public final class LegacyHbmContent {
	/** The holder classes, in the order they are loaded. */
	static final List<Class<?>> CONTENT = List.of(HbmBlocks.class, LegacyItemComponents.class, HbmItems.class,
			HbmBlockEntities.class, HbmMenus.class, HbmEntityTypes.class, HbmCreativeTabs.class);

	private static boolean bootstrapped;

	private LegacyHbmContent() {
	}

	public static synchronized void bootstrap() {
		if (bootstrapped) {
			return;
		}
		for (Class<?> holder : CONTENT) {
			try {
				Class.forName(holder.getName(), true, holder.getClassLoader());
			} catch (ClassNotFoundException exception) {
				throw new IllegalStateException("Missing content class " + holder.getName(), exception);
			}
		}
		bootstrapped = true;
	}
}
