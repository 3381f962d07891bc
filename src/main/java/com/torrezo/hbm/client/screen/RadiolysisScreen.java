/*
 * The radiolysis chamber's screen: its heat, its energy and the fill of its input tank and two
 * output tanks, as its menu syncs them, each tank and the energy drawn as a bar.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.blockentity.RadiolysisMachineBlockEntity;
import com.torrezo.hbm.menu.RadiolysisMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Shows the chamber from menu values: three tank bars scaled against TANK_CAPACITY and one energy
 * bar scaled against the block entity's MAX_ENERGY, all drawn by the shared bar helper. Below them
 * come the heat and one text line per tank.
 */
public final class RadiolysisScreen extends AbstractContainerScreen<RadiolysisMenu> {
    /**
     * Every bar runs from y 17 to y 87 of the panel.
     */
    private static final int BAR_HEIGHT = 70;
    /** Each of the chamber's tanks holds 2,000 mB. */
    private static final int TANK_CAPACITY = 2_000;

    public RadiolysisScreen(RadiolysisMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageHeight = 202;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // Tanks 0 to 2 sit at x 80, 94 and 108, 14 pixels apart.
        for (int tank = 0; tank < 3; tank++) {
            bar(graphics, 80 + tank * 14, (double) menu.tankAmount(tank) / TANK_CAPACITY, 0xFF3060E0);
        }
        bar(graphics, 156, (double) menu.energy() / RadiolysisMachineBlockEntity.MAX_ENERGY, 0xFF20C020);
    }

    /**
     * Fills a 10-pixel-wide bar upward from its bottom. Fractions above 1 are capped so an
     * overfull value stays inside the bar. For example, 1,000 of 2,000 mB gives 0.5, which fills
     * 35 of 70 pixels.
     */
    private void bar(GuiGraphics graphics, int x, double fraction, int color) {
        int filled = (int) (BAR_HEIGHT * Math.min(1.0D, fraction));
        graphics.fill(leftPos + x, topPos + 17 + BAR_HEIGHT - filled, leftPos + x + 10, topPos + 17 + BAR_HEIGHT, color);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.rtg.heat", menu.heat()), 44, 92, 0x404040, false);
        for (int tank = 0; tank < 3; tank++) {
            // Each line passes the tank index, its amount and the capacity, and sits 8 pixels
            // below the one before.
            graphics.drawString(font, Component.translatable("gui.reinhardtshbm.radiolysis.tank", tank, menu.tankAmount(tank), TANK_CAPACITY),
                    44, 100 + tank * 8, 0x404040, false);
        }
    }
}
