/*
 * Runs the per-level weather update after each server level tick by handing the level and the
 * server's running tick count to CelestialEnvironmentSavedData.tickWeather. Client levels fail the
 * ServerLevel check and are skipped.
 */
package com.torrezo.hbm.event;

import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class CelestialEnvironmentEvents {
	private CelestialEnvironmentEvents() {
	}

	@SubscribeEvent
	public static void onLevelTick(LevelTickEvent.Post event) {
		if (event.getLevel() instanceof ServerLevel level) {
			CelestialEnvironmentSavedData.tickWeather(level, level.getServer().getTickCount());
		}
	}
}
