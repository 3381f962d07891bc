/*
 * The transporter rocket's screen: whether the rocket stands on this pad, the launch counter, the
 * minimum cargo before a launch and the fill of each tank as its menu syncs them. The name box and
 * the threshold buttons send TransporterRocketControlPayload with the name and threshold exponent.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;
import com.torrezo.hbm.menu.TransporterRocketMenu;
import com.torrezo.hbm.network.TransporterRocketControlPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shows the rocket's state and sends each control change to the server instead of changing
 * anything locally. Typing a name and pressing either button all go through send, which packs the
 * block position, a threshold exponent and the box's current text into one payload. The exponent
 * and tank levels on screen come back only through the menu's synced values. The buttons therefore
 * step from whatever exponent the menu last held. init must create the name box before send can
 * run, since send reads its text.
 */
public final class TransporterRocketScreen extends AbstractContainerScreen<TransporterRocketMenu> {
    private EditBox name;

    public TransporterRocketScreen(TransporterRocketMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // This is set before init runs, where the base screen centres the panel from imageHeight
        // to find topPos.
        imageHeight = 202;
    }

    @Override
    protected void init() {
        super.init();
        name = new EditBox(font, leftPos + 44, topPos + 18, 86, 12, Component.empty());
        name.setMaxLength(64);
        // Filled before the responder is attached, so showing the current name sends nothing.
        name.setValue(minecraft != null && minecraft.level != null
                && minecraft.level.getBlockEntity(menu.blockPos()) instanceof TransporterRocketBlockEntity transporter
                ? transporter.transporterName() : "");
        // Each keystroke sends the menu's current exponent with the new text, so renaming leaves
        // the threshold where it was.
        name.setResponder(value -> send(menu.thresholdExponent()));
        addRenderableWidget(name);
        // Sends the exponent one lower. For example, a synced 3 sends 2, and the screen shows the
        // change only once the menu syncs it back.
        addRenderableWidget(Button.builder(Component.literal("-"), button -> send(menu.thresholdExponent() - 1))
                .bounds(leftPos + 44, topPos + 60, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal("+"), button -> send(menu.thresholdExponent() + 1))
                .bounds(leftPos + 110, topPos + 60, 20, 20).build());
    }

    private void send(int threshold) {
        PacketDistributor.sendToServer(new TransporterRocketControlPayload(menu.blockPos(), threshold, name.getValue()));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (int tank = 0; tank < TransporterRocketBlockEntity.TANK_COUNT; tank++) {
            // The divisor is at least 1, so a tank of capacity 0 draws no bar instead of dividing
            // by zero.
            int capacity = Math.max(1, menu.tankCapacity(tank));
            int x = leftPos + 44 + tank * 9;
            // The fill scales to 16 pixels and grows upward from y 106. For example, 500 of 1000
            // gives 8 pixels. Columns sit 9 pixels apart from x 44.
            int height = 16 * menu.tankAmount(tank) / capacity;
            graphics.fill(x, topPos + 106 - height, x + 6, topPos + 106, 0xFF3050E0);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable(menu.hasRocket()
                        ? "gui.reinhardtshbm.transporter_rocket.docked" : "gui.reinhardtshbm.transporter_rocket.away"),
                44, 34, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.transporter_rocket.threshold",
                menu.thresholdExponent() == 0 ? 0 : 1 << (menu.thresholdExponent() - 1)), 68, 66, 0x404040, false);
        graphics.drawString(font, Component.literal(Integer.toString(menu.launchTicks())), 44, 46, 0x404040, false);
    }
}
