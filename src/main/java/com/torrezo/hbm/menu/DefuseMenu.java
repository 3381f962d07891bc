/*
 * Runs a timed direction-entry keypad for disarming an explosive block at a fixed position. The
 * server-side open call picks a random sequence of directions 0 to 3. It builds the server menu
 * with that array and writes position, kind and sequence into the opening buffer, which the client
 * constructor reads back in the same order. Both sides then share step and remaining time through
 * two synced data values. The server drives tick and input: the first wrong press detonates,
 * finishing the sequence defuses, and timeout or losing the target only closes the menu, after
 * which both methods do nothing.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.block.CrashedBombBlock;
import com.torrezo.hbm.block.LandmineBlock;
import com.torrezo.hbm.block.TimedExplosiveBlock;
import com.torrezo.hbm.block.WallChargeBlock;
import com.torrezo.hbm.blockentity.WallChargeBlockEntity;
import com.torrezo.hbm.blockentity.WallChargeExplosions;
import com.torrezo.hbm.explosion.CrashedBombExplosions;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Four-directional keypad used to disarm or detonate HBM's ordnance.
 *
 * <p>The menu validates the target every tick.  A wrong direction detonates the
 * block; running out of time or losing the target just closes the menu.
 */
public final class DefuseMenu extends AbstractContainerMenu {

    /**
     * Indices into the synced data; DATA_COUNT must equal the number of indices so each value has
     * a slot.
     */
    public static final int DATA_STEP = 0;
    public static final int DATA_REMAINING = 1;
    public static final int DATA_COUNT = 2;

    /**
     * Number of tick calls before the menu closes on its own.
     */
    private static final int TIME_LIMIT = 200;

    private final BlockPos pos;
    private final BombKind kind;
    private final int[] sequence;
    private final ContainerData data;
    /**
     * The server's count of correct presses, used to index sequence; the client reads progress
     * through data instead, so its own field stays 0.
     */
    private int step;
    private int remaining = TIME_LIMIT;
    /**
     * Cleared on every ending path and in removed, so a finished menu ignores later tick and input
     * calls.
     */
    private boolean active = true;

    private DefuseMenu(int containerId, Inventory playerInventory, BlockPos pos, BombKind kind, int[] sequence) {
        super(HbmMenus.DEFUSE.get(), containerId);
        this.pos = pos;
        this.kind = kind;
        this.sequence = sequence;
        // Array-backed values: an out-of-range read returns 0 and an out-of-range write is dropped
        // instead of throwing.
        this.data = new ContainerData() {
            private final int[] values = new int[DATA_COUNT];

            @Override
            public int get(int index) {
                return index >= 0 && index < values.length ? values[index] : 0;
            }

            @Override
            public void set(int index, int value) {
                if (index >= 0 && index < values.length) {
                    values[index] = value;
                }
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
        // Registering the data makes the server push its values to the client menu; the initial
        // sets start both copies at step 0 and a full timer.
        addDataSlots(data);
        data.set(DATA_STEP, 0);
        data.set(DATA_REMAINING, TIME_LIMIT);
    }

    public DefuseMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // Reads position, kind, then a length-prefixed sequence, matching the order open writes
        // them; changing one side alone misreads the buffer.
        this(containerId, playerInventory, extra.readBlockPos(), extra.readEnum(BombKind.class), readSequence(extra));
    }

    public static void open(ServerPlayer player, BlockPos pos, BombKind kind) {
        // Uses the kind's preset press count, for example three presses for a landmine.
        open(player, pos, kind, kind.length());
    }

    /**
     * Opens the keypad with a random direction sequence of the given length
     * (at least one press).
     */
    public static void open(ServerPlayer player, BlockPos pos, BombKind kind, int length) {
        // Lengths below one become one, so sequence[step] always has an entry; each press value is
        // 0 to 3.
        int safeLength = Math.max(1, length);
        int[] seq = new int[safeLength];
        for (int i = 0; i < seq.length; i++) seq[i] = player.getRandom().nextInt(4);
        // The same seq array reaches the server menu through the lambda and the client through the
        // buffer, so both sides use identical directions.
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new DefuseMenu(id, inv, pos, kind, seq),
                Component.translatable("container.reinhardtshbm.defuse")),
                buf -> {
                    buf.writeBlockPos(pos);
                    buf.writeEnum(kind);
                    buf.writeVarInt(seq.length);
                    for (int v : seq) buf.writeVarInt(v);
                });
    }

    private static int[] readSequence(RegistryFriendlyByteBuf extra) {
        int[] seq = new int[extra.readVarInt()];
        for (int i = 0; i < seq.length; i++) seq[i] = extra.readVarInt();
        return seq;
    }

    public BlockPos getPos() { return pos; }
    public int[] sequence() { return sequence; }
    /**
     * Read from the synced data, so on the client they show the server's progress.
     */
    public int step() { return data.get(DATA_STEP); }
    public int remainingTicks() { return data.get(DATA_REMAINING); }

    /** Server-side tick. */
    public void tick(ServerPlayer player) {
        if (!active) return;
        // A replaced block or a player too far away only closes the menu; nothing explodes.
        if (!isTarget(player)) {
            active = false;
            player.closeContainer();
            return;
        }
        // Starting from 200, the 200th call reaches 0 and closes before publishing, so clients
        // never see a value below 1.
        remaining--;
        if (remaining <= 0) {
            active = false;
            player.closeContainer();
            return;
        }
        data.set(DATA_REMAINING, remaining);
    }

    public void input(ServerPlayer player, int button) {
        if (!active) return;
        if (!isTarget(player)) {
            active = false;
            player.closeContainer();
            return;
        }
        // Any other value, including one outside 0 to 3, counts as wrong; while active, step stays
        // below the length because reaching it deactivates the menu.
        if (button != sequence[step]) {
            // active is cleared before the world changes, so any later tick or input on this menu
            // returns at once.
            active = false;
            detonate(player);
            player.closeContainer();
            return;
        }
        // With a length of 3, the third correct press makes step 3, which equals the length and
        // defuses.
        step++;
        data.set(DATA_STEP, step);
        if (step >= sequence.length) {
            active = false;
            defuse(player);
            player.closeContainer();
        }
    }

    private boolean isTarget(ServerPlayer player) {
        // Only a server level passes, so on the client this is always false; the block must still
        // match the kind the menu was opened for.
        if (!(player.level() instanceof ServerLevel level) || !stillValid(player)) return false;
        BlockState state = level.getBlockState(pos);
        return switch (kind) {
            case TIMED_EXPLOSIVE -> state.getBlock() instanceof TimedExplosiveBlock;
            case LANDMINE -> state.getBlock() instanceof LandmineBlock;
            case WALL_CHARGE -> state.getBlock() instanceof WallChargeBlock;
            case CRASHED_BOMB -> state.getBlock() instanceof CrashedBombBlock;
        };
    }

    /**
     * The block is read before removal, so the dropped item is the block that stood there.
     */
    private void defuse(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        switch (kind) {
            case TIMED_EXPLOSIVE -> {
                level.removeBlock(pos, false);
                Block.popResource(level, pos, new ItemStack(block));
            }
            case LANDMINE -> {
                level.removeBlock(pos, false);
                Block.popResource(level, pos, new ItemStack(block));
            }
            case WALL_CHARGE -> {
                // A started wall charge is disarmed in place through its block entity and keeps
                // its block; otherwise it is picked up like the others.
                if (level.getBlockEntity(pos) instanceof WallChargeBlockEntity charge && charge.started()) {
                    charge.disarm();
                } else {
                    level.removeBlock(pos, false);
                    Block.popResource(level, pos, new ItemStack(block));
                }
            }
            case CRASHED_BOMB -> {
                // The contents depend on the bomb type taken from the state read before removal.
                CrashedBombExplosions.dropDefusedContents(level, pos, CrashedBombBlock.type(state));
                level.removeBlock(pos, false);
            }
        }
    }

    private void detonate(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        BlockState state = level.getBlockState(pos);
        // The instanceof checks also provide the typed block whose own detonate call each case
        // needs.
        switch (kind) {
            case TIMED_EXPLOSIVE -> {
                if (state.getBlock() instanceof TimedExplosiveBlock block) block.detonateNow(level, pos, player);
            }
            case LANDMINE -> {
                if (state.getBlock() instanceof LandmineBlock block) block.detonate(level, pos);
            }
            case WALL_CHARGE -> {
                if (state.getBlock() instanceof WallChargeBlock block) WallChargeExplosions.detonate(level, pos, block.kind());
            }
            case CRASHED_BOMB -> {
                // The type must be read before removeBlock changes the state; the block is gone
                // before the explosion runs.
                CrashedBombBlock.Type type = CrashedBombBlock.type(state);
                level.removeBlock(pos, false);
                CrashedBombExplosions.detonate(level, pos, type);
            }
        }
    }

    @Override
    public void removed(Player player) {
        // Any close, including the player's own, stops later tick and input calls from acting.
        active = false;
        super.removed(player);
    }

    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    /**
     * 64 is a squared distance, so the player must be within 8 blocks of the block's centre.
     */
    @Override public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0D;
    }

    /**
     * length is the number of presses open uses by default for that kind.
     */
    public enum BombKind {
        TIMED_EXPLOSIVE(4),
        LANDMINE(3),
        WALL_CHARGE(4),
        CRASHED_BOMB(5);

        private final int length;
        BombKind(int length) { this.length = length; }
        public int length() { return length; }
    }
}
