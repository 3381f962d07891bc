/*
 * Draws the lambda launchpad's container GUI from one texture sheet, reading every value through
 * the menu: energy, both tank levels, rocket and satellite presence, the autolaunch flag, the
 * erected flag and the countdown. Boolean state picks between sprite offsets, and scaled values
 * set the height of bars that grow upward. Three 18x18 click areas send a control payload with
 * action 0, 1 or 2 to the server and play a click sound. The screen changes no state of its own,
 * so everything it shows changes only through the menu's synced values. Tooltips for the tanks,
 * the energy bar and the two mode buttons are drawn on top after the normal render.
 */
package com.torrezo.hbm.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.menu.LambdaLaunchpadMenu;
import com.torrezo.hbm.network.LambdaLaunchpadControlPayload;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.util.HbmFluidTooltip;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class LambdaLaunchpadScreen extends AbstractContainerScreen<LambdaLaunchpadMenu> {
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/gui/gui_launchpad_lambda.png");

    public LambdaLaunchpadScreen(LambdaLaunchpadMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 226;
        // Keeps the inventory label 96 pixels above the bottom edge plus 2, which is 132 for this
        // 226-pixel-tall image.
        this.inventoryLabelY = this.imageHeight - 96 + 2;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
        // The energy bar is 52 pixels tall and grows up from y 78, so both the screen y and the
        // texture v shrink with the fill; at energy 26 it starts at screen y 52 and texture v 26.
        int energy = this.menu.energyScaled(52);
        if (energy > 0) graphics.blit(TEXTURE, this.leftPos + 89, this.topPos + 78 - energy, 194, 52 - energy, 16, energy);

        // The same 18-pixel shift moves both the screen x and the texture u, so the highlight
        // lands on the auto button at x 52 instead of the manual button at x 34.
        int ignition = this.menu.autolaunch() ? 18 : 0;
        graphics.blit(TEXTURE, this.leftPos + 34 + ignition, this.topPos + 43, 210 + ignition, 26, 18, 18);
        // The three 6x8 lamps pick between the sprite at u 210 and the one at u 216; the energy
        // lamp switches at 10,000.
        graphics.blit(TEXTURE, this.leftPos + 112, this.topPos + 13, this.menu.hasJetFuel() ? 210 : 216, 0, 6, 8);
        graphics.blit(TEXTURE, this.leftPos + 130, this.topPos + 13, this.menu.hasOxidizer() ? 210 : 216, 0, 6, 8);
        graphics.blit(TEXTURE, this.leftPos + 94, this.topPos + 13, this.menu.energy() >= 10_000L ? 210 : 216, 0, 6, 8);
        // The sprite sits on the same 43,70 square that mouseClicked uses for action 2.
        if (this.menu.countdown() > 0) graphics.blit(TEXTURE, this.leftPos + 43, this.topPos + 70, 210, 44, 18, 18);

        int rocketStatus = this.menu.hasRocket() ? 228 : 210;
        graphics.blit(TEXTURE, this.leftPos + 34, this.topPos + 16, rocketStatus, 8, 18, 18);
        int satelliteStatus = this.menu.hasLaunchableSatellite() ? 228 : 210;
        graphics.blit(TEXTURE, this.leftPos + 52, this.topPos + 16, satelliteStatus, 8, 18, 18);
        // Tanks are passed their bottom edge (78) and a fill height, so they fill upward inside
        // the 26..78 band that the hover checks in render use.
        drawFluid(graphics, 107, 78, 16, this.menu.gasolineScaled(52), gasoline());
        drawFluid(graphics, 125, 78, 16, this.menu.peroxideScaled(52), peroxide());
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);
        String countdown;
        int color;
        if (this.menu.erected() && this.menu.countdown() > 0) {
            // countdown is in ticks; shown as seconds:hundredths (one tick = 5 hundredths)
            int value = this.menu.countdown();
            // For example, 130 ticks gives "6" seconds and (130 % 20) * 5 = 50, which padding
            // turns into "06:50".
            countdown = Integer.toString(value / 20);
            String ticks = Integer.toString((value % 20) * 5);
            if (countdown.length() == 1) countdown = "0" + countdown;
            if (ticks.length() == 1) ticks = "0" + ticks;
            countdown = countdown + ":" + ticks;
            color = 0xFF0000;
        } else if (!this.menu.hasRocket()) {
            countdown = Component.translatable("gui.reinhardtshbm.launchpad_soyuz.idle").getString();
            color = 0xFF0000;
        } else if (!this.menu.erected()) {
            countdown = Component.translatable("gui.reinhardtshbm.launchpad_soyuz.loading").getString();
            color = 0xFF8000;
        } else {
            countdown = Component.translatable("gui.reinhardtshbm.launchpad_soyuz.ready").getString();
            color = 0x00FF00;
        }
        int width = this.font.width(countdown);
        // Text wider than 44 pixels is shrunk to fit; an 88-pixel string gets scale 0.5.
        float scale = width > 44 ? 44.0F / width : 1.0F;
        graphics.pose().pushPose();
        graphics.pose().translate(53.0F, 107.0F, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        // Drawing at -width/2 in the scaled space centres the text on the translated point x 53
        // whatever the scale.
        graphics.drawString(this.font, countdown, -width / 2, 0, color, false);
        graphics.pose().popPose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
        // isHovering takes coordinates relative to the GUI, so these boxes line up with the
        // offsets used in renderBg.
        if (this.isHovering(107, 26, 16, 52, mouseX, mouseY))
            graphics.renderComponentTooltip(this.font, HbmFluidTooltip.forTank(gasoline(), this.menu.gasolineAmount(), this.menu.gasolineCapacity()), mouseX, mouseY);
        if (this.isHovering(125, 26, 16, 52, mouseX, mouseY))
            graphics.renderComponentTooltip(this.font, HbmFluidTooltip.forTank(peroxide(), this.menu.peroxideAmount(), this.menu.peroxideCapacity()), mouseX, mouseY);
        if (this.isHovering(89, 26, 16, 52, mouseX, mouseY))
            graphics.renderComponentTooltip(this.font, List.of(Component.translatable("tooltip.reinhardtshbm.energy", this.menu.energy(), 1_000_000L)), mouseX, mouseY);
        if (this.isHovering(34, 43, 18, 18, mouseX, mouseY))
            graphics.renderComponentTooltip(this.font, launchModeTooltip("manual"), mouseX, mouseY);
        if (this.isHovering(52, 43, 18, 18, mouseX, mouseY))
            graphics.renderComponentTooltip(this.font, launchModeTooltip("auto"), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks count. The launch square responds only while the menu reports the
        // rocket as erected, and any other click goes to the superclass for slot handling.
        if (button == 0 && this.inside(mouseX, mouseY, 34, 43)) {
            this.send(0);
            return true;
        }
        if (button == 0 && this.inside(mouseX, mouseY, 52, 43)) {
            this.send(1);
            return true;
        }
        if (button == 0 && this.menu.erected() && this.inside(mouseX, mouseY, 43, 70)) {
            this.send(2);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void send(int action) {
        // The payload carries only the block position and the action number; the screen changes
        // nothing locally.
        PacketDistributor.sendToServer(new LambdaLaunchpadControlPayload(this.menu.blockPos(), action));
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    private boolean inside(double mouseX, double mouseY, int x, int y) {
        // The area is half-open, so a square starting at x 34 covers 34 up to 51.
        return mouseX >= this.leftPos + x && mouseX < this.leftPos + x + 18
                && mouseY >= this.topPos + y && mouseY < this.topPos + y + 18;
    }

    private void drawFluid(GuiGraphics graphics, int x, int bottomY, int width, int height, HbmFluidDefinition fluid) {
        // Empty tanks and the none fluid draw nothing.
        if (height <= 0 || fluid.isNone()) return;
        ResourceLocation texture = ReinhardtsHBM.id("textures/gui/fluids/" + fluid.name() + ".png");
        // When the fluid has no texture file, the tank is filled with the fluid's colour, with
        // alpha forced to fully opaque.
        if (this.minecraft == null || this.minecraft.getResourceManager().getResource(texture).isEmpty()) {
            graphics.fill(this.leftPos + x, this.topPos + bottomY - height,
                    this.leftPos + x + width, this.topPos + bottomY, 0xFF000000 | fluid.color());
            return;
        }
        int y = bottomY - height;
        // The tank is tiled in 16-pixel pieces from the top, and a shorter last piece takes the
        // bottom rows of the texture (v = 16 - segment). A height of 40 draws 16, 16 and then 8
        // pixels, the last one at v 8.
        for (int fill = 0; fill < height; fill += 16) {
            int segment = Math.min(16, height - fill);
            graphics.blit(texture, this.leftPos + x, this.topPos + y + fill, 0, 16 - segment, width, segment, 16, 16);
        }
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static HbmFluidDefinition gasoline() {
        // An unregistered name falls back to the none fluid, which drawFluid skips while the
        // tooltip is still built from it.
        return HbmFluids.byName("gasoline_leaded").orElse(HbmFluids.none());
    }

    private static HbmFluidDefinition peroxide() {
        return HbmFluids.byName("peroxide").orElse(HbmFluids.none());
    }

    private static List<Component> launchModeTooltip(String mode) {
        // Builds the title, line1 and line2 keys from one prefix, such as
        // tooltip.reinhardtshbm.launchpad_lambda.auto.title.
        String key = "tooltip.reinhardtshbm.launchpad_lambda." + mode;
        return List.of(
                Component.translatable(key + ".title").withStyle(ChatFormatting.DARK_RED),
                Component.translatable(key + ".line1").withStyle(ChatFormatting.GRAY),
                Component.translatable(key + ".line2").withStyle(ChatFormatting.GRAY)
        );
    }
}
