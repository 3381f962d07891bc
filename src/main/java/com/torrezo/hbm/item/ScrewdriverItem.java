/*
 * The screwdriver: a tool that machines recognise when it is used on them, for example to suspend
 * a thresher. The hand drill (an item of its own, no screwdriver) drills channels into a pile. A
 * use of either that changes something wears the tool (damageTool); after TOOL_USES uses it
 * breaks, and a player who builds without using up items does not wear it.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ScrewdriverItem extends Item {
    public static final int TOOL_USES = 100;

    public ScrewdriverItem(Properties properties) {
        super(properties);
    }

    public static boolean isScrewdriver(ItemStack stack) {
        return stack.getItem() instanceof ScrewdriverItem;
    }

    public static boolean isHandDrill(ItemStack stack) {
        return stack.is(HbmItems.HAND_DRILL.get());
    }

    public static void damageTool(ItemStack stack, Level level, Player player, InteractionHand hand) {
        if (level.isClientSide() || player.getAbilities().instabuild) {
            return;
        }
        stack.setDamageValue(stack.getDamageValue() + 1);
        if (stack.getDamageValue() >= TOOL_USES) {
            stack.shrink(1);
        }
    }
}
