/*
 * Client screen for an orbital station computer, with a station name edit box and a clickable
 * gravity switch. It reads current values from the block entity found at the menu's position in
 * the client level. Each change is sent to the server as an OrbitalStationComputerControlPayload:
 * control 0 carries the name text, and control 1 carries "true" or "false" for gravity. The screen
 * never writes to the block entity itself, so the switch overlay follows whatever state the client
 * block entity reports.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.OrbitalStationComputerBlockEntity;
import com.torrezo.hbm.menu.OrbitalStationComputerMenu;
import com.torrezo.hbm.network.OrbitalStationComputerControlPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class OrbitalStationComputerScreen extends AbstractContainerScreen<OrbitalStationComputerMenu> {
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/gui/machine/gui_ship_computer.png");
    /**
     * Created in init, so it is null until the screen has been initialised.
     */
    private EditBox stationName;

    public OrbitalStationComputerScreen(OrbitalStationComputerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 198;
        this.imageHeight = 135;
    }

    @Override
    protected void init() {
        super.init();
        this.stationName = new EditBox(this.font, leftPos + 52, topPos + 26, 136, 12, Component.empty());
        this.stationName.setTextColor(0x00FFFFFF);
        this.stationName.setTextColorUneditable(0x00DDDDDD);
        this.stationName.setBordered(false);
        this.stationName.setMaxLength(32);
        // Shows an empty name when the client has no matching block entity.
        this.stationName.setValue(computer() == null ? "" : computer().stationName());
        // Every edit of the name is sent to the server right away.
        this.stationName.setResponder(value -> PacketDistributor.sendToServer(new OrbitalStationComputerControlPayload(
                menu.blockPos(), 0, value)));
        this.stationName.setFocused(true);
        setInitialFocus(this.stationName);
        this.addRenderableWidget(this.stationName);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0f, 0f, imageWidth, imageHeight, 256, 256);
        OrbitalStationComputerBlockEntity computer = computer();
        if (computer != null && computer.gravityEnabled()) {
            // The enabled look is a 29 by 5 strip taken from the texture at u 198 (just right of
            // the background), drawn over the switch area.
            graphics.blit(TEXTURE, leftPos + 36, topPos + 84, imageWidth, 0f, 29, 5, 256, 256);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The hit area matches the 29 by 5 overlay drawn in renderBg.
        if (mouseX >= leftPos + 36 && mouseX < leftPos + 65 && mouseY >= topPos + 84 && mouseY < topPos + 89) {
            OrbitalStationComputerBlockEntity computer = computer();
            // Requests the inverse of the current state; with no block entity found it asks for
            // gravity to be enabled.
            boolean enabled = computer == null || !computer.gravityEnabled();
            PacketDistributor.sendToServer(new OrbitalStationComputerControlPayload(
                    menu.blockPos(), 1, Boolean.toString(enabled)));
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Returns null when there is no client level or the block at the menu's position is some other
     * block entity.
     */
    private OrbitalStationComputerBlockEntity computer() {
        return minecraft == null || minecraft.level == null
                ? null
                : minecraft.level.getBlockEntity(menu.blockPos()) instanceof OrbitalStationComputerBlockEntity computer
                        ? computer
                        : null;
    }
}
