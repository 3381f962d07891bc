/*
 * Carries only the position of an orbital station computer for its screen and has no slots or
 * synced data. Both public constructors reduce to that position, read from the buffer or taken
 * from the block entity, and store it immutably. stillValid looks the block entity up again at
 * each check, so the menu closes once the computer is gone or the player is out of range.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.OrbitalStationComputerBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class OrbitalStationComputerMenu extends AbstractContainerMenu {
    private final BlockPos blockPos;

    public OrbitalStationComputerMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos());
    }

    public OrbitalStationComputerMenu(int id, Inventory inventory, OrbitalStationComputerBlockEntity computer) {
        this(id, inventory, computer.getBlockPos());
    }

    private OrbitalStationComputerMenu(int id, Inventory inventory, BlockPos blockPos) {
        super(HbmMenus.ORBITAL_STATION_COMPUTER.get(), id);
        this.blockPos = blockPos.immutable();
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockEntity(blockPos) instanceof OrbitalStationComputerBlockEntity computer
                && Container.stillValidBlockEntity(computer, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots there is nothing to shift-click.
        return ItemStack.EMPTY;
    }

    public BlockPos blockPos() {
        return blockPos;
    }
}
