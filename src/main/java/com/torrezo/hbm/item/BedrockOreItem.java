/*
 * Bedrock ore: one item whose stacks carry how far the ore has been processed (its grade, kept as
 * the variant) and which ore it is (BEDROCK_ORE): either a legacy ore type or, for ore mined on a
 * celestial body, that body's ore definition, kept by its id "body:suffix". A stack without a grade
 * reads as BASE, one without an ore as the first type.
 */
package com.torrezo.hbm.item;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class BedrockOreItem extends LegacyVariantItem {
    /**
     * The processing steps: roasting turns each raw grade into its roasted one; washing, the acids
     * and the centrifuge lead from the base ore through the primary grades to fragments, and the
     * byproducts through washing or the arc furnace to theirs. Crumbs are what is left over.
     */
    public enum Grade {
        BASE,
        BASE_ROASTED,
        BASE_WASHED,
        PRIMARY,
        PRIMARY_ROASTED,
        PRIMARY_SULFURIC,
        PRIMARY_NOSULFURIC,
        PRIMARY_SOLVENT,
        PRIMARY_NOSOLVENT,
        PRIMARY_RAD,
        PRIMARY_NORAD,
        PRIMARY_FIRST,
        CRUMBS,
        SULFURIC_BYPRODUCT,
        SULFURIC_ROASTED,
        SULFURIC_ARC,
        SULFURIC_WASHED,
        SOLVENT_BYPRODUCT,
        SOLVENT_ROASTED,
        SOLVENT_ARC,
        SOLVENT_WASHED,
        RAD_BYPRODUCT,
        RAD_ROASTED,
        RAD_ARC,
        RAD_WASHED;

        /** The grade's name in lower case, as recipe ids use it. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** The legacy ore types, one per bedrock ore sampler channel. */
    public enum Type {
        LIGHT,
        HEAVY,
        RARE,
        ACTINIDE,
        NONMETAL,
        CRYSTAL;

        /** The type's name in lower case, as recipe ids use it. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public BedrockOreItem(Properties properties) {
        super(properties);
    }

    public static Grade gradeOf(ItemStack stack) {
        String variant = stack.get(LegacyItemComponents.VARIANT.get());
        if (variant != null) {
            for (Grade grade : Grade.values()) {
                if (grade.name().equalsIgnoreCase(variant)) {
                    return grade;
                }
            }
        }
        return Grade.BASE;
    }

    public static Type typeOf(ItemStack stack) {
        String ore = stack.get(LegacyItemComponents.BEDROCK_ORE.get());
        if (ore != null) {
            for (Type type : Type.values()) {
                if (type.name().equalsIgnoreCase(ore)) {
                    return type;
                }
            }
        }
        return Type.values()[0];
    }

    /** The celestial ore definition of the stack; null for legacy ore. */
    public static @Nullable CelestialBedrockOres.Definition definitionOf(ItemStack stack) {
        String ore = stack.get(LegacyItemComponents.BEDROCK_ORE.get());
        if (ore == null || ore.indexOf(':') < 0) {
            return null;
        }
        return CelestialBedrockOres.definition(CelestialBedrockOres.Body.byId(ore.substring(0, ore.indexOf(':'))),
                ore.substring(ore.indexOf(':') + 1));
    }

    public static ItemStack stackFor(Supplier<? extends Item> item, Grade grade, Type type) {
        return stack(item, grade, type.name().toLowerCase(Locale.ROOT), 1);
    }

    public static ItemStack stackFor(Supplier<? extends Item> item, Grade grade, CelestialBedrockOres.Definition definition) {
        return stackFor(item, grade, definition, 1);
    }

    public static ItemStack stackFor(Supplier<? extends Item> item, Grade grade, CelestialBedrockOres.Definition definition, int count) {
        return stack(item, grade, definition.id(), count);
    }

    private static ItemStack stack(Supplier<? extends Item> item, Grade grade, String ore, int count) {
        ItemStack stack = stackFor(item.get(), grade.name());
        stack.setCount(count);
        stack.set(LegacyItemComponents.BEDROCK_ORE.get(), ore);
        return stack;
    }
}
