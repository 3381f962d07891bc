/*
 * Runs swarm upkeep once per overworld tick, at the start of the server tick. Other dimensions and
 * the client are skipped, so decay and the consumer rollover never run twice in one tick.
 */
package com.torrezo.hbm.dyson;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class DysonSwarmEvents {
    private DysonSwarmEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel) || serverLevel.dimension() != Level.OVERWORLD) {
            return;
        }
        DysonSwarmSavedData.get(serverLevel).attenuate();
    }
}
