/*
 * Draws a container screen for a grid-placement puzzle and turns mouse and key input into local
 * menu edits plus packets sent to the server. Each frame, renderBg records the mouse position and
 * translates to panel space. It then draws the grid, the row and column requirement marks, the
 * palette of unplaced pieces and, while dragging, a coloured landing preview. A left press picks
 * up a piece from the palette or the grid, and the left release then places it, returns it or
 * restores it; right-click or R rotates. The drag fields are shared by the input handlers and the
 * drawing code, so each pick-up is expected to end with a left release.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.SafeCircuitMenu;
import com.torrezo.hbm.network.SafeCircuitActionPayload;
import com.torrezo.hbm.safelock.SafeCircuit;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * 保险柜电路谜题界面。
 *
 * <p>左键从调色盘或网格拿起碎片，松手时落在网格内合法位置即放置；落点无效时
 * 源自网格的碎片按原位置、原方向摆回。拖回调色盘撤销摆放。右键或 R 键旋转：
 * 拖动中旋转拿起的碎片，否则旋转鼠标下已放置的碎片。</p>
 */
public final class SafeCircuitScreen extends AbstractContainerScreen<SafeCircuitMenu> {
    /**
     * Side of one grid cell in pixels; every grid coordinate and hit test in this screen scales by
     * it.
     */
    private static final int CELL = 26;
    private static final int PADDING = 12;
    private static final int TITLE_HEIGHT = 16;
    /** 网格左侧与上方留给行/列要求标记的空间。 */
    private static final int NUM_SPACE = 42;
    /** 网格左缘：左侧留出行要求标记带。 */
    private static final int GRID_LEFT = PADDING + NUM_SPACE;
    /**
     * The grid sits below the title plus a band for the column requirement marks, which stack
     * upward from the grid's top edge.
     */
    private static final int GRID_TOP = TITLE_HEIGHT + 54;

    private static final int PALETTE_GAP = 14;
    /**
     * Slot pitch is SLOT + SLOT_GAP = 58, which both drawing and hit testing use.
     */
    private static final int SLOT = 52;
    private static final int SLOT_GAP = 6;
    private static final int PALETTE_COLS = 2;

    /** 行要求：网格左侧的竖条标记（宽 × 高）。 */
    private static final int MARK_ROW_W = 3;
    private static final int MARK_ROW_H = 9;
    /** 列要求：网格上方的横条标记，自上而下排列。 */
    private static final int MARK_COL_W = 9;
    private static final int MARK_COL_H = 3;
    private static final int MARK_GAP = 2;

    private static final int PANEL_COLOR = 0xF0121418;
    private static final int GRID_COLOR = 0xFF0B0D10;
    private static final int CELL_EMPTY = 0xFF1B1F26;
    private static final int CELL_BORDER = 0xFF2B323C;
    private static final int LOCKED_FILL = 0xFF34383C;
    private static final int LOCKED_EDGE = 0xFF6E767E;
    private static final int LOCK_COLOR = 0xFFAEB6BE;
    private static final int TITLE_COLOR = 0xFFE7E7E7;
    /** 行/列要求的已填/待填标记色。 */
    private static final int REQ_COLOR = 0xFF4DE8D0;
    private static final int REQ_HOLLOW = 0xFF2E8F84;
    /** 行/列放多了时的标记色。 */
    private static final int REQ_ERROR = 0xFFE2685C;
    private static final int SLOT_BG = 0xFF191D24;
    private static final int SLOT_BORDER = 0xFF3A414D;
    private static final int SLOT_HOVER = 0xFF3EE0C4;
    private static final int PIECE_EDGE = 0xFF2AA38F;
    /** 已放置碎片与调色盘预览的填充色。 */
    private static final int PIECE_FILL = 0xFF3EE0C4;
    /**
     * Ghost colours keep partial alpha so the cells under the landing preview stay visible.
     */
    private static final int GHOST_OK = 0xBB3EE0C4;
    private static final int GHOST_BAD = 0xBBE2685C;

    /**
     * Grid edge in pixels: the menu size times CELL, fixed at construction.
     */
    private final int gridPixels;
    /** 调色盘左缘与宽度。 */
    private final int paletteLeft;
    private final int paletteWidth;

    /** 当前拿起的碎片（-1 为空手）。 */
    private int dragPiece = -1;
    /**
     * Rotation the held piece will be placed with; only rotate input changes it while dragging.
     */
    private int dragRot;
    /** 拖起源头：≥0 为网格格子索引（松手落不下时退回原位），-1 为调色盘槽。 */
    private int dragFromCell = -1;
    /**
     * Rotation the piece had before a grid pick-up, used to put it back when the drop is rejected.
     */
    private int dragFromRot;
    /**
     * Last mouse position seen by renderBg, in screen space; keyPressed has no mouse coordinates
     * and uses these for R.
     */
    private int lastMouseX;
    private int lastMouseY;

    public SafeCircuitScreen(SafeCircuitMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Worked sizes for a 5 × 5 grid with 5 pieces: gridPixels 130, paletteWidth 2 × 52 + 6 =
        // 110, paletteLeft 54 + 130 + 14 = 198, imageWidth 198 + 110 + 12 = 320.
        this.gridPixels = menu.getSize() * CELL;
        this.paletteWidth = PALETTE_COLS * SLOT + (PALETTE_COLS - 1) * SLOT_GAP;
        this.paletteLeft = GRID_LEFT + gridPixels + PALETTE_GAP;
        /**
         * 窗口按网格与调色盘的完整尺寸铺满：不滚动，任何网格大小同理。
         */
        int paletteRows = (menu.pieceCount() + PALETTE_COLS - 1) / PALETTE_COLS;
        // Continuing the example, three rows give 3 × 58 − 6 = 168, so imageHeight is max(200,
        // 238) + 12 = 250; with no pieces the product is −6 and the clamp keeps it at 0.
        int paletteHeight = Math.max(0, paletteRows * (SLOT + SLOT_GAP) - SLOT_GAP);
        this.imageWidth = paletteLeft + paletteWidth + PADDING;
        this.imageHeight = Math.max(GRID_TOP + gridPixels, GRID_TOP + paletteHeight) + PADDING;
        // Moves the inherited inventory label far outside the panel so it is not drawn over the
        // puzzle.
        this.inventoryLabelY = 10000;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Stored every frame so keyboard rotation can find the cell under the cursor.
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        g.pose().pushPose();
        // Everything below draws in panel-local coordinates. The palette gets local mouse values
        // for hover, while drawGhost gets screen values because anchorAt subtracts leftPos and
        // topPos itself.
        g.pose().translate(leftPos, topPos, 0);
        g.fill(0, 0, imageWidth, imageHeight, PANEL_COLOR);

        drawGrid(g);
        drawRequirements(g);
        drawPalette(g, mouseX - leftPos, mouseY - topPos);

        // The ghost is drawn after the grid so it overlays pieces and empty cells.
        if (dragPiece >= 0) {
            drawGhost(g, mouseX, mouseY);
        }
        g.pose().popPose();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // The container screen already applies the panel origin before this call, so the title is
        // centred on the panel width near its top.
        g.drawCenteredString(font, this.title, imageWidth / 2, 4, TITLE_COLOR);
    }

    private void drawGrid(GuiGraphics g) {
        int size = menu.getSize();
        // Dark frame two pixels wider than the grid on every side.
        g.fill(GRID_LEFT - 2, GRID_TOP - 2, GRID_LEFT + gridPixels + 2, GRID_TOP + gridPixels + 2, GRID_COLOR);
        for (int i = 0; i < size * size; i++) {
            int cx = GRID_LEFT + i % size * CELL;
            int cy = GRID_TOP + i / size * CELL;
            // Locked cells take priority over any piece index. Empty and locked cells are inset by
            // one pixel, while piece cells fill the whole cell so adjacent cells of one piece join
            // up.
            if (menu.isLocked(i)) {
                g.fill(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, LOCKED_FILL);
                drawLock(g, cx, cy);
            } else if (menu.pieceAt(i) >= 0) {
                g.fill(cx, cy, cx + CELL, cy + CELL, PIECE_FILL);
            } else {
                g.fill(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, CELL_EMPTY);
            }
            if (!menu.isLocked(i) && menu.pieceAt(i) >= 0) {
                /** 碎片只用外壳轮廓体现，格子不另画边框。 */
            } else {
                // Only top and left lines are drawn; the following cell's lines or the frame close
                // the other sides.
                g.fill(cx, cy, cx + CELL, cy + 1, CELL_BORDER);
                g.fill(cx, cy, cx + 1, cy + CELL, CELL_BORDER);
            }
        }
        // Outlines are drawn after all the fills so that no cell fill paints over an edge.
        drawPieceOutlines(g, size);
    }

    /**
     * 已放置碎片的外壳轮廓：每个格子只在与其他碎片或空格相邻的边画外缘线，
     * 多格形状自成一体，单格碎片也有清晰边界。
     */
    private void drawPieceOutlines(GuiGraphics g, int size) {
        // Edge thickness in pixels.
        int t = 2;
        for (int i = 0; i < size * size; i++) {
            int piece = menu.pieceAt(i);
            if (piece < 0) continue;
            int x = i % size;
            int y = i / size;
            int cx = GRID_LEFT + x * CELL;
            int cy = GRID_TOP + y * CELL;
            // The y and x bound tests short-circuit before i ± size or i ± 1 leaves the array or
            // wraps into the neighbouring row. A neighbour holding a different piece index or none
            // (-1) gets an edge, so two touching pieces each show their own line.
            if (y == 0 || menu.pieceAt(i - size) != piece) {
                g.fill(cx, cy, cx + CELL, cy + t, PIECE_EDGE);
            }
            if (y == size - 1 || menu.pieceAt(i + size) != piece) {
                g.fill(cx, cy + CELL - t, cx + CELL, cy + CELL, PIECE_EDGE);
            }
            if (x == 0 || menu.pieceAt(i - 1) != piece) {
                g.fill(cx, cy, cx + t, cy + CELL, PIECE_EDGE);
            }
            if (x == size - 1 || menu.pieceAt(i + 1) != piece) {
                g.fill(cx + CELL - t, cy, cx + CELL, cy + CELL, PIECE_EDGE);
            }
        }
    }

    private void drawLock(GuiGraphics g, int cx, int cy) {
        // Padlock centred in the cell: a body below the centre, a shackle of one bar and two legs
        // above it, and a keyhole filled back in with the cell colour.
        int x = cx + CELL / 2;
        int y = cy + CELL / 2;
        g.fill(x - 5, y - 3, x + 5, y + 6, LOCK_COLOR);
        g.fill(x - 3, y - 8, x + 3, y - 4, LOCKED_EDGE);
        g.fill(x - 3, y - 8, x - 2, y - 2, LOCKED_EDGE);
        g.fill(x + 2, y - 8, x + 3, y - 2, LOCKED_EDGE);
        g.fill(x - 1, y, x + 1, y + 3, LOCKED_FILL);
    }

    /**
     * 行/列要求：行标记画在网格左侧，列标记画在网格上方，标记数 = 要求值；
     * 已填的实心，待填的空心框，放多了整条标为错误色。
     */
    private void drawRequirements(GuiGraphics g) {
        int size = menu.getSize();
        // Filled counts are recomputed from the menu state on every frame.
        int[] rowFilled = SafeCircuit.rowFilled(menu.state());
        int[] colFilled = SafeCircuit.colFilled(menu.state());
        for (int row = 0; row < size; row++) {
            int filled = rowFilled[row];
            // The requirement is capped at the grid size so the marks fit the band. A requirement
            // of 0 or less draws nothing, even when the row holds pieces.
            int req = Math.min(menu.rowRequired(row), size);
            if (req <= 0) continue;
            /** 贴在网格左缘。 */
            int cx = GRID_LEFT - 6 - marksSpan(req, MARK_ROW_W);
            int cy = GRID_TOP + row * CELL + (CELL - MARK_ROW_H) / 2;
            for (int i = 0; i < req; i++) {
                int x = cx + i * (MARK_ROW_W + MARK_GAP);
                // i < filled makes the first marks solid; filled > req turns every mark red. For
                // example, req 2 with 3 filled shows two red marks.
                drawRequirementMark(g, x, cy, MARK_ROW_W, MARK_ROW_H, i < filled, filled > req);
            }
        }
        /** 列要求：网格上方，标记自上而下排列。 */
        for (int col = 0; col < size; col++) {
            int filled = colFilled[col];
            int req = Math.min(menu.colRequired(col), size);
            if (req <= 0) continue;
            int cx = GRID_LEFT + col * CELL + (CELL - MARK_COL_W) / 2;
            // Column marks start this far above the grid top and step down by MARK_COL_H +
            // MARK_GAP = 5 pixels, ending 6 pixels above the grid.
            int cy = GRID_TOP - 6 - marksSpan(req, MARK_COL_H);
            for (int i = 0; i < req; i++) {
                int y = cy + i * (MARK_COL_H + MARK_GAP);
                drawRequirementMark(g, cx, y, MARK_COL_W, MARK_COL_H, i < filled, filled > req);
            }
        }
    }

    /** 单个要求标记：已填实心 / 待填空心框 / 过量错误色。 */
    private void drawRequirementMark(GuiGraphics g, int x, int y, int w, int h,
                                     boolean filled, boolean over) {
        // Overflow takes priority over the filled state.
        if (over) {
            g.fill(x, y, x + w, y + h, REQ_ERROR);
        } else if (filled) {
            g.fill(x, y, x + w, y + h, REQ_COLOR);
        } else {
            g.renderOutline(x, y, w, h, REQ_HOLLOW);
        }
    }

    private static int marksSpan(int count, int dim) {
        // Total length of count marks, with gaps between them but not after the last; a count of 0
        // gives 0.
        return count * dim + Math.max(0, count - 1) * MARK_GAP;
    }

    private void drawPalette(GuiGraphics g, int mouseX, int mouseY) {
        for (int piece = 0; piece < menu.pieceCount(); piece++) {
            // Placed pieces have no slot, and the remaining pieces close up in id order.
            if (menu.pieceCell(piece) >= 0) continue;
            int slot = paletteSlotOf(piece);
            if (slot < 0) continue;
            int sx = paletteLeft + slot % PALETTE_COLS * (SLOT + SLOT_GAP);
            int sy = GRID_TOP + slot / PALETTE_COLS * (SLOT + SLOT_GAP);
            g.fill(sx, sy, sx + SLOT, sy + SLOT, SLOT_BG);
            // Hover is tested in panel-local coordinates, matching the translated drawing.
            boolean hovered = mouseX >= sx && mouseX < sx + SLOT && mouseY >= sy && mouseY < sy + SLOT;
            int edge = hovered ? SLOT_HOVER : SLOT_BORDER;
            g.fill(sx, sy, sx + SLOT, sy + 1, edge);
            g.fill(sx, sy + SLOT - 1, sx + SLOT, sy + SLOT, edge);
            g.fill(sx, sy, sx + 1, sy + SLOT, edge);
            g.fill(sx + SLOT - 1, sy, sx + SLOT, sy + SLOT, edge);
            // The held piece leaves its slot empty, so only the ghost shows where it will land.
            if (piece != dragPiece) {
                drawPiecePreview(g, piece, sx, sy, SLOT);
            }
        }
    }

    /** 图案按单元格居中画进槽位，方向与摆放一致。 */
    private void drawPiecePreview(GuiGraphics g, int piece, int sx, int sy, int slot) {
        int shape = menu.pieceShape(piece);
        int rot = menu.pieceRot(piece);
        int cols = SafeCircuit.rotationWidth(shape, rot);
        int rows = SafeCircuit.rotationHeight(shape, rot);
        /** 单元格边长限制在 6–14 像素之间。 */
        int step = Math.max(6, Math.min(14, Math.min((slot - 10) / cols, (slot - 10) / rows)));
        int originX = sx + (slot - cols * step) / 2;
        int originY = sy + (slot - rows * step) / 2;
        // rotationCells is read as flat x, y pairs, one pair per occupied cell.
        int[] cells = SafeCircuit.rotationCells(shape, rot);
        for (int i = 0; i < cells.length / 2; i++) {
            int cx = originX + cells[i * 2] * step;
            int cy = originY + cells[i * 2 + 1] * step;
            g.fill(cx, cy, cx + step, cy + step, PIECE_FILL);
        }
    }

    /** 跟随鼠标的落点预览：可放置与不可放置分色显示。 */
    private void drawGhost(GuiGraphics g, int mouseX, int mouseY) {
        // No ghost is drawn when the anchor falls outside the grid, and cells the shape would push
        // past the grid are skipped below.
        int anchor = anchorAt(mouseX, mouseY, dragPiece, dragRot);
        if (anchor < 0) return;
        // This is the same local test mouseReleased applies, so the colour predicts whether a
        // release will place the piece.
        boolean ok = menu.canPlaceLocal(dragPiece, anchor, dragRot);
        int color = ok ? GHOST_OK : GHOST_BAD;
        int size = menu.getSize();
        for (int cell : SafeCircuit.cellsFor(menu.state(), menu.pieceShape(dragPiece), anchor, dragRot)) {
            if (cell < 0 || cell >= size * size) continue;
            int cx = GRID_LEFT + cell % size * CELL;
            int cy = GRID_TOP + cell / size * CELL;
            g.fill(cx, cy, cx + CELL, cy + CELL, color);
        }
    }

    // ───────────────────── 输入 ─────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 1) {
            /** 右键：拖动中旋转拿起的碎片；否则旋转鼠标下已放置的碎片（原地生效）。 */
            if (dragPiece >= 0) {
                // Rotating a held piece only changes dragRot; nothing is sent until the piece is
                // placed.
                dragRot = (dragRot + 1) % SafeCircuit.rotationCount(menu.pieceShape(dragPiece));
            } else {
                int cell = cellAt(mouseX, mouseY);
                if (cell >= 0) {
                    int piece = menu.pieceAt(cell);
                    // A packet is sent only when the local rotation succeeded, so a refused turn
                    // sends nothing.
                    if (piece >= 0 && menu.rotateLocal(piece)) {
                        sendAction(2, piece, 0, 0);
                    }
                }
            }
            // Right-click is consumed here and never reaches the parent container handling.
            return true;
        }
        if (button != 0) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        int piece = palettePieceAt(mouseX, mouseY);
        if (piece >= 0) {
            dragPiece = piece;
            // A palette pick-up keeps the piece's current rotation, and fromCell -1 means a
            // rejected drop leaves the piece in the palette.
            dragRot = menu.pieceRot(piece); /** 保留上次转向 */
            dragFromCell = -1;
            dragFromRot = dragRot;
            return true;
        }
        int cell = cellAt(mouseX, mouseY);
        // A press on the grid while a piece is already held picks nothing up, but the click is
        // still consumed.
        if (cell >= 0 && dragPiece < 0) {
            int gridPiece = menu.pieceAt(cell);
            if (gridPiece >= 0) {
                // 拿起即移出网格；松手落不下才回到原位。
                dragRot = menu.pieceRot(gridPiece);
                dragFromRot = dragRot;
                dragFromCell = menu.pieceCell(gridPiece);
                // Only the local menu drops the piece and no packet goes out here, so restoring it
                // after a bad drop also needs no message.
                menu.returnLocal(gridPiece);
                dragPiece = gridPiece;
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button != 0 || dragPiece < 0) {
            return super.mouseReleased(mouseX, mouseY, button);
        }
        int piece = dragPiece;
        int rot = dragRot;
        int fromCell = dragFromCell;
        int fromRot = dragFromRot;
        // Drag state is cleared before any outcome is decided, so every path below ends with empty
        // hands.
        dragPiece = -1;

        if (insidePalette(mouseX, mouseY)) {
            /** 拖回调色盘撤销摆放（源自网格时）；调色盘内松手恒为退回。 */
            if (fromCell >= 0) {
                // Pieces that came from the palette need no message because they never left it.
                sendAction(3, piece, 0, 0);
            }
            return true;
        }
        int anchor = anchorAt(mouseX, mouseY, piece, rot);
        // The packet follows only a successful local place, so a failed placeLocal sends nothing.
        if (anchor >= 0 && menu.canPlaceLocal(piece, anchor, rot)) {
            if (menu.placeLocal(piece, anchor, rot)) {
                sendAction(0, piece, anchor, rot);
            }
        } else if (fromCell >= 0) {
            /** 落点无效：按原位置和原方向摆回。 */
            menu.placeLocal(piece, fromCell, fromRot);
        }
        // A piece from the palette dropped on an invalid spot simply reappears in its slot, since
        // it was never removed locally.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // R mirrors right-click but uses the cursor position saved by renderBg.
        if (keyCode == GLFW.GLFW_KEY_R) {
            if (dragPiece >= 0) {
                dragRot = (dragRot + 1) % SafeCircuit.rotationCount(menu.pieceShape(dragPiece));
            } else {
                int cell = cellAt((double) lastMouseX, (double) lastMouseY);
                if (cell >= 0) {
                    int piece = menu.pieceAt(cell);
                    if (piece >= 0 && menu.rotateLocal(piece)) {
                        sendAction(2, piece, 0, 0);
                    }
                }
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * The trailing payload field is always 0 from this screen; the menu position identifies the
     * target of the action.
     */
    private void sendAction(int action, int piece, int anchor, int rotation) {
        PacketDistributor.sendToServer(new SafeCircuitActionPayload(
                menu.getPos(), action, piece, anchor, rotation, 0));
    }

    private int cellAt(double mouseX, double mouseY) {
        int size = menu.getSize();
        // The mouse is converted to grid-local pixels. Negative values are rejected before the
        // integer cast, which would otherwise truncate −0.5 to cell 0.
        double localX = mouseX - leftPos - GRID_LEFT;
        double localY = mouseY - topPos - GRID_TOP;
        if (localX < 0 || localY < 0) return -1;
        int cellX = (int) (localX / CELL);
        int cellY = (int) (localY / CELL);
        if (cellX >= size || cellY >= size) return -1;
        // Row-major index, the same layout drawGrid uses.
        return cellY * size + cellX;
    }

    /** 以鼠标所在格为碎片中心，换算旋转后的左上角锚点。 */
    private int anchorAt(double mouseX, double mouseY, int piece, int rotation) {
        int size = menu.getSize();
        int shape = menu.pieceShape(piece);
        double localX = mouseX - leftPos - GRID_LEFT;
        double localY = mouseY - topPos - GRID_TOP;
        // Unlike the cast in cellAt, floor maps positions left of or above the grid to negative
        // cells, so they fail the range test below.
        int hitX = (int) Math.floor(localX / CELL);
        int hitY = (int) Math.floor(localY / CELL);
        int width = SafeCircuit.rotationWidth(shape, rotation);
        int height = SafeCircuit.rotationHeight(shape, rotation);
        // Centres the rotated shape on the hovered cell: width 3 and height 2 at hit (4, 5) give
        // anchor (3, 5), and even sizes lean left and up. Only the anchor is range-checked, so
        // cells past the right or bottom edge are left to canPlaceLocal.
        int ax = hitX - (width - 1) / 2;
        int ay = hitY - (height - 1) / 2;
        if (ax < 0 || ay < 0 || ax >= size || ay >= size) return -1;
        return ay * size + ax;
    }

    /** 调色盘槽位顺序 = 碎片 id 顺序（已放置的跳过）。 */
    private int paletteSlotOf(int piece) {
        // Counts unplaced pieces with a lower id: with pieces 0–3 and piece 1 placed, piece 2
        // lands in slot 1.
        int slot = 0;
        for (int i = 0; i < menu.pieceCount(); i++) {
            if (i == piece) return slot;
            if (menu.pieceCell(i) < 0) slot++;
        }
        return -1;
    }

    private int palettePieceAt(double mouseX, double mouseY) {
        double localX = mouseX - leftPos - paletteLeft;
        double localY = mouseY - topPos - GRID_TOP;
        if (localX < 0 || localY < 0) return -1;
        // With a pitch of 58, a click in the 6-pixel gap after a slot still selects that slot.
        int col = (int) (localX / (SLOT + SLOT_GAP));
        int row = (int) (localY / (SLOT + SLOT_GAP));
        if (col >= PALETTE_COLS) return -1;
        int slot = row * PALETTE_COLS + col;
        int current = 0;
        for (int i = 0; i < menu.pieceCount(); i++) {
            if (menu.pieceCell(i) >= 0) continue;
            // Walks unplaced pieces in id order, the inverse of paletteSlotOf; a slot past the
            // last unplaced piece gives −1.
            if (current == slot) return i;
            current++;
        }
        return -1;
    }

    private boolean insidePalette(double mouseX, double mouseY) {
        double localX = mouseX - leftPos - paletteLeft;
        double localY = mouseY - topPos - GRID_TOP;
        // The height runs to the panel's bottom padding, so when the grid is taller than the
        // palette the drop zone extends below the last slot.
        int paletteHeight = imageHeight - GRID_TOP - PADDING;
        return localX >= 0 && localX < paletteWidth && localY >= 0 && localY < paletteHeight;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
