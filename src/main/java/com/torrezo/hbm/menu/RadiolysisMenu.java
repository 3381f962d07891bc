/*
 * The radiolysis chamber's menu: ten pellet slots, the fluid identifier, food in and out and the
 * battery above the player's inventory, and the chamber's energy, heat and three tank fills kept in
 * step with the client. The client builds it from the core position in the opening data.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.RadiolysisMachineBlockEntity;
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
 * Lays out the radiolysis chamber's ten pellet slots in two columns, plus its identifier, food and
 * battery slots, above the player's inventory. It mirrors energy, heat and three tank amounts to
 * the client. The server's ContainerData reads the machine on each sync. The client builds an
 * empty SimpleContainer and a SimpleContainerData, using the block position from the opening
 * buffer, and the sync fills them. Menu slots 0 to 13 follow MACHINE_SLOTS, which maps each menu
 * index to its container slot, and shift-click depends on that mapping.
 */
public final class RadiolysisMenu extends AbstractContainerMenu {
    private static final int ENERGY = 0;
    private static final int HEAT = 1;
    /** Tanks 0 (input), 1 and 2 (outputs) follow at 2, 3 and 4. */
    private static final int TANKS = 2;
    /**
     * This holds energy's high 16 bits, which are split off because each data slot syncs as a
     * short.
     */
    private static final int ENERGY_HIGH = 5;
    private static final int DATA_COUNT = 6;
    /** The machine slots this menu shows, in order; slot 11 holds nothing and is left out. */
    private static final int[] MACHINE_SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, RadiolysisMachineBlockEntity.SLOT_IDENTIFIER,
            RadiolysisMachineBlockEntity.SLOT_FOOD_INPUT, RadiolysisMachineBlockEntity.SLOT_FOOD_OUTPUT,
            RadiolysisMachineBlockEntity.SLOT_BATTERY};

    private final BlockPos pos;
    private final Container container;
    private final ContainerData data;

    public RadiolysisMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // The opening data must start with the core's block position.
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(RadiolysisMachineBlockEntity.SLOT_COUNT),
                new SimpleContainerData(DATA_COUNT));
    }

    public RadiolysisMenu(int id, Inventory inventory, RadiolysisMachineBlockEntity machine) {
        this(id, inventory, machine.getBlockPos(), machine, new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case ENERGY -> machine.menuData().get(0) & 0xFFFF;
                    // Example: 70000 energy (0x11170) is sent as a low half of 0x1170 (4464) and a
                    // high half of 1.
                    case ENERGY_HIGH -> machine.menuData().get(0) >>> 16;
                    case HEAT -> machine.radiolysisHeat();
                    // Indices 2, 3 and 4 become tanks 0, 1 and 2. Any other index also lands here.
                    default -> machine.tank(index - TANKS).amount();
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

    private RadiolysisMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data) {
        super(HbmMenus.RADIOLYSIS.get(), id);
        this.pos = pos;
        this.container = container;
        this.data = data;
        for (int slot = 0; slot < RadiolysisMachineBlockEntity.PELLET_SLOTS; slot++) {
            // The pellets form two columns of five, so slot 9 sits at (26, 89).
            addSlot(new Slot(container, slot, 8 + slot % 2 * 18, 17 + slot / 2 * 18));
        }
        // These four slots follow the pellets as menu indices 10 to 13, in the same order as
        // MACHINE_SLOTS.
        addSlot(new Slot(container, RadiolysisMachineBlockEntity.SLOT_IDENTIFIER, 62, 17));
        addSlot(new Slot(container, RadiolysisMachineBlockEntity.SLOT_FOOD_INPUT, 134, 17));
        addSlot(new Slot(container, RadiolysisMachineBlockEntity.SLOT_FOOD_OUTPUT, 134, 53));
        addSlot(new Slot(container, RadiolysisMachineBlockEntity.SLOT_BATTERY, 152, 89));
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
        // The low half is masked back from its sign-extended short, and the high half is shifted
        // up 16 bits. For example, 4464 | 1 << 16 = 70000.
        return (data.get(ENERGY) & 0xFFFF) | (data.get(ENERGY_HIGH) << 16);
    }

    public int heat() {
        return data.get(HEAT);
    }

    public int tankAmount(int tank) {
        // tank is 0 for the input and 1 or 2 for the outputs.
        return data.get(TANKS + tank);
    }

    /** Shift-click moves machine slots to the inventory, and anything else to the first machine slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = false;
        // The first MACHINE_SLOTS.length menu slots belong to the machine. The rest are the
        // inventory, then the hotbar.
        if (index < MACHINE_SLOTS.length) {
            moved = moveItemStackTo(stack, MACHINE_SLOTS.length, slots.size(), true);
        } else {
            for (int target = 0; target < MACHINE_SLOTS.length && !moved; target++) {
                // target is a menu index and MACHINE_SLOTS[target] is its container slot, so the
                // chamber's canPlaceItem is asked about the right slot before merging. Slot 11 is
                // never offered.
                moved = container.canPlaceItem(MACHINE_SLOTS[target], stack) && moveItemStackTo(stack, target, target + 1, false);
            }
        }
        // Returning EMPTY when nothing moved stops the caller's repeated quick move.
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes beyond eight blocks from the block centre, or once the chamber is gone.
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof RadiolysisMachineBlockEntity;
    }
}
