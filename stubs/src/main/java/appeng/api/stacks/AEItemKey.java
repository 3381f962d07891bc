// Stand-in for AE2's AEItemKey: an item as a key of the ME system (the stand-in keys by item alone).
package appeng.api.stacks;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class AEItemKey extends AEKey {
    private final Item item;

    private AEItemKey(Item item) {
        this.item = item;
    }

    /** The key of the stack's item, or null for an empty stack. */
    @Nullable
    public static AEItemKey of(ItemStack stack) {
        return stack.isEmpty() ? null : new AEItemKey(stack.getItem());
    }

    public static AEItemKey of(ItemLike item) {
        return new AEItemKey(item.asItem());
    }

    public ItemStack toStack() {
        return toStack(1);
    }

    public ItemStack toStack(int count) {
        return new ItemStack(item, count);
    }

    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEItemKey key && key.item == item;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(item);
    }

    @Override
    public String toString() {
        return String.valueOf(item);
    }
}
