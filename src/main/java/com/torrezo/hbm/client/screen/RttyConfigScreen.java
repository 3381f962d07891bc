/*
 * Edits the settings of a radio torch block through a container menu whose kind selects one of two
 * layouts. A controller gets one channel field, and a reader gets eight rows of channel and name
 * fields. The fields are prefilled from the client copy of the block entity at the menu's
 * position. Fixed hover regions hold three controls: a polling toggle, a save button and an
 * information icon. Both clickable controls send the server an RttyConfigPayload with an action
 * code and the current polling flag.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.RadioTorchBlock;
import com.torrezo.hbm.blockentity.RadioTorchBlockEntity;
import com.torrezo.hbm.client.screen.widget.SearchEditBox;
import com.torrezo.hbm.menu.RttyConfigMenu;
import com.torrezo.hbm.network.RttyConfigPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class RttyConfigScreen extends AbstractContainerScreen<RttyConfigMenu> {
    private static final ResourceLocation CONTROLLER_TEXTURE = ReinhardtsHBM.id("textures/gui/machine/gui_rtty_controller.png");
    private static final ResourceLocation READER_TEXTURE = ReinhardtsHBM.id("textures/gui/machine/gui_rtty_reader.png");
    private static final int TEXTURE_SIZE = 256;

    private EditBox controllerChannel;
    private EditBox[] readerChannels;
    private EditBox[] readerNames;
    /**
     * Local copy of the block entity's polling state, read in init. Clicking the toggle flips it
     * immediately, so the indicator changes before the server answers.
     */
    private boolean polling;

    public RttyConfigScreen(RttyConfigMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = TEXTURE_SIZE;
        // The panel height depends on kind: 204 pixels for the eight-row reader layout, 42 for the
        // single controller row.
        imageHeight = menu.kind() == RadioTorchBlock.Kind.READER ? 204 : 42;
    }

    @Override
    protected void init() {
        super.init();
        RadioTorchBlockEntity radio = radio();
        polling = radio != null && radio.polling();
        if (menu.kind() == RadioTorchBlock.Kind.CONTROLLER) {
            // If the block entity cannot be found on the client, every field starts empty rather
            // than failing.
            controllerChannel = textField(leftPos + 29, topPos + 21, 82, 15, radio == null ? "" : radio.channel());
            addRenderableWidget(controllerChannel);
        } else {
            readerChannels = new EditBox[8];
            readerNames = new EditBox[8];
            // Rows are 18 pixels apart starting at y 57, so slot 7 sits at y 183 inside the
            // 204-pixel reader panel. Channels allow 15 characters and names 25.
            for (int slot = 0; slot < 8; slot++) {
                readerChannels[slot] = textField(leftPos + 29, topPos + 57 + slot * 18, 64, 15,
                        radio == null ? "" : radio.readerChannel(slot));
                readerNames[slot] = textField(leftPos + 123, topPos + 57 + slot * 18, 118, 25,
                        radio == null ? "" : radio.readerName(slot));
                addRenderableWidget(readerChannels[slot]);
                addRenderableWidget(readerNames[slot]);
            }
        }
        // Centres the title over the panel; renderLabels below uses this x and draws only the
        // title, not the inventory label.
        titleLabelX = imageWidth / 2 - font.width(title) / 2;
    }

    private EditBox textField(int x, int y, int width, int maxLength, String value) {
        EditBox field = new SearchEditBox(font, x, y, width, 14, Component.empty());
        field.setTextColor(0x00FF00);
        field.setTextColorUneditable(0x00FF00);
        field.setBordered(false);
        field.setMaxLength(maxLength);
        field.setValue(value);
        return field;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        ResourceLocation texture = menu.kind() == RadioTorchBlock.Kind.READER ? READER_TEXTURE : CONTROLLER_TEXTURE;
        guiGraphics.blit(texture, leftPos, topPos, 0, 0, imageWidth, imageHeight, TEXTURE_SIZE, TEXTURE_SIZE);
        if (polling) {
            // The polling lamp sprite lies directly below the panel art in each texture, so its v
            // offset equals that layout's panel height.
            int v = menu.kind() == RadioTorchBlock.Kind.READER ? 204 : 42;
            guiGraphics.blit(texture, leftPos + 173, topPos + 17, 0, v, 18, 18, TEXTURE_SIZE, TEXTURE_SIZE);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, 6, 0x404040, false);
    }

    @Override
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Hover tests use coordinates relative to the panel's top-left. The toggle at x 173 and
        // save at x 209 are checked first, and each returns so only one tooltip shows.
        if (isHovering(173, 17, 18, 18, mouseX, mouseY)) {
            guiGraphics.renderComponentTooltip(font, List.of(Component.translatable(polling
                    ? "gui.reinhardtshbm.rtty.polling"
                    : "gui.reinhardtshbm.rtty.state_change")), mouseX, mouseY);
            return;
        }
        if (isHovering(209, 17, 18, 18, mouseX, mouseY)) {
            guiGraphics.renderComponentTooltip(font, List.of(Component.translatable(
                    "gui.reinhardtshbm.radio.save")), mouseX, mouseY);
            return;
        }
        // The information icon sits at x 29 on the reader panel and at x 137 on the controller
        // panel.
        int infoX = menu.kind() == RadioTorchBlock.Kind.READER ? 29 : 137;
        if (isHovering(infoX, 17, 18, 18, mouseX, mouseY)) {
            guiGraphics.renderComponentTooltip(font, informationLines(), mouseX, mouseY);
            return;
        }
        super.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Builds the info tooltip from the block entity's supportedFunctions list. Readers keep only
     * entries starting with "VAL:" and controllers only those starting with "FUN:", with the
     * prefix removed, so "VAL:x" is shown as "x". With no block entity only the heading line
     * appears.
     */
    private List<Component> informationLines() {
        boolean reader = menu.kind() == RadioTorchBlock.Kind.READER;
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(reader
                ? "gui.reinhardtshbm.rtty.readable_values"
                : "gui.reinhardtshbm.rtty.usable_functions"));
        String prefix = reader ? "VAL:" : "FUN:";
        ChatFormatting color = reader ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA;
        RadioTorchBlockEntity radio = radio();
        if (radio != null) {
            for (String entry : radio.supportedFunctions()) {
                if (entry.startsWith(prefix)) {
                    lines.add(Component.literal(entry.substring(prefix.length())).withStyle(color));
                }
            }
        }
        return lines;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isHovering(173, 17, 18, 18, mouseX, mouseY)) {
            polling = !polling;
            // Action code 0 carries just the new polling value; the channel and list fields are
            // sent empty.
            PacketDistributor.sendToServer(new RttyConfigPayload(menu.blockPos(), 0, polling, "", List.of(), List.of()));
            click();
            return true;
        }
        if (button == 0 && isHovering(209, 17, 18, 18, mouseX, mouseY)) {
            save();
            click();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void save() {
        if (menu.kind() == RadioTorchBlock.Kind.CONTROLLER) {
            // The controller save uses action code 1 with the single channel text; the null check
            // covers the field not having been built.
            PacketDistributor.sendToServer(new RttyConfigPayload(menu.blockPos(), 1, polling,
                    controllerChannel == null ? "" : controllerChannel.getValue(), List.of(), List.of()));
            return;
        }
        List<String> channels = new ArrayList<>(8);
        List<String> names = new ArrayList<>(8);
        // The reader save uses action code 2 with two lists of exactly eight entries each, indexed
        // by slot and built from the arrays that init created for every non-controller kind.
        for (int slot = 0; slot < 8; slot++) {
            channels.add(readerChannels[slot].getValue());
            names.add(readerNames[slot].getValue());
        }
        PacketDistributor.sendToServer(new RttyConfigPayload(menu.blockPos(), 2, polling, "", channels, names));
    }

    private RadioTorchBlockEntity radio() {
        // Looks up the block entity in the client level, returning null when there is no client,
        // no level, or a block of another type at that position.
        return minecraft != null
                && minecraft.level != null
                && minecraft.level.getBlockEntity(menu.blockPos()) instanceof RadioTorchBlockEntity entity
                ? entity
                : null;
    }

    private void click() {
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }
}
