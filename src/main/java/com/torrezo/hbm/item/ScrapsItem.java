/*
 * Scraps: an amount of one foundry material, solid or still liquid, as a crucible or foundry hands
 * it out. create builds the stack that holds a material stack.
 */
package com.torrezo.hbm.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.foundry.FoundryMaterialStack;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ScrapsItem extends Item {
    /** What a stack of scraps holds: the material's name, its amount in quanta and whether it is liquid. */
    public record Contents(String material, int amount, boolean liquid) {
        public static final Codec<Contents> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("material").forGetter(Contents::material),
                Codec.INT.fieldOf("amount").forGetter(Contents::amount),
                Codec.BOOL.optionalFieldOf("liquid", false).forGetter(Contents::liquid)
        ).apply(instance, Contents::new));
    }

    public ScrapsItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(FoundryMaterialStack stack, boolean liquid) {
        ItemStack scraps = new ItemStack(HbmItems.SCRAPS.get());
        scraps.set(LegacyItemComponents.SCRAPS.get(), new Contents(stack.material().name(), stack.amount(), liquid));
        return scraps;
    }
}
