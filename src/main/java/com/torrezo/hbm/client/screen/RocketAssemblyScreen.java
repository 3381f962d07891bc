/*
 * Client screen for a rocket assembly menu. It draws the background, a stage-selector marker and
 * either a construct or a deconstruct sprite, all taken from one 256 by 256 texture. The stage
 * arrows only call setCurrentStage on the menu and send no packet of their own. The action button
 * is the only control that messages the server, sending the block position and the chosen action.
 * renderBg and mouseClicked read the same menu flags, so the sprite shown and the action sent stay
 * in step.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.menu.RocketAssemblyMenu;
import com.torrezo.hbm.network.RocketAssemblyControlPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class RocketAssemblyScreen extends AbstractContainerScreen<RocketAssemblyMenu> {
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/gui/gui_rocket_assembly.png");
    /**
     * Hotspot offsets are relative to the GUI origin (leftPos, topPos); each stage arrow is 18 by
     * 8.
     */
    private static final int STAGE_UP_X = 17, STAGE_UP_Y = 34;
    private static final int STAGE_DOWN_X = 17, STAGE_DOWN_Y = 98;
    private static final int ACTION_X = 41, ACTION_Y = 62;

    public RocketAssemblyScreen(RocketAssemblyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The main image fills u 0 to 191, so every overlay sprite comes from the texture strip
        // starting at u = imageWidth (192).
        this.imageWidth = 192;
        this.imageHeight = 224;
        this.inventoryLabelY = 128;
    }

    @Override
    protected void init() {
        super.init();
        // Centres the title horizontally. For example, a title 60 pixels wide gives 96 - 30 = 66.
        this.titleLabelX = imageWidth / 2 - font.width(this.title) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render, so the hovered slot's tooltip sits above the widgets.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0f, 0f, imageWidth, imageHeight, 256, 256);
        // Same selector rule as the launcher: floored at -1 for a stage index that equals
        // stageCount.
        int selector = Math.max(menu.stageCount() - 1 - menu.currentStage(), -1);
        // Each selector position is 6 pixels wide, starting at u = 210. For example, stageCount 2
        // at stage 2 gives selector -1 and u = 210, while stage 0 gives selector 1 and u = 222.
        graphics.blit(TEXTURE, leftPos + 47, topPos + 39, imageWidth + 18 + (selector + 1) * 6, 0f, 6, 8, 256, 256);
        // Construct takes precedence. The deconstruct sprite is 20 by 38 at (39, 52), which is
        // larger than the 18 by 18 click area.
        if (menu.canConstruct()) {
            // The construct sprite matches the 18 by 18 click area exactly and sits at v = 8,
            // below the selector markers.
            graphics.blit(TEXTURE, leftPos + ACTION_X, topPos + ACTION_Y,
                    imageWidth + 18, 8f, 18, 18, 256, 256);
        } else if (menu.canDeconstruct()) {
            graphics.blit(TEXTURE, leftPos + 39, topPos + 52,
                    imageWidth + 36, 8f, 20, 38, 256, 256);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, 6, 0xFF404040, false);
        graphics.drawString(font, playerInventoryTitle, 8, inventoryLabelY, 0xFF404040, false);
        // Stages are shown starting from 1.
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.rocket_assembly.stage",
                menu.currentStage() + 1), 65, 6, 0xFFFFFFFF, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && inside(mouseX, mouseY, STAGE_UP_X, STAGE_UP_Y, 18, 8)) {
            // The up arrow only decrements the index; this screen sets no lower bound.
            menu.setCurrentStage(menu.currentStage() - 1);
            clickSound();
            return true;
        }
        if (button == 0 && inside(mouseX, mouseY, STAGE_DOWN_X, STAGE_DOWN_Y, 18, 8)) {
            // The index can reach stageCount but never exceeds 4.
            int maxStage = Math.min(4, menu.stageCount());
            menu.setCurrentStage(Math.min(maxStage, menu.currentStage() + 1));
            clickSound();
            return true;
        }
        if (button == 0 && inside(mouseX, mouseY, ACTION_X, ACTION_Y, 18, 18)) {
            // Checked in the same order as renderBg, so the click matches the sprite shown. If
            // neither action is available, the click falls through to super.
            if (menu.canConstruct()) {
                PacketDistributor.sendToServer(new RocketAssemblyControlPayload(menu.blockPos(),
                        RocketAssemblyControlPayload.Action.CONSTRUCT));
                clickSound();
                return true;
            }
            if (menu.canDeconstruct()) {
                PacketDistributor.sendToServer(new RocketAssemblyControlPayload(menu.blockPos(),
                        RocketAssemblyControlPayload.Action.DECONSTRUCT));
                clickSound();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The left and top edges count as inside, and the right and bottom edges do not.
     */
    private boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= leftPos + x && mouseX < leftPos + x + width
                && mouseY >= topPos + y && mouseY < topPos + y + height;
    }

    private void clickSound() {
        // Plays the UI click at pitch 1.0, and is skipped silently when there is no client
        // instance.
        if (minecraft != null) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
