// Stand-in for Minecraft's player Inventory: 36 slots of items.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;
    /** The hotbar slot in the main hand. */
    public int selected;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    /** Puts the whole stack into the inventory, topping up like stacks first; false, and nothing moved, when it does not fit. */
    public boolean add(ItemStack stack) {
        int room = 0;
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack held = getItem(slot);
            if (held.isEmpty()) {
                room += stack.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(held, stack)) {
                room += Math.max(0, held.getMaxStackSize() - held.getCount());
            }
        }
        if (stack.isEmpty() || room < stack.getCount()) {
            return stack.isEmpty();
        }
        placeItemBackInInventory(stack);
        return true;
    }

    /**
     * Tops up stacks of the same item and components, then fills empty slots; whatever does not
     * fit is dropped at the player's feet.
     */
    public void placeItemBackInInventory(ItemStack stack) {
        for (int slot = 0; slot < getContainerSize() && !stack.isEmpty(); slot++) {
            ItemStack held = getItem(slot);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(Math.max(0, moved));
                stack.shrink(Math.max(0, moved));
            }
        }
        for (int slot = 0; slot < getContainerSize() && !stack.isEmpty(); slot++) {
            if (getItem(slot).isEmpty()) {
                setItem(slot, stack.split(stack.getCount()));
            }
        }
        if (!stack.isEmpty()) {
            player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack.copy()));
            stack.setCount(0);
        }
    }
}
