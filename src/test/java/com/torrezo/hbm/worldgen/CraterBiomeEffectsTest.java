/*
 * Calls CraterBiomeEffects.applyToChunk on single chunks of a fresh level and reads the biomes
 * back. A large blast turns a whole chunk into inner crater, and a small one changes nothing. A
 * later, smaller blast never downgrades a zone, and a chunk at a blast's edge changes only the
 * cells in reach.
 */
package com.torrezo.hbm.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** Large blasts repaint the biome cells around them as crater zones. */
class CraterBiomeEffectsTest {
    private final ServerLevel level = new ServerLevel(HostLauncher.start());

    @Test
    void aLargeBlastRepaintsItsChunkAsTheInnerCrater() {
        // Chunk 700 spans x 11200 to 11215, so the centre lies inside it.
        BlockPos centre = new BlockPos(11208, 64, 8);
        LevelChunk chunk = level.getChunk(700, 0);
        CraterBiomeEffects.applyToChunk(level, chunk, centre, 200, false);
        assertTrue(level.getBiome(centre).is(CraterBiomeEffects.CRATER_INNER));
        // Even the chunk's far corner, and a cell down at y -60, turn inner, so the whole column
        // is repainted.
        assertTrue(level.getBiome(new BlockPos(11215, -60, 15)).is(CraterBiomeEffects.CRATER_INNER));
        // The chunk is flagged as changed, so the new biomes are saved with it.
        assertTrue(chunk.isUnsaved());
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(11208, 64, 8);
        // Standing at the centre of an inner crater gives 25 radiation per second.
        assertEquals(25.0D, CraterBiomeEffects.radiationPerSecond(player));
    }

    @Test
    void smallBlastsLeaveBiomesZonesNeverShrinkAndPartialChunksKeepFarCells() {
        LevelChunk chunk = level.getChunk(701, 0);
        BlockPos near = new BlockPos(11216, 64, 0);
        CraterBiomeEffects.applyToChunk(level, chunk, near, 24, false);
        // Radius 24 changes nothing, so the chunk stays unflagged.
        assertFalse(chunk.isUnsaved());
        CraterBiomeEffects.applyToChunk(level, chunk, new BlockPos(11224, 64, 8), 150, false);
        CraterBiomeEffects.applyToChunk(level, chunk, new BlockPos(11224, 64, 8), 100, false);
        // The later radius 100 blast does not pull this cell back from inner.
        assertTrue(level.getBiome(near).is(CraterBiomeEffects.CRATER_INNER));

        // Centre 15 blocks west of the chunk, radius 25: near cells turn outer, far ones stay.
        LevelChunk partial = level.getChunk(702, 0);
        CraterBiomeEffects.applyToChunk(level, partial, new BlockPos(11217, 64, 0), 25, true);
        assertTrue(level.getBiome(new BlockPos(11232, 64, 0)).is(CraterBiomeEffects.CRATER_OUTER));
        // The block at 11244, 12 lies about 29.5 blocks from the centre (27 east, 12 south), past
        // radius 25.
        assertFalse(level.getBiome(new BlockPos(11244, 64, 12)).is(CraterBiomeEffects.CRATER_OUTER));
    }
}
