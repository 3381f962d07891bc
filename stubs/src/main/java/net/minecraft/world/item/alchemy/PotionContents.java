// Stand-in for Minecraft's PotionContents: the potion that a potion stack holds, if any.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.Optional;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().equals(other);
    }

    /** A stack of the item that holds the potion. */
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(potion)));
        return stack;
    }
}
