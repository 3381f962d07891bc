/*
 * A machine's output slot in the legacy style: the player takes what the machine made from it, and
 * taking it counts as having made it, which the legacy mod's achievements were granted for. The
 * host keeps no achievements, so taking it only updates the slot.
 */
package com.torrezo.hbm.menu;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class LegacyAchievementOutputSlot extends Slot {
    public LegacyAchievementOutputSlot(Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }
}
