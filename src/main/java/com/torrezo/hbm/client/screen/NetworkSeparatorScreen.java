/*
 * Edits two settings for a power network separator: a throughput limit typed into a text box and a
 * connection priority cycled by a button. Neither value goes to the server while the screen is
 * open. Both are sent once, in one payload, when the screen closes or is removed, and a flag keeps
 * the two close paths from sending twice. The container frame is hidden, so only the widgets and
 * their three labels appear.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.menu.NetworkSeparatorMenu;
import com.torrezo.hbm.network.NetworkSeparatorControlPayload;
import com.torrezo.hbm.power.PowerEndpoint;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class NetworkSeparatorScreen extends AbstractContainerScreen<NetworkSeparatorMenu> {
    private static final int CONTROL_ROW_X_OFFSET = -150;

    private EditBox throughput;
    private int priorityOrdinal;
    private boolean settingsSubmitted;

    public NetworkSeparatorScreen(NetworkSeparatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 300;
        // A 1-pixel height and labels at Integer.MAX_VALUE keep the default title and inventory
        // labels off-screen.
        this.imageHeight = 1;
        this.inventoryLabelY = Integer.MAX_VALUE;
        this.titleLabelY = Integer.MAX_VALUE;
        this.priorityOrdinal = menu.priorityOrdinal();
    }

    @Override
    protected void init() {
        super.init();
        // Set after super.init so it overrides the centred position; it puts the row 150 pixels
        // left of the screen centre.
        this.leftPos = this.width / 2 + CONTROL_ROW_X_OFFSET;
        String previousValue = this.throughput == null ? null : this.throughput.getValue();
        this.throughput = new EditBox(this.font, this.leftPos, 100, 90, 20, Component.empty());
        // Eleven characters are enough for the 11-digit 10000000000 shown in the hint.
        this.throughput.setMaxLength(11);
        this.throughput.setValue(previousValue != null ? previousValue : Long.toString(this.menu.configuredLimit()));
        this.addRenderableWidget(this.throughput);
        this.addRenderableWidget(Button.builder(this.priorityMessage(), button -> {
            // Wraps back to the first priority after the last one.
            this.priorityOrdinal = (this.priorityOrdinal + 1) % PowerEndpoint.ConnectionPriority.VALUES.length;
            button.setMessage(this.priorityMessage());
        }).bounds(this.leftPos + 170, 100, 90, 20).build());
        this.setInitialFocus(this.throughput);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(this.font, "Throughput:", this.width / 2 + CONTROL_ROW_X_OFFSET, 80, 0xa0a0a0, false);
        graphics.drawString(this.font, "(max. 10,000,000,000 HE)", this.width / 2 + CONTROL_ROW_X_OFFSET, 90, 0xa0a0a0, false);
        graphics.drawString(this.font, "Priority:", this.width / 2 + 20, 80, 0xa0a0a0, false);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        this.submitSettings();
        super.onClose();
    }

    @Override
    public void removed() {
        this.submitSettings();
        super.removed();
    }

    private void submitSettings() {
        // The flag is set before the null check, so even a screen with no edit box sends nothing
        // on a later call.
        if (this.settingsSubmitted) return;
        this.settingsSubmitted = true;
        if (this.throughput == null) return;
        // Text that does not parse, including an empty box, is sent as "no limit" with 0. Any
        // value that parses, negative or not, is sent as it is.
        boolean hasLimit = true;
        long parsed = 0L;
        try {
            parsed = Long.parseLong(this.throughput.getValue());
        } catch (NumberFormatException ignored) {
            hasLimit = false;
        }
        PacketDistributor.sendToServer(new NetworkSeparatorControlPayload(this.menu.blockPos(), hasLimit, parsed, this.priorityOrdinal));
    }

    private Component priorityMessage() {
        // Shows the enum constant's name as a literal, so it is not translated.
        return Component.literal(PowerEndpoint.ConnectionPriority.VALUES[this.priorityOrdinal].name());
    }
}
