/*
 * Puzzle menu for the circuit safe. It holds the block position and a SafeCircuit.State, which the
 * client reads from the opening buffer and the server takes from the safe block entity.
 * Bounds-checked accessors expose board size, row and column requirements and piece data. The
 * local methods apply SafeCircuit rules for placing, rotating and returning pieces directly to
 * this menu's state, and solvedLocal checks the result. There are no item slots, so shift-clicking
 * moves nothing.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.SafeBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;
import com.torrezo.hbm.safelock.SafeCircuit;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Menü für den Schaltkreis-Tresor: trägt Block-Position und die {@link SafeCircuit.State}
 * des Safes vom Server zum Client.
 */
public final class SafeCircuitMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final SafeCircuit.State state;

    /** Client-Seite: Position + State aus dem Extra-Data-Paket lesen. */
    public SafeCircuitMenu(final int id, final Inventory inventory, final RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), SafeCircuit.State.read(buffer));
    }

    /** Server-Seite: State des Safe-BlockEntity. */
    public SafeCircuitMenu(final int id, final Inventory inventory, final SafeBlockEntity safe) {
        this(id, inventory, safe.getBlockPos(), safe.circuitState());
    }

    private SafeCircuitMenu(final int id, final Inventory inventory, final BlockPos pos, final SafeCircuit.State state) {
        super(HbmMenus.SAFE_CIRCUIT.get(), id);
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getPos() {
        return pos;
    }

    public SafeCircuit.State state() {
        return state;
    }

    public int getSize() {
        return state.size();
    }

    public int rowRequired(final int r) {
        // Out-of-range rows return a requirement of 0 instead of throwing; colRequired does the
        // same for columns.
        return r >= 0 && r < state.rowRequired().length ? state.rowRequired()[r] : 0;
    }

    public int colRequired(final int c) {
        return c >= 0 && c < state.colRequired().length ? state.colRequired()[c] : 0;
    }

    public boolean isLocked(final int cell) {
        return SafeCircuit.isLocked(state, cell);
    }

    public int pieceCount() {
        return state.pieceShape().length;
    }

    public int pieceShape(final int piece) {
        return piece >= 0 && piece < pieceCount() ? state.pieceShape()[piece] : 0;
    }

    public int pieceCell(final int piece) {
        // Bounded by pieceCount, so an unknown piece reports cell -1 rather than a real cell.
        return piece >= 0 && piece < pieceCount() ? state.pieceCell()[piece] : -1;
    }

    public int pieceRot(final int piece) {
        // The mask keeps the rotation in 0 to 3, so a stored 5 reads as 1 and -1 reads as 3.
        return piece >= 0 && piece < pieceCount() ? (state.pieceRot()[piece] & 3) : 0;
    }

    /** Lokaler Zugriff auf den Board-Zustand. */
    public int pieceAt(final int cell) {
        return SafeCircuit.pieceAt(state, cell);
    }

    public boolean canPlaceLocal(final int piece, final int anchor, final int rot) {
        return SafeCircuit.canPlace(state, piece, anchor, rot);
    }

    public boolean placeLocal(final int piece, final int anchor, final int rot) {
        // Changes this menu's state object, and returns SafeCircuit's result for whether the
        // placement happened.
        return SafeCircuit.place(state, piece, anchor, rot);
    }

    public boolean rotateLocal(final int piece) {
        return SafeCircuit.rotatePiece(state, piece);
    }

    public boolean returnLocal(final int piece) {
        return SafeCircuit.returnPiece(state, piece);
    }

    public boolean solvedLocal() {
        return SafeCircuit.solved(state);
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(final Player player) {
        // Stays valid within 8 blocks of the block centre (squared distance up to 64, inclusive)
        // while a safe block entity is still there.
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof SafeBlockEntity;
    }
}
