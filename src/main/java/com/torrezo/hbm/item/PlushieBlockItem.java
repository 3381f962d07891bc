/*
 * The item of a plushie, one item for each plushie type. The plushie block it would place is not
 * in the build yet, so for now it is held and handed over (the Dyson launcher takes Fato) but not
 * placed.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.block.PlushieType;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class PlushieBlockItem extends Item {
    private final PlushieType type;

    public PlushieBlockItem(PlushieType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    /** The plushie type of the stack; null for a stack that is no plushie. */
    public static @Nullable PlushieType type(ItemStack stack) {
        return stack.getItem() instanceof PlushieBlockItem plushie ? plushie.type : null;
    }
}
