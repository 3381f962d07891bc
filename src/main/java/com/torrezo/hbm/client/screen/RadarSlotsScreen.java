/*
 * The screen of the radar's slots: its eight relay slots, the screen linker slot and the battery
 * slot above the player's inventory.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.RadarSlotsMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Draws a flat panel with a darker 18-pixel frame behind every slot the menu holds, player
 * inventory included, and writes only the title. The layout and the slot contents come entirely
 * from the menu.
 */
public final class RadarSlotsScreen extends AbstractContainerScreen<RadarSlotsMenu> {
    public RadarSlotsScreen(RadarSlotsMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // There is no isActive check, so every slot in the menu is framed.
        for (Slot slot : menu.slots) {
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF8B8B8B);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Because super is not called, the player-inventory label is not drawn.
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
    }
}
