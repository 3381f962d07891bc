/*
 * The orbus's screen: the tank's fluid and amount as a bar and a label, and its port mode with a
 * button that cycles it (the menu's button 0, pressed through the game mode).
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.blockentity.OrbusMachineBlockEntity;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.menu.OrbusMenu;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Both drawing methods look up the fluid from the menu's synced old id and fall back to
 * HbmFluids.none() when the lookup is empty, so an unknown id draws as the empty fluid. The mode
 * button sends only a button id; the menu does the cycling, and the new mode shows once it is
 * synced back.
 */
public final class OrbusScreen extends AbstractContainerScreen<OrbusMenu> {
    public OrbusScreen(OrbusMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        // super.init() sets leftPos and topPos, which the button's position is computed from.
        super.init();
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.orbus.mode"),
                button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, OrbusMenu.BUTTON_MODE))
                .bounds(leftPos + 30, topPos + 53, 40, 20).build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        HbmFluidDefinition fluid = HbmFluids.byOldId(menu.fluidOldId()).orElse(HbmFluids.none());
        // The tank bar, 52 pixels tall, filled from the bottom by amount over capacity.
        int filled = (int) (52L * Math.min(menu.amount(), OrbusMachineBlockEntity.TANK_CAPACITY) / OrbusMachineBlockEntity.TANK_CAPACITY);
        // The filled height above uses a long product so 52 times a large amount cannot overflow
        // an int, and it clamps the amount to the capacity so an overfull tank shows full; a
        // half-full tank gives 26 pixels, drawn from y 43 to 69 over this 32-pixel-wide dark
        // backing.
        graphics.fill(leftPos + 80, topPos + 17, leftPos + 112, topPos + 69, 0xFF404040);
        // The fluid's RGB color is ORed with 0xFF000000 to give it full alpha, since fill takes
        // ARGB and a zero alpha would draw nothing.
        graphics.fill(leftPos + 80, topPos + 69 - filled, leftPos + 112, topPos + 69, 0xFF000000 | fluid.color());
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        HbmFluidDefinition fluid = HbmFluids.byOldId(menu.fluidOldId()).orElse(HbmFluids.none());
        graphics.drawString(font, Component.translatable(fluid.translationKey()), 30, 20, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.orbus.amount", menu.amount(), OrbusMachineBlockEntity.TANK_CAPACITY),
                30, 30, 0x404040, false);
        // The key is built by appending the mode number, so each mode the menu can sync needs a
        // matching translation, or the raw key is shown.
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.orbus.mode." + menu.mode()), 30, 40, 0x404040, false);
    }
}
