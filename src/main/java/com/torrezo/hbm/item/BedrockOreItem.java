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
    /** The processing steps: roasting turns each raw grade into its roasted one. */
    public enum Grade {
        BASE,
        BASE_ROASTED,
        PRIMARY,
        PRIMARY_ROASTED,
        SULFURIC_BYPRODUCT,
        SULFURIC_ROASTED,
        SOLVENT_BYPRODUCT,
        SOLVENT_ROASTED,
        RAD_BYPRODUCT,
        RAD_ROASTED
    }

    /** The legacy ore types, one per bedrock ore sampler channel. */
    public enum Type {
        LIGHT,
        HEAVY,
        RARE,
        ACTINIDE,
        NONMETAL,
        CRYSTAL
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
