/*
 * An RTG pellet: a radioisotope that gives its heat every tick it sits in a generator. While the
 * rtgDecay setting is on, every tick spent in a generator wears it, counted as the stack's damage,
 * and once its lifespan is spent burnTick hands back the depleted pellet named after its isotope.
 * With decay off a pellet never wears out.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.config.HbmConfig;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RtgPelletItem extends Item {
    private final int heat;
    private final int lifespan;
    private final String isotope;
    private final Supplier<? extends RtgDepletedPelletItem> depleted;

    public RtgPelletItem(Properties properties, int heat, int lifespan, String isotope,
                         Supplier<? extends RtgDepletedPelletItem> depleted) {
        super(properties);
        this.heat = heat;
        this.lifespan = lifespan;
        this.isotope = isotope;
        this.depleted = depleted;
    }

    /** The heat the pellet gives this tick. */
    public long heat(ItemStack stack) {
        return stack.isEmpty() ? 0L : (long) heat * stack.getCount();
    }

    /** The stack after one more tick in a generator: worn by one, or depleted at the end of its life. */
    public ItemStack burnTick(ItemStack stack) {
        if (stack.isEmpty() || !HbmConfig.rtgDecay()) {
            return stack;
        }
        int worn = stack.getDamageValue() + 1;
        if (worn >= lifespan) {
            ItemStack spent = RtgDepletedPelletItem.stackFor(depleted.get(), isotope);
            spent.setCount(stack.getCount());
            return spent;
        }
        stack.setDamageValue(worn);
        return stack;
    }
}
