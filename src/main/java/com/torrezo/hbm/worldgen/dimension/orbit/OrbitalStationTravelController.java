/*
 * Coordinates travel between bodies using engines registered per level and per station cell in a
 * static map. Engines are recorded only in orbit levels and only over a cell that already has a
 * saved entry, and engines() drops any whose isStillPresent check fails before each use.
 * beginTravel checks the station's phase, the target, and whether each engine can burn its
 * thrust-weighted share of a fixed station mass, then starts every burn and puts the station in
 * LEAVING. tick computes transfer and arrival durations and passes them to the saved data's phase
 * machine.
 */
package com.torrezo.hbm.worldgen.dimension.orbit;

import com.torrezo.hbm.blockentity.OrbitalStationPortBlockEntity;
import com.torrezo.hbm.worldgen.dimension.LegacyRocketFlightMath;
import com.torrezo.hbm.worldgen.dimension.LegacySolarSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public final class OrbitalStationTravelController {
	/**
	 * Split among engines by thrust share, so each engine is checked against only its part of this
	 * mass.
	 */
	private static final int LEGACY_STATION_MASS_KG = 200000;
	/**
	 * Keyed weakly by level, so the entry for an unreferenced level can be dropped. The inner sets
	 * compare by identity, so two engines that are equal() both count.
	 */
	private static final Map<ServerLevel, Map<OrbitalStationSavedData.StationKey, Set<OrbitalStationPropulsion>>> PROPULSION = new WeakHashMap<>();

	private OrbitalStationTravelController() {
	}

	public static void register(ServerLevel level, OrbitalStationPropulsion propulsion) {
		if (!OrbitalStationPortBlockEntity.isInOrbit(level)) {
			return;
		}

		OrbitalStationSavedData.StationKey key = OrbitalStationSavedData.StationKey.fromBlockPosition(
			propulsion.propulsionPosition().getX(),
			propulsion.propulsionPosition().getZ()
		);
		// Engines over a cell with no saved entry are not tracked at all.
		if (OrbitalStationSavedData.get(level).stationAtGrid(key.gridX(), key.gridZ()) == null) {
			return;
		}

		PROPULSION.computeIfAbsent(level, ignored -> new LinkedHashMap<>())
			.computeIfAbsent(key, ignored -> Collections.newSetFromMap(new IdentityHashMap<>()))
			.add(propulsion);
	}

	public static void unregister(ServerLevel level, OrbitalStationPropulsion propulsion) {
		Map<OrbitalStationSavedData.StationKey, Set<OrbitalStationPropulsion>> byStation = PROPULSION.get(level);
		if (byStation == null) {
			return;
		}
		OrbitalStationSavedData.StationKey key = OrbitalStationSavedData.StationKey.fromBlockPosition(
			propulsion.propulsionPosition().getX(),
			propulsion.propulsionPosition().getZ()
		);
		// The key is recomputed from the engine's current position. Empty sets and empty level
		// maps are removed so the map holds no empty containers.
		Set<OrbitalStationPropulsion> engines = byStation.get(key);
		if (engines != null) {
			engines.remove(propulsion);
			if (engines.isEmpty()) {
				byStation.remove(key);
			}
		}
		if (byStation.isEmpty()) {
			PROPULSION.remove(level);
		}
	}

	public static TravelResult beginTravel(ServerLevel level, OrbitalStationSavedData.Station station, OrbitalStationSavedData.CelestialBodyId target) {
		if (station.state() != OrbitalStationSavedData.StationState.ORBIT) {
			return TravelResult.ALREADY_TRAVELLING;
		}
		if (station.orbiting() == target) {
			return TravelResult.SAME_BODY;
		}

		// Checks run in this order: phase, same body, engines present, then each engine's
		// requirements.
		List<OrbitalStationPropulsion> engines = engines(level, station);
		if (engines.isEmpty()) {
			return TravelResult.NO_ENGINES;
		}

		double deltaV = LegacyRocketFlightMath.deltaVBetween(
			LegacySolarSystem.require(station.orbiting().serializedName()),
			LegacySolarSystem.require(target.serializedName())
		);
		float totalThrust = totalThrust(engines);
		List<OrbitalStationPropulsion> failed = new ArrayList<>();
		for (OrbitalStationPropulsion engine : engines) {
			// For example, engines of 3000 N and 1000 N get shares of 0.75 and 0.25, which are
			// tested against 150000 kg and 50000 kg.
			float share = engine.thrustNewtons() / totalThrust;
			int mass = Math.round(LEGACY_STATION_MASS_KG * share);
			if (!engine.canPerformBurn(mass, deltaV)) {
				failed.add(engine);
			}
		}
		// Travel is all-or-nothing: if any engine fails, no burn starts and the station stays
		// unchanged.
		if (!failed.isEmpty()) {
			return TravelResult.ENGINE_REQUIREMENTS;
		}

		// Every engine's startBurn is called, and the longest result sets the LEAVING duration,
		// with 20 ticks as the floor.
		int leaveTime = 20;
		for (OrbitalStationPropulsion engine : engines) {
			leaveTime = Math.max(leaveTime, engine.startBurn());
		}
		station.setState(OrbitalStationSavedData.StationState.LEAVING, leaveTime);
		station.setTarget(target);
		OrbitalStationSavedData.get(level).setDirty();
		return TravelResult.STARTED;
	}

	public static void tick(ServerLevel level, BlockPos mainPortPosition, OrbitalStationSavedData data, OrbitalStationSavedData.Station station) {
		List<OrbitalStationPropulsion> engines = engines(level, station);
		// Recomputed every tick, but Station.tick uses it only on the tick LEAVING ends.
		int transferTime = stationTransferTime(level, mainPortPosition, station, engines);
		int arrivingTime = 20;
		// Mirrors the TRANSFER exit condition in Station.tick, so endBurn runs on the same tick
		// the station enters ARRIVING.
		if (station.state() == OrbitalStationSavedData.StationState.TRANSFER && station.stateTimer() > station.maxStateTimer()) {
			for (OrbitalStationPropulsion engine : engines) {
				arrivingTime = Math.max(arrivingTime, engine.endBurn());
			}
		}
		data.tickStation(station, 0, transferTime, arrivingTime);
	}

	public static boolean hasEngines(ServerLevel level, OrbitalStationSavedData.Station station) {
		return !engines(level, station).isEmpty();
	}

	/**
	 * Only engines that fail their share of the burn contribute messages, and the returned list
	 * cannot be modified.
	 */
	public static List<String> engineErrors(ServerLevel level, OrbitalStationSavedData.Station station) {
		List<OrbitalStationPropulsion> engines = engines(level, station);
		if (engines.isEmpty()) {
			return List.of("No engines available");
		}
		float totalThrust = totalThrust(engines);
		double deltaV = LegacyRocketFlightMath.deltaVBetween(
			LegacySolarSystem.require(station.orbiting().serializedName()),
			LegacySolarSystem.require(station.target().serializedName())
		);
		List<String> errors = new ArrayList<>();
		for (OrbitalStationPropulsion engine : engines) {
			int mass = Math.round(LEGACY_STATION_MASS_KG * (engine.thrustNewtons() / totalThrust));
			if (!engine.canPerformBurn(mass, deltaV)) {
				engine.addErrors(errors);
			}
		}
		return List.copyOf(errors);
	}

	private static int stationTransferTime(ServerLevel level, BlockPos mainPortPosition, OrbitalStationSavedData.Station station, List<OrbitalStationPropulsion> engines) {
		if (engines.isEmpty()) {
			// With no engines, the value is -1, so a TRANSFER started now ends on the next tick,
			// since a counter of 1 already exceeds -1.
			return -1;
		}
		int mass = calculateSize(level, mainPortPosition);
		double distance = LegacySolarSystem.distanceBetween(station.orbiting(), station.target(), level.getGameTime());
		// The result is ln(1 + distance * area / thrust * 100) * 150 ticks. For example, distance
		// 10, area 100 and thrust 1000 give ln(101) * 150, which is about 692.
		return (int) (Math.log(1.0D + distance * mass / totalThrust(engines) * 100.0D) * 150.0D);
	}

	/**
	 * Flood-fills horizontal columns from the port and returns the area of their bounding box
	 * rather than a column count. An L shape spanning 10 by 4 gives 40.
	 */
	private static int calculateSize(ServerLevel level, BlockPos mainPortPosition) {
		int minX = mainPortPosition.getX();
		int maxX = minX;
		int minZ = mainPortPosition.getZ();
		int maxZ = minZ;

		Deque<BlockPos> pending = new ArrayDeque<>();
		Set<Long> seen = new HashSet<>();
		pending.push(mainPortPosition);
		while (!pending.isEmpty()) {
			BlockPos pos = pending.pop();
			// Y is forced to 0, so the seen set tracks columns rather than individual blocks.
			long compressed = BlockPos.asLong(pos.getX(), 0, pos.getZ());
			// A column can be queued twice before it is visited, and this check skips the repeat.
			if (!seen.add(compressed)) {
				continue;
			}

			minX = Math.min(minX, pos.getX());
			maxX = Math.max(maxX, pos.getX());
			minZ = Math.min(minZ, pos.getZ());
			maxZ = Math.max(maxZ, pos.getZ());

			for (Direction direction : Direction.Plane.HORIZONTAL) {
				BlockPos next = pos.relative(direction);
				if (!seen.contains(BlockPos.asLong(next.getX(), 0, next.getZ())) && isInStation(level, mainPortPosition, next)) {
					pending.push(next);
				}
			}
		}
		return (maxX - minX + 1) * (maxZ - minZ + 1);
	}

	private static boolean isInStation(ServerLevel level, BlockPos mainPortPosition, BlockPos pos) {
		// A column joins the fill if its surface height is above 1. Otherwise it joins only within
		// 4 blocks of the port on both axes, a 9×9 square, so the fill crosses empty space only
		// near the port.
		if (level.getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ()) > 1) {
			return true;
		}
		return Math.abs(pos.getX() - mainPortPosition.getX()) < 5
			&& Math.abs(pos.getZ() - mainPortPosition.getZ()) < 5;
	}

	private static List<OrbitalStationPropulsion> engines(ServerLevel level, OrbitalStationSavedData.Station station) {
		Map<OrbitalStationSavedData.StationKey, Set<OrbitalStationPropulsion>> byStation = PROPULSION.get(level);
		if (byStation == null) {
			return List.of();
		}
		Set<OrbitalStationPropulsion> registered = byStation.get(new OrbitalStationSavedData.StationKey(station.gridX(), station.gridZ()));
		if (registered == null || registered.isEmpty()) {
			return List.of();
		}
		// Engines whose presence check fails are removed from the live set for good, and a copy is
		// returned so callers never iterate the live set.
		registered.removeIf(engine -> !engine.isStillPresent(level));
		if (registered.isEmpty()) {
			return List.of();
		}
		return List.copyOf(registered);
	}

	private static float totalThrust(List<OrbitalStationPropulsion> engines) {
		float total = 0.0F;
		for (OrbitalStationPropulsion engine : engines) {
			total += engine.thrustNewtons();
		}
		return total;
	}

	public enum TravelResult {
		STARTED,
		ALREADY_TRAVELLING,
		SAME_BODY,
		NO_ENGINES,
		ENGINE_REQUIREMENTS
	}
}
