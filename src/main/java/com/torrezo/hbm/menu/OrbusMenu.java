/*
 * The orbus's menu: the fluid identifier slot and its output, and the drain and fill container
 * slots with theirs, above the player's inventory; the tank's fluid (its legacy id), amount and
 * port mode are kept in step with the client (the machine's menu data, values 5, 6 and 9). Button 0
 * cycles the port mode; the server's copy hands the press to the machine.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.AbstractMachineBlockEntity;
import com.torrezo.hbm.blockentity.OrbusMachineBlockEntity;
import com.torrezo.hbm.item.FluidIdentifierItem;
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

import org.jetbrains.annotations.Nullable;

public final class OrbusMenu extends AbstractContainerMenu {
    public static final int BUTTON_MODE = 0;

    private final BlockPos pos;
    private final @Nullable OrbusMachineBlockEntity orbus;
    private final ContainerData data;

    public OrbusMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), null, new SimpleContainer(OrbusMachineBlockEntity.SLOT_COUNT),
                new SimpleContainerData(AbstractMachineBlockEntity.MENU_DATA_COUNT));
    }

    public OrbusMenu(int id, Inventory inventory, OrbusMachineBlockEntity orbus) {
        this(id, inventory, orbus.getBlockPos(), orbus, orbus, orbus.menuData());
    }

    private OrbusMenu(int id, Inventory inventory, BlockPos pos, @Nullable OrbusMachineBlockEntity orbus,
                      Container container, ContainerData data) {
        super(HbmMenus.ORBUS.get(), id);
        this.pos = pos.immutable();
        this.orbus = orbus;
        this.data = data;
        addSlot(new Slot(container, OrbusMachineBlockEntity.SLOT_IDENTIFIER, 8, 17));
        addSlot(new Slot(container, OrbusMachineBlockEntity.SLOT_IDENTIFIER_OUTPUT, 8, 53));
        addSlot(new Slot(container, OrbusMachineBlockEntity.SLOT_DRAIN_INPUT, 134, 17));
        addSlot(new Slot(container, OrbusMachineBlockEntity.SLOT_DRAIN_OUTPUT, 152, 17));
        addSlot(new Slot(container, OrbusMachineBlockEntity.SLOT_FILL_INPUT, 134, 53));
        addSlot(new Slot(container, OrbusMachineBlockEntity.SLOT_FILL_OUTPUT, 152, 53));
        addPlayerInventory(inventory, 84);
        addDataSlots(data);
    }

    /** Only the server's copy holds the machine; the client's presses reach it through the game mode. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id != BUTTON_MODE || orbus == null) {
            return false;
        }
        orbus.cycleOrbusMode();
        return true;
    }

    public BlockPos blockPos() {
        return pos;
    }

    public int fluidOldId() {
        return data.get(5);
    }

    public int amount() {
        return data.get(6);
    }

    public int mode() {
        return data.get(9);
    }

    private void addPlayerInventory(Inventory inventory, int top) {
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, top + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, top + 58));
        }
    }

    /** Shift-click: machine slots go to the inventory, anything from the inventory to the identifier slot if it is an identifier, else the drain slot. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < OrbusMachineBlockEntity.SLOT_COUNT
                ? moveItemStackTo(stack, OrbusMachineBlockEntity.SLOT_COUNT, slots.size(), true)
                : (stack.getItem() instanceof FluidIdentifierItem
                        ? moveItemStackTo(stack, OrbusMachineBlockEntity.SLOT_IDENTIFIER, OrbusMachineBlockEntity.SLOT_IDENTIFIER + 1, false)
                        : moveItemStackTo(stack, OrbusMachineBlockEntity.SLOT_DRAIN_INPUT, OrbusMachineBlockEntity.SLOT_DRAIN_INPUT + 1, false));
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof OrbusMachineBlockEntity;
    }
}
