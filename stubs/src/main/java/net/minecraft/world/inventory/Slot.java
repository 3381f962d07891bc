// Stand-in for Minecraft's Slot: one slot of a container, shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public final int x;
    public final int y;
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    /** Whether the stack may be put in by hand or by shift-click. */
    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    /** Inactive slots are neither drawn nor clicked. */
    public boolean isActive() {
        return true;
    }

    /** Called when the player takes the stack out of the slot. */
    public void onTake(net.minecraft.world.entity.player.Player player, ItemStack stack) {
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    /** The most the slot holds of a stack; the container's limit unless the slot says. */
    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }
}
