/*
 * The heater's screen: heat, fuel and burn rate as its menu syncs them, a button that switches the
 * heater on and off (ToggleHeaterPayload) and, in the oilburner layout, buttons that lower or raise
 * the burn rate by one (OilburnerRatePayload; the heater holds the rate to its bounds).
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.HeaterMenu;
import com.torrezo.hbm.network.OilburnerRatePayload;
import com.torrezo.hbm.network.ToggleHeaterPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Draws heat, fuel, burn rate and on state from the menu's synced values, and sends every change
 * to the server as a payload keyed by the menu's block position instead of editing anything
 * locally. The buttons are built once in init, and both the rate buttons and the rate label check
 * isOilburnerLayout, so the two checks must stay in step.
 */
public final class HeaterScreen extends AbstractContainerScreen<HeaterMenu> {
    public HeaterScreen(HeaterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        // super.init() computes leftPos and topPos, which every button's bounds below are offset
        // from, so it has to run first.
        super.init();
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.heater.toggle"),
                button -> PacketDistributor.sendToServer(new ToggleHeaterPayload(menu.blockPos())))
                .bounds(leftPos + 125, topPos + 17, 40, 20).build());
        if (menu.isOilburnerLayout()) {
            addRenderableWidget(Button.builder(Component.literal("-"), button -> sendRate(-1))
                    .bounds(leftPos + 60, topPos + 53, 20, 20).build());
            addRenderableWidget(Button.builder(Component.literal("+"), button -> sendRate(1))
                    .bounds(leftPos + 100, topPos + 53, 20, 20).build());
        }
    }

    /**
     * The requested rate is the last synced burnRate plus the change, so with rate 5 two clicks on
     * "+" before the next sync both send 6.
     */
    private void sendRate(int change) {
        PacketDistributor.sendToServer(new OilburnerRatePayload(menu.blockPos(), menu.burnRate() + change));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable(menu.isOn() ? "gui.reinhardtshbm.heater.on" : "gui.reinhardtshbm.heater.off"),
                60, 17, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.heater.heat", menu.heat()), 60, 27, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.heater.fuel", menu.fuel()), 60, 37, 0x404040, false);
        if (menu.isOilburnerLayout()) {
            // The rate is drawn at x 84, in the gap between the "-" button (x 60 to 80) and the
            // "+" button (x 100 to 120), and inside their row (y 53 to 73).
            graphics.drawString(font, Component.literal(Integer.toString(menu.burnRate())), 84, 59, 0x404040, false);
        }
    }
}
