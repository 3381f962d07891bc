/*
 * Holds the data for a tooltip that pairs a translated label with the launch pad or launch devices
 * an item needs. It is built through two factories. One uses a fixed "required launchpad" label
 * with a single pad. The other takes a caller-chosen label key and any number of devices, and
 * passing no devices gives an empty list.
 */
package com.torrezo.hbm.item;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class RequiredLaunchPadTooltip implements TooltipComponent {
    private final Component label;
    private final List<ItemStack> launchDevices;

    private RequiredLaunchPadTooltip(Component label, List<ItemStack> launchDevices) {
        this.label = label;
        // Each stack is copied with a count of 1 so that only the item kind is shown.
        // Stream.toList makes the stored list unmodifiable, which callers of launchDevices must
        // respect.
        this.launchDevices = launchDevices.stream().map(stack -> stack.copyWithCount(1)).toList();
    }

    public static RequiredLaunchPadTooltip of(Block launchPad) {
        return new RequiredLaunchPadTooltip(
                Component.translatable("tooltip.reinhardtshbm.rocket.required_launchpad"),
                List.of(new ItemStack(launchPad.asItem()))
        );
    }

    public static RequiredLaunchPadTooltip compatible(String labelKey, Block... launchDevices) {
        return new RequiredLaunchPadTooltip(
                Component.translatable(labelKey),
                Arrays.stream(launchDevices).map(block -> new ItemStack(block.asItem())).toList()
        );
    }

    public Component label() {
        return label;
    }

    public List<ItemStack> launchDevices() {
        return launchDevices;
    }
}
