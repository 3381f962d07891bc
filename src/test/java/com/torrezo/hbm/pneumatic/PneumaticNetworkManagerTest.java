/*
 * Builds lines of pneumatic storage blocks joined by tubes and checks through
 * PneumaticNetworkManager that connected storages act as one store. Each of insert, extract,
 * available and snapshot takes an accessor position and works on whatever network is reachable
 * from it. A storage block or a tube can be the accessor, and a position with nothing pneumatic
 * gives an empty view. Tests use separate z rows so their lines do not join. Views are compared as
 * ordered lists of "item xN" strings, so the order of entries is checked as well as the amounts.
 */
package com.torrezo.hbm.pneumatic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.torrezo.hbm.block.PipeAnchorBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** Tubes join storages into one pneumatic network, seen and used as one store. */
class PneumaticNetworkManagerTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    /** A storage at x, tubes up to x + length, a storage beyond them. */
    private void line(int x, int z, int length) {
        // For x 18000 and length 3, the storages sit at 18000 and 18004 and the tubes at 18001 to
        // 18003.
        level.setBlockAndUpdate(new BlockPos(x, 70, z), HbmBlocks.PNEUMATIC_STORAGE.get().defaultBlockState());
        for (int i = 1; i <= length; i++) {
            level.setBlockAndUpdate(new BlockPos(x + i, 70, z), HbmBlocks.PNEUMATIC_TUBE.get().defaultBlockState());
        }
        level.setBlockAndUpdate(new BlockPos(x + length + 1, 70, z), HbmBlocks.PNEUMATIC_STORAGE.get().defaultBlockState());
    }

    /**
     * Turns each snapshot entry into "item xN", so lists of entries compare by item, amount and
     * order.
     */
    private List<String> view(BlockPos accessor) {
        return PneumaticNetworkManager.snapshot(level, accessor).entries().stream()
                .map(entry -> entry.stack().getItem() + " x" + entry.amount()).toList();
    }

    @Test
    void tubesJoinStoragesIntoOneViewAndABrokenTubeSplitsIt() {
        BlockPos near = new BlockPos(18000, 70, 0);
        BlockPos far = new BlockPos(18004, 70, 0);
        line(18000, 0, 3);
        // The accessor stands at the first tube: the near storage fills first.
        BlockPos tube = near.east();
        // Insert returns the amount left over. Zero means all five million coal fit, far beyond a
        // vanilla stack size.
        assertEquals(0, PneumaticNetworkManager.insert(level, tube, new ItemStack(Items.COAL), 5_000_000L, false));
        // A storage block can serve as its own accessor.
        assertEquals(0, PneumaticNetworkManager.insert(level, far, new ItemStack(Items.REDSTONE), 7L, false));
        assertEquals(List.of(Items.COAL + " x5000000", Items.REDSTONE + " x7"), view(tube));

        // Removing tube 18002 splits the line: tube 18001 reaches only the near storage, and the
        // far storage reaches only tube 18003.
        level.setBlockAndUpdate(new BlockPos(18002, 70, 0), Blocks.AIR.defaultBlockState());
        assertEquals(List.of(Items.COAL + " x5000000"), view(tube));
        assertEquals(List.of(Items.REDSTONE + " x7"), view(far));
        // Mended, the network is whole again.
        level.setBlockAndUpdate(new BlockPos(18002, 70, 0), HbmBlocks.PNEUMATIC_TUBE.get().defaultBlockState());
        // Both entries are visible from the far side again, so the rejoined network is found anew.
        assertEquals(2, view(far).size());
    }

    @Test
    void fillsMatchingSlotsFirstTakesNearestFirstAndCountsRevisions() {
        BlockPos near = new BlockPos(18000, 70, 10);
        BlockPos far = new BlockPos(18003, 70, 10);
        // Length 2 puts the storages at 18000 and 18003 and the tubes at 18001 and 18002, on row z
        // 10.
        line(18000, 10, 2);
        ItemStack coal = new ItemStack(Items.COAL);
        // Redstone goes into the far storage first, so the coal added next lies in the slot read
        // as index 1 below.
        PneumaticNetworkManager.insert(level, far, new ItemStack(Items.REDSTONE), 1L, false);
        PneumaticNetworkManager.insert(level, far, coal, 10L, false);
        // From the near side, coal joins the far storage's coal slot before any empty slot.
        PneumaticNetworkManager.insert(level, near, coal, 5L, false);
        // The 5 coal joined the existing 10 in the far storage rather than starting a new slot in
        // the near one, giving 15.
        assertEquals(15L, ((PneumaticStorageNode) level.getBlockEntity(far)).pneumaticAmount(1));
        // Full slots everywhere: what does not fit comes back.
        assertEquals(3L, PneumaticNetworkManager.insert(level, near, new ItemStack(Items.GOLD_INGOT), 16_000_003L, true));

        long revision = PneumaticNetworkManager.snapshot(level, near).revision();
        // The simulated extract reports 4 but leaves the revision unchanged.
        assertEquals(4L, PneumaticNetworkManager.extract(level, near, coal, 4L, true));
        assertEquals(revision, PneumaticNetworkManager.snapshot(level, near).revision());
        // The real extract asks for 99 but gets only the 15 present, and it changes the revision.
        assertEquals(15L, PneumaticNetworkManager.extract(level, near, coal, 99L, false));
        assertNotEquals(revision, PneumaticNetworkManager.snapshot(level, near).revision());
        assertEquals(0L, PneumaticNetworkManager.available(level, near, coal));
        // Nothing pneumatic at the accessor: an empty view; an empty stack is not stored.
        assertEquals(List.of(), view(near.above()));
        // The whole requested amount of 2 comes back because an empty stack is not stored.
        assertEquals(2L, PneumaticNetworkManager.insert(level, near, ItemStack.EMPTY, 2L, false));
    }

    @Test
    void anAnchorJoinsOnlyThroughItsBack() {
        // The anchor faces north, so its back is the south side. The view shows only the coal
        // stored to the south, not the paper to the north.
        BlockPos anchor = new BlockPos(18000, 70, 20);
        level.setBlockAndUpdate(anchor, HbmBlocks.PNEUMATIC_ANCHOR.get().defaultBlockState()
                .setValue(PipeAnchorBlock.FACING, Direction.NORTH));
        level.setBlockAndUpdate(anchor.south(), HbmBlocks.PNEUMATIC_STORAGE.get().defaultBlockState());
        level.setBlockAndUpdate(anchor.north(), HbmBlocks.PNEUMATIC_STORAGE.get().defaultBlockState());
        PneumaticNetworkManager.insert(level, anchor.south(), new ItemStack(Items.COAL), 1L, false);
        PneumaticNetworkManager.insert(level, anchor.north(), new ItemStack(Items.PAPER), 1L, false);
        assertEquals(List.of(Items.COAL + " x1"), view(anchor));
    }
}
