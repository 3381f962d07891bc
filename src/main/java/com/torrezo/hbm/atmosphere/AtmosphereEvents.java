/*
 * Relays game-bus events to AtmosphereManager so that atmosphere state follows level loading,
 * block changes, explosions and ticks. The handlers only filter and forward; the one decision made
 * here is refusing water placement where the local atmosphere cannot hold a liquid.
 */
package com.torrezo.hbm.atmosphere;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** Forwards level, block and explosion events to the AtmosphereManager. */
@EventBusSubscriber(modid = ReinhardtsHBM.MOD_ID)
public final class AtmosphereEvents {
    private AtmosphereEvents() {
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // The event supplies a LevelAccessor, and only actual Level instances are forwarded.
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
        // Placements that another listener has already cancelled are ignored.
        if (!(event.getLevel() instanceof Level level) || event.isCanceled()) {
            return;
        }
        if (!level.isClientSide && event.getPlacedBlock().is(Blocks.WATER)
                && !AtmosphereManager.hasLiquidPressure(
                        AtmosphereManager.atmosphereAt(level, event.getPos()))) {
            // Water cannot be placed where the atmosphere lacks the pressure to hold a liquid.
            event.setCanceled(true);
            // Returning here keeps a refused placement from being reported as a block change.
            return;
        }
        AtmosphereManager.onBlockPlaced(level, event.getPos());
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!event.isCanceled()) {
            // The player's level is used because it is a full Level rather than the event's
            // accessor.
            AtmosphereManager.onBlockRemoved(event.getPlayer().level(), event.getPos());
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Only the server side forwards the list of blocks the explosion will destroy.
        if (!event.getLevel().isClientSide) {
            AtmosphereManager.onExplosion(event.getLevel(), event.getAffectedBlocks());
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // No side filter is applied, so both client and server levels reach tick after every level
        // tick.
        AtmosphereManager.tick(event.getLevel());
    }
}
