/*
 * Client screen for the orbital station launcher. It draws the background, a stage selector arrow
 * and, unless a rocket is already docked, a clipped preview of the rocket with fuel readouts. The
 * readouts list each used liquid tank and then solid fuel. All values come from menu accessors.
 * The stage buttons change the menu's current stage directly, while the launch button only sends
 * the block position to the server in an OrbitalStationLauncherControlPayload.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.client.render.MissileMultipartRenderer;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.menu.OrbitalStationLauncherMenu;
import com.torrezo.hbm.network.OrbitalStationLauncherControlPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class OrbitalStationLauncherScreen extends AbstractContainerScreen<OrbitalStationLauncherMenu> {
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/gui/gui_orbital_launcher.png");
    /**
     * Button positions are offsets from the GUI's top left corner; inside adds leftPos and topPos.
     */
    private static final int STAGE_UP_X = 17, STAGE_UP_Y = 34;
    private static final int STAGE_DOWN_X = 17, STAGE_DOWN_Y = 98;
    private static final int LAUNCH_X = 41, LAUNCH_Y = 12;

    public OrbitalStationLauncherScreen(OrbitalStationLauncherMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 192;
        this.imageHeight = 224;
        this.inventoryLabelY = 128;
    }

    @Override
    protected void init() {
        super.init();
        // Centres the title horizontally within the 192 pixel wide image.
        this.titleLabelX = imageWidth / 2 - font.width(this.title) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Slot tooltips come first, then the launch button hint over the same 18 by 17 area that
        // mouseClicked uses.
        renderTooltip(graphics, mouseX, mouseY);
        if (inside(mouseX, mouseY, LAUNCH_X, LAUNCH_Y, 18, 17)) {
            graphics.renderComponentTooltip(font, List.of(Component.literal("COMMIT TO LAUNCH")), mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0f, 0f, imageWidth, imageHeight, 256, 256);
        RideableRocketData rocket = menu.rocket();
        // Counts stages from the bottom, floored at -1, to pick one of several 6 pixel wide arrow
        // sprites. For example, stageCount 3 and currentStage 0 give selector 2 and u = 192 + 18 +
        // 3 * 6 = 228.
        int selector = Math.max(menu.stageCount() - 1 - menu.currentStage(), -1);
        graphics.blit(TEXTURE, leftPos + 47, topPos + 39, imageWidth + 18 + (selector + 1) * 6, 0f, 6, 8, 256, 256);
        // A docked rocket hides the preview; renderLabels shows a ready message instead.
        if (menu.hasDockedRocket()) return;
        if (rocket != null) {
            // Clips the rocket preview to a 90 by 106 window so tall rockets do not spill over the
            // rest of the GUI.
            graphics.enableScissor(leftPos + 65, topPos + 5, leftPos + 155, topPos + 111);
            MissileMultipartRenderer.renderGuiRideableRocket(graphics, leftPos + 112, topPos + 104, rocket);
            graphics.disableScissor();
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, 5, 0xFF404040, false);
        graphics.drawString(font, playerInventoryTitle, 8, inventoryLabelY, 0xFF404040, false);
        if (menu.hasDockedRocket()) {
            graphics.drawString(font, "Ready for launch!", 74, 11, 0xFF00FF00, false);
            return;
        }
        RideableRocketData rocket = menu.rocket();
        if (rocket == null) return;
        // Readouts stack upward from y 104 in 8 pixel steps, so the solid fuel line ends up above
        // the last tank line.
        int y = 104;
        for (int i = 0; i < 10; i++) {
            // Skips tanks with fluid id 0 or no positive capacity; only the first 10 tank indices
            // are checked.
            if (menu.tankFluid(i) == 0 || menu.tankCapacity(i) <= 0) continue;
            // Green when the amount has reached capacity, yellow otherwise.
            boolean full = menu.tankAmount(i) >= menu.tankCapacity(i);
            graphics.drawString(font, menu.tankAmount(i) + "/" + menu.tankCapacity(i) + "mB", 65, y,
                    full ? 0xFF55FF55 : 0xFFFFFF55, false);
            y -= 8;
        }
        if (menu.solidFuelMax() > 0) {
            boolean full = menu.solidFuel() >= menu.solidFuelMax();
            graphics.drawString(font, menu.solidFuel() + "/" + menu.solidFuelMax() + "kg", 65, y,
                    full ? 0xFF55FF55 : 0xFFFFFF55, false);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && inside(mouseX, mouseY, STAGE_UP_X, STAGE_UP_Y, 18, 8)) {
            // Stage up lowers the index by one.
            menu.setCurrentStage(menu.currentStage() - 1);
            clickSound();
            return true;
        }
        if (button == 0 && inside(mouseX, mouseY, STAGE_DOWN_X, STAGE_DOWN_Y, 18, 8)) {
            // Stage down raises the index by one but never past the smaller of 4 and stageCount;
            // for example, stageCount 6 caps it at 4.
            menu.setCurrentStage(Math.min(Math.min(4, menu.stageCount()), menu.currentStage() + 1));
            clickSound();
            return true;
        }
        // Launch is only offered while the menu reports a rocket, and the payload carries just the
        // launcher's position.
        if (button == 0 && menu.rocket() != null && inside(mouseX, mouseY, LAUNCH_X, LAUNCH_Y, 18, 17)) {
            PacketDistributor.sendToServer(new OrbitalStationLauncherControlPayload(menu.blockPos()));
            clickSound();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Bounds are half-open, so a width of 18 covers offsets 0 to 17.
     */
    private boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= leftPos + x && mouseX < leftPos + x + width
                && mouseY >= topPos + y && mouseY < topPos + y + height;
    }

    private void clickSound() {
        // Plays the standard UI click sound, skipped when no client instance is available.
        if (minecraft != null) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
