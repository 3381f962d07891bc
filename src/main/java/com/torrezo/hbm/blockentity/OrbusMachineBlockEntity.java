/*
 * Runs a single-tank fluid store with six item slots. Each server tick applies a newly inserted
 * fluid identifier to the tank type, empties containers from the drain slot into the tank, and
 * fills containers in the fill slot from the tank, syncing once if anything changed. A mode field
 * cycled in range 0 to 3 decides whether the automation handler at the eight port blocks returned
 * by ports() accepts fluid, gives it out, does both, or is absent. The ports' positions depend on
 * the block's horizontal facing. Mode, tank and non-empty slots are persisted in NBT.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.menu.OrbusMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.util.HbmFluidContainerTransfer;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/** Single-tank fluid storage whose automation ports follow a cycled input/output mode. */
public final class OrbusMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final String MACHINE_ID = "machine_orbus";
    public static final int SLOT_COUNT = 6;
    public static final int SLOT_IDENTIFIER = 0;
    public static final int SLOT_IDENTIFIER_OUTPUT = 1;
    public static final int SLOT_DRAIN_INPUT = 2;
    public static final int SLOT_DRAIN_OUTPUT = 3;
    public static final int SLOT_FILL_INPUT = 4;
    public static final int SLOT_FILL_OUTPUT = 5;
    public static final int TANK_CAPACITY = 512_000;
    /**
     * Modes 0 to 3; fluidHandler maps 0 to input only, 1 to input and output, 2 to output only,
     * and 3 to no handler.
     */
    public static final int MODE_COUNT = 4;

    /**
     * Kept within 0 to MODE_COUNT-1 by cycling, by setMenuData and by loading.
     */
    private int mode;

    public OrbusMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ORBUS_MACHINE.get(), pos, state, SLOT_COUNT, TANK_CAPACITY);
    }

    /** Server tick: applies an inserted identifier and moves fluid between containers and the tank. */
    public static void tick(Level level, BlockPos pos, BlockState state, OrbusMachineBlockEntity orbus) {
        if (!level.isClientSide) orbus.tickServer();
    }

    private void tickServer() {
        HbmFluidTank tank = tank();
        if (tank == null) return;
        boolean changed = false;
        ItemStack identifier = items.get(SLOT_IDENTIFIER);
        // The identifier is only taken while the identifier output slot is empty, so an earlier
        // identifier there is never overwritten.
        if (identifier.getItem() instanceof FluidIdentifierItem && items.get(SLOT_IDENTIFIER_OUTPUT).isEmpty()) {
            HbmFluidDefinition fluid = FluidIdentifierItem.primary(identifier);
            // If the identifier names the current type it stays in the input slot; otherwise one
            // copy moves to the output slot and the input slot is cleared.
            if (fluid != tank.type()) {
                tank.setType(fluid);
                items.set(SLOT_IDENTIFIER_OUTPUT, identifier.copyWithCount(1));
                items.set(SLOT_IDENTIFIER, ItemStack.EMPTY);
                changed = true;
            }
        }
        // Accepts fluid only while the tank is untyped or already holds that fluid; emptied
        // containers go to the drain output through the two callbacks.
        changed |= HbmFluidContainerTransfer.drainIntoTank(items.get(SLOT_DRAIN_INPUT), tank,
                fluid -> tank.type().isNone() || tank.type() == fluid,
                output -> canPlaceOutput(SLOT_DRAIN_OUTPUT, output),
                output -> placeOutput(SLOT_DRAIN_OUTPUT, output));
        changed |= HbmFluidContainerTransfer.fillFromTank(items.get(SLOT_FILL_INPUT), tank,
                output -> canPlaceOutput(SLOT_FILL_OUTPUT, output),
                output -> placeOutput(SLOT_FILL_OUTPUT, output));
        // Syncing once after all three steps avoids up to three syncs per tick.
        if (changed) setChangedAndSync();
    }

    private boolean canPlaceOutput(int slot, ItemStack stack) {
        ItemStack current = items.get(slot);
        // && binds tighter than ||, so an empty slot accepts any stack; otherwise item and
        // components must match and the total must fit, e.g. 15 held of max 16 accepts 1 but not
        // 2.
        return current.isEmpty() || ItemStack.isSameItemSameComponents(current, stack)
                && current.getCount() + stack.getCount() <= current.getMaxStackSize();
    }

    /**
     * Does not recheck room, so callers test canPlaceOutput first; an empty slot gets a copy so
     * the caller's stack is not shared with the inventory.
     */
    private void placeOutput(int slot, ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemStack current = items.get(slot);
        if (current.isEmpty()) items.set(slot, stack.copy());
        else current.grow(stack.getCount());
    }

    public void cycleOrbusMode() {
        // Cycles 0, 1, 2, 3, then back to 0.
        mode = (mode + 1) % MODE_COUNT;
        setChangedAndSync();
    }

    /** Sets the tank type from a held fluid identifier without consuming the stack. */
    public boolean applyIdentifier(Player player, ItemStack heldStack) {
        // Unlike the tick, sets the type even when it is unchanged and leaves the held stack in
        // the player's hand.
        if (!(heldStack.getItem() instanceof FluidIdentifierItem)) return false;
        HbmFluidTank tank = tank();
        if (tank == null) return false;
        HbmFluidDefinition fluid = FluidIdentifierItem.primary(heldStack);
        tank.setType(fluid);
        setChangedAndSync();
        // The chat message is sent only on the server; the return value is true on both sides.
        if (level != null && !level.isClientSide) {
            player.displayClientMessage(Component.literal("Changed type to ")
                    .withStyle(ChatFormatting.YELLOW)
                    .append(Component.translatable(fluid.translationKey()))
                    .append("!"), false);
        }
        return true;
    }

    /**
     * Gives eight positions: a 2x2 square one block below the anchor and the same square five
     * blocks above, with the square extending along x and z according to facing, e.g. NORTH covers
     * x..x+1 and z..z+1.
     */
    public List<BlockPos> ports() {
        return switch (facing()) {
            case NORTH -> List.of(worldPosition.offset(0, -1, 0).immutable(), worldPosition.offset(0, -1, 1).immutable(),
                    worldPosition.offset(1, -1, 0).immutable(), worldPosition.offset(1, -1, 1).immutable(),
                    worldPosition.offset(0, 5, 0).immutable(), worldPosition.offset(0, 5, 1).immutable(),
                    worldPosition.offset(1, 5, 0).immutable(), worldPosition.offset(1, 5, 1).immutable());
            case SOUTH -> List.of(worldPosition.offset(0, -1, 0).immutable(), worldPosition.offset(0, -1, -1).immutable(),
                    worldPosition.offset(-1, -1, 0).immutable(), worldPosition.offset(-1, -1, -1).immutable(),
                    worldPosition.offset(0, 5, 0).immutable(), worldPosition.offset(0, 5, -1).immutable(),
                    worldPosition.offset(-1, 5, 0).immutable(), worldPosition.offset(-1, 5, -1).immutable());
            case WEST -> List.of(worldPosition.offset(0, -1, 0).immutable(), worldPosition.offset(1, -1, 0).immutable(),
                    worldPosition.offset(0, -1, -1).immutable(), worldPosition.offset(1, -1, -1).immutable(),
                    worldPosition.offset(0, 5, 0).immutable(), worldPosition.offset(1, 5, 0).immutable(),
                    worldPosition.offset(0, 5, -1).immutable(), worldPosition.offset(1, 5, -1).immutable());
            case EAST -> List.of(worldPosition.offset(0, -1, 0).immutable(), worldPosition.offset(-1, -1, 0).immutable(),
                    worldPosition.offset(0, -1, 1).immutable(), worldPosition.offset(-1, -1, 1).immutable(),
                    worldPosition.offset(0, 5, 0).immutable(), worldPosition.offset(-1, 5, 0).immutable(),
                    worldPosition.offset(0, 5, 1).immutable(), worldPosition.offset(-1, 5, 1).immutable());
            // facing() falls back to SOUTH when the state has no FACING property, so this throws
            // only for a vertical FACING value.
            case UP, DOWN -> throw new IllegalStateException("Orbus requires a horizontal facing");
        };
    }

    /**
     * Matching relies on BlockPos equality, so only those eight exact positions count.
     */
    @Override public boolean allowsAutomationPort(BlockPos position) { return ports().contains(position); }

    @Nullable
    public IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) {
        // A new handler is made on each query; it holds no tank of its own and reads tank() on
        // every call.
        if (!allowsAutomationPort(queriedPos)) return null;
        return switch (mode) {
            case 0 -> new TankHandler(true, false);
            case 1 -> new TankHandler(true, true);
            case 2 -> new TankHandler(false, true);
            default -> null;
        };
    }

    @Override public String machineId() { return MACHINE_ID; }
    /**
     * Slot index 3, the drain output.
     */
    @Override public int outputStart() { return SLOT_DRAIN_OUTPUT; }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        HbmFluidTank tank = tank();
        if (tank == null) return false;
        return switch (slot) {
            case SLOT_IDENTIFIER -> stack.getItem() instanceof FluidIdentifierItem;
            // Uses the same fluid rule as the tick's drain step, so inserted containers can be
            // processed.
            case SLOT_DRAIN_INPUT -> HbmFluidContainerTransfer.canInsertIntoInputSlot(stack, tank,
                    fluid -> tank.type().isNone() || tank.type() == fluid,
                    output -> canPlaceOutput(SLOT_DRAIN_OUTPUT, output));
            case SLOT_FILL_INPUT -> HbmFluidContainerTransfer.canFillFromTank(stack, tank);
            // Identifier output and both container output slots reject insertion.
            default -> false;
        };
    }

    /**
     * Every face exposes the four container slots but never the two identifier slots.
     */
    @Override public int[] getSlotsForFace(Direction side) { return new int[] { SLOT_DRAIN_INPUT, SLOT_DRAIN_OUTPUT, SLOT_FILL_INPUT, SLOT_FILL_OUTPUT }; }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot == SLOT_DRAIN_OUTPUT || slot == SLOT_FILL_OUTPUT;
    }

    @Override @Nullable public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) { return new OrbusMenu(containerId, inventory, this); }

    @Override
    protected int getMenuData(int index) {
        HbmFluidTank tank = tank();
        return switch (index) {
            // Menu slots 5, 6 and 9 carry the type's old numeric id, the amount and the mode; the
            // rest come from the superclass.
            case 5 -> tank == null ? 0 : tank.type().oldId();
            case 6 -> tank == null ? 0 : tank.amount();
            case 9 -> mode;
            default -> super.getMenuData(index);
        };
    }

    @Override
    protected void setMenuData(int index, int value) {
        // floorMod keeps out-of-range values in range, e.g. -1 becomes 3 and 5 becomes 1.
        if (index == 9) mode = Math.floorMod(value, MODE_COUNT);
        else super.setMenuData(index, value);
    }

    @Nullable public HbmFluidTank tank() { return tanks.length == 0 ? null : tanks[0]; }
    /**
     * E.g. 128000 of 512000 gives 0.25; a missing tank or zero capacity gives 0.
     */
    public float fillFraction() { HbmFluidTank tank = tank(); return tank != null && tank.capacity() > 0 ? (float) tank.amount() / tank.capacity() : 0f; }
    public int fluidColor() { HbmFluidTank tank = tank(); return tank == null ? 0 : tank.type().color(); }
    public int mode() { return mode; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("orbus_mode", mode);
        if (tanks.length > 0) tag.put("Tank0", tanks[0].save());
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            // Empty slots are not written; loading then reads a missing key as an empty stack.
            if (!stack.isEmpty()) tag.put("Slot" + slot, stack.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, giving mode 0.
        mode = Math.floorMod(tag.getInt("orbus_mode"), MODE_COUNT);
        if (tanks.length > 0) tanks[0].load(tag.getCompound("Tank0"));
        // Every slot is reassigned, so slots absent from the tag end up empty.
        for (int slot = 0; slot < items.size(); slot++) items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
    }

    private Direction facing() { return getBlockState().hasProperty(LargeMachineBlock.FACING) ? getBlockState().getValue(LargeMachineBlock.FACING) : Direction.SOUTH; }

    /**
     * Adapts the tank to NeoForge's IFluidHandler, with the two flags gating fill and drain.
     */
    private final class TankHandler implements IFluidHandler {
        private final boolean acceptsInput, providesOutput;
        private TankHandler(boolean acceptsInput, boolean providesOutput) { this.acceptsInput = acceptsInput; this.providesOutput = providesOutput; }
        private HbmFluidTank target() { return tank(); }
        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int index) { HbmFluidTank tank = target(); return tank == null ? FluidStack.EMPTY : tank.getFluidInTank(0); }
        @Override public int getTankCapacity(int index) { HbmFluidTank tank = target(); return tank == null ? 0 : tank.capacity(); }
        /**
         * True only when input is accepted and either the tank's current fluid matches or the tank
         * is untyped and the stack is non-empty; the index is ignored.
         */
        @Override public boolean isFluidValid(int index, FluidStack stack) { HbmFluidTank tank = target(); return acceptsInput && tank != null && tank.getFluidInTank(0).getFluid() == stack.getFluid() || acceptsInput && tank != null && tank.type().isNone() && !stack.isEmpty(); }
        @Override public int fill(FluidStack resource, FluidAction action) {
            HbmFluidTank tank = target();
            if (!acceptsInput || tank == null || resource.isEmpty()) return 0;
            // NeoForge fluids with no known definition map to the none type, and the tank's fill
            // decides what that does.
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            int filled = tank.fill(fluid, resource.getAmount(), action.simulate());
            // Simulated fills change nothing, so only an executed fill with a positive amount
            // marks the entity changed.
            if (filled > 0 && action.execute()) setChangedAndSync();
            return filled;
        }
        @Override public FluidStack drain(FluidStack resource, FluidAction action) {
            HbmFluidTank tank = target();
            if (!providesOutput || tank == null || resource.isEmpty()) return FluidStack.EMPTY;
            // Drains the tank's own type only when the request names the same fluid; otherwise
            // nothing is drained.
            if (tank.getFluidInTank(0).getFluid() != resource.getFluid()) return FluidStack.EMPTY;
            HbmFluidDefinition fluid = tank.type();
            HbmFluidStack extracted = tank.drain(fluid, resource.getAmount(), action.simulate());
            if (extracted.isEmpty()) return FluidStack.EMPTY;
            if (action.execute()) setChangedAndSync();
            return HbmFluids.toNeoStack(fluid, extracted.amount());
        }
        @Override public FluidStack drain(int maxDrain, FluidAction action) {
            HbmFluidTank tank = target();
            // A non-positive request returns empty before the tank is touched.
            if (!providesOutput || tank == null || maxDrain <= 0) return FluidStack.EMPTY;
            HbmFluidDefinition fluid = tank.type(); HbmFluidStack extracted = tank.drain(fluid, maxDrain, action.simulate());
            if (extracted.isEmpty()) return FluidStack.EMPTY;
            if (action.execute()) setChangedAndSync();
            return HbmFluids.toNeoStack(fluid, extracted.amount());
        }
    }
}
