/*
 * A blueprint: its variant names the recipe pool it unlocks, and a machine that holds it offers
 * that pool's recipes besides the ones that need no blueprint.
 */
package com.torrezo.hbm.item;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class BlueprintItem extends LegacyVariantItem {
    public BlueprintItem(Properties properties) {
        super(properties);
    }

    public static boolean isBlueprint(ItemStack stack) {
        return stack.getItem() instanceof BlueprintItem;
    }

    /** The pool of a blueprint stack; empty for anything else or a blueprint of no pool. */
    public static Optional<String> pool(ItemStack stack) {
        return isBlueprint(stack) ? Optional.ofNullable(stack.get(LegacyItemComponents.VARIANT.get())) : Optional.empty();
    }
}
