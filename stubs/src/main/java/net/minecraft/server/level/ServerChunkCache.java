// Stand-in for Minecraft's ServerChunkCache: a server level's chunks, with its noise state and the map
// that sends chunks to players. The stand-in level has every position loaded, so every chunk is at hand.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.RandomState;

import java.util.concurrent.CompletableFuture;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    /** The generator of the level's chunks; null for a level that only keeps what is set in it. */
    public net.minecraft.world.level.chunk.ChunkGenerator getGenerator() {
        return level.getGenerator();
    }

    public RandomState randomState() {
        return level.randomState();
    }

    /** The chunk if it is loaded, without loading it. */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return level.getChunk(chunkX, chunkZ);
    }

    public CompletableFuture<ChunkResult<ChunkAccess>> getChunkFuture(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        return CompletableFuture.completedFuture(ChunkResult.of(getChunkNow(chunkX, chunkZ)));
    }
}
