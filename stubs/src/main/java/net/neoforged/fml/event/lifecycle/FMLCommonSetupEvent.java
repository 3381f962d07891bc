// Stand-in for NeoForge's FMLCommonSetupEvent: work enqueued here runs on the main thread after
// the event.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        return CompletableFuture.completedFuture(null);
    }

    /** Runs what listeners enqueued, in order; the host calls it after posting the event. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
