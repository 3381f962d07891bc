// Stand-in for Minecraft's MinecraftServer: one level, its ticks, and the data reload that runs
// every listener collected by AddReloadListenerEvent over the server's data packs.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;

public class MinecraftServer {
    private final List<Path> dataPacks;
    private final ServerLevel overworld = new ServerLevel(this);
    private int tickCount;

    public MinecraftServer(List<Path> dataPacks) {
        this.dataPacks = dataPacks;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tick() {
        tickCount++;
        overworld.tick();
    }

    /** Prepares every listener in the background; each applies once all have prepared. */
    public void reloadResources() {
        List<PreparableReloadListener> listeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
        ResourceManager resources = new ResourceManager(dataPacks);
        CompletableFuture<Void> allPrepared = new CompletableFuture<>();
        AtomicInteger waiting = new AtomicInteger(listeners.size());
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T value) {
                if (waiting.decrementAndGet() == 0) {
                    allPrepared.complete(null);
                }
                return allPrepared.thenApply(ignored -> value);
            }
        };
        Executor gameExecutor = Runnable::run;
        List<CompletableFuture<Void>> reloads = new ArrayList<>();
        for (PreparableReloadListener listener : listeners) {
            reloads.add(listener.reload(barrier, resources, ProfilerFiller.INACTIVE, ProfilerFiller.INACTIVE,
                    ForkJoinPool.commonPool(), gameExecutor));
        }
        CompletableFuture.allOf(reloads.toArray(CompletableFuture[]::new)).join();
    }
}
