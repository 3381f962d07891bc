/*
 * The missile assembly's screen: the part slots and the player's inventory, and a build button
 * that is lit while the menu says a missile can be built; clicking it asks the server to build
 * one with a MissileAssemblyControlPayload.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.MissileAssemblyMenu;
import com.torrezo.hbm.network.MissileAssemblyControlPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class MissileAssemblyScreen extends AbstractContainerScreen<MissileAssemblyMenu> {
    private static final int BUILD_X = 116;
    private static final int BUILD_Y = 17;

    public MissileAssemblyScreen(MissileAssemblyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos + BUILD_X, topPos + BUILD_Y, leftPos + BUILD_X + 18, topPos + BUILD_Y + 18,
                menu.canConstruct() ? 0xFF00C000 : 0xFF404040);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, 6, 0x404040, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && menu.canConstruct() && mouseX >= leftPos + BUILD_X && mouseX < leftPos + BUILD_X + 18
                && mouseY >= topPos + BUILD_Y && mouseY < topPos + BUILD_Y + 18) {
            PacketDistributor.sendToServer(new MissileAssemblyControlPayload(menu.blockPos()));
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
