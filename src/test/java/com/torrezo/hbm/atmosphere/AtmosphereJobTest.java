package com.torrezo.hbm.atmosphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

/** An air scrubber in a sealed stone room, as the atmosphere events follow the room's blocks. */
class AtmosphereJobTest {
    private static final BlockPos SCRUBBER = new BlockPos(8000, 64, 0);
    private static final BlockPos WALL = new BlockPos(8002, 65, 0);

    /** Stone walls around the three-by-three room x 7999..8001, y 64..66, z -1..1 (x shifted by dx). */
    static void buildRoom(Level level, int dx) {
        for (int x = 7998; x <= 8002; x++) {
            for (int y = 63; y <= 67; y++) {
                for (int z = -2; z <= 2; z++) {
                    if (Math.abs(x - 8000) == 2 || Math.abs(y - 65) == 2 || Math.abs(z) == 2) {
                        level.setBlockAndUpdate(new BlockPos(x + dx, y, z), Blocks.STONE.defaultBlockState());
                    }
                }
            }
        }
    }

    /** Puts the scrubber with its dummies at pos. */
    static void placeScrubber(Level level, BlockPos pos) {
        BlockState scrubber = HbmBlocks.AIR_SCRUBBER.get().defaultBlockState();
        level.setBlockAndUpdate(pos, scrubber);
        scrubber.getBlock().setPlacedBy(level, pos, scrubber, null, ItemStack.EMPTY);
    }

    private static int blobSize(Level level) {
        return AtmosphereManager.blobsWithinRadius(level, SCRUBBER, 0).getFirst().size();
    }

    private static boolean placeAndAsk(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state);
        BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(level.dimension(), level, pos),
                Blocks.STONE.defaultBlockState(), Minecraft.getInstance().serverPlayer);
        return !NeoForge.EVENT_BUS.post(event).isCanceled();
    }

    @Test
    void aSealedRoomFillsAsOneBlobThatBreachesAndExplosionsDrop() {
        ServerLevel level = HostLauncher.start().overworld();
        buildRoom(level, 0);
        placeScrubber(level, SCRUBBER);
        level.getServer().tick();

        // All 27 cells, the scrubber's own three among them; inside, the earth air is scrubbed away.
        assertEquals(27, blobSize(level));
        assertNull(AtmosphereManager.atmosphereAt(level, new BlockPos(8001, 66, 1)));
        assertTrue(AtmosphereManager.canBreathe(AtmosphereManager.atmosphereAt(level, new BlockPos(8010, 64, 0))));
        // Water is refused in the scrubbed room, not outside it.
        assertFalse(placeAndAsk(level, new BlockPos(8001, 64, 1), Blocks.WATER.defaultBlockState()));
        assertTrue(placeAndAsk(level, new BlockPos(8010, 64, 0), Blocks.WATER.defaultBlockState()));
        level.removeBlock(new BlockPos(8001, 64, 1), false);

        // A broken wall opens the room: the blob is dropped and the room breathes again.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, WALL, level.getBlockState(WALL), Minecraft.getInstance().serverPlayer));
        level.removeBlock(WALL, false);
        level.getServer().tick();
        assertEquals(0, blobSize(level));
        assertTrue(AtmosphereManager.canBreathe(AtmosphereManager.atmosphereAt(level, new BlockPos(8001, 66, 1))));

        // Walled up again, the room fills anew; an explosion in the wall drops it once more.
        assertTrue(placeAndAsk(level, WALL, Blocks.STONE.defaultBlockState()));
        level.getServer().tick();
        assertEquals(27, blobSize(level));
        level.explode(null, 8002.5, 65.5, 0.5, 1.0F, false, Level.ExplosionInteraction.BLOCK);
        level.getServer().tick();
        assertEquals(0, blobSize(level));
    }
}
