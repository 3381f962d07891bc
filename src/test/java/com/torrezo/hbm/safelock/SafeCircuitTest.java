/*
 * Checks SafeCircuit's static rules on a hand-built 5 × 5 board whose cells are numbered y * 5 +
 * x. It covers where a piece may go, how turns are counted and refused, and when a board counts as
 * solved. A last test draws boards from a seeded generator, checks their mirror symmetry and
 * checks that SafeCircuitSolver finds an answer.
 */
package com.torrezo.hbm.safelock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

/** The board rules that the safe's puzzle rests on. */
class SafeCircuitTest {
    /**
     * A 5 × 5 board with the centre cell locked and two pieces, a 2-cell bar (upright in rotation
     * 0) and a 2 × 2 square, solved by the square at cell 0 and the bar lying at cell 15.
     */
    private static SafeCircuit.State board() {
        byte[] locked = new byte[25];
        locked[12] = 1;
        // The counts include the locked cell. Rows {2, 2, 1, 2, 0} are the square's 2 and 2, the
        // locked centre's 1 and the lying bar's 2. Columns {3, 3, 1, 0, 0} are the square's 2 plus
        // the bar's 1 in columns 0 and 1, and the locked cell alone in column 2. The bar is shape
        // code 1 and the square is shape code 4.
        return new SafeCircuit.State(5, new int[]{2, 2, 1, 2, 0}, new int[]{3, 3, 1, 0, 0}, locked,
                new int[]{1, 4}, new int[]{SafeCircuit.NO_CELL, SafeCircuit.NO_CELL}, new byte[2]);
    }

    @Test
    void placementRefusesEdgesLockedCellsAndOtherPieces() {
        SafeCircuit.State state = board();
        assertFalse(SafeCircuit.canPlace(state, 0, 20, 0), "the upright bar would leave the bottom edge");
        assertFalse(SafeCircuit.canPlace(state, 0, 4, 1), "the lying bar would leave the right edge");
        assertFalse(SafeCircuit.canPlace(state, 0, 7, 0), "cell 12 is locked");
        assertFalse(SafeCircuit.canPlace(state, 2, 0, 0), "no such piece");
        // The square at cell 0 covers cells 0, 1, 5 and 6.
        assertTrue(SafeCircuit.place(state, 1, 0, 0));
        assertFalse(SafeCircuit.canPlace(state, 0, 1, 0), "the square holds cells 1 and 6");
        // A piece does not block itself, so it can move onto cells it covers.
        assertTrue(SafeCircuit.canPlace(state, 1, 1, 0));
        assertEquals(1, SafeCircuit.pieceAt(state, 6));
        assertEquals(-1, SafeCircuit.pieceAt(state, 2));
    }

    @Test
    void rotationCountsDistinctTurnsAndRefusesBlockedTurns() {
        // The bar, shape 1, has two distinct turns and the square, shape 4, has one.
        assertEquals(1, SafeCircuit.rotationCount(0));
        assertEquals(2, SafeCircuit.rotationCount(1));
        assertEquals(1, SafeCircuit.rotationCount(4));
        assertEquals(4, SafeCircuit.rotationCount(6));
        assertEquals(1, SafeCircuit.rotationWidth(1, 0));
        assertEquals(2, SafeCircuit.rotationWidth(1, 1));

        SafeCircuit.State state = board();
        assertFalse(SafeCircuit.rotatePiece(state, 0), "an unplaced piece does not turn");
        // Upright at cell 4 the bar fits the right column, but it cannot turn there.
        assertTrue(SafeCircuit.place(state, 0, 4, 0));
        assertFalse(SafeCircuit.rotatePiece(state, 0), "lying down it would leave the right edge");
        // Placing a piece that is already placed moves it, here to cell 0, where lying along row 0
        // fits.
        assertTrue(SafeCircuit.place(state, 0, 0, 0));
        assertTrue(SafeCircuit.rotatePiece(state, 0));
        // These are the cells for shape 1 at anchor 0 in piece 0's current rotation; they are
        // sorted because only the set is checked.
        int[] cells = SafeCircuit.cellsFor(state, 1, 0, state.pieceRot()[0]);
        Arrays.sort(cells);
        assertArrayEquals(new int[]{0, 1}, cells);
        assertTrue(SafeCircuit.returnPiece(state, 0));
        assertEquals(0, state.pieceRot()[0]);
    }

    @Test
    void solvedNeedsEveryPieceAndEveryCount() {
        SafeCircuit.State state = board();
        assertTrue(SafeCircuit.place(state, 1, 0, 0));
        assertFalse(SafeCircuit.solved(state), "the bar is not placed");
        // Lying at 16 the bar covers 16 and 17, which with the locked centre puts 2 in column 2.
        assertTrue(SafeCircuit.place(state, 0, 16, 1));
        assertFalse(SafeCircuit.solved(state), "column 2 holds two cells where one is required");
        assertTrue(SafeCircuit.place(state, 0, 15, 1));
        assertTrue(SafeCircuit.solved(state));
    }

    @Test
    void generatedBoardsAreMirrorSymmetricAndSolvable() {
        RandomSource random = RandomSource.create(42L);
        SafeLockRules rules = new SafeLockRules(6, 3, 4, 2, 2, "POOL_VAULT_STANDARD");
        for (int round = 0; round < 5; round++) {
            SafeCircuit.State state = SafeCircuit.generate(random, rules);
            int size = state.size();
            boolean vertical = true;
            boolean horizontal = true;
            for (int cell = 0; cell < size * size; cell++) {
                int x = cell % size;
                int y = cell / size;
                // This is the mirror across the vertical axis: on a 6-wide board, cell 7 (x 1, y
                // 1) pairs with cell 10 (x 4, y 1).
                vertical &= state.locked()[cell] == state.locked()[y * size + size - 1 - x];
                // This is the mirror across the horizontal axis: row y pairs with row size - 1 -
                // y.
                horizontal &= state.locked()[cell] == state.locked()[(size - 1 - y) * size + x];
            }
            assertTrue(vertical || horizontal, "locked cells mirror across one axis");
            int[] rows = state.rowRequired();
            int[] cols = state.colRequired();
            boolean rowsMirror = true;
            boolean colsMirror = true;
            for (int index = 0; index < size; index++) {
                rowsMirror &= rows[index] == rows[size - 1 - index];
                colsMirror &= cols[index] == cols[size - 1 - index];
            }
            assertTrue(rowsMirror || colsMirror, "requirements mirror with the board");
            assertNotNull(SafeCircuitSolver.solve(state.copy()));
        }
    }
}
