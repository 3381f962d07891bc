/*
 * The screwdriver: a tool that machines recognise when it is used on them, for example to suspend
 * a thresher.
 */
package com.torrezo.hbm.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ScrewdriverItem extends Item {
    public ScrewdriverItem(Properties properties) {
        super(properties);
    }

    public static boolean isScrewdriver(ItemStack stack) {
        return stack.getItem() instanceof ScrewdriverItem;
    }

    /** Wears the tool by one use on the server; its damage value counts the uses. */
    public static void damageTool(ItemStack stack, Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide()) {
            stack.setDamageValue(stack.getDamageValue() + 1);
        }
    }
}
