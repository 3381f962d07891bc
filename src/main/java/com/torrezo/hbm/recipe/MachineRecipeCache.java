/*
 * Counts the server's data reloads, so that what a machine built from the loaded recipes (the
 * precision assembler's recipe icon) can tell that it is stale: generation goes up by one each
 * time the recipes have been reloaded.
 */
package com.torrezo.hbm.recipe;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class MachineRecipeCache {
    private static volatile long generation;

    private MachineRecipeCache() {
    }

    public static long generation() {
        return generation;
    }

    /** Counts a new generation once every listener has prepared, when the reloaded data applies. */
    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener((stage, resources, preparations, reloadProfiler, backgroundExecutor, gameExecutor) ->
                stage.wait(null).thenRunAsync(() -> generation++, gameExecutor));
    }
}
