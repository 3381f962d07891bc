// Stand-in for Minecraft's ServerChunkCache: a server level's chunk source, with its noise state and
// the map that sends chunks to players.
package net.minecraft.server.level;

import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ChunkMap chunkMap = new ChunkMap();
    private final RandomState randomState = new RandomState();

    public RandomState randomState() {
        return randomState;
    }
}
