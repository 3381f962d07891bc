/*
 * The pyro oven's menu: its six slots (battery, input, output, fluid identifier, two upgrades)
 * above the player's inventory, and its energy, progress, recipe duration, input and output tank
 * amounts and whether it is working, kept in step with the client. The client builds it from the
 * core position in the opening data.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.PyroOvenMachineBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;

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

/**
 * Shows the pyro oven's six machine slots above the player's 27 storage slots and 9 hotbar slots,
 * and mirrors seven ints of oven state to the client. The server builds the menu around the oven
 * itself, and its anonymous ContainerData reads live values on each sync. The client builds it
 * from the block position read off the opening buffer, with an empty SimpleContainer and a
 * SimpleContainerData that the sync fills. The getters rebuild the values on the client, joining
 * energy from two 16-bit halves. The machine slots sit at menu indices 0 to 5, and shift-click
 * depends on that order.
 */
public final class PyroOvenMenu extends AbstractContainerMenu {
    /**
     * These are data slot indices. Vanilla syncs each data slot as a 16-bit short, so energy is
     * split into a low half at ENERGY and a high half at ENERGY_HIGH.
     */
    private static final int ENERGY = 0;
    private static final int PROGRESS = 1;
    private static final int DURATION = 2;
    private static final int INPUT_FLUID = 3;
    private static final int OUTPUT_FLUID = 4;
    private static final int WORKING = 5;
    private static final int ENERGY_HIGH = 6;
    private static final int DATA_COUNT = 7;

    private final BlockPos pos;
    private final Container container;
    private final ContainerData data;

    public PyroOvenMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // The server must write the core position first in the opening data. The slot and data
        // sync then fill the empty container and data.
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(PyroOvenMachineBlockEntity.SLOT_COUNT),
                new SimpleContainerData(DATA_COUNT));
    }

    public PyroOvenMenu(int id, Inventory inventory, PyroOvenMachineBlockEntity oven) {
        this(id, inventory, oven.getBlockPos(), oven, new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    // Example: 100000 energy is 0x186A0, which is sent as a low half of 0x86A0
                    // (34464) and a high half of 1.
                    case ENERGY -> oven.menuData().get(0) & 0xFFFF;
                    case ENERGY_HIGH -> oven.menuData().get(0) >>> 16;
                    case PROGRESS -> oven.menuData().get(1);
                    case DURATION -> oven.pyroDuration();
                    case INPUT_FLUID -> oven.tank(PyroOvenMachineBlockEntity.INPUT_TANK).amount();
                    case OUTPUT_FLUID -> oven.tank(PyroOvenMachineBlockEntity.OUTPUT_TANK).amount();
                    // Index 5 (WORKING) lands here and is sent as 1 or 0.
                    default -> oven.pyroProgressing() ? 1 : 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // Only the client's copy is set; the server reads the oven.
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        });
    }

    private PyroOvenMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data) {
        super(HbmMenus.PYRO_OVEN.get(), id);
        this.pos = pos;
        this.container = container;
        this.data = data;
        // The oven slots are added before the player's slots, which keeps them at menu indices 0
        // to 5; quickMoveStack relies on this.
        addSlot(new Slot(container, PyroOvenMachineBlockEntity.SLOT_BATTERY, 152, 72));
        addSlot(new Slot(container, PyroOvenMachineBlockEntity.SLOT_INPUT, 35, 45));
        addSlot(new Slot(container, PyroOvenMachineBlockEntity.SLOT_OUTPUT, 107, 45));
        addSlot(new Slot(container, PyroOvenMachineBlockEntity.SLOT_IDENTIFIER, 8, 72));
        addSlot(new Slot(container, PyroOvenMachineBlockEntity.SLOT_UPGRADE_FIRST, 152, 18));
        addSlot(new Slot(container, PyroOvenMachineBlockEntity.SLOT_UPGRADE_LAST, 152, 36));
        // Storage rows use row = slot / 9 - 1, so slot 9 sits at (8, 104) and slot 35 sits at
        // (152, 140).
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 104 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 162));
        }
        addDataSlots(data);
    }

    public BlockPos blockPos() {
        return pos;
    }

    public int energy() {
        // The low half arrives as a sign-extended short, and the mask restores it. For example,
        // -31072 masks to 34464, and OR-ing in 1 << 16 gives 100000.
        return (data.get(ENERGY) & 0xFFFF) | (data.get(ENERGY_HIGH) << 16);
    }

    public int progress() {
        return data.get(PROGRESS);
    }

    public int duration() {
        return data.get(DURATION);
    }

    public int inputFluid() {
        return data.get(INPUT_FLUID);
    }

    public int outputFluid() {
        return data.get(OUTPUT_FLUID);
    }

    public boolean isWorking() {
        return data.get(WORKING) != 0;
    }

    /** Shift-click moves oven slots to the inventory, and an inventory stack to the first oven slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int machineSlots = PyroOvenMachineBlockEntity.SLOT_COUNT;
        boolean moved = false;
        // Reverse order fills the inventory starting from the hotbar end and working backwards.
        if (index < machineSlots) {
            moved = moveItemStackTo(stack, machineSlots, slots.size(), true);
        } else {
            for (int target = 0; target < machineSlots && !moved; target++) {
                // A plain Slot accepts any item, so the oven's canPlaceItem is asked before
                // merging into that single slot. The loop stops at the first slot that takes any
                // of the stack.
                moved = container.canPlaceItem(target, stack) && moveItemStackTo(stack, target, target + 1, false);
            }
        }
        // The caller keeps repeating the quick move while a same-item stack comes back, so
        // returning EMPTY here ends that loop.
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is eight blocks squared, measured to the block's centre. The menu also closes once
        // the oven is gone.
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof PyroOvenMachineBlockEntity;
    }
}
