/*
 * Forwards NeoForge level, block, explosion and tick events to AtmosphereManager. Level load and
 * unload create and drop the per-level state. Placements, breaks and explosions only queue
 * changes, and the queue is applied after each level tick. Placing water is cancelled on the
 * server wherever the atmosphere lacks the pressure to hold liquids.
 */
package com.torrezo.hbm.atmosphere;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class AtmosphereEvents {
    private AtmosphereEvents() {
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Only full Level instances are tracked; other level accessors are skipped.
        if (event.getLevel() instanceof Level level) {
            AtmosphereManager.onLevelLoad(level);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof Level level) {
            AtmosphereManager.onLevelUnload(level);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof Level level)) {
            return;
        }
        // Skipping cancelled placements keeps a change from being queued for a block that never
        // appears. When this handler itself cancels a water placement, it returns before queueing.
        if (event.isCanceled()) {
            return;
        }
        // Water cannot be placed where the atmosphere lacks enough pressure to hold liquids.
        if (!level.isClientSide && event.getPlacedBlock().is(Blocks.WATER)
                && !AtmosphereManager.hasLiquidPressure(AtmosphereManager.atmosphereAt(level, event.getPos()))) {
            event.setCanceled(true);
            return;
        }
        AtmosphereManager.onBlockPlaced(level, event.getPos());
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // A break already cancelled by another handler queues nothing.
        if (event.isCanceled()) {
            return;
        }
        // The level is taken from the breaking player's entity.
        AtmosphereManager.onBlockRemoved(event.getPlayer().level(), event.getPos());
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Explosion removals are queued only on the server.
        if (!event.getLevel().isClientSide) {
            AtmosphereManager.onExplosion(event.getLevel(), event.getAffectedBlocks());
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Runs for every level on both sides. It costs little when nothing is queued, because tick
        // returns early.
        AtmosphereManager.tick(event.getLevel());
    }
}
