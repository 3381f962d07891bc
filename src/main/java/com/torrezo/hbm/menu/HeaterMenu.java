/*
 * The heater's menu: its three slots (fluid identifier, full container, emptied container) above
 * the player's inventory, and its burn rate, heat, fuel amount and on state kept in step with the client.
 * The layout follows the heater's kind, which the client reads with the position from the opening
 * data; the oilburner's is the one with a burn rate.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.HeaterBlockEntity;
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

public final class HeaterMenu extends AbstractContainerMenu {
    private static final int BURN_RATE = 0;
    private static final int HEAT = 1;
    private static final int FUEL = 2;
    private static final int ON = 3;

    private final BlockPos pos;
    private final HeaterBlockEntity.Kind kind;
    private final ContainerData data;

    public HeaterMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), HeaterBlockEntity.Kind.values()[buffer.readVarInt()],
                new SimpleContainer(HeaterBlockEntity.SLOTS), new SimpleContainerData(4));
    }

    public HeaterMenu(int id, Inventory inventory, HeaterBlockEntity heater) {
        this(id, inventory, heater.getBlockPos(), heater.kind(), heater, new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case BURN_RATE -> heater.burnRate();
                    case HEAT -> heater.heat();
                    case ON -> heater.isOn() ? 1 : 0;
                    default -> heater.tank().amount();
                };
            }

            @Override
            public void set(int index, int value) {
                // Only the client's copy is set; the server reads the heater.
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
    }

    private HeaterMenu(int id, Inventory inventory, BlockPos pos, HeaterBlockEntity.Kind kind, Container container,
                       ContainerData data) {
        super(HbmMenus.HEATER.get(), id);
        this.pos = pos;
        this.kind = kind;
        this.data = data;
        addSlot(new Slot(container, HeaterBlockEntity.SLOT_IDENTIFIER, 35, 17));
        addSlot(new Slot(container, HeaterBlockEntity.SLOT_CONTAINER_INPUT, 35, 53));
        addSlot(new Slot(container, HeaterBlockEntity.SLOT_CONTAINER_OUTPUT, 125, 53));
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
        addDataSlots(data);
    }

    /** What the server writes for the client when the menu opens. */
    public static void writeOpeningData(RegistryFriendlyByteBuf buffer, HeaterBlockEntity heater) {
        buffer.writeBlockPos(heater.getBlockPos());
        buffer.writeVarInt(heater.kind().ordinal());
    }

    public BlockPos blockPos() {
        return pos;
    }

    public boolean isOilburnerLayout() {
        return kind == HeaterBlockEntity.Kind.OILBURNER;
    }

    public int burnRate() {
        return data.get(BURN_RATE);
    }

    public int heat() {
        return data.get(HEAT);
    }

    public int fuel() {
        return data.get(FUEL);
    }

    public boolean isOn() {
        return data.get(ON) != 0;
    }

    /** Shift-click moves heater slots to the inventory, identifiers to the first slot and anything else to the input. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int target = stack.getItem() instanceof FluidIdentifierItem
                ? HeaterBlockEntity.SLOT_IDENTIFIER : HeaterBlockEntity.SLOT_CONTAINER_INPUT;
        boolean moved = index < HeaterBlockEntity.SLOTS
                ? moveItemStackTo(stack, HeaterBlockEntity.SLOTS, slots.size(), true)
                : moveItemStackTo(stack, target, target + 1, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof HeaterBlockEntity;
    }
}
