// Stand-in for NeoForge's IPayloadContext: the player a payload came from or goes to, and the
// main-thread work queue.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
