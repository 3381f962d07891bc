/*
 * Burns radioactive fuel items for energy and produces a depleted byproduct. Each of twelve input
 * slots runs its own lane, and a lane's finished product lands in the output slot twelve indices
 * higher. Each server tick makes two passes. The first starts a cycle in every idle lane whose
 * output slot has room, consuming one item. The second advances every busy lane and adds its
 * per-tick production to the shared energy buffer, up to a cap. Lane state lives in four parallel
 * arrays, is exposed through rtty values and getters, and is saved next to the slot contents.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.item.NuclearWasteItem;
import com.torrezo.hbm.menu.RadGenMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.rtty.RttyValueProvider;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class RadgenMachineBlockEntity extends AbstractMachineBlockEntity implements RttyValueProvider {
    public static final String MACHINE_ID = "machine_radgen";
    public static final int INPUT_SLOTS = 12;
    /**
     * Slots 0 to 11 are inputs and slots 12 to 23 are outputs, so input slot i always pairs with
     * output slot i + 12.
     */
    public static final int SLOT_COUNT = INPUT_SLOTS * 2;
    public static final long MAX_ENERGY = 1_000_000L;

    /**
     * These arrays are indexed by input slot. A duration of 0 marks an idle lane, and when a cycle
     * ends all four entries are reset together.
     */
    private final int[] progress = new int[INPUT_SLOTS];
    private final int[] duration = new int[INPUT_SLOTS];
    private final int[] production = new int[INPUT_SLOTS];
    /**
     * Holds a one-item copy of the fuel being burned, so the byproduct can be derived at the end
     * of the cycle even if the input slot has changed since. Entries stay null until a lane's
     * first cycle or a load.
     */
    private final ItemStack[] processing = new ItemStack[INPUT_SLOTS];
    /**
     * Records whether any lane was busy on the last tick; when it flips, the tick forces a sync.
     */
    private boolean on;

    public RadgenMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.RADGEN_MACHINE.get(), pos, state, SLOT_COUNT);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RadgenMachineBlockEntity radgen) {
        if (level.isClientSide) {
            return;
        }
        radgen.tickServer();
    }

    private void tickServer() {
        boolean changed = false;
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            ItemStack fuel = items.get(slot);
            // A busy lane is skipped, so a new item is taken only after the previous cycle has
            // finished.
            if (fuel.isEmpty() || !isFuel(fuel) || duration[slot] > 0) {
                continue;
            }
            ItemStack output = output(fuel);
            int outputSlot = slot + INPUT_SLOTS;
            // Room for the byproduct is checked before anything is consumed, so a full output slot
            // stalls the lane instead of losing product. Fuel with no byproduct, such as nuclear
            // scrap, is never blocked.
            if (!output.isEmpty() && !canAcceptOutput(outputSlot, output)) {
                continue;
            }
            progress[slot] = 0;
            // For example, short waste sets 36,000 ticks at 1,500 per tick, 54,000,000 in total.
            duration[slot] = fuelDuration(fuel);
            production[slot] = fuelProduction(fuel);
            processing[slot] = fuel.copyWithCount(1);
            // Only one item of the stack is consumed per cycle
            fuel.shrink(1);
            changed = true;
        }

        boolean active = false;
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            if (duration[slot] <= 0) {
                continue;
            }
            active = true;
            progress[slot]++;
            // Every busy lane adds its rate each tick, and the sum is clamped to the capacity, so
            // any surplus is discarded. Two short-waste lanes add 3,000 per tick and fill an empty
            // buffer in 334 ticks.
            energy = Math.min(energyCapacity(), energy + production[slot]);
            // Progress is incremented before this check, so a duration of N finishes on the lane's
            // N-th tick.
            if (progress[slot] >= duration[slot]) {
                // The byproduct comes from the consumed copy rather than the current input slot,
                // so refilling the input mid-cycle cannot change it.
                ItemStack output = outputFromProcessing(slot);
                if (!output.isEmpty()) {
                    insertExactOutput(output, slot + INPUT_SLOTS);
                }
                processing[slot] = ItemStack.EMPTY;
                progress[slot] = 0;
                duration[slot] = 0;
                production[slot] = 0;
                changed = true;
            }
        }
        if (on != active) {
            on = active;
            changed = true;
        }
        // A state change saves and syncs. A busy lane with no state change only marks the entity
        // dirty, so progress is saved without a client update every tick. An idle, unchanged
        // machine does neither.
        if (active || changed) {
            if (changed) {
                setChangedAndSync();
            } else {
                setChanged();
            }
        }
    }

    /**
     * Must stay in step with fuelProduction and fuelDuration, which return 0 for anything else.
     */
    private static boolean isFuel(ItemStack stack) {
        return stack.is(HbmItems.NUCLEAR_WASTE_SHORT.get())
                || stack.is(HbmItems.NUCLEAR_WASTE_SHORT_TINY.get())
                || stack.is(HbmItems.NUCLEAR_WASTE_LONG.get())
                || stack.is(HbmItems.NUCLEAR_WASTE_LONG_TINY.get())
                || stack.is(HbmItems.SCRAP_NUCLEAR.get())
                || stack.is(HbmItems.GEM_RAD.get());
    }

    /**
     * Energy added per tick while the item burns.
     */
    private static int fuelProduction(ItemStack stack) {
        if (stack.is(HbmItems.NUCLEAR_WASTE_SHORT.get())) return 1500;
        if (stack.is(HbmItems.NUCLEAR_WASTE_SHORT_TINY.get())) return 150;
        if (stack.is(HbmItems.NUCLEAR_WASTE_LONG.get())) return 500;
        if (stack.is(HbmItems.NUCLEAR_WASTE_LONG_TINY.get())) return 50;
        if (stack.is(HbmItems.SCRAP_NUCLEAR.get())) return 50;
        if (stack.is(HbmItems.GEM_RAD.get())) return 25_000;
        return 0;
    }

    /**
     * Ticks one item burns for.
     */
    private static int fuelDuration(ItemStack stack) {
        if (stack.is(HbmItems.NUCLEAR_WASTE_SHORT.get())) return 36_000;
        if (stack.is(HbmItems.NUCLEAR_WASTE_SHORT_TINY.get())) return 3_600;
        if (stack.is(HbmItems.NUCLEAR_WASTE_LONG.get())) return 144_000;
        if (stack.is(HbmItems.NUCLEAR_WASTE_LONG_TINY.get())) return 14_400;
        if (stack.is(HbmItems.SCRAP_NUCLEAR.get())) return 6_000;
        if (stack.is(HbmItems.GEM_RAD.get())) return 36_000;
        return 0;
    }

    /**
     * Nuclear scrap falls through to an empty stack, so it yields no byproduct. The waste kinds
     * map to their depleted forms through copyWasteClass.
     */
    private static ItemStack output(ItemStack stack) {
        if (stack.is(HbmItems.NUCLEAR_WASTE_SHORT.get())) {
            return NuclearWasteItem.copyWasteClass(stack, HbmItems.NUCLEAR_WASTE_SHORT_DEPLETED.get());
        }
        if (stack.is(HbmItems.NUCLEAR_WASTE_SHORT_TINY.get())) {
            return NuclearWasteItem.copyWasteClass(stack, HbmItems.NUCLEAR_WASTE_SHORT_DEPLETED_TINY.get());
        }
        if (stack.is(HbmItems.NUCLEAR_WASTE_LONG.get())) {
            return NuclearWasteItem.copyWasteClass(stack, HbmItems.NUCLEAR_WASTE_LONG_DEPLETED.get());
        }
        if (stack.is(HbmItems.NUCLEAR_WASTE_LONG_TINY.get())) {
            return NuclearWasteItem.copyWasteClass(stack, HbmItems.NUCLEAR_WASTE_LONG_DEPLETED_TINY.get());
        }
        if (stack.is(HbmItems.GEM_RAD.get())) {
            return new ItemStack(Items.DIAMOND);
        }
        return ItemStack.EMPTY;
    }

    private ItemStack outputFromProcessing(int slot) {
        ItemStack processingStack = processing[slot];
        // A null entry is possible because the array starts unfilled.
        return processingStack == null || processingStack.isEmpty()
                ? ItemStack.EMPTY
                : output(processingStack);
    }

    private boolean canAcceptOutput(int slot, ItemStack output) {
        ItemStack existing = items.get(slot);
        // Because && binds tighter than ||, this reads as an empty slot, or the same item and
        // components with the combined count within the stack limit.
        return existing.isEmpty() || ItemStack.isSameItemSameComponents(existing, output)
                && existing.getCount() + output.getCount() <= existing.getMaxStackSize();
    }

    /**
     * Does nothing if a different item occupies the slot; the check at cycle start is what
     * prevents that case.
     */
    private void insertExactOutput(ItemStack output, int slot) {
        ItemStack existing = items.get(slot);
        if (existing.isEmpty()) {
            items.set(slot, output.copy());
        } else if (ItemStack.isSameItemSameComponents(existing, output)) {
            existing.grow(output.getCount());
        }
    }

    @Override
    public String machineId() {
        return MACHINE_ID;
    }

    @Override
    public long energyCapacity() {
        return MAX_ENERGY;
    }

    @Override
    public boolean energyOutput() {
        return true;
    }

    @Override
    public int outputStart() {
        return INPUT_SLOTS;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only input slots accept items, and only fuel.
        if (slot < 0 || slot >= INPUT_SLOTS || !isFuel(stack)) {
            return false;
        }
        ItemStack current = items.get(slot);
        if (current.isEmpty()) {
            return true;
        }

        // An occupied slot is refused while any input slot is empty, or while another slot with
        // the same item holds fewer. This spreads automated input evenly. For example, a slot
        // holding 5 is refused while a matching slot holds 3, and the slot holding 3 is accepted.
        int currentCount = current.getCount();
        for (int inputSlot = 0; inputSlot < INPUT_SLOTS; inputSlot++) {
            ItemStack held = items.get(inputSlot);
            if (held.isEmpty()) {
                return false;
            }
            if (ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < currentCount) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Items can only be extracted from output slots, never from fuel inputs.
        return slot >= INPUT_SLOTS;
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new RadGenMenu(containerId, inventory, this);
    }

    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        // The connector sits four blocks from the core on the side opposite the facing; for
        // example, facing NORTH gives +4 on Z.
        return switch (facing()) {
            case NORTH -> List.of(worldPosition.offset(0, 0, 4).immutable());
            case SOUTH -> List.of(worldPosition.offset(0, 0, -4).immutable());
            case WEST -> List.of(worldPosition.offset(4, 0, 0).immutable());
            case EAST -> List.of(worldPosition.offset(-4, 0, 0).immutable());
            case UP, DOWN -> throw new IllegalStateException("Radiation generator requires a horizontal facing");
        };
    }

    @Override
    public String[] rttyFunctionInfo() {
        // Layout: three machine-wide names, then per-slot output names at indices 3 to 14, then
        // progress names at 15 to 26. The literal 15 equals 3 + INPUT_SLOTS.
        String[] info = new String[3 + INPUT_SLOTS * 2];
        info[0] = "VAL:state";
        info[1] = "VAL:power";
        info[2] = "VAL:output";
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            info[3 + slot] = "VAL:output" + (slot + 1);
            info[15 + slot] = "VAL:progress" + (slot + 1);
        }
        return info;
    }

    @Override
    public @Nullable String provideRttyValue(String name) {
        if (name.equals("VAL:state")) {
            return on ? "1" : "0";
        }
        if (name.equals("VAL:power")) {
            return Long.toString(energy);
        }
        if (name.equals("VAL:output")) {
            int total = 0;
            for (int slot = 0; slot < INPUT_SLOTS; slot++) {
                // Only busy lanes count toward the total.
                if (duration[slot] > 0) {
                    total += production[slot];
                }
            }
            return Integer.toString(total);
        }
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            if (name.equals("VAL:output" + (slot + 1))) {
                return Integer.toString(production[slot]);
            }
            if (name.equals("VAL:progress" + (slot + 1))) {
                // Gives progress as a whole percentage, for example 18,000 of 36,000 gives 50. The
                // max guards idle lanes with duration 0, which report 0.
                return Integer.toString(progress[slot] * 100 / Math.max(duration[slot], 1));
            }
        }
        return null;
    }

    public boolean radgenOn() {
        return on;
    }

    /**
     * Out-of-range indices return 0 instead of throwing.
     */
    public int radgenProgress(int slot) {
        return slot >= 0 && slot < INPUT_SLOTS ? progress[slot] : 0;
    }

    public int radgenDuration(int slot) {
        return slot >= 0 && slot < INPUT_SLOTS ? duration[slot] : 0;
    }

    public int radgenProduction(int slot) {
        return slot >= 0 && slot < INPUT_SLOTS ? production[slot] : 0;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("radgen_on", on);
        // Writes every non-empty slot under its own "Slot" key, and then each lane's counters. An
        // empty processing copy is omitted.
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                tag.put("Slot" + slot, stack.save(registries));
            }
        }
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            tag.putInt("RadGenProgress" + slot, progress[slot]);
            tag.putInt("RadGenDuration" + slot, duration[slot]);
            tag.putInt("RadGenProduction" + slot, production[slot]);
            if (processing[slot] != null && !processing[slot].isEmpty()) {
                tag.put("RadGenProcessing" + slot, processing[slot].save(registries));
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        on = tag.getBoolean("radgen_on");
        // A missing key reads back as an empty compound, which parses to an empty stack, so slots
        // left empty at save are cleared.
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        }
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            // Negative stored values are clamped to 0, so a bad tag leaves a lane idle rather than
            // giving it a negative duration.
            progress[slot] = Math.max(0, tag.getInt("RadGenProgress" + slot));
            duration[slot] = Math.max(0, tag.getInt("RadGenDuration" + slot));
            production[slot] = Math.max(0, tag.getInt("RadGenProduction" + slot));
            processing[slot] = ItemStack.parseOptional(registries, tag.getCompound("RadGenProcessing" + slot));
        }
    }

    private Direction facing() {
        // Falls back to SOUTH when the block state has no FACING property.
        return getBlockState().hasProperty(LargeMachineBlock.FACING)
                ? getBlockState().getValue(LargeMachineBlock.FACING)
                : Direction.SOUTH;
    }
}
