/*
 * A part that missiles and rockets are put together from: a warhead (the capsule on top of a
 * rocket), a fuselage, a set of fins or a thruster. Each part item carries its Definition, which
 * says which of the four it is and, for a warhead, what kind of warhead; assembly slots take a
 * part only where its type belongs. A part also has the height it adds to a rocket, its dry mass,
 * and, for a fuselage, the fuel it holds: a fluid by name, or "solid" for solid fuel in kilograms.
 * A thruster's thrust and specific impulse follow from the fuel it burns.
 */
package com.torrezo.hbm.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class MissilePartItem extends Item {
    private final Definition definition;

    public MissilePartItem(Properties properties, Definition definition) {
        super(properties);
        this.definition = definition;
    }

    /** The definition of a part stack, or null for anything that is not a part. */
    @Nullable
    public static Definition definition(ItemStack stack) {
        return stack.getItem() instanceof MissilePartItem part ? part.definition : null;
    }

    /** The registry path of the stack's item, such as "rp_c_20"; "" for an empty stack. */
    public static String id(ItemStack stack) {
        return stack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    public enum Type {
        WARHEAD,
        FUSELAGE,
        FINS,
        THRUSTER
    }

    /** What a warhead carries: a crew capsule, a satellite, or an explosive charge. */
    public enum Warhead {
        APOLLO,
        SATELLITE,
        HE
    }

    /**
     * warhead is null for every part that is not a warhead; fuel is "" for a part that holds none.
     * The plain parts: a warhead 2 blocks high of 1000 kg, a fuselage 4 blocks of 1000 kg holding
     * 16000 mB of kerosene, fins of 100 kg adding no height, a thruster 1 block of 500 kg.
     */
    public record Definition(Type type, @Nullable Warhead warhead, double height, int massKg, String fuel, int fuelCapacity) {
        public static final String SOLID_FUEL = "solid";

        public static Definition part(Type type) {
            return switch (type) {
                case WARHEAD -> new Definition(type, Warhead.HE, 2.0D, 1000, "", 0);
                case FUSELAGE -> new Definition(type, null, 4.0D, 1000, "kerosene", 16_000);
                case FINS -> new Definition(type, null, 0.0D, 100, "", 0);
                case THRUSTER -> new Definition(type, null, 1.0D, 500, "", 0);
            };
        }

        public static Definition warhead(Warhead warhead) {
            return new Definition(Type.WARHEAD, warhead, 2.0D, 1000, "", 0);
        }
    }
}
