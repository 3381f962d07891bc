/*
 * Finds a full answer by depth-first search. Pieces are tried in index order, each over its
 * distinct rotations and every cell as anchor, placed straight onto the given state. A partial
 * board is cut off once any row or column holds more than required, and a full board must pass
 * SafeCircuit.solved. On success the pieces stay placed; on failure each has been returned.
 */
package com.torrezo.hbm.safelock;

/** Test helper: finds an anchor and rotation for every piece that solves a board, by search. */
final class SafeCircuitSolver {
    private SafeCircuitSolver() {
    }

    /** Each row is {anchor, rotation} of that piece, or null when no solution exists. */
    static int[][] solve(SafeCircuit.State state) {
        int[][] placement = new int[state.pieceShape().length][2];
        return search(state, 0, placement) ? placement : null;
    }

    private static boolean search(SafeCircuit.State state, int piece, int[][] placement) {
        if (piece == placement.length) {
            return SafeCircuit.solved(state);
        }
        // Anchors are cell indexes, for example 0 to 24 on a 5 × 5 board.
        int cells = state.size() * state.size();
        for (int rotation = 0; rotation < SafeCircuit.rotationCount(state.pieceShape()[piece]); rotation++) {
            for (int anchor = 0; anchor < cells; anchor++) {
                if (SafeCircuit.place(state, piece, anchor, rotation) && withinRequired(state)) {
                    placement[piece][0] = anchor;
                    placement[piece][1] = rotation;
                    if (search(state, piece + 1, placement)) {
                        return true;
                    }
                }
                // This runs after every anchor, placed or not, so the next try starts with this
                // piece off the board.
                SafeCircuit.returnPiece(state, piece);
            }
        }
        return false;
    }

    private static boolean withinRequired(SafeCircuit.State state) {
        int[] rows = SafeCircuit.rowFilled(state);
        int[] cols = SafeCircuit.colFilled(state);
        for (int index = 0; index < state.size(); index++) {
            if (rows[index] > state.rowRequired()[index] || cols[index] > state.colRequired()[index]) {
                return false;
            }
        }
        return true;
    }
}
