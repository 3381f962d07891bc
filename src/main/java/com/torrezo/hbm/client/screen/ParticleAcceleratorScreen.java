/*
 * The screen of a particle accelerator part: its energy and coolant bars, temperature, beam state
 * and speeds, as its menu syncs them. On a dipole it also shows the three steering directions and
 * the speed threshold, with buttons that turn a direction a quarter further or move the threshold
 * by 100, each sent as ParticleAcceleratorControlPayload.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.block.ParticleAcceleratorBlock;
import com.torrezo.hbm.blockentity.ParticleAcceleratorBlockEntity;
import com.torrezo.hbm.menu.ParticleAcceleratorMenu;
import com.torrezo.hbm.network.ParticleAcceleratorControlPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Draws the accelerator part from menu values alone and keeps no state of its own. init adds the
 * five dipole controls only when the menu reports the dipole kind. Each button reads the menu's
 * current value when pressed, offsets it and hands it to send, which packs the block position,
 * control id and value into one payload for the server. renderBg draws the panel, slot frames and
 * three bars that grow upward, and renderLabels writes the readouts relative to the panel's
 * corner.
 */
public final class ParticleAcceleratorScreen extends AbstractContainerScreen<ParticleAcceleratorMenu> {
    private static final int BAR_HEIGHT = 52;
    private static final int THRESHOLD_STEP = 100;

    public ParticleAcceleratorScreen(ParticleAcceleratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageHeight = 204;
        // The base constructor set inventoryLabelY from the default height (166 - 94 = 72).
        // Recomputing it after the height changes to 204 moves the inventory label to 110, the
        // same distance above the bottom.
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        if (menu.kind() != ParticleAcceleratorBlock.Kind.DIPOLE) {
            return;
        }
        // This runs after super.init, which has just set leftPos and topPos, so the buttons sit at
        // fixed offsets from the panel. Each direction button sends the menu's current value plus
        // one and does no wrapping itself.
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.pa.dir_lower"),
                button -> send(ParticleAcceleratorBlockEntity.CONTROL_DIR_LOWER, menu.dirLower() + 1))
                .bounds(leftPos + 116, topPos + 18, 52, 14).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.pa.dir_upper"),
                button -> send(ParticleAcceleratorBlockEntity.CONTROL_DIR_UPPER, menu.dirUpper() + 1))
                .bounds(leftPos + 116, topPos + 34, 52, 14).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.pa.dir_redstone"),
                button -> send(ParticleAcceleratorBlockEntity.CONTROL_DIR_REDSTONE, menu.dirRedstone() + 1))
                .bounds(leftPos + 116, topPos + 50, 52, 14).build());
        // The threshold buttons send the synced threshold minus or plus THRESHOLD_STEP, so 500
        // becomes 400 or 600. The value comes from the last sync, so two quick clicks before an
        // update both send the same number.
        addRenderableWidget(Button.builder(Component.literal("-"),
                button -> send(ParticleAcceleratorBlockEntity.CONTROL_THRESHOLD, menu.threshold() - THRESHOLD_STEP))
                .bounds(leftPos + 116, topPos + 66, 14, 14).build());
        addRenderableWidget(Button.builder(Component.literal("+"),
                button -> send(ParticleAcceleratorBlockEntity.CONTROL_THRESHOLD, menu.threshold() + THRESHOLD_STEP))
                .bounds(leftPos + 154, topPos + 66, 14, 14).build());
    }

    /**
     * Every control change goes out as the same payload kind, identified by the menu's block
     * position and the control id.
     */
    private void send(int control, int value) {
        PacketDistributor.sendToServer(new ParticleAcceleratorControlPayload(menu.blockPos(), control, value));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // Each active slot gets an 18-pixel square, one pixel wider than the 16-pixel item on
        // every side.
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF8B8B8B);
            }
        }
        // The three bars share a bottom edge 70 pixels below the panel top and rise by the height
        // the menu scales against BAR_HEIGHT. A full bar reaches y 18.
        int bottom = topPos + 18 + BAR_HEIGHT;
        graphics.fill(leftPos + 26, bottom - menu.powerScaled(BAR_HEIGHT), leftPos + 32, bottom, 0xFFFF3030);
        graphics.fill(leftPos + 36, bottom - menu.tankScaled(menu.coldAmount(), BAR_HEIGHT), leftPos + 42, bottom, 0xFF3060FF);
        graphics.fill(leftPos + 46, bottom - menu.tankScaled(menu.hotAmount(), BAR_HEIGHT), leftPos + 52, bottom, 0xFFFF9030);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel's corner. Because super is not called, the
        // player-inventory label is not drawn.
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.pa.temperature", menu.temperature(), menu.targetTemperature()),
                8, 92, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.pa.beam", menu.stateOrdinal(), menu.lastSpeed(), menu.debugSpeed()),
                8, 102, 0x404040, false);
        if (menu.kind() == ParticleAcceleratorBlock.Kind.DIPOLE) {
            graphics.drawString(font, Component.translatable("gui.reinhardtshbm.pa.directions", menu.directionName(menu.dirLower()),
                    menu.directionName(menu.dirUpper()), menu.directionName(menu.dirRedstone())), 8, 112, 0x404040, false);
            // The threshold number sits between the minus button (x 116 to 130) and the plus
            // button (from x 154).
            graphics.drawString(font, Component.literal(Integer.toString(menu.threshold())), 132, 69, 0x404040, false);
        }
    }
}
