/*
 * The forcefield's menu: the battery slot and the two upgrade slots (radius, shield) above the
 * player's inventory, and the field's energy, shield health, maximum health, radius and on state
 * kept in step with the client (the machine's menu data, values 0 to 4). Button 0 switches the
 * field on or off; the server's copy hands the press to the machine.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.AbstractMachineBlockEntity;
import com.torrezo.hbm.blockentity.ForcefieldMachineBlockEntity;
import com.torrezo.hbm.item.BatteryPackItem;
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

public final class ForcefieldMenu extends AbstractContainerMenu {
    /** The energy's upper 16 bits, in a value the forcefield leaves unused. */
    private static final int ENERGY_HIGH = 5;
    public static final int BUTTON_TOGGLE = 0;

    private final BlockPos pos;
    private final @Nullable ForcefieldMachineBlockEntity forcefield;
    private final ContainerData data;

    public ForcefieldMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), null, new SimpleContainer(ForcefieldMachineBlockEntity.SLOT_COUNT),
                new SimpleContainerData(AbstractMachineBlockEntity.MENU_DATA_COUNT));
    }

    public ForcefieldMenu(int id, Inventory inventory, ForcefieldMachineBlockEntity forcefield) {
        this(id, inventory, forcefield.getBlockPos(), forcefield, forcefield, forcefield.menuDataWithEnergyHigh(ENERGY_HIGH));
    }

    private ForcefieldMenu(int id, Inventory inventory, BlockPos pos, @Nullable ForcefieldMachineBlockEntity forcefield,
                           Container container, ContainerData data) {
        super(HbmMenus.FORCEFIELD.get(), id);
        this.pos = pos.immutable();
        this.forcefield = forcefield;
        this.data = data;
        addSlot(new Slot(container, ForcefieldMachineBlockEntity.SLOT_BATTERY, 26, 53));
        addSlot(new Slot(container, ForcefieldMachineBlockEntity.SLOT_RADIUS_UPGRADE, 89, 17));
        addSlot(new Slot(container, ForcefieldMachineBlockEntity.SLOT_HEALTH_UPGRADE, 89, 53));
        addPlayerInventory(inventory, 84);
        addDataSlots(data);
    }

    /** Only the server's copy holds the machine; the client's presses reach it through the game mode. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id != BUTTON_TOGGLE || forcefield == null) {
            return false;
        }
        forcefield.toggleForcefield();
        return true;
    }

    public BlockPos blockPos() {
        return pos;
    }

    public int energy() {
        return (data.get(0) & 0xFFFF) | (data.get(ENERGY_HIGH) << 16);
    }

    public int health() {
        return data.get(1);
    }

    public int maxHealth() {
        return data.get(2);
    }

    public int radius() {
        return data.get(3);
    }

    public boolean isOn() {
        return data.get(4) != 0;
    }

    private void addPlayerInventory(Inventory inventory, int top) {
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, top + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, top + 58));
        }
    }

    /** Shift-click: machine slots go to the inventory, anything from the inventory to the battery slot if it is a battery, else the upgrade slots. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < ForcefieldMachineBlockEntity.SLOT_COUNT
                ? moveItemStackTo(stack, ForcefieldMachineBlockEntity.SLOT_COUNT, slots.size(), true)
                : (BatteryPackItem.isBattery(stack)
                        ? moveItemStackTo(stack, ForcefieldMachineBlockEntity.SLOT_BATTERY, ForcefieldMachineBlockEntity.SLOT_BATTERY + 1, false)
                        : moveItemStackTo(stack, ForcefieldMachineBlockEntity.SLOT_RADIUS_UPGRADE, ForcefieldMachineBlockEntity.SLOT_COUNT, false));
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof ForcefieldMachineBlockEntity;
    }
}
