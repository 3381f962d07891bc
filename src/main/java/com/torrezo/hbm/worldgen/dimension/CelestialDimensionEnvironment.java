/*
 * Ties each celestial dimension id in the reinhardtshbm namespace to a solar-system body profile
 * and an atmosphere. A static map built from the constants resolves a level or dimension id back
 * to its environment, and an id that is not in the map gives an empty Optional. Atmosphere lists
 * its gases and adds up their pressures once at construction; GasColor gives each gas a fluid
 * name, RGB components from 0 to 1 and a flag.
 */
package com.torrezo.hbm.worldgen.dimension;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public enum CelestialDimensionEnvironment {
	MUN("mun", Atmosphere.VACUUM),
	MINMUS("minmus", Atmosphere.VACUUM),
	DUNA("duna", Atmosphere.DUNA),
	IKE("ike", Atmosphere.VACUUM),
	MOHO("moho", Atmosphere.VACUUM),
	DRES("dres", Atmosphere.VACUUM),
	EVE("eve", Atmosphere.EVE),
	LAYTHE("laythe", Atmosphere.LAYTHE),
	TEKTO("tekto", Atmosphere.TEKTO),
	THATMO("thatmo", Atmosphere.THATMO),
	ORBIT("orbit", Atmosphere.VACUUM);

	/**
	 * Static fields start after the enum constants, so values() already holds every constant here;
	 * Map.copyOf makes the index unmodifiable.
	 */
	private static final Map<ResourceLocation, CelestialDimensionEnvironment> BY_DIMENSION = buildIndex();

	private final ResourceLocation dimension;
	private final LegacySolarSystem.BodyProfile body;
	private final Atmosphere atmosphere;

	CelestialDimensionEnvironment(String path, Atmosphere atmosphere) {
		this.dimension = ResourceLocation.fromNamespaceAndPath("reinhardtshbm", path);
		// The orbit dimension borrows the kerbin body profile; every other path is passed to
		// LegacySolarSystem.require as a body name while the enum is initialised.
		this.body = "orbit".equals(path)
				? LegacySolarSystem.require("kerbin")
				: LegacySolarSystem.require(path);
		this.atmosphere = atmosphere;
	}

	public ResourceLocation dimension() {
		return this.dimension;
	}

	public double rotationalPeriod() {
		// The body's tick period is returned as a double.
		return this.body.rotationalPeriodTicks();
	}

	public LegacySolarSystem.BodyProfile body() {
		return this.body;
	}

	public Atmosphere atmosphere() {
		return this.atmosphere;
	}

	public static Optional<CelestialDimensionEnvironment> forLevel(Level level) {
		return Optional.ofNullable(BY_DIMENSION.get(level.dimension().location()));
	}

	public static Optional<CelestialDimensionEnvironment> forDimension(ResourceLocation dimension) {
		return Optional.ofNullable(BY_DIMENSION.get(dimension));
	}

	private static Map<ResourceLocation, CelestialDimensionEnvironment> buildIndex() {
		Map<ResourceLocation, CelestialDimensionEnvironment> result = new HashMap<>();
		for (CelestialDimensionEnvironment environment : values()) {
			result.put(environment.dimension, environment);
		}
		return Map.copyOf(result);
	}

	public enum Atmosphere {
		VACUUM,
		DUNA(new Gas(GasColor.DUNA_OR_CARBON_DIOXIDE, 0.1F)),
		EVE(new Gas(GasColor.EVE_AIR, 5.0F)),
		LAYTHE(new Gas(GasColor.EARTH_AIR, 0.45F), new Gas(GasColor.XENON, 0.15F)),
		TEKTO(new Gas(GasColor.TEKTO_AIR, 1.5F)),
		THATMO(new Gas(GasColor.NITROGEN, 0.005F));

		private final Gas[] gases;
		private final float pressure;

		/**
		 * The total pressure is summed once here. LAYTHE gets 0.45 + 0.15 = 0.6, and VACUUM, which
		 * has no gases, gets 0.
		 */
		Atmosphere(Gas... gases) {
			this.gases = gases;
			float pressure = 0.0F;
			for (Gas gas : gases) {
				pressure += gas.pressure();
			}
			this.pressure = pressure;
		}

		public boolean isVacuum() {
			// A vacuum is recognised by having no gases, not by its pressure.
			return this.gases.length == 0;
		}

		public Gas[] gases() {
			// Returns a copy, so callers cannot alter the constant's shared array.
			return this.gases.clone();
		}

		public float pressure() {
			return this.pressure;
		}
	}

	public record Gas(GasColor color, float pressure) {
	}

	public enum GasColor {
		EVE_AIR("eveair", 0.20784314F, 0.1254902F, 0.2901961F, true),
		DUNA_OR_CARBON_DIOXIDE("dunaair", 0.83137256F, 0.4392157F, 0.30588236F, true),
		EARTH_AIR("earthair", 0.7529412F, 0.84705883F, 1.0F, true),
		/**
		 * NITROGEN has the same color as EARTH_AIR but a different fluid name.
		 */
		NITROGEN("nitrogen", 0.7529412F, 0.84705883F, 1.0F, true),
		XENON("xenon", 0.7294118F, 0.27058825F, 0.9098039F, false),
		TEKTO_AIR("tektoair", 0.14117648F, 0.37254903F, 0.27450982F, false);

		private final String fluidName;
		private final float red;
		private final float green;
		private final float blue;
		/**
		 * The flag is only stored and returned here; it is true for EVE_AIR,
		 * DUNA_OR_CARBON_DIOXIDE, EARTH_AIR and NITROGEN.
		 */
		private final boolean specialLegacyBranch;

		GasColor(String fluidName, float red, float green, float blue, boolean specialLegacyBranch) {
			this.fluidName = fluidName;
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.specialLegacyBranch = specialLegacyBranch;
		}

		public float red() {
			return this.red;
		}

		public String fluidName() {
			return this.fluidName;
		}

		public float green() {
			return this.green;
		}

		public float blue() {
			return this.blue;
		}

		public boolean specialLegacyBranch() {
			return this.specialLegacyBranch;
		}
	}
}
