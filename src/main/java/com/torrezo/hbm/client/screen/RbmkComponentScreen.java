/*
 * The screen of every RBMK column: the column's heat and flux, then what its kind syncs (the
 * boiler's compression, steam output and tanks, the autoloader's cycle and piston, the outgasser's
 * progress as a bar toward 10000 and its gas), with buttons that lower and raise the autoloader's
 * cycle and step the boiler's compression (the menu's buttons 0 to 2, pressed through the game
 * mode).
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.RbmkComponentMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class RbmkComponentScreen extends AbstractContainerScreen<RbmkComponentMenu> {
    public RbmkComponentScreen(RbmkComponentMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        addRenderableWidget(Button.builder(Component.literal("-"),
                button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, RbmkComponentMenu.BUTTON_CYCLE_DOWN))
                .bounds(leftPos + 176, topPos + 17, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal("+"),
                button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, RbmkComponentMenu.BUTTON_CYCLE_UP))
                .bounds(leftPos + 198, topPos + 17, 20, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.rbmk.compression"),
                button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, RbmkComponentMenu.BUTTON_COMPRESSION))
                .bounds(leftPos + 176, topPos + 41, 42, 20).build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // The outgasser's progress: 10000 flux finishes an item.
        int filled = 160 * Math.min(10_000, Math.max(0, menu.value(8))) / 10_000;
        graphics.fill(leftPos + 8, topPos + 74, leftPos + 168, topPos + 78, 0xFF404040);
        graphics.fill(leftPos + 8, topPos + 74, leftPos + 8 + filled, topPos + 78, 0xFF00C000);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.rbmk.heat", menu.value(0), menu.value(1)),
                8, 56, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.rbmk.boiler", menu.value(4), menu.value(5),
                menu.value(6), menu.value(7)), 8, 64, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.rbmk.autoloader", menu.value(3), menu.value(2) / 10),
                176, 64, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.rbmk.outgasser", menu.value(8), menu.value(9)),
                176, 74, 0x404040, false);
    }
}
