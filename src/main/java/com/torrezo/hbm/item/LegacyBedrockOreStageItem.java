/*
 * A legacy bedrock ore item of one processing stage (each stage is its own item, from ore_bedrock
 * to ore_enriched); the stack's variant names which ore it is. A stack without one reads as the
 * first type.
 */
package com.torrezo.hbm.item;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LegacyBedrockOreStageItem extends LegacyVariantItem {
    /** The legacy ores that bedrock ore is processed into. */
    public enum Type {
        IRON,
        COPPER,
        HEMATITE,
        MALACHITE,
        URANIUM,
        THORIUM232,
        TUNGSTEN,
        ASBESTOS,
        GOLD,
        TITANIUM,
        FLUORITE,
        BORAX,
        NIOBIUM,
        CHLOROCALCITE,
        NEODYMIUM;

        /** The type's name in lower case: its variant and its part of recipe ids. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public LegacyBedrockOreStageItem(Properties properties) {
        super(properties);
    }

    public static Type type(ItemStack stack) {
        String variant = stack.get(LegacyItemComponents.VARIANT.get());
        for (Type type : Type.values()) {
            if (type.id().equals(variant)) {
                return type;
            }
        }
        return Type.values()[0];
    }

    public static ItemStack stackFor(Item item, Type type) {
        return stackFor(item, type.id());
    }
}
