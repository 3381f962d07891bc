// Stand-in for Minecraft's ChunkMap: the chunks a server level keeps, their saved copies on disk, and
// the players that watch them. The stand-in writes no chunks to disk and its client keeps no chunks,
// so there is nothing to read and nothing is sent.
package net.minecraft.server.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class ChunkMap {
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** The players that watch the chunk: those within the server's view distance of it. */
    public java.util.List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) {
        int range = level.getServer().getPlayerList().getViewDistance();
        return level.players().stream().filter(player -> Math.abs(player.chunkPosition().x - pos.x) <= range
                && Math.abs(player.chunkPosition().z - pos.z) <= range).toList();
    }

    /** The chunk's saved tag; the stand-in server writes no chunks to disk, so there is none. */
    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        return CompletableFuture.completedFuture(Optional.empty());
    }

    public void resendBiomesForChunks(List<ChunkAccess> chunks) {
    }
}
