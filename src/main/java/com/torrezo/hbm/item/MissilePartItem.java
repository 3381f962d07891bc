/*
 * A part that missiles and rockets are put together from: a warhead (the capsule on top of a
 * rocket), a fuselage, a set of fins or a thruster. Each part item carries its Definition, which
 * says which of the four it is and, for a warhead, what kind of warhead; assembly slots take a
 * part only where its type belongs.
 */
package com.torrezo.hbm.item;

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

    /** warhead is null for every part that is not a warhead. */
    public record Definition(Type type, @Nullable Warhead warhead) {
        public static Definition part(Type type) {
            return new Definition(type, null);
        }

        public static Definition warhead(Warhead warhead) {
            return new Definition(Type.WARHEAD, warhead);
        }
    }
}
