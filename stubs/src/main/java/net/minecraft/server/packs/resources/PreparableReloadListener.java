// Stand-in for Minecraft's PreparableReloadListener: prepares off-thread, waits at the barrier
// until every listener has prepared, then applies.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(PreparationBarrier stage, ResourceManager resources,
                                   ProfilerFiller preparations, ProfilerFiller reloadProfiler,
                                   Executor backgroundExecutor, Executor gameExecutor);

    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
