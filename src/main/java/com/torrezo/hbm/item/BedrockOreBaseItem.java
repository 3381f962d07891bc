/*
 * The bedrock ore base a celestial deposit gives before its ore is told apart. Its variant names the
 * celestial body it came from, so the ore slopper knows which body's ores it yields; previewStack
 * builds the stack of one body, as JEI shows it.
 */
package com.torrezo.hbm.item;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BedrockOreBaseItem extends LegacyVariantItem {
    public BedrockOreBaseItem(Properties properties) {
        super(properties);
    }

    public static ItemStack previewStack(Supplier<? extends Item> item, CelestialBedrockOres.Body body) {
        return stackFor(item.get(), body.id());
    }
}
