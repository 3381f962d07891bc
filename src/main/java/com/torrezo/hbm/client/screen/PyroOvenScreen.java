/*
 * The pyro oven's screen: energy, progress against the recipe's duration and the input and output
 * tank amounts as its menu syncs them, with a progress bar and a working or idle label.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.PyroOvenMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Reads energy, progress, duration, tank amounts and the working flag from the menu each frame and
 * stores nothing itself. renderBg turns progress and duration into an orange bar, and renderLabels
 * writes the values as translated lines relative to the panel.
 */
public final class PyroOvenScreen extends AbstractContainerScreen<PyroOvenMenu> {
    public PyroOvenScreen(PyroOvenMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // With a duration of zero or less the bar stays empty, which avoids dividing by zero.
        // Otherwise progress 30 of duration 60 gives 30 * 52 / 60 = 26 pixels, capped at the full
        // 52.
        int width = menu.duration() <= 0 ? 0 : Math.min(52, menu.progress() * 52 / menu.duration());
        graphics.fill(leftPos + 53, topPos + 49, leftPos + 53 + width, topPos + 57, 0xFFFF8000);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.machine.energy", menu.energy()),
                8, 18, 0x404040, false);
        graphics.drawString(font, Component.translatable(menu.isWorking() ? "gui.reinhardtshbm.machine.working" : "gui.reinhardtshbm.machine.idle"),
                8, 28, 0x404040, false);
        // Both tank amounts go into one translated line just under the progress bar.
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.pyro_oven.fluids", menu.inputFluid(), menu.outputFluid()),
                53, 62, 0x404040, false);
    }
}
