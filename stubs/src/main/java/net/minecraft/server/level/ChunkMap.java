// Stand-in for Minecraft's ChunkMap: the chunks a server level keeps, their saved copies on disk, and
// what it sends to the players that watch them. The stand-in writes no chunks to disk and its client
// keeps no chunks, so there is nothing to read and nothing is sent.
package net.minecraft.server.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class ChunkMap {
    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        return CompletableFuture.completedFuture(Optional.empty());
    }

    public void resendBiomesForChunks(List<ChunkAccess> chunks) {
    }
}
