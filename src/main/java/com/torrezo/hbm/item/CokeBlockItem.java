/*
 * The item of the coke block. Coke is made from coal, lignite or petroleum; the stack's variant
 * says which kind of coke the block is of, and stackFor builds a stack of one kind.
 */
package com.torrezo.hbm.item;

import java.util.Locale;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class CokeBlockItem extends BlockItem {
    public enum CokeType {
        COAL,
        LIGNITE,
        PETROLEUM;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public CokeBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    public static ItemStack stackFor(CokeBlockItem item, CokeType type) {
        ItemStack stack = new ItemStack(item);
        stack.set(LegacyItemComponents.VARIANT.get(), type.id());
        return stack;
    }
}
