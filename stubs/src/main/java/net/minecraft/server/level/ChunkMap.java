// Stand-in for Minecraft's ChunkMap: sends chunk changes to the players that watch them. The
// stand-in's client keeps no chunks, so nothing is sent.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkAccess;

import java.util.List;

public class ChunkMap {
    public void resendBiomesForChunks(List<ChunkAccess> chunks) {
    }
}
