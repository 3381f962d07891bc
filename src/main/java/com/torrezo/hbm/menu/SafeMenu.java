/*
 * The safe's own menu: its 15 slots in three rows of five above the player's inventory. The client
 * builds it from the position in the extra data, over an empty container of the same size.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.SafeBlockEntity;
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

public final class SafeMenu extends AbstractContainerMenu {
    private final BlockPos pos;

    public SafeMenu(final int id, final Inventory inventory, final RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(SafeBlockEntity.SLOTS));
    }

    public SafeMenu(final int id, final Inventory inventory, final SafeBlockEntity safe) {
        this(id, inventory, safe.getBlockPos(), safe);
    }

    private SafeMenu(final int id, final Inventory inventory, final BlockPos pos, final Container container) {
        super(HbmMenus.SAFE.get(), id);
        this.pos = pos;
        // Each row holds five safe slots, so slot 7 lands at x 44 + 2 × 18 = 80, y 18 + 1 × 18 =
        // 36.
        for (int slot = 0; slot < SafeBlockEntity.SLOTS; slot++) {
            addSlot(new Slot(container, slot, 44 + slot % 5 * 18, 18 + slot / 5 * 18));
        }
        // The main inventory's slots 9 to 35 come right after the safe's slots, and the hotbar's
        // come last, which quickMoveStack's index ranges rely on.
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
    }

    /** Shift-click moves between the safe and the player's inventory. */
    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        // Indices below the safe's slot count belong to the safe; those items go to the player's
        // slots, filled from the end so the hotbar is tried first.
        boolean moved = index < SafeBlockEntity.SLOTS
                ? moveItemStackTo(stack, SafeBlockEntity.SLOTS, slots.size(), true)
                : moveItemStackTo(stack, 0, SafeBlockEntity.SLOTS, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // moveItemStackTo shrinks the stack in place, so the slot is reset to empty once it is all
        // moved.
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(final Player player) {
        // 64 is 8 blocks squared, measured to the block's centre; the menu also closes once the
        // block entity at that position is no longer a safe.
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof SafeBlockEntity;
    }
}
