/*
 * The radar's slots above the player's inventory: eight relay slots (satellite relays or linkers
 * to machines it can command), the linker to its screen, and its battery. Each slot takes what the
 * radar allows there; shift-click moves radar slots to the inventory and inventory stacks to the
 * first radar slot that takes them.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;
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

/**
 * Shows the radar's ten slots, eight in a row plus two below, above the player's inventory, and
 * passes placement and validity checks through to the container. On the server, the container is
 * the radar itself. On the client, it is an empty SimpleContainer built with the block position
 * read from the opening buffer, and slot sync fills it. The radar slots come first in the menu, so
 * menu indices 0 to 9 equal their container slots.
 */
public class RadarSlotsMenu extends AbstractContainerMenu {
    private static final int SLOTS = RadarMachineBlockEntity.SLOT_COUNT;

    private final BlockPos blockPos;
    private final Container container;

    public RadarSlotsMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, buffer.readBlockPos(), new SimpleContainer(SLOTS));
    }

    public RadarSlotsMenu(int containerId, Inventory inventory, RadarMachineBlockEntity radar) {
        this(containerId, inventory, radar.getBlockPos(), radar);
    }

    private RadarSlotsMenu(int containerId, Inventory inventory, BlockPos blockPos, Container container) {
        super(HbmMenus.RADAR_SLOTS.get(), containerId);
        this.blockPos = blockPos;
        this.container = container;
        for (int slot = 0; slot < 8; slot++) {
            addSlot(new RadarSlot(container, slot, 8 + slot * 18, 18));
        }
        // Slot 8 (left) and slot 9 (right) share the second row at y 45.
        addSlot(new RadarSlot(container, 8, 8, 45));
        addSlot(new RadarSlot(container, 9, 152, 45));
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
    }

    public BlockPos blockPos() {
        return blockPos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        // Radar slots move to the inventory, hotbar end first. Inventory stacks try radar slots 0
        // to SLOTS - 1 in order, and mayPlace keeps them out of any empty slot the radar refuses.
        boolean moved = index < SLOTS
                ? moveItemStackTo(stack, SLOTS, slots.size(), true)
                : moveItemStackTo(stack, 0, SLOTS, false);
        // Returning EMPTY when nothing moved ends the caller's repeated quick move.
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the server, this is the radar's own check.
        return container.stillValid(player);
    }

    private static final class RadarSlot extends Slot {
        private RadarSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // index is the slot's menu position. It equals the container slot only because the
            // radar slots are added first, in order 0 to 9.
            return container.canPlaceItem(index, stack);
        }
    }
}
