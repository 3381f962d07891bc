/*
 * The radiation generator's screen: whether it runs, its output a tick and the energy it holds, as
 * its menu syncs them, with a progress bar under each of its twelve fuel lanes and an energy bar.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.blockentity.RadgenMachineBlockEntity;
import com.torrezo.hbm.menu.RadGenMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Draws the generator from menu values alone: one thin progress bar per input lane, laid out six
 * to a row, and a vertical energy bar scaled against the block entity's MAX_ENERGY. renderLabels
 * adds the on or off state, the output and the stored energy with its maximum.
 */
public final class RadGenScreen extends AbstractContainerScreen<RadGenMenu> {
    public RadGenScreen(RadGenMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The panel is 202 pixels tall instead of the default 166.
        imageHeight = 202;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (int lane = 0; lane < RadgenMachineBlockEntity.INPUT_SLOTS; lane++) {
            // Lanes run six to a row, 18 pixels apart. Lane 7 lands in column 1 of row 1, at x 26
            // and y 51 from the panel corner.
            int x = leftPos + 8 + lane % 6 * 18;
            int y = topPos + 33 + lane / 6 * 18;
            // Each bar is 2 pixels tall and up to 16 wide. 50 percent gives 16 * 50 / 100 = 8
            // pixels, and anything over 100 is capped.
            graphics.fill(x, y, x + 16 * Math.min(100, menu.progressPercent(lane)) / 100, y + 2, 0xFF40E040);
        }
        // The cast makes the ratio floating point so integer division does not cut it to 0. Half
        // of MAX_ENERGY gives 35 of 70 pixels, growing up from y 87.
        int energy = (int) (70 * (double) menu.energy() / RadgenMachineBlockEntity.MAX_ENERGY);
        graphics.fill(leftPos + 160, topPos + 87 - energy, leftPos + 168, topPos + 87, 0xFF20C020);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable(menu.isOn() ? "gui.reinhardtshbm.radgen.on" : "gui.reinhardtshbm.radgen.off"),
                8, 92, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.radgen.output", menu.output()), 8, 100, 0x404040, false);
        graphics.drawString(font, Component.translatable("message.reinhardtshbm.power.machine", menu.energy(), RadgenMachineBlockEntity.MAX_ENERGY),
                80, 100, 0x404040, false);
    }
}
