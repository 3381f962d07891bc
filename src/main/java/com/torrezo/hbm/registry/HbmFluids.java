package com.torrezo.hbm.registry;

import com.torrezo.hbm.fluid.HbmFluidDefinition;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The mod's fluids by their legacy names. bootstrap defines them before any register is handed
 * to the bus.
 */
public final class HbmFluids {
	private static final Map<String, HbmFluidDefinition> BY_NAME = new LinkedHashMap<>();
	private static final HbmFluidDefinition NONE = define("none");

	private HbmFluids() {
	}

	public static void bootstrap() {
		define("water");
	}

	private static HbmFluidDefinition define(String name) {
		return BY_NAME.computeIfAbsent(name, HbmFluidDefinition::new);
	}

	public static HbmFluidDefinition none() {
		return NONE;
	}

	public static Optional<HbmFluidDefinition> byName(String name) {
		return Optional.ofNullable(BY_NAME.get(name));
	}
}
