/*
 * Screen menu of a controller or reader radio torch. It has no slots or synced data: it carries
 * the block position and the torch's kind, which the server takes from the block entity and the
 * client reads from the opening buffer. It stays open while a radio torch of that kind stands
 * there and the player is within 16 blocks of it.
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

public final class RttyConfigMenu extends AbstractContainerMenu {
    private final BlockPos blockPos;
    private final RadioTorchBlock.Kind kind;

    public RttyConfigMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, buffer.readBlockPos(), RadioTorchBlock.Kind.values()[buffer.readVarInt()]);
    }

    public RttyConfigMenu(int containerId, Inventory inventory, RadioTorchBlockEntity radio) {
        this(containerId, radio.getBlockPos(), radio.kind());
    }

    private RttyConfigMenu(int containerId, BlockPos blockPos, RadioTorchBlock.Kind kind) {
        super(HbmMenus.RTTY_CONFIG.get(), containerId);
        this.blockPos = blockPos.immutable();
        this.kind = kind;
    }

    public BlockPos blockPos() {
        return blockPos;
    }

    public RadioTorchBlock.Kind kind() {
        return kind;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockEntity(blockPos) instanceof RadioTorchBlockEntity radio
                && radio.kind() == kind
                && player.distanceToSqr(blockPos.getX() + 0.5D, blockPos.getY() + 0.5D, blockPos.getZ() + 0.5D) < 256.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
