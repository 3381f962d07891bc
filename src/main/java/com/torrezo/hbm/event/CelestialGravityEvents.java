/*
 * Reshapes the vertical motion of living entities after each tick according to the gravity of the
 * body they are on, and scales fall distance to match. gravityFor resolves gravity from orbital
 * station data, the body profile or a default of 1.6, which acts as normal gravity. Server players
 * also have their orbit gravity state sent to the client, which reads it back through
 * OrbitalStationClientGravity. A packet is sent only when that state differs from the last one
 * sent.
 */
package com.torrezo.hbm.event;

import com.torrezo.hbm.atmosphere.AtmosphereManager;
import com.torrezo.hbm.network.OrbitalStationClientGravity;
import com.torrezo.hbm.network.OrbitalStationGravityPayload;
import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;
import com.torrezo.hbm.worldgen.dimension.LegacySolarSystem;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class CelestialGravityEvents {
	/**
	 * Last gravity state sent to each player, keyed by UUID. An entry is removed when that
	 * player ticks outside an orbit level or logs out.
	 */
	private static final Map<UUID, OrbitGravitySnapshot> LAST_SENT_ORBIT_GRAVITY = new HashMap<>();

	private CelestialGravityEvents() {
	}

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		LAST_SENT_ORBIT_GRAVITY.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof LivingEntity entity)) {
			return;
		}

		// Flying players and flying mobs keep their normal motion.
		if (isFlying(entity) || entity instanceof FlyingMob) {
			return;
		}

		if (entity instanceof ServerPlayer player) {
			syncOrbitGravity(player);
		}

		float gravity = gravityFor(entity);
		Vec3 movement = entity.getDeltaMovement();
		double yMotion = movement.y;
		// Zero gravity reverses the standard step (drag 0.98, pull 0.08), so velocity carries
		// over. Sneaking sinks slowly, rising players keep lifting, chickens stop, and the 0.91
		// factor makes any drift fade.
		if (gravity == 0.0F) {
			yMotion /= 0.98F;
			yMotion += 0.08F;
			if (entity instanceof Player player) {
				if (player.isShiftKeyDown()) {
					yMotion -= 0.01F;
				}
				if (movement.y > 0.0D) {
					yMotion += 0.01F;
				}
			} else if (entity instanceof Chicken) {
				yMotion = 0.0D;
			}
			yMotion *= 0.91F;
		} else if (!entity.isInWater() && entity.tickCount > 20 && (gravity < 1.5F || gravity > 1.7F)) {
			if (gravity < 0.2F) {
				gravity = 0.2F;
			}

			// Stronger gravity applies only while falling, and chickens keep their own slow fall.
			// For example, gravity 0.8 takes 0.04 per tick instead of 0.08.
			if ((gravity < 1.5F || yMotion < 0.0D) && !(entity instanceof Chicken)) {
				yMotion /= 0.98F;
				yMotion += 0.08F;
				yMotion -= gravity / 20.0F;
				yMotion *= 0.98F;
			}
		}

		entity.setDeltaMovement(movement.x, yMotion, movement.z);
	}

	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onLivingFall(LivingFallEvent event) {
		float gravity = gravityFor(event.getEntity());
		// Below 0.3 no fall damage is taken. Otherwise distance scales against 1.6, so at 0.8 a
		// 10-block fall counts as 5.
		if (gravity < 0.3F) {
			event.setDistance(0.0F);
		} else if (gravity < 1.5F) {
			event.setDistance(event.getDistance() * gravity / 1.6F);
		}
	}

	public static float gravityFor(LivingEntity entity) {
		// Water animals always get 1.6. In orbit, the server reads station data, client players
		// read the synced value, and other client entities get 0.
		if (entity instanceof WaterAnimal) {
			return 1.6F;
		}

		if (CelestialDimensionEnvironment.forLevel(entity.level()).filter(environment -> environment == CelestialDimensionEnvironment.ORBIT).isPresent()) {
			// Gravity is sampled at eye height.
			BlockPos position = BlockPos.containing(entity.getX(), entity.getEyeY(), entity.getZ());
			if (entity.level() instanceof ServerLevel level) {
				return orbitGravity(level, position).gravity();
			}
			return entity instanceof Player ? OrbitalStationClientGravity.gravityAt(position) : 0.0F;
		}

		return LegacySolarSystem.forLevel(entity.level()).map(LegacySolarSystem.BodyProfile::entityGravity).orElse(1.6F);
	}

	private static boolean isFlying(LivingEntity entity) {
		return entity instanceof Player player && player.getAbilities().flying;
	}

	private static OrbitGravitySnapshot orbitGravity(ServerLevel level, BlockPos pos) {
		OrbitalStationSavedData.StationKey key = OrbitalStationSavedData.StationKey.fromBlockPosition(pos.getX(), pos.getZ());
		OrbitalStationSavedData.Station station = OrbitalStationSavedData.get(level).stationAt(pos.getX(), pos.getZ());
		// The station multiplier scales normal gravity, so a multiplier of 0.5 gives 0.8.
		float gravityMultiplier = station == null ? 0.0F : 1.6F * station.gravityMultiplier();
		// Gravity is active only with a station present, an atmosphere blob at the position, and a
		// result of at least 0.2. Otherwise it is zero.
		boolean active = station != null && station.hasStation()
			&& AtmosphereManager.hasAtmosphereBlob(level, pos)
			&& gravityMultiplier >= 0.2F;
		float gravity = active ? gravityMultiplier : 0.0F;
		return new OrbitGravitySnapshot(key.gridX(), key.gridZ(), active, gravity, station == null ? 0.0F : station.gravityMultiplier());
	}

	private static void syncOrbitGravity(ServerPlayer player) {
		if (CelestialDimensionEnvironment.forLevel(player.level()).filter(environment -> environment == CelestialDimensionEnvironment.ORBIT).isEmpty()) {
			// Clearing the entry when the player is outside orbit makes a snapshot send again on
			// return.
			LAST_SENT_ORBIT_GRAVITY.remove(player.getUUID());
			return;
		}

		OrbitGravitySnapshot snapshot = orbitGravity(player.serverLevel(), BlockPos.containing(player.getX(), player.getEyeY(), player.getZ()));
		// put returns null for a player with no entry, so the first snapshot is always sent.
		OrbitGravitySnapshot previous = LAST_SENT_ORBIT_GRAVITY.put(player.getUUID(), snapshot);
		if (!snapshot.equals(previous)) {
			PacketDistributor.sendToPlayer(player,
				new OrbitalStationGravityPayload(snapshot.gridX, snapshot.gridZ, snapshot.active, snapshot.gravityMultiplier));
		}
	}

	/**
	 * Equality covers every field, so any change, including the raw multiplier, triggers a send.
	 */
	private record OrbitGravitySnapshot(int gridX, int gridZ, boolean active, float gravity, float gravityMultiplier) {
	}
}
