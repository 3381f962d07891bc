/*
 * Block entity for a radioisotope generator with 15 pellet slots. Each server tick first lets the
 * power network run from this endpoint. Then every pellet adds its heat and is replaced by its
 * burnTick result. The summed heat is capped and converted into energy for a buffer of at most
 * 100,000. The heat value reaches the menu through data index 4. On the client, the block keeps a
 * snapshot of which horizontal sides a cable can connect to, for rendering.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.item.RtgPelletItem;
import com.torrezo.hbm.menu.RtgMenu;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class RtgMachineBlockEntity extends AbstractMachineBlockEntity implements ClientRenderNeighborSnapshot {
    public static final String MACHINE_ID = "machine_rtg_grey";
    public static final int SLOTS = 15;
    public static final long MAX_ENERGY = 100_000L;
    private static final int MENU_HEAT = 4;
    private static final long ENERGY_PER_HEAT = 5L;

    /**
     * This tick's capped heat, shown in the menu.
     */
    private int heat;
    /**
     * Volatile, so a reader on another thread sees the latest snapshot the client thread has
     * written.
     */
    private volatile RenderNeighborSnapshot renderNeighborSnapshot = RenderNeighborSnapshot.EMPTY;

    public RtgMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.RTG_MACHINE.get(), pos, state, SLOTS);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RtgMachineBlockEntity machine) {
        if (level.isClientSide) return;
        PowerNetworkManager.tickFromEndpoint(level, machine);
        machine.tickServer();
    }

    private void tickServer() {
        // Any pellet marks the entity changed, because burnTick replaces the stack every tick.
        long totalHeat = 0;
        boolean changed = false;
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (stack.getItem() instanceof RtgPelletItem pellet) {
                totalHeat += pellet.heat(stack);
                items.set(slot, pellet.burnTick(stack));
                changed = true;
            }
        }
        // The cap is 600 with decay enabled and 200 without. Example: three pellets of 150 heat
        // sum to 450; without decay this is capped to 200 and adds 1,000 energy, while with decay
        // it adds 2,250. The energy stops at MAX_ENERGY.
        long cappedHeat = Math.min(HbmConfig.rtgDecay() ? 600L : 200L, totalHeat);
        heat = (int) cappedHeat;
        if (cappedHeat > 0L && energy < energyCapacity()) {
            energy = Math.min(energyCapacity(), energy + cappedHeat * ENERGY_PER_HEAT);
            // completed counts the ticks that added energy.
            completed++;
            changed = true;
        }
        if (changed) setChanged();
    }

    @Override public String machineId() { return MACHINE_ID; }
    @Override public long energyCapacity() { return MAX_ENERGY; }
    @Override public boolean energyOutput() { return true; }
    /**
     * The output start equals the slot count, so no slot is an output slot.
     */
    @Override public int outputStart() { return items.size(); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return isValidSlot(slot) && stack.getItem() instanceof RtgPelletItem; }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return false; }
    @Override protected int getMenuData(int index) { return index == MENU_HEAT ? heat : super.getMenuData(index); }
    /**
     * Synced heat values are clamped so they are never negative.
     */
    @Override protected void setMenuData(int index, int value) { if (index == MENU_HEAT) heat = Math.max(0, value); else super.setMenuData(index, value); }
    @Override public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) { return new RtgMenu(containerId, inventory, this); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("energy", energy);
        tag.putLong("last_input", lastInput);
        tag.putInt("progress", progress);
        tag.putInt("completed", completed);
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) tag.put("Slot" + slot, stack.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Negative stored values are clamped to zero.
        energy = Math.max(0L, tag.getLong("energy"));
        lastInput = Math.max(0L, tag.getLong("last_input"));
        progress = Math.max(0, tag.getInt("progress"));
        completed = Math.max(0, tag.getInt("completed"));
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The client builds its first snapshot as soon as the entity loads.
        if (level != null && level.isClientSide) {
            refreshClientRenderNeighborSnapshot();
        }
    }

    @Override
    public void refreshClientRenderNeighborSnapshot() {
        if (level == null || !level.isClientSide) {
            return;
        }
        // One bit per horizontal direction, at that direction's ordinal. Example: connectors on
        // north (ordinal 2) and east (ordinal 5) give 4 + 32 = 36.
        int connectorMask = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (PowerNetworkManager.canCableConnectTo(level, worldPosition, direction)) {
                connectorMask |= 1 << direction.ordinal();
            }
        }
        // A whole new record replaces the old one, so readers never see a half-updated mask.
        renderNeighborSnapshot = new RenderNeighborSnapshot(connectorMask);
    }

    public RenderNeighborSnapshot renderNeighborSnapshot() {
        return renderNeighborSnapshot;
    }

    public record RenderNeighborSnapshot(int connectorMask) {
        public static final RenderNeighborSnapshot EMPTY = new RenderNeighborSnapshot(0);

        /**
         * Tests the bit that refreshClientRenderNeighborSnapshot set for this direction.
         */
        public boolean rtgConnector(Direction direction) {
            return (connectorMask & (1 << direction.ordinal())) != 0;
        }
    }
}
