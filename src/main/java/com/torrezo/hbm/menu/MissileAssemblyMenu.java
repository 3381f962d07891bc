/*
 * The missile assembly's menu: the four part slots and the result slot above the player's
 * inventory, and the machine's menu data, whose value 4 says whether a missile can be built. The
 * client builds it from the core position in the opening data.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.AbstractMachineBlockEntity;
import com.torrezo.hbm.blockentity.MissileAssemblyMachineBlockEntity;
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

public final class MissileAssemblyMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final ContainerData data;

    public MissileAssemblyMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Client side: the position comes from the opening data, with an empty container of
        // SLOT_COUNT slots and MENU_DATA_COUNT values that the server's updates fill.
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(MissileAssemblyMachineBlockEntity.SLOT_COUNT),
                new SimpleContainerData(AbstractMachineBlockEntity.MENU_DATA_COUNT));
    }

    public MissileAssemblyMenu(int id, Inventory inventory, MissileAssemblyMachineBlockEntity machine) {
        // Server side: the machine is the container, and its own menu data is synced unchanged.
        this(id, inventory, machine.getBlockPos(), machine, machine.menuData());
    }

    /**
     * Both public constructors end here, so the slot order matches on both sides: part slots from
     * 0, then the result, then the main rows and the hotbar.
     */
    private MissileAssemblyMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data) {
        super(HbmMenus.MISSILE_ASSEMBLY.get(), id);
        this.pos = pos;
        this.data = data;
        // Warhead, fuselage, fins and thruster in a row, the missile below them.
        for (int slot = 0; slot < MissileAssemblyMachineBlockEntity.SLOT_RESULT; slot++) {
            // A copy of the loop counter, because the anonymous slot can only capture an
            // effectively final variable.
            int part = slot;
            addSlot(new Slot(container, slot, 26 + slot * 18, 17) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return container.canPlaceItem(part, stack);
                }
            });
        }
        // The result slot refuses every placement, so the player can only take the missile out of
        // it.
        addSlot(new Slot(container, MissileAssemblyMachineBlockEntity.SLOT_RESULT, 53, 53) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int slot = 9; slot < 36; slot++) {
            // The main rows run from y 84 to 120, and the hotbar sits below them at 142.
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
        // Registers the machine's values for syncing; canConstruct reads them on the client.
        addDataSlots(data);
    }

    public BlockPos blockPos() {
        return pos;
    }

    public boolean canConstruct() {
        // Any nonzero value counts as true.
        return data.get(MissileAssemblyMachineBlockEntity.DATA_CAN_CONSTRUCT) != 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing here; returning EMPTY stops the caller from repeating the
        // move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open within eight blocks (64 squared) of the block's centre, and only
        // while an assembly machine is still at pos.
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof MissileAssemblyMachineBlockEntity;
    }
}
