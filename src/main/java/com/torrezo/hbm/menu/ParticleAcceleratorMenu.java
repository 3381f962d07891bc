/*
 * Backs the screen of every particle accelerator part, laying out five machine slots, then 27
 * main-inventory and 9 hotbar slots, plus 17 synced data values. On the server it wraps the block
 * entity and its data. On the client it looks the block entity up from the position in the buffer,
 * or falls back to an empty five-slot container, and receives the values through sync. The part
 * kind decides which machine slots are visible and where shift-clicked items go. The getters
 * rebuild large numbers from pairs of values, scale them to bar sizes and turn direction codes
 * into names.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.block.ParticleAcceleratorBlock;
import com.torrezo.hbm.blockentity.ParticleAcceleratorBlockEntity;
import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.PACoilItem;
import com.torrezo.hbm.registry.HbmMenus;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Menu for every particle accelerator part. The visible item slots depend on the part kind;
 * the machine values are mirrored as ContainerData shorts.
 */
public class ParticleAcceleratorMenu extends AbstractContainerMenu {
    /**
     * Menu slot layout: 0-4 machine, 5-31 main inventory, 32-40 hotbar; the END values are
     * exclusive bounds for moveItemStackTo.
     */
    private static final int MACHINE_SLOT_COUNT = 5;
    private static final int PLAYER_INVENTORY_START = MACHINE_SLOT_COUNT;
    private static final int PLAYER_INVENTORY_END = PLAYER_INVENTORY_START + 27;
    private static final int HOTBAR_START = PLAYER_INVENTORY_END;
    private static final int HOTBAR_END = HOTBAR_START + 9;

    private final Inventory playerInventory;
    private final Container container;
    private final ContainerData data;
    private final BlockPos blockPos;
    private final ParticleAcceleratorBlock.Kind kind;

    public ParticleAcceleratorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        // On the client the 17 values start at zero and are filled in by sync from the server
        // menu.
        this(containerId, playerInventory, getContainer(playerInventory, extra.readBlockPos()),
                new SimpleContainerData(17));
    }

    public ParticleAcceleratorMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(HbmMenus.PARTICLE_ACCELERATOR.get(), containerId);
        // Both checks throw if the container has fewer than five slots or data fewer than 17
        // values, keeping the fixed indices below in range.
        checkContainerSize(container, MACHINE_SLOT_COUNT);
        checkContainerDataCount(data, 17);
        this.playerInventory = playerInventory;
        this.container = container;
        this.data = data;
        // Without an accelerator block entity, the position is BlockPos.ZERO and the kind defaults
        // to SOURCE, which gives the full five-slot layout.
        this.blockPos = container instanceof ParticleAcceleratorBlockEntity accelerator
                ? accelerator.getBlockPos() : BlockPos.ZERO;
        this.kind = container instanceof ParticleAcceleratorBlockEntity accelerator
                ? accelerator.kind() : ParticleAcceleratorBlock.Kind.SOURCE;

        // Machine slots must be added first and the player inventory right after, or the index
        // constants no longer match the slot list.
        addMachineSlots();
        addPlayerInventory(playerInventory, 8, 122);
        addDataSlots(data);
    }

    public BlockPos blockPos() {
        return blockPos;
    }

    public ParticleAcceleratorBlock.Kind kind() {
        return kind;
    }

    /** Adds the five machine slots; slots a part doesn't show are added as hidden slots. */
    private void addMachineSlots() {
        // Every case adds exactly five slots in container order 0 to 4, so a machine slot's menu
        // index equals its container index.
        switch (kind) {
            case SOURCE -> {
                addSlot(new ValidatedSlot(container, 0, 8, 72));
                addSlot(new ValidatedSlot(container, 1, 62, 18));
                addSlot(new ValidatedSlot(container, 2, 80, 18));
                addSlot(new OutputSlot(container, 3, 62, 45));
                addSlot(new OutputSlot(container, 4, 80, 45));
            }
            case RFC -> {
                addSlot(new ValidatedSlot(container, 0, 53, 72));
                addHiddenSlots(1, 4);
            }
            case QUADRUPOLE -> {
                addSlot(new ValidatedSlot(container, 0, 26, 72));
                addSlot(new ValidatedSlot(container, 1, 71, 36));
                addHiddenSlots(2, 4);
            }
            case DIPOLE -> {
                addSlot(new ValidatedSlot(container, 0, 8, 72));
                addSlot(new ValidatedSlot(container, 1, 89, 26));
                addHiddenSlots(2, 4);
            }
            case DETECTOR -> {
                addSlot(new ValidatedSlot(container, 0, 8, 72));
                addSlot(new ValidatedSlot(container, 1, 62, 18));
                addSlot(new ValidatedSlot(container, 2, 80, 18));
                addSlot(new OutputSlot(container, 3, 62, 45));
                addSlot(new OutputSlot(container, 4, 80, 45));
            }
            // The beamline shows no item slots.
            case BEAMLINE -> addHiddenSlots(0, 4);
        }
    }

    private void addHiddenSlots(int start, int end) {
        // end is inclusive: a start of 2 and an end of 4 add slots 2, 3 and 4.
        for (int i = start; i <= end; i++) {
            addSlot(new HiddenSlot(container, i));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returns a copy of the original stack when anything moved, and EMPTY when nothing could,
        // which stops the caller from repeating the transfer.
        ItemStack moved = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return moved;
        }
        ItemStack stack = slot.getItem();
        moved = stack.copy();

        // Slots 3 and 4 are taken as outputs: they move into the inventory starting from the last
        // hotbar slot, and onTake then runs for the taken stack.
        if (index >= 3 && index <= 4) {
            if (!moveItemStackTo(stack, PLAYER_INVENTORY_START, HOTBAR_END, true)) {
                return ItemStack.EMPTY;
            }
            slot.onTake(player, stack);
        } else if (index < MACHINE_SLOT_COUNT) {
            // The other machine slots go back into the inventory the same way, without onTake.
            if (!moveItemStackTo(stack, PLAYER_INVENTORY_START, HOTBAR_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (BatteryPackItem.isBattery(stack)) {
            // Player-side stacks are routed by kind. A failed move into the machine ends the
            // transfer without falling back to the inventory shuffle below; batteries try only
            // slot 0.
            if (!moveItemStackTo(stack, 0, 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.getItem() instanceof PACoilItem
                && (kind == ParticleAcceleratorBlock.Kind.QUADRUPOLE
                || kind == ParticleAcceleratorBlock.Kind.DIPOLE)) {
            // Coils go to slot 1 only on quadrupole and dipole parts.
            if (!moveItemStackTo(stack, 1, 2, false)) {
                return ItemStack.EMPTY;
            }
        } else if (kind == ParticleAcceleratorBlock.Kind.SOURCE) {
            // A source tries any other item in slots 1 and 2, subject to each slot's placement
            // check.
            if (!moveItemStackTo(stack, 1, 3, false)) {
                return ItemStack.EMPTY;
            }
        } else if (kind == ParticleAcceleratorBlock.Kind.DETECTOR && isDetectorHelper(stack)) {
            // Detector helper items go into the two input slots.
            if (!moveItemStackTo(stack, 1, 3, false)) {
                return ItemStack.EMPTY;
            }
        } else if (index < HOTBAR_START) {
            // Anything left moves from the main inventory to the hotbar, or from the hotbar back
            // to the main inventory.
            if (!moveItemStackTo(stack, HOTBAR_START, HOTBAR_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, PLAYER_INVENTORY_START, HOTBAR_START, false)) {
            return ItemStack.EMPTY;
        }

        // An emptied slot is cleared through setByPlayer; a partly moved stack only marks the slot
        // changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    public long power() {
        // The value is split across two values: 3 and 100 give 3 * 32768 + 100 = 98404.
        return combineShorts(data.get(0), data.get(1));
    }

    public long maxPower() {
        // Kept at 1 or more so powerScaled never divides by zero; coolantCapacity does the same
        // for tankScaled.
        return Math.max(1L, combineShorts(data.get(2), data.get(3)));
    }

    public int coldAmount() {
        return data.get(4);
    }

    public int hotAmount() {
        return data.get(5);
    }

    public int coolantCapacity() {
        return Math.max(1, data.get(6));
    }

    public float temperature() {
        // Stored in tenths: a value of 253 reads as 25.3.
        return data.get(7) / 10.0F;
    }

    public float targetTemperature() {
        return data.get(8) / 10.0F;
    }

    public int stateOrdinal() {
        return data.get(9);
    }

    public int lastSpeed() {
        return data.get(10);
    }

    public int debugSpeed() {
        return data.get(11);
    }

    public int dirLower() {
        return data.get(12);
    }

    public int dirUpper() {
        return data.get(13);
    }

    public int dirRedstone() {
        return data.get(14);
    }

    public int threshold() {
        // Same two-part encoding as power, narrowed to int.
        return (int) combineShorts(data.get(15), data.get(16));
    }

    public int powerScaled(int pixels) {
        // Multiplies before dividing, in long: power 50000 of 100000 over 52 pixels gives 26; the
        // min holds power above the maximum at a full bar.
        return Math.min(pixels, (int) (power() * pixels / maxPower()));
    }

    /**
     * Example: amount 999 with capacity 1000 over 52 pixels gives 51948 / 1000 = 51; an amount
     * above capacity is held at 52.
     */
    public int tankScaled(int amount, int pixels) {
        // Integer division floors before clamping to the bar.
        return Math.min(pixels, amount * pixels / coolantCapacity());
    }

    public String directionName(int dir) {
        // floorMod maps any int, negatives included, to 0-3: -1 becomes 3 (west) and 4 becomes 0
        // (north).
        return switch (Math.floorMod(dir, 4)) {
            case 1 -> "east";
            case 2 -> "south";
            case 3 -> "west";
            default -> "north";
        };
    }

    private boolean isDetectorHelper(ItemStack stack) {
        // Two empty stacks compare as equal, so an empty stack would match any recipe whose
        // outputs leave no remainder; it is rejected first.
        if (stack.isEmpty()) {
            return false;
        }
        // An item counts as a helper if it is the crafting remainder of either recipe output.
        return playerInventory.player.level().getRecipeManager()
                .getAllRecipesFor(HbmRecipeTypes.PARTICLE_ACCELERATOR.get()).stream()
                .map(RecipeHolder::value)
                .anyMatch(recipe -> ItemStack.isSameItemSameComponents(
                        recipe.output1().getCraftingRemainingItem(), stack)
                        || ItemStack.isSameItemSameComponents(
                        recipe.output2().getCraftingRemainingItem(), stack));
    }

    private static long combineShorts(int high, int low) {
        // Negative parts count as 0, keeping the result at zero or above.
        return Math.max(0, high) * 32768L + Math.max(0, low);
    }

    private void addPlayerInventory(Inventory inventory, int left, int top) {
        // Inventory indices 9-35 are the main grid, added row by row; indices 0-8 are the hotbar,
        // placed 58 pixels below the grid top, which is three 18-pixel rows plus a 4-pixel gap.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, left + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, left + column * 18, top + 58));
        }
    }

    private static Container getContainer(Inventory playerInventory, BlockPos pos) {
        // Looks in the client's own level at the position the server sent; with no accelerator
        // there, an empty five-slot container still satisfies checkContainerSize.
        BlockEntity blockEntity = playerInventory.player.level().getBlockEntity(pos);
        if (blockEntity instanceof ParticleAcceleratorBlockEntity accelerator) {
            return accelerator;
        }
        return new SimpleContainer(MACHINE_SLOT_COUNT);
    }

    private static class ValidatedSlot extends Slot {
        private ValidatedSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Defers to the container's canPlaceItem for this slot index, so the container sets
            // what each slot accepts.
            return container.canPlaceItem(index, stack);
        }
    }

    private static final class OutputSlot extends LegacyAchievementOutputSlot {
        private OutputSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Nothing can be placed into an output slot, neither by hand nor by shift-click.
            return false;
        }
    }

    private static final class HiddenSlot extends Slot {
        private HiddenSlot(Container container, int slot) {
            // Placed far off-screen and inactive, so it is neither drawn nor clickable, yet it
            // keeps its container index among the five machine slots.
            super(container, slot, -10000, -10000);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean isActive() {
            return false;
        }
    }
}
