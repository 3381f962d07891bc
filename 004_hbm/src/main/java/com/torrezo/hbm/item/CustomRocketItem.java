/*
 * Builds and describes rocket item stacks. `build` writes a RideableRocketData into the stack's
 * custom data and can also mark the stack as fueled. The tooltip reads that data back through
 * `RideableRocketData.read` and lists the payload, stage count, fuel state and satellite
 * frequency.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

/**
 * Rocket kit carrying arbitrary stage definitions plus a payload item.
 */
public final class CustomRocketItem extends Item {

    public CustomRocketItem(Properties properties) {
        // `stacksTo(1)` replaces any stack size already set on the passed properties, so each
        // rocket kit sits in its own stack.
        super(properties.stacksTo(1));
    }

    public static ItemStack build(RideableRocketData rocket) {
        ItemStack stack = new ItemStack(HbmItems.ROCKET_CUSTOM.get());
        // The saved rocket tag becomes the stack's custom data, which is the data
        // `RideableRocketData.read` parses in `appendHoverText`.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(rocket.save()));
        return stack;
    }

    public static ItemStack build(RideableRocketData rocket, boolean fueled) {
        ItemStack stack = build(rocket);
        // Fuel is set only after the rocket data is already on the stack returned by the
        // one-argument `build`.
        RideableRocketData.setFuel(stack, fueled);
        return stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> out,
                                TooltipFlag flag) {
        RideableRocketData rocket = RideableRocketData.read(stack);
        // A null result means the stack holds no readable rocket, so only the red invalid line is
        // shown and no details.
        if (rocket == null) {
            out.add(Component.translatable("tooltip.reinhardtshbm.rocket.invalid")
                .withStyle(ChatFormatting.RED));
            return;
        }
        out.add(Component.translatable("tooltip.reinhardtshbm.rocket.payload",
            rocket.capsule().getHoverName()).withStyle(ChatFormatting.GRAY));
        out.add(Component.translatable("tooltip.reinhardtshbm.rocket.stages",
            rocket.stages().size()).withStyle(ChatFormatting.GRAY));
        if (RideableRocketData.hasFuel(stack)) {
            out.add(Component.translatable("tooltip.reinhardtshbm.rocket.fueled")
                .withStyle(ChatFormatting.GRAY));
        }
        int frequency = rocket.satelliteFrequency();
        // A frequency of zero is treated as unset and adds no line.
        if (frequency != 0) {
            out.add(Component.translatable("tooltip.reinhardtshbm.rocket.frequency", frequency)
                .withStyle(ChatFormatting.GRAY));
        }
        // A rocket that parses but fails `validate` still lists its details and then ends with the
        // same red invalid line.
        if (!rocket.validate()) {
            out.add(Component.translatable("tooltip.reinhardtshbm.rocket.invalid")
                .withStyle(ChatFormatting.RED));
        }
    }
}
