/*
 * The RTG's menu: its fifteen pellet slots above the player's inventory, and the machine's menu data
 * (energy at 0 with its upper 16 bits at 5, this tick's heat at 4) kept in step with the client. The
 * client builds it from the core position in the opening data.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.AbstractMachineBlockEntity;
import com.torrezo.hbm.blockentity.RtgMachineBlockEntity;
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

public final class RtgMenu extends AbstractContainerMenu {
    private static final int ENERGY = 0;
    private static final int HEAT = 4;
    /** The energy's upper 16 bits, in a value the RTG leaves unused. */
    private static final int ENERGY_HIGH = 5;

    private final BlockPos pos;
    private final Container container;
    private final ContainerData data;

    public RtgMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(RtgMachineBlockEntity.SLOTS),
                new SimpleContainerData(AbstractMachineBlockEntity.MENU_DATA_COUNT));
    }

    public RtgMenu(int id, Inventory inventory, RtgMachineBlockEntity machine) {
        this(id, inventory, machine.getBlockPos(), machine, machine.menuDataWithEnergyHigh(ENERGY_HIGH));
    }

    private RtgMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data) {
        super(HbmMenus.RTG_GREY.get(), id);
        this.pos = pos;
        this.container = container;
        this.data = data;
        // Three rows of five pellets.
        for (int slot = 0; slot < RtgMachineBlockEntity.SLOTS; slot++) {
            addSlot(new Slot(container, slot, 26 + slot % 5 * 18, 17 + slot / 5 * 18) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return container.canPlaceItem(getContainerSlot(), stack);
                }
            });
        }
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
        addDataSlots(data);
    }

    public BlockPos blockPos() {
        return pos;
    }

    public int energy() {
        return (data.get(ENERGY) & 0xFFFF) | (data.get(ENERGY_HIGH) << 16);
    }

    public int heat() {
        return data.get(HEAT);
    }

    /** Shift-click moves pellets to the first pellet slot with room, and back to the inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < RtgMachineBlockEntity.SLOTS
                ? moveItemStackTo(stack, RtgMachineBlockEntity.SLOTS, slots.size(), true)
                : container.canPlaceItem(0, stack) && moveItemStackTo(stack, 0, RtgMachineBlockEntity.SLOTS, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof RtgMachineBlockEntity;
    }
}
