/*
 * Shows a fixed-size textured panel with three numeric fields for X, Y and Z, tied to a frequency
 * value and to the hand holding the item. open builds the screen and shows it; init places the
 * fields, which accept input only when the connected flag is set. A left click on a small square
 * region parses the fields, sends them to the server and closes the screen. Every tick, the screen
 * closes itself if the held item or its frequency no longer matches what it was opened with.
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SatelliteCoordinateScreen extends Screen {
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id(
            "textures/gui/satellites/gui_sat_coord.png");
    private static final int WIDTH = 176;
    private static final int HEIGHT = 126;

    /**
     * Fixed when the screen opens; tick compares the held stack against it.
     */
    private final int frequency;
    private final boolean connected;
    private final InteractionHand hand;

    private int leftPos;
    private int topPos;
    private EditBox xField;
    private EditBox yField;
    private EditBox zField;

    private SatelliteCoordinateScreen(int frequency, boolean connected, boolean offHand) {
        super(Component.translatable("gui.reinhardtshbm.satellite_coordinate"));
        this.frequency = frequency;
        this.connected = connected;
        // Only the hand is stored: tick rechecks that hand, and submit reports which hand it was.
        this.hand = offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    public static void open(int frequency, boolean connected, boolean offHand) {
        Minecraft.getInstance().setScreen(new SatelliteCoordinateScreen(frequency, connected, offHand));
    }

    @Override
    protected void init() {
        // Recomputed on every init, so the panel stays centred after a window resize.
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
        // At most seven characters. The filter rejects any edit that would leave more than an
        // optional minus, digits and one optional decimal part, while partial text such as "-" or
        // "." is allowed during typing.
        field.setMaxLength(7);
        field.setFilter(SatelliteCoordinateScreen::validCoordinateText);
        // Without a connection, the fields can be neither edited nor clicked.
        field.setEditable(connected);
        field.active = connected;
        return field;
    }

    private static boolean validCoordinateText(String value) {
        return value.matches("-?[0-9]*(\\.[0-9]*)?");
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float partialTick) {
        context.blit(TEXTURE, leftPos, topPos, 0, 0, WIDTH, HEIGHT, 256, 256);
        // A highlight from the texture is drawn behind the focused field before super.render draws
        // the widgets on top.
        if (xField.isFocused()) {
            context.blit(TEXTURE, leftPos + 61, topPos + 16, 0, 126, 54, 18, 256, 256);
        }
        if (yField.isFocused()) {
            context.blit(TEXTURE, leftPos + 61, topPos + 52, 0, 126, 54, 18, 256, 256);
        }
        if (zField.isFocused()) {
            context.blit(TEXTURE, leftPos + 61, topPos + 88, 0, 126, 54, 18, 256, 256);
        }
        if (connected) {
            context.blit(TEXTURE, leftPos + 120, topPos + 17, 194, 0, 7, 7, 256, 256);
            context.blit(TEXTURE, leftPos + 120, topPos + 25, 194, 0, 7, 7, 256, 256);
        }
        super.render(context, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics context, int mouseX, int mouseY, float partialTick) {
        // No dimmed background behind the panel.
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The hit box is 18 × 18 pixels at panel offset (133, 52); clicks there while disconnected
        // fall through to the default handling.
        if (button == 0
                && connected
                && mouseX >= leftPos + 133
                && mouseX < leftPos + 151
                && mouseY >= topPos + 52
                && mouseY < topPos + 70) {
            submit();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void submit() {
        Integer x = parseCoordinate(xField.getValue());
        Integer z = parseCoordinate(zField.getValue());
        // Y may be left empty, but a non-empty Y that fails to parse blocks the submit just as a
        // bad X or Z does.
        Integer y = yField.getValue().isEmpty() ? null : parseCoordinate(yField.getValue());
        if (x == null || z == null || (y == null && !yField.getValue().isEmpty())) {
            return;
        }
        // An empty Y is sent as −1 with the flag false, so the flag, not the value, tells the two
        // cases apart.
        PacketDistributor.sendToServer(new SatelliteCoordinateActionPayload(
                x, y == null ? -1 : y, z, y != null, frequency, hand == InteractionHand.OFF_HAND));
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
        // The screen closes only after a successful send; invalid input leaves it open with no
        // feedback.
        onClose();
    }

    private static Integer parseCoordinate(String value) {
        try {
            // Empty text, or a lone "-" or ".", throws NumberFormatException and becomes null.
            double parsed = Double.parseDouble(value);
            if (!Double.isFinite(parsed) || parsed > 9_999_999 || parsed < -9_999_999) {
                return null;
            }
            // The cast truncates toward zero: "12.9" becomes 12 and "-3.7" becomes -3.
            return (int) parsed;
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        // Switching slots, dropping the item or changing its frequency closes the screen on the
        // next tick.
        ItemStack stack = minecraft.player.getItemInHand(hand);
        if (!(stack.getItem() instanceof LegacySatelliteCoordinateItem)
                || SatelliteChipItem.frequency(stack) != frequency) {
            onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
