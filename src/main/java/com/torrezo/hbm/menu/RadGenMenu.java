/*
 * The radiation generator's menu: twelve fuel slots and the twelve output slots below them above the
 * player's inventory, and the generator's energy, whether it runs, its total output a tick and each
 * lane's progress in percent kept in step with the client. The client builds it from the core
 * position in the opening data.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.RadgenMachineBlockEntity;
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

/**
 * Lays out the radiation generator's input and output slots as two grids above the player's
 * inventory. It mirrors energy, the on switch, total output and one progress value per input lane
 * to the client. On the server, the ContainerData reads the machine on each sync, taking output
 * and progress as text from provideRttyValue and parsing them. On the client, an empty
 * SimpleContainer and a SimpleContainerData are built from the block position in the opening
 * buffer, and the sync fills them. Energy and output each use two 16-bit data slots, which the
 * getters join again.
 */
public final class RadGenMenu extends AbstractContainerMenu {
    private static final int ENERGY = 0;
    private static final int ENERGY_HIGH = 1;
    private static final int ON = 2;
    private static final int OUTPUT = 3;
    private static final int OUTPUT_HIGH = 4;
    /** Lane progress in percent, one value per input slot from here on. */
    private static final int PROGRESS = 5;
    /**
     * Each input slot gets one progress entry after the five fixed ones, so the data size follows
     * INPUT_SLOTS.
     */
    private static final int DATA_COUNT = PROGRESS + RadgenMachineBlockEntity.INPUT_SLOTS;

    private final BlockPos pos;
    private final Container container;
    private final ContainerData data;

    public RadGenMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(RadgenMachineBlockEntity.SLOT_COUNT),
                new SimpleContainerData(DATA_COUNT));
    }

    public RadGenMenu(int id, Inventory inventory, RadgenMachineBlockEntity machine) {
        this(id, inventory, machine.getBlockPos(), machine, new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case ENERGY -> machine.menuData().get(0) & 0xFFFF;
                    case ENERGY_HIGH -> machine.menuData().get(0) >>> 16;
                    case ON -> machine.radgenOn() ? 1 : 0;
                    // The output is split into halves like energy. parseInt throws
                    // NumberFormatException if the returned text is not a plain integer.
                    case OUTPUT -> Integer.parseInt(machine.provideRttyValue("VAL:output")) & 0xFFFF;
                    case OUTPUT_HIGH -> Integer.parseInt(machine.provideRttyValue("VAL:output")) >>> 16;
                    // Progress indices map to one-based keys. For example, index 7 is lane 2 and
                    // asks for VAL:progress3.
                    default -> Integer.parseInt(machine.provideRttyValue("VAL:progress" + (index - PROGRESS + 1)));
                };
            }

            @Override
            public void set(int index, int value) {
                // Only the client's copy is set; the server reads the machine.
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        });
    }

    private RadGenMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data) {
        super(HbmMenus.RADGEN.get(), id);
        this.pos = pos;
        this.container = container;
        this.data = data;
        for (int slot = 0; slot < RadgenMachineBlockEntity.SLOT_COUNT; slot++) {
            // An input slot and an output slot in the same lane share a grid position, with the
            // output shifted by an offset. Six lanes fit in a row, so lane 7 sits at (26, 35) as
            // an input and at (80, 75) as an output.
            int lane = slot % RadgenMachineBlockEntity.INPUT_SLOTS;
            addSlot(new Slot(container, slot, 8 + lane % 6 * 18 + (slot < RadgenMachineBlockEntity.INPUT_SLOTS ? 0 : 54),
                    17 + lane / 6 * 18 + (slot < RadgenMachineBlockEntity.INPUT_SLOTS ? 0 : 40)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Unlike a plain Slot, this slot asks the container whether it accepts the
                    // stack, so clicks follow the machine's placement rules too.
                    return container.canPlaceItem(getContainerSlot(), stack);
                }
            });
        }
        // Storage rows run from y 120 to y 156, and the hotbar sits at y 178.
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

    public int energy() {
        return (data.get(ENERGY) & 0xFFFF) | (data.get(ENERGY_HIGH) << 16);
    }

    public boolean isOn() {
        return data.get(ON) != 0;
    }

    public int output() {
        // This is rebuilt like energy: the low half is masked and the high half is shifted up 16
        // bits.
        return (data.get(OUTPUT) & 0xFFFF) | (data.get(OUTPUT_HIGH) << 16);
    }

    public int progressPercent(int lane) {
        // lane is zero-based and valid from 0 to INPUT_SLOTS - 1.
        return data.get(PROGRESS + lane);
    }

    /** Shift-click moves machine slots to the inventory, and fuel to the first input slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = false;
        if (index < RadgenMachineBlockEntity.SLOT_COUNT) {
            moved = moveItemStackTo(stack, RadgenMachineBlockEntity.SLOT_COUNT, slots.size(), true);
        } else {
            // Only input slots are tried, so shift-click never puts stacks into output slots. Menu
            // and container indices agree here because the slots were added in container order.
            for (int target = 0; target < RadgenMachineBlockEntity.INPUT_SLOTS && !moved; target++) {
                moved = container.canPlaceItem(target, stack) && moveItemStackTo(stack, target, target + 1, false);
            }
        }
        // Returning EMPTY when nothing moved stops the caller's quick-move loop.
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        // The player must be within eight blocks (a squared distance of 64) of the block centre,
        // and the generator must still be there.
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof RadgenMachineBlockEntity;
    }
}
