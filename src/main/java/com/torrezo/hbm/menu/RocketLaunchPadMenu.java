/*
 * The rocket launch pad's menu: the rocket, drive and fuel slots above the player's inventory, and
 * the pad's data (energy, open sky, solid fuel and its maximum, then amount, capacity and fluid id
 * of each of the ten tanks), which the screen reads through the accessors below. The client builds
 * it from the pad position in the opening data, reading the pad's slots where the pad is loaded.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.RocketLaunchPadBlockEntity;
import com.torrezo.hbm.item.RideableRocketData;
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

public final class RocketLaunchPadMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final Container container;
    private final ContainerData data;

    public RocketLaunchPadMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), new SimpleContainerData(RocketLaunchPadBlockEntity.DATA_COUNT));
    }

    private RocketLaunchPadMenu(int id, Inventory inventory, BlockPos pos, ContainerData data) {
        this(id, inventory, pos, inventory.player.level().getBlockEntity(pos) instanceof RocketLaunchPadBlockEntity pad
                ? pad : new SimpleContainer(4), data);
    }

    public RocketLaunchPadMenu(int id, Inventory inventory, RocketLaunchPadBlockEntity pad) {
        this(id, inventory, pad.getBlockPos(), pad, pad.padData());
    }

    private RocketLaunchPadMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data) {
        super(HbmMenus.ROCKET_LAUNCH_PAD.get(), id);
        this.pos = pos.immutable();
        this.container = container;
        this.data = data;
        int[][] at = {{26, 18}, {26, 36}, {8, 108}, {26, 108}};
        for (int slot = 0; slot < 4; slot++) {
            int index = slot;
            addSlot(new Slot(container, slot, at[slot][0], at[slot][1]) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return container.canPlaceItem(index, stack);
                }
            });
        }
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 14 + slot % 9 * 18, 154 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 14 + slot * 18, 212));
        }
        addDataSlots(data);
    }

    public BlockPos blockPos() {
        return pos;
    }

    /** The plan of the rocket on the pad, or null without one. */
    @Nullable
    public RideableRocketData rocket() {
        return RideableRocketData.read(container.getItem(RocketLaunchPadBlockEntity.SLOT_ROCKET));
    }

    public long energy() {
        return data.get(0);
    }

    public boolean canSeeSky() {
        return data.get(1) != 0;
    }

    public int solidFuel() {
        return data.get(2);
    }

    public int solidFuelMax() {
        return data.get(3);
    }

    public int tankAmount(int tank) {
        return tank >= 0 && tank < RocketLaunchPadBlockEntity.TANK_COUNT ? data.get(4 + tank * 3) : 0;
    }

    public int tankCapacity(int tank) {
        return tank >= 0 && tank < RocketLaunchPadBlockEntity.TANK_COUNT ? data.get(5 + tank * 3) : 0;
    }

    public int tankFluidId(int tank) {
        return tank >= 0 && tank < RocketLaunchPadBlockEntity.TANK_COUNT ? data.get(6 + tank * 3) : 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
