/*
 * Plays the safe's circuit puzzle through a live level. A safe block is placed with its difficulty
 * written into its tag, and the shared server player opens it by using the block. Each puzzle step
 * then goes through the network registry as a SafeCircuitActionPayload sent as a given player. The
 * tests read the safe's circuit state after each step and get a full answer from SafeCircuitSolver
 * run on state.copy(). They check that a solved board unlocks the safe and opens the ordinary safe
 * menu, that loot survives a save and load, and that stray steps leave the board as it was.
 */
package com.torrezo.hbm.safelock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.SafeBlockEntity;
import com.torrezo.hbm.client.screen.SafeCircuitScreen;
import com.torrezo.hbm.client.screen.SafeScreen;
import com.torrezo.hbm.menu.SafeCircuitMenu;
import com.torrezo.hbm.menu.SafeMenu;
import com.torrezo.hbm.network.SafeCircuitActionPayload;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmSoundEvents;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The safe's circuit puzzle, from using the block to the step that unlocks it. */
class SafeCircuitJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    private SafeBlockEntity placeSafe(BlockPos pos) {
        return placeSafe(pos, "easy");
    }

    /**
     * Sets the safe block, then loads a tag holding only the difficulty as a resource id, so
     * "hard" becomes reinhardtshbm:safe_lock/hard; the cast assumes the block entity at pos is a
     * SafeBlockEntity.
     */
    private SafeBlockEntity placeSafe(BlockPos pos, String difficulty) {
        level.setBlockAndUpdate(pos, HbmBlocks.SAFE.get().defaultBlockState());
        SafeBlockEntity safe = (SafeBlockEntity) level.getBlockEntity(pos);
        CompoundTag tag = new CompoundTag();
        tag.putString("difficulty", "reinhardtshbm:safe_lock/" + difficulty);
        safe.loadWithComponents(tag, HolderLookup.Provider.EMPTY);
        return safe;
    }

    /**
     * The arguments go into the payload in this order with a trailing 0; the steps here pass the
     * piece index as a and the anchor cell as b.
     */
    private void send(ServerPlayer sender, BlockPos pos, int action, int a, int b, int rotation) {
        NetworkRegistry.deliver(new SafeCircuitActionPayload(pos, action, a, b, rotation, 0), sender);
    }

    @Test
    void solvingTheCircuitUnlocksTheSafeAndOpensIt() {
        BlockPos pos = new BlockPos(2, 64, 2);
        SafeBlockEntity safe = placeSafe(pos);
        player.setPos(2, 64, 3);
        // Using the still locked safe with an empty hand opens the circuit menu and its screen, as
        // checked next.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        SafeCircuitMenu menu = assertInstanceOf(SafeCircuitMenu.class, player.containerMenu);
        assertInstanceOf(SafeCircuitScreen.class, Minecraft.getInstance().screen);

        SafeCircuit.State state = safe.circuitState();
        int[][] solution = SafeCircuitSolver.solve(state.copy());
        assertNotNull(solution);
        // Move refuses a piece off the board; place, rotate, move and return the first piece,
        // then place every piece where it belongs.
        int last = state.pieceShape().length - 1;
        send(player, pos, SafeCircuit.ACTION_MOVE, 0, solution[0][0], solution[0][1]);
        assertEquals(SafeCircuit.NO_CELL, state.pieceCell()[0]);
        send(player, pos, SafeCircuit.ACTION_PLACE, 0, 0, 0);
        // Placement was asked at cell 0 with rotation 0, but the anchor is read back rather than
        // assumed.
        int anchor = state.pieceCell()[0];
        send(player, pos, SafeCircuit.ACTION_ROTATE, 0, 0, 0);
        // A turn only lands where rotation 1 fits at that anchor, and it wraps by the shape's
        // distinct turns: a one-turn shape reads 1 % 1 = 0, while a two-turn bar reads 1.
        assertEquals(SafeCircuit.canPlace(state, 0, anchor, 1) ? 1 % SafeCircuit.rotationCount(state.pieceShape()[0]) : 0,
                state.pieceRot()[0]);
        // Now placed, the piece moves straight to its answer cell with the answer's rotation.
        send(player, pos, SafeCircuit.ACTION_MOVE, 0, solution[0][0], solution[0][1]);
        assertEquals(solution[0][0], state.pieceCell()[0]);
        // Only piece 0 was ever placed, so after this return the loop below starts from an empty
        // board.
        send(player, pos, SafeCircuit.ACTION_RETURN, 0, 0, 0);
        assertEquals(SafeCircuit.NO_CELL, state.pieceCell()[0]);
        // The board is complete, and the safe unlocks, only once the last piece goes down.
        for (int piece = 0; piece <= last; piece++) {
            send(player, pos, SafeCircuit.ACTION_PLACE, piece, solution[piece][0], solution[piece][1]);
        }
        assertFalse(safe.isLocked());
        assertTrue(player.heardSounds.contains(HbmSoundEvents.LOCK_OPEN.get()));
        // The player now holds the safe's own menu, while the old circuit menu still reports the
        // solve on its side.
        assertInstanceOf(SafeMenu.class, player.containerMenu);
        assertTrue(menu.solvedLocal());
        assertInstanceOf(SafeScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void eachVaultHoldsItsOwnPoolsLootOverASaveAndLoad() {
        // Each difficulty maps to every item its loot may hold; a stack of anything else fails the
        // check.
        Map<String, Set<Item>> tables = Map.of(
                "easy", Set.of(Items.IRON_INGOT, Items.BREAD, Items.COAL),
                "normal", Set.of(Items.GOLD_INGOT, Items.REDSTONE, Items.COPPER_INGOT),
                "hard", Set.of(Items.DIAMOND, Items.GUNPOWDER),
                "impossible", Set.of(Items.EMERALD, HbmItems.BOMB_CALLER.get()));
        // x is raised before use, so the safes stand at x 23, 26, 29 and 32 whatever order Map.of
        // iterates in, each with a copy placed one block above.
        int x = 20;
        for (Map.Entry<String, Set<Item>> table : tables.entrySet()) {
            BlockPos pos = new BlockPos(x += 3, 64, 2);
            SafeBlockEntity safe = placeSafe(pos, table.getKey());
            // What the solving step does (above); searching the larger boards for a solution takes minutes.
            safe.unlock();

            // The unlocked safe is saved and its tag loaded into a fresh safe, which must match it
            // slot by slot, empty slots included.
            CompoundTag saved = safe.saveWithoutMetadata(HolderLookup.Provider.EMPTY);
            level.setBlockAndUpdate(pos.above(), HbmBlocks.SAFE.get().defaultBlockState());
            SafeBlockEntity loaded = (SafeBlockEntity) level.getBlockEntity(pos.above());
            loaded.loadWithComponents(saved, HolderLookup.Provider.EMPTY);
            int stacks = 0;
            for (int slot = 0; slot < SafeBlockEntity.SLOTS; slot++) {
                assertEquals(safe.getItem(slot).toString(), loaded.getItem(slot).toString());
                if (!loaded.getItem(slot).isEmpty()) {
                    stacks++;
                    assertTrue(table.getValue().contains(loaded.getItem(slot).getItem()), table.getKey() + ": " + loaded.getItem(slot));
                }
            }
            assertTrue(stacks > 0);
        }
    }

    @Test
    void stepsFromElsewhereOrAfterUnlockChangeNothing() {
        BlockPos pos = new BlockPos(6, 64, 2);
        BlockPos other = new BlockPos(9, 64, 2);
        SafeBlockEntity safe = placeSafe(pos);
        SafeBlockEntity otherSafe = placeSafe(other);
        player.setPos(6, 64, 3);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        // Both answers are worked out before any step is sent.
        int[][] solution = SafeCircuitSolver.solve(safe.circuitState().copy());
        int[][] otherSolution = SafeCircuitSolver.solve(otherSafe.circuitState().copy());

        // The menu is open on pos, so a step for the other safe is ignored.
        send(player, other, SafeCircuit.ACTION_PLACE, 0, otherSolution[0][0], otherSolution[0][1]);
        assertEquals(SafeCircuit.NO_CELL, otherSafe.circuitState().pieceCell()[0]);
        // A player without the circuit menu open is ignored.
        ServerPlayer stranger = new ServerPlayer(level);
        // The stranger stands where the player does, so only the missing menu sets the two apart.
        stranger.setPos(6, 64, 3);
        send(stranger, pos, SafeCircuit.ACTION_PLACE, 0, solution[0][0], solution[0][1]);
        assertEquals(SafeCircuit.NO_CELL, safe.circuitState().pieceCell()[0]);

        // After a direct unlock, even a correct first placement must change nothing.
        safe.unlock();
        send(player, pos, SafeCircuit.ACTION_PLACE, 0, solution[0][0], solution[0][1]);
        assertEquals(SafeCircuit.NO_CELL, safe.circuitState().pieceCell()[0]);
    }
}
