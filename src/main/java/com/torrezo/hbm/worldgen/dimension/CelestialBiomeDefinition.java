/*
 * Describes terrain for celestial biomes as a root height, a height variation and a surface kind.
 * forProfile returns the list of these for each terrain profile, with one entry for MUN, IKE,
 * THATMO and ORBIT and two to six entries for the others. Each call builds new arrays, so a caller
 * that changes one does not affect later calls.
 */
package com.torrezo.hbm.worldgen.dimension;

public record CelestialBiomeDefinition(float rootHeight, float heightVariation, Surface surface) {
	/**
	 * Several profiles share a surface: BASE is used by DUNA, MOHO and ORBIT.
	 */
	public enum Surface {
		MUN,
		IKE,
		DUNA_PLAINS,
		DUNA_LOWER,
		DUNA_POLAR,
		DUNA_HILLS,
		DUNA_POLAR_HILLS,
		DRES_PLAINS,
		DRES_CANYON,
		EVE_PLAINS,
		EVE_MOUNTAINS,
		EVE_OCEAN_BUG,
		EVE_SEISMIC,
		EVE_RIVER_BUG,
		MINMUS_HILLS,
		MINMUS_BASIN,
		MOHO_REGOLITH,
		MOHO_BASALT,
		LAYTHE_SILT,
		LAYTHE_POLAR,
		TEKTO_GRASS,
		TEKTO_SILT,
		TEKTO_RIVER_BUG,
		TEKTO_VINYL_SANDS,
		THATMO,
		BASE
	}

	/**
	 * The switch covers every CelestialTerrainProfile with no default. Root heights run from -1.8
	 * (a LAYTHE_SILT entry) up to 0.725, and several entries have zero height variation.
	 */
	public static CelestialBiomeDefinition[] forProfile(CelestialTerrainProfile profile) {
		return switch (profile) {
		case MUN -> single(0.125F, 0.05F, Surface.MUN);
		case IKE -> single(0.325F, 0.05F, Surface.IKE);
		case DUNA -> new CelestialBiomeDefinition[] {
				entry(0.125F, 0.05F, Surface.DUNA_PLAINS),
				entry(-0.6F, 0.01F, Surface.DUNA_LOWER),
				entry(0.425F, 0.05F, Surface.DUNA_POLAR),
				entry(0.525F, 0.51F, Surface.DUNA_HILLS),
				entry(0.725F, 0.8F, Surface.DUNA_POLAR_HILLS),
				entry(-0.5F, 0.0F, Surface.BASE)
		};
		case DRES -> new CelestialBiomeDefinition[] {
				entry(-1.0F, 0.34F, Surface.DRES_CANYON),
				entry(0.625F, 0.04F, Surface.DRES_PLAINS)
		};
		case EVE -> new CelestialBiomeDefinition[] {
				entry(0.125F, 0.05F, Surface.EVE_PLAINS),
				entry(-0.6F, 0.01F, Surface.EVE_OCEAN_BUG),
				entry(0.525F, 0.4F, Surface.EVE_MOUNTAINS),
				entry(0.27F, 0.3F, Surface.EVE_SEISMIC),
				entry(-0.7F, 0.0F, Surface.EVE_RIVER_BUG)
		};
		case MINMUS -> new CelestialBiomeDefinition[] {
				entry(0.325F, 0.08F, Surface.MINMUS_HILLS),
				entry(-1.0F, 0.02F, Surface.MINMUS_BASIN)
		};
		// MOHO_REGOLITH appears three times with different heights, so an entry is told apart by
		// its position in the array, not by its surface.
		case MOHO -> new CelestialBiomeDefinition[] {
				entry(0.275F, 0.666F, Surface.MOHO_REGOLITH),
				entry(0.0F, 0.224F, Surface.MOHO_BASALT),
				entry(-0.8F, 0.01F, Surface.MOHO_REGOLITH),
				entry(0.255F, 0.432F, Surface.MOHO_REGOLITH),
				entry(-0.5F, 0.0F, Surface.BASE)
		};
		case LAYTHE -> new CelestialBiomeDefinition[] {
				entry(0.256F, 0.05F, Surface.LAYTHE_SILT),
				entry(-1.8F, 0.24F, Surface.LAYTHE_SILT),
				entry(-0.1F, 0.05F, Surface.LAYTHE_POLAR),
				entry(-0.4F, 0.01F, Surface.LAYTHE_SILT)
		};
		// The last two TEKTO entries have identical heights and differ only in their surface.
		case TEKTO -> new CelestialBiomeDefinition[] {
				entry(0.125F, 0.05F, Surface.TEKTO_GRASS),
				entry(0.525F, 0.4F, Surface.TEKTO_SILT),
				entry(-0.7F, 0.0F, Surface.TEKTO_RIVER_BUG),
				entry(0.425F, 0.3F, Surface.TEKTO_GRASS),
				entry(0.425F, 0.3F, Surface.TEKTO_VINYL_SANDS)
		};
		case THATMO -> single(0.125F, 0.05F, Surface.THATMO);
		case ORBIT -> single(0.0F, 0.0F, Surface.BASE);
		};
	}

	/**
	 * Wraps a single entry in a one-element array for profiles with one biome.
	 */
	private static CelestialBiomeDefinition[] single(float rootHeight, float heightVariation, Surface surface) {
		return new CelestialBiomeDefinition[] { entry(rootHeight, heightVariation, surface) };
	}

	private static CelestialBiomeDefinition entry(float rootHeight, float heightVariation, Surface surface) {
		return new CelestialBiomeDefinition(rootHeight, heightVariation, surface);
	}
}
