/*
 * Single-stack item for a rideable rocket whose plan is stored in the stack's CustomData. build
 * saves a RideableRocketData into a fresh stack and can also set a fuel flag. The tooltip methods
 * read the plan back with RideableRocketData.read. A stack whose plan can't be read shows no
 * launch pad image and only a red invalid line. A readable plan shows its payload, stage count,
 * fuel, frequency and a validity check.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

/** A rideable rocket item carrying its plan in CustomData. */
public final class CustomRocketItem extends Item {
    public CustomRocketItem(Properties properties) {
        // stacksTo(1) is applied on top of the passed properties, so the stack size is 1 whatever
        // the caller set.
        super(properties.stacksTo(1));
    }

    public static ItemStack build(RideableRocketData rocket) {
        ItemStack stack = new ItemStack(HbmItems.ROCKET_CUSTOM.get());
        // The plan is the only data written here; the stack starts from the ROCKET_CUSTOM item
        // with no custom data.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(rocket.save()));
        return stack;
    }

    public static ItemStack build(RideableRocketData rocket, boolean fueled) {
        ItemStack stack = build(rocket);
        // The fuel flag is applied after build has stored the plan on the stack.
        RideableRocketData.setFuel(stack, fueled);
        return stack;
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // A stack without a readable plan gets no launch pad image.
        if (RideableRocketData.read(stack) == null) return Optional.empty();
        return Optional.of(RequiredLaunchPadTooltip.of(HbmBlocks.LAUNCH_PAD_ROCKET.get()));
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> lines,
            TooltipFlag flag) {
        RideableRocketData rocket = RideableRocketData.read(stack);
        // Returns early so that the lines below never read a null plan.
        if (rocket == null) {
            lines.add(Component.translatable("tooltip.reinhardtshbm.rocket.invalid")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        lines.add(Component.translatable("tooltip.reinhardtshbm.rocket.payload",
                rocket.capsule().getHoverName()).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.reinhardtshbm.rocket.stages", rocket.stages().size())
                .withStyle(ChatFormatting.GRAY));
        if (RideableRocketData.hasFuel(stack)) {
            lines.add(Component.translatable("tooltip.reinhardtshbm.rocket.fueled")
                    .withStyle(ChatFormatting.GRAY));
        }
        int frequency = rocket.satelliteFrequency();
        // A frequency of 0 counts as unset and is left out of the tooltip.
        if (frequency != 0) {
            lines.add(Component.translatable("tooltip.reinhardtshbm.rocket.frequency", frequency)
                    .withStyle(ChatFormatting.GRAY));
        }
        // A plan that can be read but fails validate still lists its details, then ends with the
        // red invalid line.
        if (!rocket.validate()) {
            lines.add(Component.translatable("tooltip.reinhardtshbm.rocket.invalid")
                    .withStyle(ChatFormatting.RED));
        }
    }
}
