/*
 * Tooltip section listing the launch devices an item needs, one 20 pixel row per device with its
 * item icon and name. The grey label is printed only on the first row. getWidth, getHeight and
 * renderImage use the same gaps and row height, so a layout change has to be made in all three.
 */
package com.torrezo.hbm.client.render;

import com.torrezo.hbm.item.RequiredLaunchPadTooltip;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class RequiredLaunchPadClientTooltip implements ClientTooltipComponent {
    private final Component label;
    private final List<ItemStack> launchDevices;

    public RequiredLaunchPadClientTooltip(RequiredLaunchPadTooltip tooltip) {
        this.label = tooltip.label();
        // Each stack is copied into an unmodifiable list.
        this.launchDevices = tooltip.launchDevices().stream()
                .map(ItemStack::copy)
                .toList();
    }

    @Override
    public int getHeight() {
        // 20 pixels per row; with no devices the height is 0 and renderImage draws nothing, not
        // even the label.
        return launchDevices.size() * 20;
    }

    @Override
    public int getWidth(Font font) {
        int labelWidth = font.width(label);
        // Row width is label, 4 px gap, 16 px icon, 4 px gap, then name; for example, label 40 and
        // name 50 give 114. The widest row wins, and with no devices the label width is returned.
        return launchDevices.stream()
                .mapToInt(stack -> labelWidth + 4 + 16 + 4 + font.width(stack.getHoverName()))
                .max()
                .orElse(labelWidth);
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics guiGraphics) {
        int labelWidth = font.width(label);
        for (int i = 0; i < launchDevices.size(); i++) {
            int rowY = y + i * 20;
            if (i == 0) {
                // The label is offset 5 pixels down so it lines up with the name text beside the
                // 16 pixel icon.
                guiGraphics.drawString(font, label, x, rowY + 5, 0xAAAAAA, false);
            }

            ItemStack launchDevice = launchDevices.get(i);
            // Every row's icon starts after the label width even when the label is not drawn, so
            // the icons and names form aligned columns.
            int iconX = x + labelWidth + 4;
            guiGraphics.renderItem(launchDevice, iconX, rowY + 1);
            guiGraphics.drawString(font, launchDevice.getHoverName(), iconX + 20, rowY + 5, 0xFFFFFF, false);
        }
    }
}
