/*
 * The transporter rocket's menu: its eight input and eight output slots, the four fluid identifier
 * slots of the input tanks and the two of the fuel tanks above the player's inventory, and the
 * transporter's rocket, launch, threshold and tank values kept in step with the client. The client
 * builds it from the core position in the opening data.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;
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

public final class TransporterRocketMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final Container container;
    private final ContainerData data;

    public TransporterRocketMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(TransporterRocketBlockEntity.SLOT_COUNT),
                new SimpleContainerData(TransporterRocketBlockEntity.DATA_COUNT));
    }

    public TransporterRocketMenu(int id, Inventory inventory, TransporterRocketBlockEntity transporter) {
        this(id, inventory, transporter.getBlockPos(), transporter, transporter.menuData());
    }

    private TransporterRocketMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data) {
        super(HbmMenus.TRANSPORTER_ROCKET.get(), id);
        this.pos = pos.immutable();
        this.container = container;
        this.data = data;
        // Inputs on the left, outputs on the right, four rows of two each.
        for (int slot = 0; slot < TransporterRocketBlockEntity.INPUT_SLOT_COUNT; slot++) {
            addSlot(new Slot(container, slot, 8 + slot % 2 * 18, 18 + slot / 2 * 18));
        }
        for (int slot = 0; slot < TransporterRocketBlockEntity.OUTPUT_SLOT_COUNT; slot++) {
            addSlot(new Slot(container, TransporterRocketBlockEntity.OUTPUT_SLOT_START + slot, 134 + slot % 2 * 18, 18 + slot / 2 * 18));
        }
        // The identifier slots in one row between them: four input tanks, then the two fuel tanks.
        for (int slot = TransporterRocketBlockEntity.IDENTIFIER_SLOT_START; slot < TransporterRocketBlockEntity.SLOT_COUNT; slot++) {
            addSlot(new Slot(container, slot, 44 + (slot - TransporterRocketBlockEntity.IDENTIFIER_SLOT_START) * 15, 90));
        }
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 120 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 178));
        }
        addDataSlots(data);
    }

    public BlockPos blockPos() {
        return pos;
    }

    public boolean hasRocket() {
        return data.get(0) != 0;
    }

    public int launchTicks() {
        return data.get(1);
    }

    public int thresholdExponent() {
        return data.get(2);
    }

    /** Amount of the tank in millibuckets; tanks 0-3 send, 4-7 receive, 8 and 9 hold fuel. */
    public int tankAmount(int tank) {
        return data.get(3 + tank * 3);
    }

    public int tankCapacity(int tank) {
        return data.get(4 + tank * 3);
    }

    /** Shift-click moves machine slots to the inventory, and the inventory's items to the inputs. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < TransporterRocketBlockEntity.SLOT_COUNT
                ? moveItemStackTo(stack, TransporterRocketBlockEntity.SLOT_COUNT, slots.size(), true)
                : moveItemStackTo(stack, 0, TransporterRocketBlockEntity.INPUT_SLOT_COUNT, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
