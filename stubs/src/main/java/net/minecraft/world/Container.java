// Stand-in for Minecraft's Container: numbered slots of item stacks.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    ItemStack removeItem(int slot, int count);

    boolean isEmpty();

    /** Takes the whole stack out of the slot. */
    ItemStack removeItemNoUpdate(int slot);

    void clearContent();

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    default void setChanged() {
    }

    boolean stillValid(Player player);

    /** Whether the block entity still stands in its level and the player is within 8 blocks of it. */
    static boolean stillValidBlockEntity(net.minecraft.world.level.block.entity.BlockEntity blockEntity, Player player) {
        net.minecraft.core.BlockPos pos = blockEntity.getBlockPos();
        return blockEntity.getLevel() != null && blockEntity.getLevel().getBlockEntity(pos) == blockEntity
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D;
    }

    /** At most the container's own limit, and no more than the item stacks to. */
    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    default int getMaxStackSize() {
        return 99;
    }
}
