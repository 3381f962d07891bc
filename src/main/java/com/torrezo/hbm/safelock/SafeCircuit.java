/*
 * Generates and checks a grid puzzle in which palette pieces made of cells are placed on a square
 * board so that each row and column holds exactly the required number of filled cells, counting
 * pre-locked cells. A static initializer precomputes each shape's distinct rotations, their
 * bounding sizes and their mirror images, and all placement, counting and generation code reads
 * those tables. State holds the board as flat arrays indexed y * size + x, with a piece's anchor
 * at NO_CELL while it is off the board; place, rotatePiece and returnPiece mutate it in place, and
 * solved compares rowFilled and colFilled with the targets. generate grows a mirror-symmetric
 * region of pieces, locks some of them symmetrically, derives the targets from the whole region
 * and returns a puzzle only after replaying the unlocked pieces on a copy proves it solvable.
 */
package com.torrezo.hbm.safelock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.util.RandomSource;

/**
 * Holds no instance state; every method works on a State or on the static shape tables passed
 * through it.
 */
public final class SafeCircuit {
    public static final int ACTION_PLACE = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_ROTATE = 2;
    public static final int ACTION_RETURN = 3;
    /**
     * Anchor value of a piece that sits in the palette instead of on the grid; returnPiece writes
     * the same -1 literally, and rowFilled, colFilled, occupancy and pieceAt skip any negative
     * anchor.
     */
    public static final int NO_CELL = -1;

    /**
     * Each row is a flat list of x, y pairs with the smallest x and y at 0, so a shape has length
     * / 2 cells; index 0 is a single cell that only fallback uses, since allowedShapes starts at
     * 1.
     */
    private static final int[][] BASE_SHAPES = {
            {0, 0},
            {0, 0, 1, 0},
            {0, 0, 1, 0, 2, 0},
            {0, 0, 0, 1, 1, 1},
            {0, 0, 1, 0, 0, 1, 1, 1},
            {0, 0, 1, 0, 2, 0, 3, 0},
            {0, 0, 0, 1, 0, 2, 1, 2},
            {1, 0, 1, 1, 1, 2, 0, 2},
            {0, 0, 1, 0, 2, 0, 1, 1},
            {1, 0, 2, 0, 0, 1, 1, 1},
            {0, 0, 1, 0, 1, 1, 2, 1}
    };
    public static final int SHAPE_COUNT = BASE_SHAPES.length;

    /**
     * Indexed [shape][rotation]; ROTATIONS holds the normalized cell pairs, ROT_WIDTH and
     * ROT_HEIGHT the bounding box of each one, and ROT_COUNT how many distinct rotations a shape
     * has, which is the modulus every rotation index is reduced by.
     */
    private static final int[][][] ROTATIONS = new int[SHAPE_COUNT][][];
    private static final int[][] ROT_WIDTH = new int[SHAPE_COUNT][];
    private static final int[][] ROT_HEIGHT = new int[SHAPE_COUNT][];
    private static final int[] ROT_COUNT = new int[SHAPE_COUNT];
    /**
     * Each entry is a {shape, rotation} pair whose cells equal the rotation flipped left-right
     * (VERTICAL, x mirrored) or top-bottom (HORIZONTAL, y mirrored) inside the same bounding box.
     */
    private static final int[][][] MIRROR_VERTICAL = new int[SHAPE_COUNT][][];
    private static final int[][][] MIRROR_HORIZONTAL = new int[SHAPE_COUNT][][];

    static {
        // Collect the distinct quarter-turn rotations of each shape, normalized to the origin.
        for (int shape = 0; shape < SHAPE_COUNT; shape++) {
            List<int[]> unique = new ArrayList<>();
            Set<String> signatures = new HashSet<>();
            int[] current = BASE_SHAPES[shape];
            // Each pass turns the previous result, so four passes cover all quarter turns and
            // return to the base; the first stored rotation is one turn from the base, e.g. a
            // horizontal domino's rotation 0 is the vertical one.
            for (int rotation = 0; rotation < 4; rotation++) {
                int cells = current.length / 2;
                int[] next = new int[current.length];
                int minX = Integer.MAX_VALUE;
                int minY = Integer.MAX_VALUE;
                for (int index = 0; index < cells; index++) {
                    int x = current[index * 2];
                    int y = current[index * 2 + 1];
                    // A quarter turn maps (x, y) to (-y, x), e.g. (1, 0) becomes (0, 1) and (0, 1)
                    // becomes (-1, 0), so negative x values appear and are shifted away below.
                    int rx = -y;
                    int ry = x;
                    next[index * 2] = rx;
                    next[index * 2 + 1] = ry;
                    minX = Math.min(minX, rx);
                    minY = Math.min(minY, ry);
                }
                // Subtracting the minimums puts the turned shape back at the origin, which makes
                // equal orientations produce equal signatures regardless of the turn that produced
                // them.
                for (int index = 0; index < cells; index++) {
                    next[index * 2] -= minX;
                    next[index * 2 + 1] -= minY;
                }
                String signature = signature(next);
                // Only the first occurrence of a signature is kept, so symmetric shapes end up
                // with fewer than four rotations, e.g. the 2 by 2 square has one.
                if (signatures.add(signature)) {
                    unique.add(next);
                }
                current = next;
            }
            int count = unique.size();
            ROTATIONS[shape] = unique.toArray(new int[count][]);
            ROT_WIDTH[shape] = new int[count];
            ROT_HEIGHT[shape] = new int[count];
            ROT_COUNT[shape] = count;
            for (int rotation = 0; rotation < count; rotation++) {
                // Width and height are the largest coordinate plus one, e.g. the straight
                // three-cell piece rotated upright has cells up to y = 2 and so height 3, width 1.
                int maxX = 0;
                int maxY = 0;
                int[] rotated = ROTATIONS[shape][rotation];
                for (int index = 0; index < rotated.length / 2; index++) {
                    maxX = Math.max(maxX, rotated[index * 2] + 1);
                    maxY = Math.max(maxY, rotated[index * 2 + 1] + 1);
                }
                ROT_WIDTH[shape][rotation] = maxX;
                ROT_HEIGHT[shape][rotation] = maxY;
            }
        }
        // Map each mirrored rotation back to a known {shape, rotation}; unknown mirrors keep the original.
        Map<String, int[]> lookup = new HashMap<>();
        for (int shape = 0; shape < SHAPE_COUNT; shape++) {
            for (int rotation = 0; rotation < ROT_COUNT[shape]; rotation++) {
                // putIfAbsent lets the lowest shape index and rotation own a signature, so a
                // mirror that matches several entries always resolves to the earliest one.
                lookup.putIfAbsent(signature(ROTATIONS[shape][rotation]), new int[]{shape, rotation});
            }
        }
        for (int shape = 0; shape < SHAPE_COUNT; shape++) {
            MIRROR_VERTICAL[shape] = new int[ROT_COUNT[shape]][];
            MIRROR_HORIZONTAL[shape] = new int[ROT_COUNT[shape]][];
            for (int rotation = 0; rotation < ROT_COUNT[shape]; rotation++) {
                int[] base = ROTATIONS[shape][rotation];
                // cells and lines hold the width and height of this rotation, which bound the flip
                // below.
                int cells = ROT_WIDTH[shape][rotation];
                int lines = ROT_HEIGHT[shape][rotation];
                int[] vertical = new int[base.length];
                int[] horizontal = new int[base.length];
                for (int index = 0; index < base.length / 2; index++) {
                    int x = base[index * 2];
                    int y = base[index * 2 + 1];
                    // Flipping within the box keeps the result at the origin, e.g. with width 3 a
                    // cell at x = 0 moves to x = 2 and one at x = 2 to x = 0.
                    vertical[index * 2] = cells - 1 - x;
                    vertical[index * 2 + 1] = y;
                    horizontal[index * 2] = x;
                    horizontal[index * 2 + 1] = lines - 1 - y;
                }
                MIRROR_VERTICAL[shape][rotation] = lookup.getOrDefault(signature(vertical), new int[]{shape, rotation});
                MIRROR_HORIZONTAL[shape][rotation] = lookup.getOrDefault(signature(horizontal), new int[]{shape, rotation});
            }
        }
    }

    private SafeCircuit() {
    }

    /**
     * Builds an order-independent key for a set of cells so that orientations can be compared as
     * strings regardless of cell order.
     */
    private static String signature(int[] cells) {
        int count = cells.length / 2;
        int[] keys = new int[count];
        for (int index = 0; index < count; index++) {
            // x goes into the bits above the low four and y into those four, e.g. (1, 2) becomes
            // 18; this stays unique only while y is below 16, which holds because no shape spans
            // more than four cells.
            keys[index] = (cells[index * 2] << 4) | cells[index * 2 + 1];
        }
        // Sorting makes the key ignore cell order, so the same cells listed differently still
        // produce the same string.
        Arrays.sort(keys);
        StringBuilder out = new StringBuilder();
        for (int key : keys) {
            out.append(key).append(',');
        }
        return out.toString();
    }

    public static int rotationCount(int shape) {
        // An out-of-range shape reports one rotation, matching the single cell that rotationCells
        // returns for it.
        return shape >= 0 && shape < SHAPE_COUNT ? ROT_COUNT[shape] : 1;
    }

    /**
     * Returns the table array itself, so callers must read it and never write into it; the
     * rotation wraps, e.g. -1 on a shape with two rotations selects rotation 1.
     */
    public static int[] rotationCells(int shape, int rotation) {
        if (shape < 0 || shape >= SHAPE_COUNT) {
            return BASE_SHAPES[0];
        }
        return ROTATIONS[shape][Math.floorMod(rotation, ROT_COUNT[shape])];
    }

    public static int rotationWidth(int shape, int rotation) {
        return shape >= 0 && shape < SHAPE_COUNT ? ROT_WIDTH[shape][Math.floorMod(rotation, ROT_COUNT[shape])] : 1;
    }

    public static int rotationHeight(int shape, int rotation) {
        return shape >= 0 && shape < SHAPE_COUNT ? ROT_HEIGHT[shape][Math.floorMod(rotation, ROT_COUNT[shape])] : 1;
    }

    public static int cellCount(int shape) {
        // Counts cells from the base shape, which equals the count in every rotation since turning
        // keeps each cell.
        return shape >= 0 && shape < SHAPE_COUNT ? BASE_SHAPES[shape].length / 2 : 0;
    }

    /**
     * size is the side length; rowRequired and colRequired hold size targets each; locked holds
     * size * size flags where nonzero means pre-filled; the three piece arrays run in parallel
     * with one entry per palette piece.
     */
    public record State(int size, int[] rowRequired, int[] colRequired, byte[] locked,
                        int[] pieceShape, int[] pieceCell, byte[] pieceRot) {
        /**
         * Record arrays are mutable and shared by reference, so copy clones each one; build relies
         * on this to place pieces on a solution copy without touching the puzzle it returns.
         */
        public State copy() {
            return new State(size, rowRequired.clone(), colRequired.clone(), locked.clone(),
                    pieceShape.clone(), pieceCell.clone(), pieceRot.clone());
        }

        /**
         * The order here must match read exactly; row and column targets go out without a length,
         * so read takes their count from size and each array must hold exactly size entries.
         */
        public static void write(RegistryFriendlyByteBuf buffer, State state) {
            buffer.writeVarInt(state.size);
            for (int value : state.rowRequired) {
                buffer.writeVarInt(value);
            }
            for (int value : state.colRequired) {
                buffer.writeVarInt(value);
            }
            buffer.writeByteArray(state.locked);
            buffer.writeVarInt(state.pieceShape.length);
            for (int index = 0; index < state.pieceShape.length; index++) {
                buffer.writeVarInt(state.pieceShape[index]);
                buffer.writeVarInt(state.pieceCell[index]);
                // Masking with 3 keeps the sent rotation within 0 to 3, the largest range any
                // shape uses.
                buffer.writeVarInt(state.pieceRot[index] & 3);
            }
        }

        public static State read(RegistryFriendlyByteBuf buffer) {
            int size = buffer.readVarInt();
            int[] row = new int[size];
            for (int index = 0; index < size; index++) {
                row[index] = buffer.readVarInt();
            }
            int[] col = new int[size];
            for (int index = 0; index < size; index++) {
                col[index] = buffer.readVarInt();
            }
            // The locked flags carry their own length prefix from writeByteArray, so their length
            // is not tied to size on the wire.
            byte[] locked = buffer.readByteArray();
            int pieces = buffer.readVarInt();
            int[] shape = new int[pieces];
            int[] cell = new int[pieces];
            byte[] rot = new byte[pieces];
            for (int index = 0; index < pieces; index++) {
                shape[index] = buffer.readVarInt();
                cell[index] = buffer.readVarInt();
                rot[index] = (byte) buffer.readVarInt();
            }
            return new State(size, row, col, locked, shape, cell, rot);
        }
    }

    public static boolean validCell(State state, int cell) {
        // A cell is valid when it indexes the locked array, which holds every board cell.
        return cell >= 0 && cell < state.locked().length;
    }

    public static boolean isLocked(State state, int cell) {
        return validCell(state, cell) && state.locked()[cell] != 0;
    }

    /**
     * Adds the rotation's offsets to the anchor's x and y without bounds checks; an x past the
     * right edge yields an index on the next row, e.g. size 5, anchor 4 with a horizontal domino
     * gives cells 4 and 5, so only placements canPlace accepted give true board cells.
     */
    public static int[] cellsFor(State state, int shape, int anchor, int rotation) {
        int size = state.size();
        int[] base = rotationCells(shape, rotation);
        int[] cells = new int[base.length / 2];
        int baseX = anchor % size;
        int baseY = anchor / size;
        for (int index = 0; index < cells.length; index++) {
            int x = baseX + base[index * 2];
            int y = baseY + base[index * 2 + 1];
            cells[index] = y * size + x;
        }
        return cells;
    }

    /**
     * Marks locked cells plus the cells of each placed piece except ignorePiece, so a piece can be
     * tested against everything else while its own current cells count as free.
     */
    private static boolean[] occupancy(State state, int ignorePiece) {
        int cells = state.locked().length;
        boolean[] occupied = new boolean[cells];
        for (int index = 0; index < cells; index++) {
            if (state.locked()[index] != 0) {
                occupied[index] = true;
            }
        }
        for (int piece = 0; piece < state.pieceCell().length; piece++) {
            if (piece == ignorePiece || state.pieceCell()[piece] < 0) {
                continue;
            }
            for (int cell : cellsFor(state, state.pieceShape()[piece], state.pieceCell()[piece], state.pieceRot()[piece])) {
                // Cells outside the board are skipped instead of throwing, so a state whose
                // anchors were never checked still produces a map.
                if (cell >= 0 && cell < cells) {
                    occupied[cell] = true;
                }
            }
        }
        return occupied;
    }

    public static boolean canPlace(State state, int piece, int anchor, int rotation) {
        if (piece < 0 || piece >= state.pieceShape().length || anchor < 0) {
            return false;
        }
        int size = state.size();
        int anchorX = anchor % size;
        int anchorY = anchor / size;
        // An anchor at or past size * size gives anchorY >= size and is rejected here before any
        // cell is computed.
        if (anchorX < 0 || anchorY < 0 || anchorX >= size || anchorY >= size) {
            return false;
        }
        // Ignoring the piece itself lets a piece already on the board be moved or rotated onto
        // cells it currently covers.
        boolean[] occupied = occupancy(state, piece);
        int[] base = rotationCells(state.pieceShape()[piece], rotation);
        for (int index = 0; index < base.length / 2; index++) {
            int x = anchorX + base[index * 2];
            int y = anchorY + base[index * 2 + 1];
            // Checking each cell's x and y against the board, instead of only its flat index, is
            // what rejects a shape that would spill over the right edge into the next row.
            if (x < 0 || y < 0 || x >= size || y >= size) {
                return false;
            }
            int cell = y * size + x;
            if (state.locked()[cell] != 0 || occupied[cell]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also serves to move a piece already on the board, since canPlace ignores its current cells;
     * on failure the state is left unchanged.
     */
    public static boolean place(State state, int piece, int anchor, int rotation) {
        if (!canPlace(state, piece, anchor, rotation)) {
            return false;
        }
        state.pieceCell()[piece] = anchor;
        // The stored rotation is reduced into range, e.g. rotation 5 on a shape with two rotations
        // is saved as 1, so rotatePiece can keep stepping from it.
        state.pieceRot()[piece] = (byte) Math.floorMod(rotation, rotationCount(state.pieceShape()[piece]));
        return true;
    }

    /**
     * Turns the piece about its anchor, the top-left of its bounding box, without shifting it; if
     * the next orientation collides or leaves the board the piece stays as it was and false is
     * returned.
     */
    public static boolean rotatePiece(State state, int piece) {
        if (piece < 0 || piece >= state.pieceCell().length || state.pieceCell()[piece] < 0) {
            return false;
        }
        int shape = state.pieceShape()[piece];
        // Steps to the next rotation and wraps to 0 after the last, e.g. 3 becomes 0 on a
        // four-rotation shape.
        int next = (state.pieceRot()[piece] + 1) % rotationCount(shape);
        if (!canPlace(state, piece, state.pieceCell()[piece], next)) {
            return false;
        }
        state.pieceRot()[piece] = (byte) next;
        return true;
    }

    /**
     * Sends a placed piece back to the palette; resetting rotation to 0 means it comes back in its
     * first orientation when placed again.
     */
    public static boolean returnPiece(State state, int piece) {
        if (piece < 0 || piece >= state.pieceCell().length || state.pieceCell()[piece] < 0) {
            return false;
        }
        state.pieceCell()[piece] = -1;
        state.pieceRot()[piece] = 0;
        return true;
    }

    /**
     * Counts filled cells per row, locked cells plus each placed piece's cells; locked cells and
     * piece cells are counted separately, so the totals match the board only while pieces overlap
     * no locked cell, which canPlace enforces.
     */
    public static int[] rowFilled(State state) {
        int size = state.size();
        int[] rows = new int[size];
        for (int index = 0; index < state.locked().length; index++) {
            if (state.locked()[index] != 0) {
                rows[index / size]++;
            }
        }
        for (int piece = 0; piece < state.pieceCell().length; piece++) {
            if (state.pieceCell()[piece] < 0) {
                continue;
            }
            for (int cell : cellsFor(state, state.pieceShape()[piece], state.pieceCell()[piece], state.pieceRot()[piece])) {
                if (cell >= 0 && cell < state.locked().length) {
                    rows[cell / size]++;
                }
            }
        }
        return rows;
    }

    /**
     * Same counting as rowFilled but by column, using index % size instead of index / size.
     */
    public static int[] colFilled(State state) {
        int size = state.size();
        int[] cols = new int[size];
        for (int index = 0; index < state.locked().length; index++) {
            if (state.locked()[index] != 0) {
                cols[index % size]++;
            }
        }
        for (int piece = 0; piece < state.pieceCell().length; piece++) {
            if (state.pieceCell()[piece] < 0) {
                continue;
            }
            for (int cell : cellsFor(state, state.pieceShape()[piece], state.pieceCell()[piece], state.pieceRot()[piece])) {
                if (cell >= 0 && cell < state.locked().length) {
                    cols[cell % size]++;
                }
            }
        }
        return cols;
    }

    /**
     * Requires every palette piece to be on the board before comparing counts, so matching targets
     * with a piece still in the palette does not count; any layout that meets the targets is
     * accepted, not only the generated one.
     */
    public static boolean solved(State state) {
        for (int piece = 0; piece < state.pieceCell().length; piece++) {
            if (state.pieceCell()[piece] < 0) {
                return false;
            }
        }
        int[] rows = rowFilled(state);
        int[] cols = colFilled(state);
        for (int index = 0; index < state.size(); index++) {
            if (rows[index] != state.rowRequired()[index]) {
                return false;
            }
            if (cols[index] != state.colRequired()[index]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first placed piece covering the cell, or -1 for an empty or locked cell, since
     * locked cells belong to no palette piece.
     */
    public static int pieceAt(State state, int cell) {
        if (!validCell(state, cell)) {
            return -1;
        }
        for (int piece = 0; piece < state.pieceCell().length; piece++) {
            if (state.pieceCell()[piece] < 0) {
                continue;
            }
            for (int occupied : cellsFor(state, state.pieceShape()[piece], state.pieceCell()[piece], state.pieceRot()[piece])) {
                if (occupied == cell) {
                    return piece;
                }
            }
        }
        return -1;
    }

    /**
     * Clamps the rules first, e.g. size 12 becomes 9 and 3 becomes 5, palette minimum at least 2
     * and locked count between 0 and the palette maximum; then tries random palette sizes, then a
     * reduced three-piece puzzle, and finally the fixed fallback.
     */
    public static State generate(RandomSource random, SafeLockRules rules) {
        int size = Math.max(5, Math.min(9, rules.size()));
        int min = Math.max(2, rules.minPalette());
        int max = Math.max(min, rules.maxPalette());
        int locked = Math.max(0, Math.min(max, rules.lockedPieces()));
        int tier = Math.max(1, Math.min(3, rules.shapeTier()));
        for (int attempt = 0; attempt < 80; attempt++) {
            // Picks a palette size uniformly from min to max inclusive; when both are equal no
            // random number is drawn.
            int palette = min + (max > min ? random.nextInt(max - min + 1) : 0);
            State candidate = build(random, size, palette, locked, tier);
            if (candidate != null) {
                return candidate;
            }
        }
        for (int attempt = 0; attempt < 40; attempt++) {
            // The retry keeps at most one locked piece and sizes the palette so the total is
            // three, e.g. one locked gives palette 2 and none gives palette 3, the smallest puzzle
            // build accepts.
            int retryLocked = Math.min(1, locked);
            State candidate = build(random, size, Math.max(2, 3 - retryLocked), retryLocked, tier);
            if (candidate != null) {
                return candidate;
            }
        }
        return fallback(size);
    }

    /**
     * Higher tiers unlock more shapes; shape 0, the single cell, is never offered, so every
     * generated piece has at least two cells.
     */
    private static int[] allowedShapes(int tier) {
        if (tier <= 1) {
            return new int[]{1, 2, 3, 4};
        }
        if (tier == 2) {
            return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
        }
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    }

    /**
     * Returns null whenever a step fails so that generate can retry with fresh randomness; a
     * non-null result is always a puzzle whose unlocked pieces were placed on a copy and passed
     * solved.
     */
    private static State build(RandomSource random, int size, int palette, int lockedTarget, int tier) {
        int total = size * size;
        int piecesNeeded = palette + lockedTarget;
        if (palette < 2 || piecesNeeded < 3) {
            return null;
        }
        // Caps how much of the board the region may cover, e.g. size 5 gives 25 * 4 / 5 = 20 cells
        // unless twice the piece count is larger.
        int maxRegionCells = Math.max(piecesNeeded * 2, (total * 4) / 5);
        int[] shapes = allowedShapes(tier);
        // Picks the symmetry axis for the whole puzzle: true mirrors left-right, false mirrors
        // top-bottom.
        boolean vertical = random.nextBoolean();

        List<int[]> pieces = new ArrayList<>();
        boolean[] region = new boolean[total];
        boolean grew = false;

        for (int attempt = 0; attempt < 80 && !grew; attempt++) {
            int shape = shapes[random.nextInt(shapes.length)];
            int rotation = random.nextInt(rotationCount(shape));
            int width = rotationWidth(shape, rotation);
            int height = rotationHeight(shape, rotation);
            // Centers the shape's box and jitters it by up to one cell, e.g. size 5 and width 2
            // gives (5 - 2) / 2 = 1 plus -1 to 1, so x lands at 0 to 2 within the allowed 0 to 3.
            int baseX = clamp((size - width) / 2 + random.nextInt(3) - 1, 0, size - width);
            int baseY = clamp((size - height) / 2 + random.nextInt(3) - 1, 0, size - height);
            int anchor = baseY * size + baseX;
            if (pairFits(region, size, shape, anchor, rotation, vertical)) {
                addPair(pieces, region, size, shape, anchor, rotation, vertical);
                grew = true;
            }
        }
        if (!grew) {
            return null;
        }

        int guard = 0;
        // addPair can add two pieces at once, so the loop may end one piece past piecesNeeded; the
        // guard bounds the number of growth rounds.
        while (pieces.size() < piecesNeeded && guard++ < 400) {
            List<int[]> candidates = new ArrayList<>();
            Set<Long> seen = new HashSet<>();
            int coveredCount = coveredCells(region);
            for (int cell = 0; cell < total; cell++) {
                // Only empty cells sharing an edge with the region are considered, which keeps the
                // region one connected piece of board.
                if (region[cell] || !touches(region, size, cell)) {
                    continue;
                }
                int cx = cell % size;
                int cy = cell / size;
                for (int shape : shapes) {
                    int cells = cellCount(shape);
                    // Skips shapes whose cells would push the region past maxRegionCells; only one
                    // copy is counted here even though its mirror may also be added.
                    if (coveredCount + cells > maxRegionCells) {
                        continue;
                    }
                    for (int rotation = 0; rotation < rotationCount(shape); rotation++) {
                        int[] base = rotationCells(shape, rotation);
                        int width = rotationWidth(shape, rotation);
                        int height = rotationHeight(shape, rotation);
                        for (int index = 0; index < base.length / 2; index++) {
                            // Tries every cell of the shape on the target cell, so the anchor is
                            // shifted back by that cell's offset, e.g. offset (1, 0) on target x 3
                            // gives anchor x 2.
                            int anchorX = cx - base[index * 2];
                            int anchorY = cy - base[index * 2 + 1];
                            if (anchorX < 0 || anchorY < 0 || anchorX + width > size || anchorY + height > size) {
                                continue;
                            }
                            // Pack shape, anchor and rotation into one key to skip duplicate placements.
                            long key = (long) shape | ((long) (anchorY * size + anchorX) << 5)
                                    | ((long) rotation << 12);
                            // The shape takes the low five bits, the anchor the next seven (at
                            // most 80 on a 9 by 9 board), and the rotation starts at bit 12, e.g.
                            // shape 3, anchor 12, rotation 1 gives 3 + 384 + 4096 = 4483.
                            if (!seen.add(key)) {
                                continue;
                            }
                            if (pairFits(region, size, shape, anchorY * size + anchorX, rotation, vertical)) {
                                candidates.add(new int[]{shape, anchorY * size + anchorX, rotation});
                                // Once the list holds 4096 entries the remaining offsets of the
                                // current rotation are skipped.
                                if (candidates.size() >= 4096) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (candidates.isEmpty()) {
                return null;
            }
            int[] chosen = candidates.get(random.nextInt(candidates.size()));
            addPair(pieces, region, size, chosen[0], chosen[1], chosen[2], vertical);
        }
        // The symmetry check rejects regions where a mirror lookup fell back to the original
        // shape, since such a pair does not mirror cell for cell.
        if (pieces.size() < 3 || !symmetric(region, size, vertical)) {
            return null;
        }

        List<Integer> pairReps = new ArrayList<>();
        List<Integer> singleReps = new ArrayList<>();
        for (int piece = 0; piece < pieces.size(); piece++) {
            // A partner below the current index was already handled from its own side, so each
            // pair is counted once and a piece that maps onto its own cells is listed as a single.
            int partner = mirrorPartner(pieces, size, piece, vertical);
            if (partner < piece) {
                continue;
            }
            if (partner == piece) {
                singleReps.add(piece);
            } else {
                pairReps.add(piece);
            }
        }
        shuffle(pairReps, random);
        shuffle(singleReps, random);

        boolean[] keep = new boolean[pieces.size()];
        // Leaving at least two pieces unlocked keeps a playable palette, e.g. four pieces and a
        // target of five give a budget of 2.
        int budget = Math.min(lockedTarget, pieces.size() - 2);
        int used = 0;
        // Locked cells must stay mirror-symmetric, so an odd budget is met first by one
        // self-mirrored piece and the rest only by whole pairs, e.g. budget 3 with a single
        // available locks it plus one pair.
        if ((budget & 1) == 1 && !singleReps.isEmpty()) {
            keep[singleReps.get(0)] = true;
            used++;
        }
        for (int rep : pairReps) {
            if (used + 2 > budget) {
                break;
            }
            int partner = mirrorPartner(pieces, size, rep, vertical);
            keep[rep] = true;
            keep[partner] = true;
            used += 2;
        }

        byte[] locked = new byte[total];
        int[] row = new int[size];
        int[] col = new int[size];
        List<int[]> paletteList = new ArrayList<>();
        for (int piece = 0; piece < pieces.size(); piece++) {
            int[] data = pieces.get(piece);
            for (int cell : cellsForRaw(size, data[0], data[1], data[2])) {
                if (keep[piece]) {
                    locked[cell] = 1;
                }
                // Targets are counted over every piece, locked and unlocked, so a solver must fill
                // exactly the region cells that are not locked.
                row[cell / size]++;
                col[cell % size]++;
            }
            if (!keep[piece]) {
                paletteList.add(data);
            }
        }
        if (paletteList.size() < 2 || !symmetric(locked, size, vertical)) {
            return null;
        }

        int[] pieceShape = new int[paletteList.size()];
        int[] pieceCell = new int[paletteList.size()];
        byte[] pieceRot = new byte[paletteList.size()];
        for (int piece = 0; piece < paletteList.size(); piece++) {
            pieceShape[piece] = paletteList.get(piece)[0];
            // Every palette piece starts off the board in rotation 0; the generated anchor and
            // rotation stay only in paletteList.
            pieceCell[piece] = NO_CELL;
            pieceRot[piece] = 0;
        }

        State state = new State(size, row, col, locked, pieceShape, pieceCell, pieceRot);
        // The solution copy proves the puzzle is solvable by replaying each unlocked piece at its
        // generated spot, while the returned state keeps all pieces in the palette.
        State solution = state.copy();
        for (int piece = 0; piece < paletteList.size(); piece++) {
            int[] data = paletteList.get(piece);
            if (!place(solution, piece, data[1], data[2])) {
                return null;
            }
        }
        return solved(solution) ? state : null;
    }

    /**
     * Records the piece and, when its mirror covers different cells, the mirror as a separate
     * piece, so the region stays symmetric after each call; a self-mirrored placement is added
     * only once.
     */
    private static void addPair(List<int[]> pieces, boolean[] region, int size, int shape, int anchor, int rotation, boolean vertical) {
        int[] primary = cellsForRaw(size, shape, anchor, rotation);
        int[] mirrorRot = mirrorShape(vertical, shape, rotation);
        int mirrorAnchor = mirrorAnchor(size, shape, anchor, rotation, vertical);
        int[] mirrorCells = cellsForRaw(size, mirrorRot[0], mirrorAnchor, mirrorRot[1]);

        pieces.add(new int[]{shape, anchor, rotation});
        markRegion(region, size, shape, anchor, rotation);
        if (!sameCells(primary, mirrorCells)) {
            pieces.add(new int[]{mirrorRot[0], mirrorAnchor, mirrorRot[1]});
            markRegion(region, size, mirrorRot[0], mirrorAnchor, mirrorRot[1]);
        }
    }

    /**
     * Accepts a placement when its cells are on the board and free and, unless it mirrors onto
     * itself, its mirror's cells are also free and share no cell with it; the index range check
     * relies on callers keeping the box inside the board.
     */
    private static boolean pairFits(boolean[] region, int size, int shape, int anchor, int rotation, boolean vertical) {
        int[] primary = cellsForRaw(size, shape, anchor, rotation);
        for (int cell : primary) {
            if (cell < 0 || cell >= region.length || region[cell]) {
                return false;
            }
        }
        int[] mirrorRot = mirrorShape(vertical, shape, rotation);
        int mirrorAnchor = mirrorAnchor(size, shape, anchor, rotation, vertical);
        int[] mirrorCells = cellsForRaw(size, mirrorRot[0], mirrorAnchor, mirrorRot[1]);
        if (sameCells(primary, mirrorCells)) {
            return true;
        }
        for (int cell : mirrorCells) {
            if (cell < 0 || cell >= region.length || region[cell]) {
                return false;
            }
        }
        for (int cell : primary) {
            for (int mirror : mirrorCells) {
                if (cell == mirror) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The rotation is reduced first so that any rotation value indexes the mirror tables; the
     * shape must be a valid index because these tables are read without a range check.
     */
    private static int[] mirrorShape(boolean vertical, int shape, int rotation) {
        int normalized = Math.floorMod(rotation, rotationCount(shape));
        return vertical ? MIRROR_VERTICAL[shape][normalized] : MIRROR_HORIZONTAL[shape][normalized];
    }

    /**
     * Mirrors the bounding box, not a cell, e.g. size 5, vertical, anchor x 0 and width 2 give x
     * 3, so columns 0 to 1 map to 3 to 4; the flipped shape keeps the same box, so the original
     * width applies.
     */
    private static int mirrorAnchor(int size, int shape, int anchor, int rotation, boolean vertical) {
        int anchorX = anchor % size;
        int anchorY = anchor / size;
        int width = rotationWidth(shape, rotation);
        int height = rotationHeight(shape, rotation);
        int x = vertical ? size - anchorX - width : anchorX;
        int y = vertical ? anchorY : size - anchorY - height;
        return y * size + x;
    }

    /**
     * Finds the first piece covering exactly the mirrored cells, or returns the piece itself when
     * none does, which makes an unmatched piece count as a single.
     */
    private static int mirrorPartner(List<int[]> pieces, int size, int piece, boolean vertical) {
        int[] data = pieces.get(piece);
        int[] mirrorRot = mirrorShape(vertical, data[0], data[2]);
        int mirrorAnchor = mirrorAnchor(size, data[0], data[1], data[2], vertical);
        int[] mirrorCells = cellsForRaw(size, mirrorRot[0], mirrorAnchor, mirrorRot[1]);
        for (int other = 0; other < pieces.size(); other++) {
            int[] candidate = pieces.get(other);
            int[] candidateCells = cellsForRaw(size, candidate[0], candidate[1], candidate[2]);
            if (sameCells(mirrorCells, candidateCells)) {
                return other;
            }
        }
        return piece;
    }

    /**
     * Compares cell sets regardless of order by sorting clones, leaving the caller's arrays as
     * they were.
     */
    private static boolean sameCells(int[] first, int[] second) {
        if (first.length != second.length) {
            return false;
        }
        int[] a = first.clone();
        int[] b = second.clone();
        Arrays.sort(a);
        Arrays.sort(b);
        return Arrays.equals(a, b);
    }

    /**
     * Fisher-Yates shuffle driven by the supplied RandomSource, so results repeat for the same
     * random sequence.
     */
    private static void shuffle(List<Integer> values, RandomSource random) {
        for (int index = values.size() - 1; index > 0; index--) {
            int other = random.nextInt(index + 1);
            int swap = values.get(index);
            values.set(index, values.get(other));
            values.set(other, swap);
        }
    }

    private static boolean symmetric(boolean[] region, int size, boolean vertical) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only the mirrored coordinate changes, e.g. with size 5 and vertical, x 1 is
                // compared with x 3 in the same row.
                int mx = vertical ? size - 1 - x : x;
                int my = vertical ? y : size - 1 - y;
                if (region[y * size + x] != region[my * size + mx]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same check as the boolean version, treating any nonzero lock flag as filled.
     */
    private static boolean symmetric(byte[] locked, int size, boolean vertical) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int mx = vertical ? size - 1 - x : x;
                int my = vertical ? y : size - 1 - y;
                boolean first = locked[y * size + x] != 0;
                boolean second = locked[my * size + mx] != 0;
                if (first != second) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Works from size alone because build has no State yet; like cellsFor it does no bounds check,
     * so callers must already know the box fits.
     */
    private static int[] cellsForRaw(int size, int shape, int anchor, int rotation) {
        int[] base = rotationCells(shape, rotation);
        int[] cells = new int[base.length / 2];
        int baseX = anchor % size;
        int baseY = anchor / size;
        for (int index = 0; index < cells.length; index++) {
            cells[index] = (baseY + base[index * 2 + 1]) * size + baseX + base[index * 2];
        }
        return cells;
    }

    /**
     * Writes without checking bounds, relying on the placement having passed pairFits.
     */
    private static void markRegion(boolean[] region, int size, int shape, int anchor, int rotation) {
        for (int cell : cellsForRaw(size, shape, anchor, rotation)) {
            region[cell] = true;
        }
    }

    private static int coveredCells(boolean[] region) {
        int covered = 0;
        for (boolean value : region) {
            if (value) {
                covered++;
            }
        }
        return covered;
    }

    /**
     * Checks the four edge neighbours; the x guards stop cell - 1 and cell + 1 from wrapping onto
     * the previous or next row.
     */
    private static boolean touches(boolean[] region, int size, int cell) {
        int x = cell % size;
        int y = cell / size;
        if (x > 0 && region[cell - 1]) {
            return true;
        }
        if (x < size - 1 && region[cell + 1]) {
            return true;
        }
        if (y > 0 && region[cell - size]) {
            return true;
        }
        return y < size - 1 && region[cell + size];
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A fixed five-by-five puzzle with one single-cell piece, usable without any randomness.
     */
    public static State emptyState() {
        return fallback(5);
    }

    /**
     * Builds a one-piece puzzle with no locked cells whose only answer is the board's center, e.g.
     * size 5 needs the single cell at row 2, column 2.
     */
    private static State fallback(int size) {
        int total = size * size;
        int[] row = new int[size];
        int[] col = new int[size];
        if (size % 2 == 1) {
            int center = size / 2;
            row[center] = 1;
            col[center] = 1;
            return new State(size, row, col, new byte[total], new int[]{0}, new int[]{NO_CELL}, new byte[]{0});
        }
        // Even sizes use the 2 by 2 square on the two middle rows and columns, e.g. size 6 gives
        // low 2, so rows and columns 2 and 3 each need two cells and only anchor (2, 2) fits.
        int low = size / 2 - 1;
        for (int index = 0; index < 2; index++) {
            row[low + index] = 2;
            col[low + index] = 2;
        }
        return new State(size, row, col, new byte[total], new int[]{4}, new int[]{NO_CELL}, new byte[]{0});
    }
}
