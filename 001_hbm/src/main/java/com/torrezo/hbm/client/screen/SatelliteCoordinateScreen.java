/*
 * A client-side panel where the player types X, Y and Z coordinates and sends them to the server
 * for one satellite frequency and the hand holding the item. open builds the screen. init centres
 * the 176x126 panel and creates three filtered text fields, which can be edited only when
 * connected is true. A left click on the send area parses the fields, sends a
 * SatelliteCoordinateActionPayload and closes the screen. Each tick the screen closes if the held
 * item stops matching.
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
    private static final ResourceLocation TEXTURE =
        ReinhardtsHBM.id("textures/gui/satellites/gui_sat_coord.png");
    private static final int WIDTH = 176, HEIGHT = 126;

    private final int frequency;
    private final boolean connected;
    private final InteractionHand hand;
    private int leftPos, topPos;
    private EditBox xField, yField, zField;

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
        // Centres the panel; a 480-pixel-wide window gives leftPos (480 - 176) / 2 = 152.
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
        EditBox field = new EditBox(this.font, x, y, 48, 12, Component.empty());
        field.setTextColor(0xffffffff);
        field.setTextColorUneditable(0xffffffff);
        field.setBordered(false);
        // Seven characters is enough for the parse bounds of plus or minus 9,999,999.
        field.setMaxLength(7);
        field.setFilter(SatelliteCoordinateScreen::validCoordinateText);
        field.setEditable(connected);
        field.active = connected;
        return field;
    }

    private static boolean validCoordinateText(String value) {
        // Also accepts partial input such as "", "-" or "1." so typing is not blocked midway;
        // parseCoordinate rejects "-" because parseDouble throws on it.
        return value.matches("-?[0-9]*(\\.[0-9]*)?");
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, WIDTH, HEIGHT, 256, 256);
        // Draws the focus highlight from the texture region at row 126, just below the
        // 126-pixel-high panel.
        if (xField.isFocused()) graphics.blit(TEXTURE, leftPos + 61, topPos + 16, 0, 126, 54, 18, 256, 256);
        if (yField.isFocused()) graphics.blit(TEXTURE, leftPos + 61, topPos + 52, 0, 126, 54, 18, 256, 256);
        if (zField.isFocused()) graphics.blit(TEXTURE, leftPos + 61, topPos + 88, 0, 126, 54, 18, 256, 256);
        // Two 7x7 indicator sprites appear only while connected.
        if (connected) {
            graphics.blit(TEXTURE, leftPos + 120, topPos + 17, 194, 0, 7, 7, 256, 256);
            graphics.blit(TEXTURE, leftPos + 120, topPos + 25, 194, 0, 7, 7, 256, 256);
        }
        // Called last so the edit boxes draw on top of the panel texture.
        super.render(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void renderBackground(
        GuiGraphics graphics,
        int mouseX,
        int mouseY,
        float partialTick
    ) {
        // The coordinate terminal is an overlay on the gameplay world.
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
        // No background blur.
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // An 18x18 send area at offset (133, 52); it reacts only to the left button, and only
        // while connected.
        if (button == 0 && connected
                && mouseX >= leftPos + 133 && mouseX < leftPos + 151
                && mouseY >= topPos + 52 && mouseY < topPos + 70) {
            submit();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void submit() {
        Integer x = parseCoordinate(xField.getValue()), z = parseCoordinate(zField.getValue());
        // An empty Y field is allowed. It is sent as -1 with the has-Y flag set to false.
        Integer y = yField.getValue().isEmpty() ? null : parseCoordinate(yField.getValue());
        // Returns without sending if X or Z is missing or invalid, or if Y holds text that does
        // not parse.
        if (x == null || z == null || (y == null && !yField.getValue().isEmpty())) return;
        PacketDistributor.sendToServer(new SatelliteCoordinateActionPayload(
            x, y == null ? -1 : y, z, y != null, frequency, hand == InteractionHand.OFF_HAND));
        if (minecraft != null) minecraft.getSoundManager().play(
            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        onClose();
    }

    private static Integer parseCoordinate(String value) {
        try {
            double raw = Double.parseDouble(value);
            // Rejects values outside plus or minus 9,999,999 before the int cast; the cast
            // truncates toward zero, so "-12.9" gives -12.
            if (!Double.isFinite(raw) || raw > 9_999_999 || raw < -9_999_999) return null;
            return (int) raw;
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Skips the check when no player exists.
        if (minecraft == null || minecraft.player == null) return;
        ItemStack stack = minecraft.player.getItemInHand(hand);
        // Closes if the player swapped the item out of that hand or its chip frequency no longer
        // matches the one the screen opened with.
        if (!(stack.getItem() instanceof LegacySatelliteCoordinateItem)
                || SatelliteChipItem.frequency(stack) != frequency) onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the panel is open.
        return false;
    }
}
