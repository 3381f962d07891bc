/*
 * Settings screen of an RTTY relay: a channel field (15 characters), an expression field (100
 * characters), a button that switches polling and a save button. The fields and the polling state
 * start from the client's copy of the relay when it has one, else empty and off. Switching polling
 * sends the new state at once; saving sends the channel and expression.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.blockentity.RadioTorchBlockEntity;
import com.torrezo.hbm.client.screen.widget.SearchEditBox;
import com.torrezo.hbm.menu.RttyRelayMenu;
import com.torrezo.hbm.network.RttyRelayControlPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Edits one relay's settings on the client and pushes them to the server as
 * RttyRelayControlPayload messages keyed by the menu's block position. init reads the block entity
 * from the client world to fill the two text fields and the local polling flag, then builds the
 * widgets. The polling button flips that flag and sends it at once, while save sends the flag
 * together with both field values. Nothing is sent while the user types.
 */
public final class RttyRelayScreen extends AbstractContainerScreen<RttyRelayMenu> {
    private EditBox channel;
    private EditBox expression;
    /**
     * The local copy of the polling state. It sets the button label and goes out with both
     * actions.
     */
    private boolean polling;

    public RttyRelayScreen(RttyRelayMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 220;
        imageHeight = 80;
    }

    @Override
    protected void init() {
        super.init();
        // The relay is read from the client's world, so its values are whatever was last synced
        // there. A missing block entity, or one of another type, leaves relay null.
        RadioTorchBlockEntity relay = minecraft != null && minecraft.level != null
                && minecraft.level.getBlockEntity(menu.blockPos()) instanceof RadioTorchBlockEntity entity ? entity : null;
        // init runs again on a resize, which rebuilds both fields from the relay and replaces any
        // unsaved text.
        polling = relay != null && relay.polling();
        channel = new SearchEditBox(font, leftPos + 8, topPos + 20, 80, 14, Component.empty());
        // The length limits are set before setValue, so a longer stored value is cut to fit, for
        // example a channel to 15 characters.
        channel.setMaxLength(15);
        channel.setValue(relay == null ? "" : relay.channel());
        expression = new SearchEditBox(font, leftPos + 8, topPos + 40, 204, 14, Component.empty());
        expression.setMaxLength(100);
        expression.setValue(relay == null ? "" : relay.expression());
        addRenderableWidget(channel);
        addRenderableWidget(expression);
        // The label is read from polling, so it changes right after the flip. The payload carries
        // null for channel and expression because only the state changes.
        addRenderableWidget(Button.builder(pollingMessage(), button -> {
            polling = !polling;
            button.setMessage(pollingMessage());
            PacketDistributor.sendToServer(new RttyRelayControlPayload(menu.blockPos(), RttyRelayControlPayload.ACTION_POLLING, polling, null, null));
        }).bounds(leftPos + 96, topPos + 18, 56, 18).build());
        // Save also sends the current polling flag, along with the field text exactly as typed.
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.radio.save"), button ->
                PacketDistributor.sendToServer(new RttyRelayControlPayload(menu.blockPos(), RttyRelayControlPayload.ACTION_SAVE, polling,
                        channel.getValue(), expression.getValue())))
                .bounds(leftPos + 156, topPos + 18, 56, 18).build());
    }

    private Component pollingMessage() {
        return Component.translatable(polling ? "gui.reinhardtshbm.rtty.polling" : "gui.reinhardtshbm.rtty.state_change");
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The tooltip for a hovered slot is drawn after everything else so it appears on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF202020);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title is light gray at y 6 so it stands out on the dark panel. The inventory label
        // is left out.
        graphics.drawString(font, title, 8, 6, 0xA0A0A0, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
