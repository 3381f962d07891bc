/*
 * Client-side screen for a rocket launch pad container. It draws the panel and a power gauge, plus
 * two status lights and a clipped preview of the loaded rocket when one is present, all from
 * values the menu exposes. Under the title it lists obstruction, power and fuel lines. A left
 * click on the launch area, with a rocket loaded, sends a launch request to the server. The launch
 * light and the issue list read the same menu values (sky access, energy, ten tank slots and solid
 * fuel), so their thresholds must stay in step.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.client.render.MissileMultipartRenderer;
import com.torrezo.hbm.menu.RocketLaunchPadMenu;
import com.torrezo.hbm.network.RocketLaunchPadControlPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class RocketLaunchPadScreen extends AbstractContainerScreen<RocketLaunchPadMenu> {
    private static final ResourceLocation TEXTURE =
            ReinhardtsHBM.id("textures/gui/gui_launchpad_rocket.png");
    /**
     * Panel-relative origin of the 18x17 launch area, shared by the hover tooltip and the click
     * test.
     */
    private static final int LAUNCH_X = 56;
    private static final int LAUNCH_Y = 20;

    public RocketLaunchPadScreen(
        RocketLaunchPadMenu menu,
        Inventory inventory,
        Component title
    ) {
        super(menu, inventory, title);
        // Set before init so the panel is centred at this size; the sheet is 256x256, and the
        // gauge and light sprites sit right of u = 188.
        imageWidth = 188;
        imageHeight = 236;
        inventoryLabelX = 14;
        inventoryLabelY = 140;
    }

    @Override
    protected void init() {
        super.init();
        // Centres the title within the panel width.
        titleLabelX = imageWidth / 2 - font.width(title) / 2;
        titleLabelY = 5;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Tooltips come after super.render so they draw over the panel and slots; renderTooltip
        // handles the hovered slot's item.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        if (isHovering(LAUNCH_X, LAUNCH_Y, 18, 17, mouseX, mouseY)) {
            graphics.renderComponentTooltip(
                font,
                List.of(Component.literal("COMMIT TO LAUNCH")),
                mouseX,
                mouseY
            );
        }
        // Hovering the gauge shows the current energy against the fixed maximum of 100,000.
        if (isHovering(167, 36, 16, 52, mouseX, mouseY)) {
            graphics.renderComponentTooltip(
                font,
                List.of(Component.translatable(
                    "tooltip.reinhardtshbm.energy",
                    menu.energy(),
                    100_000L
                )),
                mouseX,
                mouseY
            );
        }
    }

    @Override
    protected void renderBg(
        GuiGraphics graphics,
        float partialTick,
        int mouseX,
        int mouseY
    ) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
        // Scales energy to a bar up to 52 px high, using long arithmetic. For example, 50,000
        // gives 50,000 * 52 / 100,000 = 26 px, and min caps anything above 100,000 at 52.
        int power = (int) Math.min(52L, menu.energy() * 52L / 100_000L);
        if (power > 0) {
            // Draws the bar upward from the gauge bottom, taking the sprite rows that end at v =
            // 60 so the fill keeps its bottom edge as it grows.
            graphics.blit(
                TEXTURE,
                leftPos + 167,
                topPos + 36 + 52 - power,
                imageWidth,
                60 - power,
                16,
                power,
                256,
                256
            );
        }
        if (menu.rocket() != null) {
            // Launch light: the u offset of 12 selects the second 12x8 sprite when
            // canLaunchDisplay reports ready.
            graphics.blit(
                TEXTURE,
                leftPos + 59,
                topPos + 43,
                imageWidth + (canLaunchDisplay() ? 12 : 0),
                0,
                12,
                8,
                256,
                256
            );
            // Power light: offset 0 when energy is at least 75,000, otherwise 6 for the other
            // sprite.
            graphics.blit(
                TEXTURE,
                leftPos + 172,
                topPos + 23,
                imageWidth + 16 + (menu.energy() >= 75_000L ? 0 : 6),
                8,
                6,
                8,
                256,
                256
            );
            // The scissor clips the rocket model to a 50x106 window; disabling it afterwards keeps
            // later drawing unclipped.
            graphics.enableScissor(leftPos + 97, topPos + 18, leftPos + 147, topPos + 124);
            MissileMultipartRenderer.renderGuiRideableRocket(
                graphics,
                leftPos + 122,
                topPos + 119,
                menu.rocket()
            );
            graphics.disableScissor();
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);

        // Issue lines start at y = 66 and step 8 px each.
        int y = 66;
        for (Issue issue : issues()) {
            graphics.drawString(font, issue.text(), 6, y, issue.color(), false);
            y += 8;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Consumes only left clicks with a rocket loaded; the packet carries just the pad
        // position, and returning true keeps super from handling the click.
        if (button == 0
            && menu.rocket() != null
            && inside(mouseX, mouseY, LAUNCH_X, LAUNCH_Y, 18, 17)) {
            PacketDistributor.sendToServer(new RocketLaunchPadControlPayload(menu.blockPos()));
            if (minecraft != null) {
                minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F)
                );
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean canLaunchDisplay() {
        // Ready means sky access, at least 75,000 energy, every tank with a nonzero fluid id full,
        // and solid fuel at its maximum. A zero maximum with zero fuel passes that last check.
        if (!menu.canSeeSky() || menu.energy() < 75_000L) {
            return false;
        }
        for (int index = 0; index < 10; index++) {
            if (menu.tankFluidId(index) != 0 && menu.tankAmount(index) < menu.tankCapacity(index)) {
                return false;
            }
        }
        return menu.solidFuel() >= menu.solidFuelMax();
    }

    private List<Issue> issues() {
        if (menu.rocket() == null) {
            return List.of();
        }
        List<Issue> issues = new ArrayList<>();
        if (!menu.canSeeSky()) {
            issues.add(new Issue("Pad is obstructed", 0xFFFF5555));
        }
        if (menu.energy() < 75_000L) {
            issues.add(new Issue("Insufficient power", 0xFFFF5555));
        }
        // Tanks with fluid id 0 or nonpositive capacity are omitted; the rest are listed with a
        // 1-based number. For example, index 2 holding 400 of 1000 shows "400/1000mB Fuel 3" in
        // yellow, turning green when full.
        for (int index = 0; index < 10; index++) {
            int fluid = menu.tankFluidId(index);
            int capacity = menu.tankCapacity(index);
            if (fluid == 0 || capacity <= 0) {
                continue;
            }
            int amount = menu.tankAmount(index);
            String name = "Fuel " + (index + 1);
            issues.add(new Issue(
                amount + "/" + capacity + "mB " + name,
                amount < capacity ? 0xFFFFFF55 : 0xFF55FF55
            ));
        }
        // The solid fuel line appears only when its maximum is positive.
        if (menu.solidFuelMax() > 0) {
            int amount = menu.solidFuel();
            issues.add(new Issue(
                amount + "/" + menu.solidFuelMax() + "kg Solid Fuel",
                amount < menu.solidFuelMax() ? 0xFFFFFF55 : 0xFF55FF55
            ));
        }
        return issues;
    }

    private boolean inside(
        double mouseX,
        double mouseY,
        int x,
        int y,
        int width,
        int height
    ) {
        // Half-open bounds, with the panel-relative offsets shifted by leftPos and topPos into
        // screen coordinates.
        return mouseX >= leftPos + x
            && mouseX < leftPos + x + width
            && mouseY >= topPos + y
            && mouseY < topPos + y + height;
    }

    /**
     * One readout line and its ARGB colour.
     */
    private record Issue(String text, int color) {}
}
