/*
 * The radar's screen: its energy, redstone level, contact count and the state of each switch as
 * its menu syncs them. A button per control action sends RadarControlPayload; one more opens the
 * radar's slots through the menu's button. Clicking the map square (the radar's range to each
 * side) sends a position command through the chosen relay slot as RadarCommandPayload.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.RadarMenu;
import com.torrezo.hbm.network.RadarCommandPayload;
import com.torrezo.hbm.network.RadarControlPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Turns the radar menu's synced values into switches, lamps and a clickable map, and keeps only
 * the chosen relay slot locally. init lays out one control button per ACTIONS entry plus a slots
 * button and a relay selector. mouseClicked converts a click inside the map square into world X
 * and Z around the radar and sends them with the selected relay slot. Clicks elsewhere go to the
 * normal handling. renderLabels lights a lamp beside each switch button from the menu's flags.
 */
public final class RadarScreen extends AbstractContainerScreen<RadarMenu> {
    /**
     * Each entry's index is the action id its button sends. The first six entries also index the
     * flags shown as lamps.
     */
    private static final String[] ACTIONS = {"missiles", "shells", "players", "smart", "redstone", "map", "clear"};
    private static final int MAP_LEFT = 8;
    private static final int MAP_TOP = 18;
    /**
     * In mouseClicked these 100 pixels stand for 2 * range blocks.
     */
    private static final int MAP_SIZE = 100;

    /**
     * The relay slot that map clicks command, 0 to 7 and shown as #1 to #8. It lives only on this
     * screen, so it starts at 0 whenever the screen is created.
     */
    private int relaySlot;

    public RadarScreen(RadarMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 216;
        this.imageHeight = 150;
    }

    @Override
    protected void init() {
        super.init();
        for (int action = 0; action < ACTIONS.length; action++) {
            // The lambda needs an effectively final copy, because the loop variable itself cannot
            // be captured.
            int sent = action;
            addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.radar." + ACTIONS[action]),
                    button -> PacketDistributor.sendToServer(new RadarControlPayload(menu.blockPos(), sent)))
                    .bounds(leftPos + 116, topPos + 18 + action * 16, 60, 14).build());
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.radar.slots"),
                button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, RadarMenu.BUTTON_OPEN_SLOTS))
                .bounds(leftPos + 180, topPos + 18, 30, 14).build());
        // The label is built from relaySlot, so rebuilt widgets still show the current choice.
        // Each press steps from 0 to 7 and then back to 0.
        addRenderableWidget(Button.builder(Component.literal("#" + (relaySlot + 1)), button -> {
            relaySlot = (relaySlot + 1) % 8;
            button.setMessage(Component.literal("#" + (relaySlot + 1)));
        }).bounds(leftPos + 180, topPos + 34, 30, 14).build());
    }

    /** A click on the map commands the chosen relay at the map position under the pointer. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Pointer position relative to the map's top-left corner, cut to whole pixels.
        int column = (int) mouseX - leftPos - MAP_LEFT;
        int row = (int) mouseY - topPos - MAP_TOP;
        // Outside the map the click goes to the usual handling, so buttons and slots keep working.
        if (column < 0 || row < 0 || column >= MAP_SIZE || row >= MAP_SIZE) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        int range = menu.range();
        // Each pixel stands for range * 2 / 100 blocks, starting range blocks west or north of the
        // radar. With range 1000, column 0 gives X - 1000, column 50 gives X and column 99 gives X
        // + 980.
        int x = menu.blockPos().getX() - range + column * range * 2 / MAP_SIZE;
        int z = menu.blockPos().getZ() - range + row * range * 2 / MAP_SIZE;
        PacketDistributor.sendToServer(new RadarCommandPayload(menu.blockPos(), relaySlot, -1, x, z));
        // A click that lands on the map is consumed, whichever mouse button was used.
        return true;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.fill(leftPos + MAP_LEFT, topPos + MAP_TOP, leftPos + MAP_LEFT + MAP_SIZE, topPos + MAP_TOP + MAP_SIZE, 0xFF0A200A);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        // Each lamp is 4 pixels wide, left of its button and centred on the button's 14-pixel
        // height. The clear action, which is last, gets no lamp.
        for (int action = 0; action < ACTIONS.length - 1; action++) {
            graphics.fill(110, 22 + action * 16, 114, 26 + action * 16,
                    menu.flag(action) ? 0xFF00FF00 : 0xFF400000);
        }
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.radar.energy", menu.energy()),
                8, 122, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.radar.contacts", menu.targetCount(), menu.redPower()),
                8, 132, 0x404040, false);
        // The seventh flag shows the jammed warning in red over the map.
        if (menu.flag(6)) {
            graphics.drawString(font, Component.translatable("gui.reinhardtshbm.radar.jammed"), 30, 64, 0xFF0000, false);
        }
    }
}
