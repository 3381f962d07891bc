/*
 * Client screen where the player types an x, y, z position and a dimension id and sends them to
 * the server for the TeleLink item held in one hand. open builds it from starting values and shows
 * it. init lays out four filtered text fields and a save button on a centred panel. submit is
 * reached from the button or from Enter; it parses every field, sends one
 * TeleLinkCoordinateActionPayload only when all are valid, then closes. tick closes the screen as
 * soon as the chosen hand stops holding a TeleLinkItem, and the game keeps running while it is
 * open.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.item.TeleLinkItem;
import com.torrezo.hbm.network.TeleLinkCoordinateActionPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class TeleLinkCoordinateScreen extends Screen {
    /**
     * Panel size in pixels; init centres the panel from these and renderBackground draws its fill
     * and 1 px border from them.
     */
    private static final int WIDTH = 214;
    private static final int HEIGHT = 142;

    /**
     * Starting values kept for init, which may run more than once; each run builds new fields
     * filled from these.
     */
    private final int initialX;
    private final int initialY;
    private final int initialZ;
    private final String initialDimension;
    private final InteractionHand hand;

    /**
     * Top-left corner of the centred panel, set in init; every widget and drawn label is placed
     * relative to it.
     */
    private int leftPos;
    private int topPos;
    private EditBox xField;
    private EditBox yField;
    private EditBox zField;
    private EditBox dimensionField;

    private TeleLinkCoordinateScreen(
        int x,
        int y,
        int z,
        String dimension,
        boolean offhand
    ) {
        super(Component.translatable("gui.reinhardtshbm.telelink_coordinate"));
        this.initialX = x;
        this.initialY = y;
        this.initialZ = z;
        this.initialDimension = dimension;
        // The same hand is sent to the server and watched in tick.
        this.hand = offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /**
     * The only way to create the screen, since the constructor is private; it replaces whatever
     * screen is open. offhand picks the hand that tick watches and submit reports.
     */
    public static void open(
        int x,
        int y,
        int z,
        String dimension,
        boolean offhand
    ) {
        Minecraft.getInstance().setScreen(
            new TeleLinkCoordinateScreen(x, y, z, dimension, offhand)
        );
    }

    @Override
    protected void init() {
        // init runs again on every resize, so positions are recomputed each time.
        leftPos = (width - WIDTH) / 2;
        topPos = (height - HEIGHT) / 2;
        xField = coordinateField(leftPos + 58, topPos + 30, Integer.toString(initialX));
        yField = coordinateField(leftPos + 58, topPos + 51, Integer.toString(initialY));
        zField = coordinateField(leftPos + 58, topPos + 72, Integer.toString(initialZ));
        dimensionField = new EditBox(
            font,
            leftPos + 58,
            topPos + 93,
            136,
            16,
            Component.empty()
        );
        // Set before setFilter is installed, so the filter does not apply to the starting text.
        dimensionField.setValue(initialDimension);
        dimensionField.setMaxLength(128);
        // Rejects any edit that would leave non-empty text that is not a ResourceLocation. Empty
        // text is allowed so the field can be cleared and retyped. submit checks again.
        dimensionField.setFilter(value -> value.isEmpty() || ResourceLocation.tryParse(value) != null);

        addRenderableWidget(xField);
        addRenderableWidget(yField);
        addRenderableWidget(zField);
        addRenderableWidget(dimensionField);
        // Save runs the same submit path as Enter.
        addRenderableWidget(Button.builder(
            Component.translatable("gui.reinhardtshbm.telelink_coordinate.save"),
            button -> submit()
        ).bounds(leftPos + 117, topPos + 116, 77, 20).build());
        setInitialFocus(xField);
    }

    /**
     * Builds one 136 by 16 numeric field at an absolute position with the given starting text; the
     * value is set before the filter, as with the dimension field.
     */
    private EditBox coordinateField(int x, int y, String initialValue) {
        EditBox field = new EditBox(font, x, y, 136, 16, Component.empty());
        field.setValue(initialValue);
        // 11 characters fit "-2147483648". The filter still allows "" or a lone "-", and longer
        // digit runs may exceed int range; parseCoordinate turns all of these into null.
        field.setMaxLength(11);
        // Tested against the whole text after an edit: "12a" fails and the edit is dropped, while
        // "-" and "" pass.
        field.setFilter(value -> value.matches("-?[0-9]*"));
        return field;
    }

    /**
     * Draws the dimmed world first, then the panel: a translucent dark fill, four 1 px grey edges,
     * the title and four labels, each 4 px below its field's top so it lines up with the field
     * text.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(leftPos, topPos, leftPos + WIDTH, topPos + HEIGHT, 0xEE171717);
        graphics.fill(leftPos, topPos, leftPos + WIDTH, topPos + 1, 0xFF8A8A8A);
        graphics.fill(leftPos, topPos + HEIGHT - 1, leftPos + WIDTH, topPos + HEIGHT, 0xFF8A8A8A);
        graphics.fill(leftPos, topPos, leftPos + 1, topPos + HEIGHT, 0xFF8A8A8A);
        graphics.fill(leftPos + WIDTH - 1, topPos, leftPos + WIDTH, topPos + HEIGHT, 0xFF8A8A8A);
        graphics.drawCenteredString(font, title, leftPos + WIDTH / 2, topPos + 10, 0xFFFFFF);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.telelink_coordinate.x"), leftPos + 16, topPos + 34, 0xC0C0C0, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.telelink_coordinate.y"), leftPos + 16, topPos + 55, 0xC0C0C0, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.telelink_coordinate.z"), leftPos + 16, topPos + 76, 0xC0C0C0, false);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.telelink_coordinate.dimension"), leftPos + 16, topPos + 97, 0xC0C0C0, false);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter submits from any field and is consumed here, so the focused EditBox never sees it.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            submit();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void submit() {
        // Null here means the field is empty, a lone sign or out of int range.
        Integer x = parseCoordinate(xField.getValue());
        Integer y = parseCoordinate(yField.getValue());
        Integer z = parseCoordinate(zField.getValue());
        String dimension = dimensionField.getValue();
        // Any invalid field silently cancels and leaves the screen open for correction.
        if (x == null || y == null || z == null || ResourceLocation.tryParse(dimension) == null) {
            return;
        }
        // The hand travels as a boolean, true for the off hand, matching the flag open was given.
        PacketDistributor.sendToServer(new TeleLinkCoordinateActionPayload(
            x,
            y,
            z,
            dimension,
            hand == InteractionHand.OFF_HAND
        ));
        if (minecraft != null) {
            minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F)
            );
        }
        // Reached only after a send; the invalid path above returns before this.
        onClose();
    }

    /**
     * Returns null for "" without parsing; parseInt throws for "-" and for values such as
     * 99999999999, and the catch turns that into null, while "-2147483648" parses.
     */
    private static Integer parseCoordinate(String value) {
        try {
            return value.isEmpty() ? null : Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Without a player there is no hand to check, so the screen stays open.
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        // Closes once the chosen hand no longer holds a TeleLinkItem, so a packet is never sent
        // for an item that was swapped away.
        ItemStack held = minecraft.player.getItemInHand(hand);
        if (!(held.getItem() instanceof TeleLinkItem)) {
            onClose();
        }
    }

    /**
     * False keeps the game running in single player while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
