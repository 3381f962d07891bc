// Stand-in for Minecraft's LevelChunk: a chunk that is loaded in its level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        super(level, pos);
    }

    /** The section at the index from the bottom of the level. */
    public LevelChunkSection getSection(int index) {
        return new LevelChunkSection(level, getPos(), (level.getMinBuildHeight() >> 4) + index);
    }

    public void removeBlockEntity(net.minecraft.core.BlockPos pos) {
        level.removeBlockEntity(pos);
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean isUnsaved() {
        return unsaved;
    }
}
