/*
 * Runs the defuse keypad's clock: after each server tick, every player with a DefuseMenu open has
 * it ticked, so it closes once its time runs out or its target is gone.
 */
package com.torrezo.hbm.menu;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.util.List;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class DefuseMenuTicker {
    private DefuseMenuTicker() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            for (ServerPlayer player : List.copyOf(level.players())) {
                if (player.containerMenu instanceof DefuseMenu menu) {
                    menu.tick(player);
                }
            }
        }
    }
}
