/*
 * Carries a snapshot of a network separator's position, configured limit and priority ordinal to
 * the settings screen, read from the opening buffer in that order. It has no slots, so
 * shift-clicking moves nothing. It stays open while a separator block entity remains at the
 * position and the player is near.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.NetworkSeparatorBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec3;

/**
 * Menu backing the network separator settings screen. It has no item slots.
 */
public final class NetworkSeparatorMenu extends AbstractContainerMenu {
    private final BlockPos blockPos;
    private long configuredLimit;
    private int priorityOrdinal;

    public NetworkSeparatorMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extra) {
        // Read order must match the server's writes: position, a long limit, then a var-int
        // priority.
        this(containerId, inventory, extra.readBlockPos(), extra.readLong(), extra.readVarInt());
    }

    public NetworkSeparatorMenu(int containerId, Inventory inventory, BlockPos pos, long configuredLimit,
            int priorityOrdinal) {
        super(HbmMenus.NETWORK_SEPARATOR.get(), containerId);
        // immutable stops a mutable position passed in from shifting this menu's target.
        this.blockPos = pos.immutable();
        this.configuredLimit = configuredLimit;
        this.priorityOrdinal = priorityOrdinal;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // 128 is a squared distance, about 11.3 blocks from the block's centre.
        return player.level().getBlockEntity(blockPos) instanceof NetworkSeparatorBlockEntity
                && player.distanceToSqr(Vec3.atCenterOf(blockPos)) <= 128.0D;
    }

    public BlockPos blockPos() {
        return blockPos;
    }

    public long configuredLimit() {
        return configuredLimit;
    }

    public int priorityOrdinal() {
        return priorityOrdinal;
    }
}
