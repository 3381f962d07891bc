/*
 * Keeps the satellites in orbit working: before each tick of a server level, the satellites of
 * that level tick (miners fill their cargo, science probes gather data and assemble).
 */
package com.torrezo.hbm.satellite;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class SatelliteEvents {
    private SatelliteEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Pre event) {
        if (event.getLevel() instanceof ServerLevel level) {
            SatelliteSavedData.get(level).tick(level);
        }
    }
}
