/*
 * The shared minimal form of the outer ring's menus: machines whose screen table entry is in the
 * first commit but whose own code is not. It keeps the position read from the opening data, shows
 * the player's inventory (main rows, then the hotbar) and stays open while the player is within
 * eight blocks of that position. Shift-click moves a stack between the main rows and the hotbar.
 * The machine's control payloads hand their values to it, and it keeps them (PayloadValuesMenu).
 * A block opens it with open, titled by the block's name; the server's copy reads the same
 * opening data as the client's.
 */
package com.torrezo.hbm.menu;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LegacyPlainMenu extends AbstractContainerMenu implements PayloadValuesMenu {
    /** Slots 0 to 26 are the player's main rows, 27 to 35 the hotbar. */
    private static final int MAIN_ROWS = 27;
    private static final int INVENTORY_SLOTS = 36;
    /** Eight blocks, squared, as distanceToSqr measures. */
    private static final double REACH_SQR = 64.0D;

    private final BlockPos pos;
    private final CompoundTag payloadValues = new CompoundTag();

    protected LegacyPlainMenu(MenuType<?> type, int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        super(type, id);
        this.pos = buffer.readBlockPos();
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
    }

    /** Opens the menu of the type for the player at the block at pos. */
    public static InteractionResult open(MenuType<?> type, Level level, BlockPos pos, Player player) {
        if (!level.isClientSide()) {
            Component title = Component.translatable("block.reinhardtshbm."
                    + BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath());
            player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> type.create(id, inventory, openingData(pos, level)),
                    title), buffer -> buffer.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /** The opening data of a menu at pos, as the client's copy gets it. */
    public static RegistryFriendlyByteBuf openingData(BlockPos pos, Level level) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
        buffer.writeBlockPos(pos);
        return buffer;
    }

    @Override
    public BlockPos blockPos() {
        return pos;
    }

    @Override
    public CompoundTag payloadValues() {
        return payloadValues;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < MAIN_ROWS
                ? moveItemStackTo(stack, MAIN_ROWS, INVENTORY_SLOTS, false)
                : moveItemStackTo(stack, 0, MAIN_ROWS, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= REACH_SQR;
    }
}
