/*
 * Keeps every orbital station in one saved-data object held by the overworld, keyed by grid cells
 * of STATION_SIZE blocks. Stations are created by addStation, picked at random by
 * findOrReserveFreeStation, turned into built stations by deployStation, and moved through ORBIT,
 * LEAVING, TRANSFER and ARRIVING by tickStation. The outer mutating methods call setDirty when
 * they change the map or a station, so save writes it back. On load, the "stations" list is
 * rebuilt into the map, keyed again by each entry's stored grid coordinates.
 */
package com.torrezo.hbm.worldgen.dimension.orbit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;

public final class OrbitalStationSavedData extends SavedData {
	public static final String DATA_ID = "reinhardtshbm_orbital_stations";
	public static final int STATION_SIZE = 1024;
	public static final int BUFFER_SIZE = 256;
	public static final int WARNING_SIZE = 32;

	/**
	 * Insertion-ordered, so stations() and save iterate in creation or load order. Each grid cell
	 * holds at most one entry, either a reservation (hasStation false) or a deployed station.
	 */
	private final Map<StationKey, Station> stations = new LinkedHashMap<>();

	public static OrbitalStationSavedData get(ServerLevel level) {
		// Always resolves the overworld's storage, so calls from any dimension share the same
		// station map.
		ServerLevel overworld = level.getServer().overworld();
		return overworld.getDataStorage().computeIfAbsent(new Factory<>(OrbitalStationSavedData::new, OrbitalStationSavedData::load), DATA_ID);
	}

	public static OrbitalStationSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
		OrbitalStationSavedData data = new OrbitalStationSavedData();
		ListTag stationList = tag.getList("stations", Tag.TAG_COMPOUND);
		for (int i = 0; i < stationList.size(); i++) {
			CompoundTag stationTag = stationList.getCompound(i);
			Station station = Station.load(stationTag);
			// A repeated grid coordinate in the list overwrites the earlier entry.
			data.stations.put(new StationKey(station.gridX(), station.gridZ()), station);
		}
		return data;
	}

	public Collection<Station> stations() {
		return stations.values();
	}

	/**
	 * Takes block coordinates and floors them to a cell: x = -1 gives grid -1 and x = 1500 gives
	 * grid 1.
	 */
	public Station stationAt(int x, int z) {
		return stations.get(StationKey.fromBlockPosition(x, z));
	}

	public Station stationAtGrid(int x, int z) {
		return stations.get(new StationKey(x, z));
	}

	/**
	 * The call has no further effect once a cell has an entry: that entry is returned unchanged
	 * even if its orbit differs, and setDirty runs only when a new entry is created.
	 */
	public Station addStation(int x, int z, CelestialBodyId orbit) {
		StationKey key = new StationKey(x, z);
		Station existing = stations.get(key);
		if (existing != null) {
			return existing;
		}

		Station station = new Station(x, z, orbit);
		stations.put(key, station);
		setDirty();
		return station;
	}

	public Station findOrReserveFreeStation(int maxDistance, CelestialBodyId orbit, RandomSource random) {
		// Converts the block radius to cells: maxDistance 5000 gives range 4. Anything below 1024
		// gives 0 and is rejected.
		int range = maxDistance / STATION_SIZE;
		if (range <= 0) {
			throw new IllegalArgumentException("maxStationDistance must be at least " + STATION_SIZE);
		}

		StationKey pos = null;
		for (int i = 0; i < 512; i++) {
			// nextInt(2 * range) - range gives cells from -range to range - 1, so with range 4
			// that is -4..3 on each axis.
			pos = new StationKey(random.nextInt(range * 2) - range, random.nextInt(range * 2) - range);
			Station station = stations.get(pos);
			// The first empty cell drawn is reserved and returned.
			if (station == null) {
				return addStation(pos.gridX(), pos.gridZ(), orbit);
			}
			// After the first 257 draws, an existing entry that is only a reservation is handed
			// back as-is. If all 512 draws miss, the method returns null.
			if (i > 256 && !station.hasStation()) {
				return station;
			}
		}
		return null;
	}

	/**
	 * Only reservations are removed; a cell with a deployed station is left in place.
	 */
	public void removeReservation(int x, int z) {
		StationKey key = new StationKey(x, z);
		Station station = stations.get(key);
		if (station != null && !station.hasStation()) {
			stations.remove(key);
			setDirty();
		}
	}

	/**
	 * Creates the cell entry if needed, then sets both orbit and target to the given body and
	 * marks it deployed. State and timers keep whatever values they already had.
	 */
	public Station deployStation(int x, int z, CelestialBodyId orbit) {
		Station station = addStation(x, z, orbit);
		station.setOrbiting(orbit);
		station.setTarget(orbit);
		station.setHasStation(true);
		setDirty();
		return station;
	}

	/**
	 * setDirty runs on every call, whether or not the tick changed the phase.
	 */
	public void tickStation(Station station, int inOrbitDuration, int transferDuration, int arrivingDuration) {
		station.tick(inOrbitDuration, transferDuration, arrivingDuration);
		setDirty();
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		ListTag stationList = new ListTag();
		for (Station station : stations.values()) {
			stationList.add(station.save());
		}
		tag.put("stations", stationList);
		return tag;
	}

	/**
	 * serializedName is both the NBT value and the key the travel controller passes to the
	 * solar-system lookup.
	 */
	public enum CelestialBodyId {
		ORBIT("orbit"),
		KERBIN("kerbin"),
		MUN("mun"),
		MINMUS("minmus"),
		DUNA("duna"),
		IKE("ike"),
		MOHO("moho"),
		DRES("dres"),
		EVE("eve"),
		LAYTHE("laythe"),
		TEKTO("tekto"),
		THATMO("thatmo");

		private final String serializedName;

		CelestialBodyId(String serializedName) {
			this.serializedName = serializedName;
		}

		public String serializedName() {
			return serializedName;
		}

		/**
		 * Any name that matches no constant yields KERBIN rather than null, and this includes a
		 * name read from an absent tag.
		 */
		public static CelestialBodyId fromSerializedName(String name) {
			for (CelestialBodyId value : values()) {
				if (value.serializedName.equals(name)) {
					return value;
				}
			}
			return KERBIN;
		}
	}

	/**
	 * Stored by ordinal, so reordering or inserting constants changes how saved stations load.
	 */
	public enum StationState {
		ORBIT,
		LEAVING,
		TRANSFER,
		ARRIVING
	}

	public record StationKey(int gridX, int gridZ) {
		public static StationKey fromBlockPosition(int x, int z) {
			return new StationKey(Math.floorDiv(x, STATION_SIZE), Math.floorDiv(z, STATION_SIZE));
		}
	}

	public static final class Station {
		private final int gridX;
		private final int gridZ;
		private CelestialBodyId orbiting;
		private CelestialBodyId target;
		private StationState state = StationState.ORBIT;
		private int stateTimer;
		private int maxStateTimer = 100;
		private boolean hasStation;
		private String name = "";
		private float gravityMultiplier = 1.0F;

		private Station(int gridX, int gridZ, CelestialBodyId orbiting) {
			this.gridX = gridX;
			this.gridZ = gridZ;
			this.orbiting = Objects.requireNonNull(orbiting, "orbiting");
			// Target starts equal to the current body, which means no trip is pending.
			this.target = orbiting;
		}

		private static Station load(CompoundTag tag) {
			Station station = new Station(tag.getInt("x"), tag.getInt("z"), CelestialBodyId.fromSerializedName(tag.getString("orbiting")));
			station.target = CelestialBodyId.fromSerializedName(tag.getString("target"));
			int rawState = tag.getInt("state");
			// An ordinal outside the enum's range loads as ORBIT instead of throwing.
			station.state = rawState >= 0 && rawState < StationState.values().length ? StationState.values()[rawState] : StationState.ORBIT;
			station.stateTimer = tag.getInt("stateTimer");
			station.maxStateTimer = tag.getInt("maxStateTimer");
			station.hasStation = tag.getBoolean("hasStation");
			station.name = tag.getString("name");
			// Entries saved without a "gravity" key load with the default multiplier of 1.0.
			station.gravityMultiplier = tag.contains("gravity") ? tag.getFloat("gravity") : 1.0F;
			return station;
		}

		private CompoundTag save() {
			CompoundTag tag = new CompoundTag();
			tag.putInt("x", gridX);
			tag.putInt("z", gridZ);
			tag.putString("orbiting", orbiting.serializedName());
			tag.putString("target", target.serializedName());
			tag.putInt("state", state.ordinal());
			tag.putInt("stateTimer", stateTimer);
			tag.putInt("maxStateTimer", maxStateTimer);
			tag.putBoolean("hasStation", hasStation);
			tag.putString("name", name);
			tag.putFloat("gravity", gravityMultiplier);
			return tag;
		}

		public int gridX() {
			return gridX;
		}

		public int gridZ() {
			return gridZ;
		}

		public CelestialBodyId orbiting() {
			return orbiting;
		}

		public CelestialBodyId target() {
			return target;
		}

		public StationState state() {
			return state;
		}

		public int stateTimer() {
			return stateTimer;
		}

		public int maxStateTimer() {
			return maxStateTimer;
		}

		public boolean hasStation() {
			return hasStation;
		}

		public String name() {
			return name;
		}

		public float gravityMultiplier() {
			return gravityMultiplier;
		}

		public void setOrbiting(CelestialBodyId orbiting) {
			this.orbiting = Objects.requireNonNull(orbiting, "orbiting");
		}

		public void setTarget(CelestialBodyId target) {
			this.target = Objects.requireNonNull(target, "target");
		}

		/**
		 * Every phase change restarts the counter at zero, and the new phase lasts until the
		 * counter exceeds maxStateTimer.
		 */
		public void setState(StationState state, int maxStateTimer) {
			this.state = Objects.requireNonNull(state, "state");
			this.stateTimer = 0;
			this.maxStateTimer = maxStateTimer;
		}

		public void setHasStation(boolean hasStation) {
			this.hasStation = hasStation;
		}

		public void setName(String name) {
			this.name = Objects.requireNonNullElse(name, "");
		}

		public void setGravityMultiplier(float gravityMultiplier) {
			this.gravityMultiplier = gravityMultiplier;
		}

		/**
		 * Checks the phase before incrementing. With a max of 20, the switch happens on the tick
		 * the counter reads 21, and the new phase ends that tick at 1. ORBIT has no exit here;
		 * LEAVING, TRANSFER and ARRIVING advance in that order, and ARRIVING returns to ORBIT with
		 * a max of 0. The counter also keeps counting while in ORBIT.
		 */
		public void tick(int inOrbitDuration, int transferDuration, int arrivingDuration) {
			if (state == StationState.LEAVING && stateTimer > maxStateTimer) {
				setState(StationState.TRANSFER, transferDuration);
			} else if (state == StationState.TRANSFER && stateTimer > maxStateTimer) {
				// The current body switches to the target as TRANSFER ends, so the station already
				// counts as at its destination during ARRIVING.
				orbiting = target;
				setState(StationState.ARRIVING, arrivingDuration);
			} else if (state == StationState.ARRIVING && stateTimer > maxStateTimer) {
				setState(StationState.ORBIT, 0);
			}
			stateTimer++;
		}
	}
}
