/*
 * The opened safe's screen: its fifteen slots above the player's inventory, with the title and the
 * inventory label.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.SafeMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Draws a flat light-grey panel sized to the screen's image and writes two dark-grey labels
 * without shadow. Placing and drawing the slots and items is left to the menu and the base
 * container screen.
 */
public final class SafeScreen extends AbstractContainerScreen<SafeMenu> {
    public SafeScreen(SafeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The top byte 0xFF makes the fill opaque, so the world behind never shows through the
        // panel.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        // Label coordinates are relative to the panel's corner, because the base screen draws
        // labels with the origin shifted to leftPos and topPos.
        graphics.drawString(font, Component.translatable("container.inventory"), 8, inventoryLabelY, 0x404040, false);
    }
}
