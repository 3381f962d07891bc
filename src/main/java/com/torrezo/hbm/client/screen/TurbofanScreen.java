/*
 * The turbofan's screen: stored power as a bar and a number, the fuel tank (its fluid by old id and
 * amount), the blood tank once blood has been collected, and the afterburner level, as its menu
 * syncs them.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.menu.TurbofanMenu;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Shows synced turbofan values on a taller panel: a green power bar in a 16-pixel column at the
 * right, plus text lines for power, fuel, blood and afterburner. Both render methods read the menu
 * every frame and keep no state of their own. The fuel's old numeric id is turned into a name
 * through the fluid registry.
 */
public final class TurbofanScreen extends AbstractContainerScreen<TurbofanMenu> {
    private static final int BAR_HEIGHT = 52;

    public TurbofanScreen(TurbofanMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageHeight = 185;
        // The inventory heading stays 94 pixels above the bottom, here 91, so it follows the
        // taller panel.
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // Energy is widened to long before multiplying by 52 so the product cannot overflow int.
        // For example, half of MAX_ENERGY fills 26 pixels.
        int power = (int) ((long) menu.energy() * BAR_HEIGHT / TurbofanMachineBlockEntity.MAX_ENERGY);
        graphics.fill(leftPos + 152, topPos + 17 + BAR_HEIGHT - power, leftPos + 168, topPos + 17 + BAR_HEIGHT, 0xFF00C000);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.turbofan.power", menu.energy()),
                44, 17, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.turbofan.fuel", fluidName(menu.fuelType()), menu.fuelAmount()),
                44, 27, 0x404040, false);
        // Only the blood line is conditional, and the afterburner line stays at y 47 either way.
        if (menu.showBlood()) {
            graphics.drawString(font, Component.translatable("gui.reinhardtshbm.turbofan.blood", menu.bloodAmount()),
                    44, 37, 0x404040, false);
        }
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.turbofan.afterburner", menu.afterburner()),
                44, 47, 0x404040, false);
    }

    private static String fluidName(int oldId) {
        // An id with no matching fluid shows as "none".
        return HbmFluids.byOldId(oldId).map(HbmFluidDefinition::name).orElse("none");
    }
}
