/*
 * Screen menu for a radio torch relay. It has no slots or synced data and only carries the block
 * position, which the server takes from the relay block entity and the client reads from the
 * opening buffer. It stays open while that block is still a relay and the player is close enough.
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.block.RadioTorchBlock;
import com.torrezo.hbm.blockentity.RadioTorchBlockEntity;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Menü für den RTTY-Relay-Dialog. */
public final class RttyRelayMenu extends AbstractContainerMenu {
    private final BlockPos blockPos;

    public RttyRelayMenu(final int containerId, final Inventory inventory, final RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, buffer.readBlockPos());
    }

    private RttyRelayMenu(final int containerId, final Inventory inventory, final BlockPos blockPos) {
        super(HbmMenus.RTTY_RELAY.get(), containerId);
        this.blockPos = blockPos.immutable();
    }

    public RttyRelayMenu(final int containerId, final Inventory inventory, final RadioTorchBlockEntity relay) {
        this(containerId, inventory, relay.getBlockPos());
    }

    public BlockPos blockPos() {
        return blockPos;
    }

    @Override
    public boolean stillValid(final Player player) {
        // The menu closes if the block entity is gone, is no longer of kind RELAY, or the player
        // moves 16 blocks or more from the block centre; squared distance is compared against 256.
        return player.level().getBlockEntity(blockPos) instanceof RadioTorchBlockEntity relay
                && relay.kind() == RadioTorchBlock.Kind.RELAY
                && player.distanceToSqr(blockPos.getX() + 0.5D, blockPos.getY() + 0.5D, blockPos.getZ() + 0.5D) < 16.0D * 16.0D;
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        return ItemStack.EMPTY;
    }
}
