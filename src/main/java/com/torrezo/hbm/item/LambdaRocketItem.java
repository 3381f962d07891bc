/*
 * Rocket item that stacks to one; every stack, whatever its data, shows the lambda launch pad as
 * its required launch pad.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Optional;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class LambdaRocketItem extends Item {
    public LambdaRocketItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(RequiredLaunchPadTooltip.of(HbmBlocks.LAUNCHPAD_LAMBDA.get()));
    }
}
