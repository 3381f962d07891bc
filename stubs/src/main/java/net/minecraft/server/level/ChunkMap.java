// Stand-in for Minecraft's ChunkMap: the chunks a server level keeps, and their saved copies on disk.
package net.minecraft.server.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class ChunkMap {
    /** The chunk's saved tag; the stand-in server writes no chunks to disk, so there is none. */
    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        return CompletableFuture.completedFuture(Optional.empty());
    }
}
