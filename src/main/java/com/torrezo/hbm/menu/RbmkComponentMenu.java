/*
 * The menu of every RBMK column: the slots the column uses (none to eighteen, in rows of nine)
 * above the player's inventory, and the column's menu data kept in step with the client (heat,
 * flux, the autoloader's piston and cycle, the boiler's compression, steam output and tanks, the
 * outgasser's progress and gas; see RbmkComponentBlockEntity). The client builds it from the
 * position and slot count in the opening data. Buttons 0 and 1 lower and raise the autoloader's
 * cycle by 5, button 2 steps the boiler's compression to the next level (3 wraps to 0); the
 * server's copy hands them to the column as menu data. The RBMK console, control rod, automatic
 * rod and crane payloads hand their settings to this menu, which keeps them (PayloadValuesMenu).
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.AbstractMachineBlockEntity;
import com.torrezo.hbm.blockentity.RbmkComponentBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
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

public final class RbmkComponentMenu extends AbstractContainerMenu implements PayloadValuesMenu {
    public static final int BUTTON_CYCLE_DOWN = 0;
    public static final int BUTTON_CYCLE_UP = 1;
    public static final int BUTTON_COMPRESSION = 2;

    private final BlockPos pos;
    private final int columnSlots;
    private final @Nullable RbmkComponentBlockEntity column;
    private final ContainerData data;
    private final CompoundTag payloadValues = new CompoundTag();

    public RbmkComponentMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), buffer.readVarInt(), null);
    }

    public RbmkComponentMenu(int id, Inventory inventory, RbmkComponentBlockEntity column) {
        this(id, inventory, column.getBlockPos(), column.columnSlots(), column);
    }

    private RbmkComponentMenu(int id, Inventory inventory, BlockPos pos, int columnSlots, @Nullable RbmkComponentBlockEntity column) {
        super(HbmMenus.RBMK_COMPONENT.get(), id);
        this.pos = pos.immutable();
        this.columnSlots = columnSlots;
        this.column = column;
        this.data = column != null ? column.menuData() : new SimpleContainerData(AbstractMachineBlockEntity.MENU_DATA_COUNT);
        Container container = column != null ? column : new SimpleContainer(columnSlots);
        for (int slot = 0; slot < columnSlots; slot++) {
            addSlot(new Slot(container, slot, 8 + slot % 9 * 18, 17 + slot / 9 * 18));
        }
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
        addDataSlots(data);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (column == null) {
            return false;
        }
        switch (id) {
            case BUTTON_CYCLE_DOWN -> data.set(3, column.autoloaderCycle() - 5);
            case BUTTON_CYCLE_UP -> data.set(3, column.autoloaderCycle() + 5);
            case BUTTON_COMPRESSION -> data.set(4, (column.steamCompression() + 1) % 4);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public BlockPos blockPos() {
        return pos;
    }

    @Override
    public CompoundTag payloadValues() {
        return payloadValues;
    }

    public int columnSlots() {
        return columnSlots;
    }

    /** Menu data value index, as RbmkComponentBlockEntity lists them. */
    public int value(int index) {
        return data.get(index);
    }

    /** Shift-click moves column items to the inventory and inventory items into the column's slots. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < columnSlots
                ? moveItemStackTo(stack, columnSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, columnSlots, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof RbmkComponentBlockEntity;
    }
}
