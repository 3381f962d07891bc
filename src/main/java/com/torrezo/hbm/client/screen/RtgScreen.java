/*
 * The RTG's screen: the heat its pellets give this tick and the energy it holds, as its menu syncs
 * them, each with a bar (heat against the decay cap of 600, energy against the buffer).
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.blockentity.RtgMachineBlockEntity;
import com.torrezo.hbm.menu.RtgMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Renders the RTG from two synced values, heat and energy, as a pair of 52-pixel bars on opposite
 * sides of the panel with two text lines below them.
 */
public final class RtgScreen extends AbstractContainerScreen<RtgMenu> {
    private static final int BAR_HEIGHT = 52;

    public RtgScreen(RtgMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // Heat is capped at 600 before scaling. Heat 300 fills 26 pixels, and anything from 600 up
        // fills all 52.
        int heat = (int) (BAR_HEIGHT * Math.min(1.0D, menu.heat() / 600.0D));
        graphics.fill(leftPos + 8, topPos + 17 + BAR_HEIGHT - heat, leftPos + 16, topPos + 17 + BAR_HEIGHT, 0xFFE05020);
        // Energy is scaled in floating point against MAX_ENERGY so integer division does not drop
        // it to 0. A quarter of the buffer gives 13 pixels.
        int energy = (int) (BAR_HEIGHT * (double) menu.energy() / RtgMachineBlockEntity.MAX_ENERGY);
        graphics.fill(leftPos + 152, topPos + 17 + BAR_HEIGHT - energy, leftPos + 160, topPos + 17 + BAR_HEIGHT, 0xFF20C020);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.rtg.heat", menu.heat()), 8, 72, 0x404040, false);
        // The power line passes the stored energy and the maximum to the shared translation key.
        graphics.drawString(font, Component.translatable("message.reinhardtshbm.power.machine", menu.energy(), RtgMachineBlockEntity.MAX_ENERGY),
                80, 72, 0x404040, false);
    }
}
