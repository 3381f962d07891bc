/*
 * The precision assembler's screen: energy, progress and the chosen recipe's place among those on
 * offer as its menu syncs them, and buttons that step to the previous or next recipe on offer or
 * clear the choice. The buttons reach the machine through the menu's button click on the server.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.PrecisionAssemblerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Keeps no state and reads the recipe place, energy and working flag from the menu each frame. The
 * three buttons are added once leftPos and topPos are known, and each goes through press, which
 * hands a button id to the game mode so the server-side menu gets it as a menu button click. The
 * screen then shows the change only when the synced values come back.
 */
public final class PrecisionAssemblerScreen extends AbstractContainerScreen<PrecisionAssemblerMenu> {
    public PrecisionAssemblerScreen(PrecisionAssemblerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // The previous and next buttons sit on either side of the recipe label drawn at x 50, with
        // the clear button to the right.
        addRenderableWidget(Button.builder(Component.literal("<"), button -> press(PrecisionAssemblerMenu.BUTTON_PREVIOUS))
                .bounds(leftPos + 26, topPos + 17, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> press(PrecisionAssemblerMenu.BUTTON_NEXT))
                .bounds(leftPos + 98, topPos + 17, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal("x"), button -> press(PrecisionAssemblerMenu.BUTTON_CLEAR))
                .bounds(leftPos + 122, topPos + 17, 20, 20).build());
    }

    /**
     * Sends the container id along with the button id. Nothing changes on the client until the
     * menu's synced values update.
     */
    private void press(int button) {
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // Progress counts toward 1000 and is capped there. For example, 500 gives 500 * 52 / 1000
        // = 26 pixels of the 52-pixel bar.
        graphics.fill(leftPos + 62, topPos + 90, leftPos + 62 + Math.min(1000, menu.progress()) * 52 / 1000, topPos + 98, 0xFF00A000);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.precision_assembler.recipe", menu.recipeIndex(), menu.recipeCount()),
                50, 23, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.machine.energy", menu.energy()),
                8, 40, 0x404040, false);
        // The working or idle key is picked from the synced flag on every frame.
        graphics.drawString(font, Component.translatable(menu.isWorking() ? "gui.reinhardtshbm.machine.working" : "gui.reinhardtshbm.machine.idle"),
                98, 40, 0x404040, false);
    }
}
