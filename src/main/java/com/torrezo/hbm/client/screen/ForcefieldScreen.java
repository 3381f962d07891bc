/*
 * The forcefield's screen: its shield health against its maximum as a bar, its radius, stored
 * energy and on state as its menu syncs them, and a button that switches it on or off (the menu's
 * button 0, pressed through the game mode).
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.ForcefieldMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ForcefieldScreen extends AbstractContainerScreen<ForcefieldMenu> {
    public ForcefieldScreen(ForcefieldMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.forcefield.toggle"),
                button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ForcefieldMenu.BUTTON_TOGGLE))
                .bounds(leftPos + 125, topPos + 17, 40, 20).build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // The shield bar, 52 pixels tall, filled from the bottom by health over maximum health.
        int filled = menu.maxHealth() <= 0 ? 0 : 52 * Math.min(menu.health(), menu.maxHealth()) / menu.maxHealth();
        graphics.fill(leftPos + 62, topPos + 17, leftPos + 78, topPos + 69, 0xFF404040);
        graphics.fill(leftPos + 62, topPos + 69 - filled, leftPos + 78, topPos + 69, 0xFF00C000);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable(menu.isOn() ? "gui.reinhardtshbm.forcefield.on" : "gui.reinhardtshbm.forcefield.off"),
                125, 41, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.forcefield.health", menu.health(), menu.maxHealth()),
                8, 72, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.forcefield.radius", menu.radius()),
                110, 60, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.forcefield.energy", menu.energy()),
                8, 16, 0x404040, false);
    }
}
