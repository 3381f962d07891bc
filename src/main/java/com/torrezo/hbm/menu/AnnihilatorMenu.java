/*
 * The annihilator's menu: the trash slot, the fluid identifier slot, six payout slots, the monitor
 * slot and the request slot with its output, above the player's inventory. The client builds its
 * copy from the core position in the opening data; the screen sets the pool through
 * AnnihilatorControlPayload, which checks that this menu is open on the same machine.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.AnnihilatorMachineBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class AnnihilatorMenu extends AbstractContainerMenu {
    private final BlockPos pos;

    public AnnihilatorMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(AnnihilatorMachineBlockEntity.SLOT_COUNT));
    }

    public AnnihilatorMenu(int id, Inventory inventory, AnnihilatorMachineBlockEntity annihilator) {
        this(id, inventory, annihilator.getBlockPos(), annihilator);
    }

    private AnnihilatorMenu(int id, Inventory inventory, BlockPos pos, Container container) {
        super(HbmMenus.ANNIHILATOR.get(), id);
        this.pos = pos.immutable();
        addSlot(new Slot(container, AnnihilatorMachineBlockEntity.SLOT_TRASH, 26, 18));
        addSlot(new Slot(container, AnnihilatorMachineBlockEntity.SLOT_IDENTIFIER, 26, 54));
        for (int slot = AnnihilatorMachineBlockEntity.PAYOUT_FIRST; slot <= AnnihilatorMachineBlockEntity.PAYOUT_LAST; slot++) {
            int index = slot - AnnihilatorMachineBlockEntity.PAYOUT_FIRST;
            addSlot(new Slot(container, slot, 62 + index % 3 * 18, 18 + index / 3 * 18));
        }
        addSlot(new Slot(container, AnnihilatorMachineBlockEntity.SLOT_MONITOR, 134, 18));
        addSlot(new Slot(container, AnnihilatorMachineBlockEntity.SLOT_REQUEST, 134, 54));
        addSlot(new Slot(container, AnnihilatorMachineBlockEntity.SLOT_REQUEST_OUTPUT, 152, 54));
        addPlayerInventory(inventory, 104);
    }

    public BlockPos blockPos() {
        return pos;
    }

    private void addPlayerInventory(Inventory inventory, int top) {
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, top + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, top + 58));
        }
    }

    /** Shift-click: machine slots go to the inventory, anything from the inventory to the trash slot. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < AnnihilatorMachineBlockEntity.SLOT_COUNT
                ? moveItemStackTo(stack, AnnihilatorMachineBlockEntity.SLOT_COUNT, slots.size(), true)
                : moveItemStackTo(stack, AnnihilatorMachineBlockEntity.SLOT_TRASH, AnnihilatorMachineBlockEntity.SLOT_TRASH + 1, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof AnnihilatorMachineBlockEntity;
    }
}
