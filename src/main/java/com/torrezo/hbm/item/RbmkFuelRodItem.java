/*
 * An RBMK fuel rod. It burns in a fuel channel, one tick of its lifespan at a time (counted as the
 * stack's damage): each tick it gives the column its heat and sends its flux, with its fast share,
 * to the columns beside it. remainingFuelPercent tells how much of its lifespan is left (a spent rod
 * reads 0). The rod takes the heat of the column it sits in (hull heat, kept in the stack's custom
 * data), so a rod just pulled from a hot column is still hot.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.blockentity.NeutronFluxProvider;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class RbmkFuelRodItem extends Item {
    private static final String HULL_HEAT = "hullHeat";

    private final int lifespan;
    private final double flux;
    private final double fastRatio;
    private final double heat;

    public RbmkFuelRodItem(Properties properties, int lifespan, double flux, double fastRatio, double heat) {
        super(properties);
        this.lifespan = Math.max(1, lifespan);
        this.flux = flux;
        this.fastRatio = fastRatio;
        this.heat = heat;
    }

    /** 100 for a fresh rod, 0 for a spent one or anything that is not a fuel rod. */
    public static double remainingFuelPercent(ItemStack stack) {
        if (!(stack.getItem() instanceof RbmkFuelRodItem rod)) {
            return 0.0D;
        }
        return 100.0D * Math.max(0, rod.lifespan - stack.getDamageValue()) / rod.lifespan;
    }

    public static double hullHeat(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? 0.0D : data.copyTag().getDouble(HULL_HEAT);
    }

    public static void setHullHeat(ItemStack stack, double hullHeat) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
        tag.putDouble(HULL_HEAT, hullHeat);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** The heat the rod gives its column each tick it burns. */
    public double heatPerTick() {
        return heat;
    }

    /** One tick of burning: the rod wears by one and sends its flux; a spent rod sends nothing. */
    public NeutronFluxProvider.NeutronFlux burnTick(ItemStack stack) {
        if (stack.getDamageValue() >= lifespan) {
            return NeutronFluxProvider.NeutronFlux.NONE;
        }
        stack.setDamageValue(stack.getDamageValue() + 1);
        return new NeutronFluxProvider.NeutronFlux(flux, fastRatio);
    }
}
