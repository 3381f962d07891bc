/*
 * The turbofan's menu: its five slots (fuel container in and out, afterburner upgrade, battery, fluid
 * identifier) above the player's inventory, and the machine's 17 menu values kept in step with the
 * client: power, the fuel and blood tanks (fluid old id and amount), the afterburner level and
 * whether blood is shown. The client builds its copy from the core position in the opening data.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.AbstractMachineBlockEntity;
import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;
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

public final class TurbofanMenu extends AbstractContainerMenu {
    /** The energy's upper 16 bits, in a value the turbofan leaves unused. */
    private static final int ENERGY_HIGH = 13;
    private static final int ENERGY = 0;
    private static final int FUEL_TYPE = 5;
    private static final int FUEL_AMOUNT = 6;
    private static final int BLOOD_TYPE = 7;
    private static final int BLOOD_AMOUNT = 8;
    private static final int AFTERBURNER = 11;
    private static final int SHOW_BLOOD = 12;

    private final Container container;
    private final ContainerData data;
    private final BlockPos pos;

    public TurbofanMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(TurbofanMachineBlockEntity.SLOT_COUNT),
                new SimpleContainerData(AbstractMachineBlockEntity.MENU_DATA_COUNT));
    }

    public TurbofanMenu(int id, Inventory inventory, TurbofanMachineBlockEntity turbofan) {
        this(id, inventory, turbofan.getBlockPos(), turbofan, turbofan.menuDataWithEnergyHigh(ENERGY_HIGH));
    }

    private TurbofanMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data) {
        super(HbmMenus.TURBOFAN.get(), id);
        this.container = container;
        this.data = data;
        this.pos = pos;
        addSlot(new Slot(container, TurbofanMachineBlockEntity.SLOT_CONTAINER_INPUT, 17, 17));
        addSlot(new Slot(container, TurbofanMachineBlockEntity.SLOT_CONTAINER_OUTPUT, 17, 53));
        addSlot(new Slot(container, TurbofanMachineBlockEntity.SLOT_AFTERBURNER, 98, 71));
        addSlot(new Slot(container, TurbofanMachineBlockEntity.SLOT_BATTERY, 143, 71));
        addSlot(new Slot(container, TurbofanMachineBlockEntity.SLOT_IDENTIFIER, 35, 71));
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 103 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 161));
        }
        addDataSlots(data);
    }

    public BlockPos blockPos() {
        return pos;
    }

    public int energy() {
        return (data.get(ENERGY) & 0xFFFF) | (data.get(ENERGY_HIGH) << 16);
    }

    public int fuelType() {
        return data.get(FUEL_TYPE);
    }

    public int fuelAmount() {
        return data.get(FUEL_AMOUNT);
    }

    public int bloodAmount() {
        return data.get(BLOOD_AMOUNT);
    }

    public int afterburner() {
        return data.get(AFTERBURNER);
    }

    public boolean showBlood() {
        return data.get(SHOW_BLOOD) != 0;
    }

    /** Shift-click moves machine slots to the inventory and anything else to the first machine slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = false;
        if (index < TurbofanMachineBlockEntity.SLOT_COUNT) {
            moved = moveItemStackTo(stack, TurbofanMachineBlockEntity.SLOT_COUNT, slots.size(), true);
        } else {
            for (int target = 0; target < TurbofanMachineBlockEntity.SLOT_COUNT && !moved; target++) {
                moved = container.canPlaceItem(target, stack) && moveItemStackTo(stack, target, target + 1, false);
            }
        }
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof TurbofanMachineBlockEntity;
    }
}
