/*
 * Shows a fixed-size panel where the player types X, Y and Z target coordinates for a held
 * satellite item, then sends them to the server as one payload. The screen is built through open
 * with the item's frequency, whether a link exists, and which hand holds the item. The fields and
 * the send button work only when that link flag is set. Each tick the screen checks that the same
 * item and frequency are still in that hand, and closes if they are not.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.LegacySatelliteCoordinateItem;
import com.torrezo.hbm.item.SatelliteChipItem;
import com.torrezo.hbm.network.SatelliteCoordinateActionPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SatelliteCoordinateScreen extends Screen {
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/gui/satellites/gui_sat_coord.png");
    private static final int WIDTH = 176;
    private static final int HEIGHT = 126;

    /**
     * Frequency captured when the screen opened. It is both sent with the coordinates and compared
     * against the held stack every tick.
     */
    private final int frequency;
    /**
     * When false, the fields are read-only, the indicator lights are hidden and clicks on the send
     * area fall through to the base screen.
     */
    private final boolean connected;
    private final InteractionHand hand;
    private int leftPos;
    private int topPos;
    private EditBox xField;
    private EditBox yField;
    private EditBox zField;

    private SatelliteCoordinateScreen(int frequency, boolean connected, boolean offhand) {
        super(Component.translatable("gui.reinhardtshbm.satellite_coordinate"));
        this.frequency = frequency;
        this.connected = connected;
        this.hand = offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    public static void open(int frequency, boolean connected, boolean offhand) {
        Minecraft.getInstance().setScreen(new SatelliteCoordinateScreen(frequency, connected, offhand));
    }

    @Override
    protected void init() {
        // Centres the 176x126 panel; init runs again on resize, so the field positions are
        // recomputed from the new width and height.
        leftPos = (width - WIDTH) / 2;
        topPos = (height - HEIGHT) / 2;
        xField = coordinateField(leftPos + 66, topPos + 21);
        yField = coordinateField(leftPos + 66, topPos + 56);
        zField = coordinateField(leftPos + 66, topPos + 92);
        addRenderableWidget(xField);
        addRenderableWidget(yField);
        addRenderableWidget(zField);
    }

    private EditBox coordinateField(int x, int y) {
        EditBox field = new EditBox(font, x, y, 48, 12, Component.empty());
        field.setTextColor(0xFFFFFFFF);
        field.setTextColorUneditable(0xFFFFFFFF);
        field.setBordered(false);
        // Seven characters fit the widest allowed magnitude, 9999999, or a shorter signed or
        // decimal form.
        field.setMaxLength(7);
        // The filter rejects any edit whose resulting text does not match, so partial input such
        // as "-", "." or "" stays allowed while typing.
        field.setFilter(SatelliteCoordinateScreen::validCoordinateText);
        field.setEditable(connected);
        field.active = connected;
        return field;
    }

    private static boolean validCoordinateText(String text) {
        // Accepts an optional leading minus, digits, and at most one dot followed by digits;
        // letters, a second dot or a second minus are refused.
        return text.matches("-?[0-9]*(\\.[0-9]*)?");
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, WIDTH, HEIGHT, 256, 256);
        // Each focused field gets an 18-pixel-high highlight strip taken from the texture row just
        // below the 126-pixel panel area.
        if (xField.isFocused()) guiGraphics.blit(TEXTURE, leftPos + 61, topPos + 16, 0, 126, 54, 18, 256, 256);
        if (yField.isFocused()) guiGraphics.blit(TEXTURE, leftPos + 61, topPos + 52, 0, 126, 54, 18, 256, 256);
        if (zField.isFocused()) guiGraphics.blit(TEXTURE, leftPos + 61, topPos + 88, 0, 126, 54, 18, 256, 256);
        if (connected) {
            guiGraphics.blit(TEXTURE, leftPos + 120, topPos + 17, 194, 0, 7, 7, 256, 256);
            guiGraphics.blit(TEXTURE, leftPos + 120, topPos + 25, 194, 0, 7, 7, 256, 256);
        }
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The send button is an 18x18 hit box at panel offset (133, 52); only a left click with a
        // live link triggers it.
        if (button == 0 && connected
                && mouseX >= leftPos + 133
                && mouseX < leftPos + 151
                && mouseY >= topPos + 52
                && mouseY < topPos + 70) {
            submit();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * X and Z are required and Y is optional. A blank Y is sent as -1 with the has-Y flag false,
     * while a non-blank Y that fails to parse cancels the send, like a bad X or Z.
     */
    private void submit() {
        Integer x = parseCoordinate(xField.getValue());
        Integer z = parseCoordinate(zField.getValue());
        Integer y = yField.getValue().isEmpty() ? null : parseCoordinate(yField.getValue());
        if (x == null || z == null || (y == null && !yField.getValue().isEmpty())) return;
        PacketDistributor.sendToServer(new SatelliteCoordinateActionPayload(
                x,
                y == null ? -1 : y,
                z,
                y != null,
                frequency,
                hand == InteractionHand.OFF_HAND));
        if (minecraft != null) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        // The screen closes only after a payload was sent; invalid input returns earlier and
        // leaves the screen open with its text intact.
        onClose();
    }

    /**
     * Parses as a double and then truncates toward zero, so "12.9" gives 12 and "-3.7" gives -3.
     * Texts the filter permits but that hold no number, such as "", "-" or ".", throw and yield
     * null.
     */
    private static Integer parseCoordinate(String text) {
        try {
            double value = Double.parseDouble(text);
            if (!Double.isFinite(value) || value > 9_999_999 || value < -9_999_999) return null;
            return (int) value;
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (minecraft == null || minecraft.player == null) return;
        ItemStack stack = minecraft.player.getItemInHand(hand);
        // Closes the screen when the stack in the recorded hand is no longer the coordinate item
        // or now reports a different frequency, such as after swapping or dropping it.
        if (!(stack.getItem() instanceof LegacySatelliteCoordinateItem) || SatelliteChipItem.frequency(stack) != frequency) {
            onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
