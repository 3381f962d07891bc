/*
 * Shows a screen for the held designator item with a grid of 22 icon buttons and the current X and
 * Z targets. The values are first read from the item's custom data. Each click updates the local
 * display at once and sends the same operator, value and reference to the server, which works on
 * the item. A "+" or "-" button adds or subtracts a step, and the set button copies the player's
 * rounded position. The screen closes itself once the main hand no longer holds a
 * LegacyManualDesignatorItem.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.LegacyManualDesignatorItem;
import com.torrezo.hbm.network.ManualDesignatorActionPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ManualDesignatorScreen extends Screen {
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/gui/gui_designator.png");
    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 178;
    /**
     * Button i in each row moves the coordinate by STEPS[i].
     */
    private static final int[] STEPS = {1, 5, 10, 50, 100};

    /**
     * Four rows of five step buttons plus two set buttons make 22 entries.
     */
    private final List<DesignatorButton> buttons = new ArrayList<>(22);
    private int left;
    private int top;
    private int shownX;
    private int shownZ;

    private ManualDesignatorScreen() {
        super(Component.translatable("item.reinhardtshbm.designator_manual"));
    }

    public static void open() { Minecraft.getInstance().setScreen(new ManualDesignatorScreen()); }

    @Override
    protected void init() {
        // init runs again on resize, and the buttons store absolute positions, so the list is
        // cleared and rebuilt around the new centre.
        this.left = (this.width - GUI_WIDTH) / 2;
        this.top = (this.height - GUI_HEIGHT) / 2;
        this.buttons.clear();
        this.addStepButtons(0, 0, 26); // X row: + icons 0-4
        this.addStepButtons(1, 0, 62); // X row: - icons 5-9
        // Operator 2 means copy the player's position; its value is 0 and it uses icon 10.
        this.addButton(133, 44, 10, 2, 0, 0, "Set coord to current X position...");
        this.addStepButtons(0, 1, 98); // Z row: + icons 0-4
        this.addStepButtons(1, 1, 134); // Z row: - icons 5-9
        this.addButton(133, 116, 10, 2, 1, 0, "Set coord to current Z position...");

        ItemStack stack = this.mainHandStack();
        if (!stack.isEmpty()) {
            // A missing key reads as 0, so a fresh item shows X: 0 and Z: 0. After a resize the
            // values are read from the item again, replacing the locally shown ones.
            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            this.shownX = tag.getInt("xCoord");
            this.shownZ = tag.getInt("zCoord");
        } else {
            this.shownX = 0;
            this.shownZ = 0;
        }
    }

    private void addStepButtons(int operator, int reference, int y) {
        for (int i = 0; i < STEPS.length; i++)
            this.addButton(25 + i * 27, y, operator == 0 ? i : i + 5, operator, reference, STEPS[i], null);
    }

    private void addButton(int x, int y, int icon, int operator, int reference, int value, String tooltip) {
        this.buttons.add(new DesignatorButton(this.left + x, this.top + y, icon, operator, reference, value, tooltip));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(TEXTURE, this.left, this.top, 0, 0, GUI_WIDTH, GUI_HEIGHT, 256, 256);
        for (DesignatorButton button : this.buttons) {
            boolean hover = button.contains(mouseX, mouseY);
            // Hovered buttons take the column at u 194 instead of 176, and the icon picks the row,
            // so icon 10 reads from v 180.
            graphics.blit(TEXTURE, button.x(), button.y(), hover ? 194 : 176, button.icon() * 18, 18, 18, 256, 256);
        }
        String x = "X: " + this.shownX;
        String z = "Z: " + this.shownZ;
        graphics.drawString(this.font, x, this.left + (GUI_WIDTH - this.font.width(x)) / 2, this.top + 50, 4210752, true);
        graphics.drawString(this.font, z, this.left + (GUI_WIDTH - this.font.width(z)) / 2, this.top + 122, 4210752, true);
        // Only the set buttons have tooltips, and only the first hovered button's tooltip is
        // drawn.
        for (DesignatorButton button : this.buttons)
            if (button.contains(mouseX, mouseY) && button.tooltip() != null) {
                graphics.renderTooltip(this.font, Component.literal(button.tooltip()), mouseX, mouseY);
                break;
            }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Integer.MIN_VALUE as ARGB is black at about half alpha, which dims the world behind the
        // GUI.
        graphics.fill(0, 0, this.width, this.height, Integer.MIN_VALUE);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any mouse button triggers a hit, and a miss returns false so the click is not consumed.
        for (DesignatorButton gui : this.buttons)
            if (gui.contains(mouseX, mouseY)) {
                this.apply(gui);
                return true;
            }
        return false;
    }

    private void apply(DesignatorButton button) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        if (button.operator() == 2) {
            // Position is rounded to the nearest block; an X of -3.6 becomes -4.
            int coord = (int) Math.round(button.reference() == 0 ? minecraft.player.getX() : minecraft.player.getZ());
            if (button.reference() == 0) this.shownX = coord;
            else this.shownZ = coord;
        } else {
            // Subtract buttons negate the step, so "-" 50 on X 20 shows -30; the sum can wrap at
            // int bounds.
            int delta = button.operator() == 0 ? button.value() : -button.value();
            if (button.reference() == 0) this.shownX += delta;
            else this.shownZ += delta;
        }
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        // The server receives the action rather than the resulting coordinate, so it recomputes
        // the value itself.
        PacketDistributor.sendToServer(new ManualDesignatorActionPayload(button.operator(), button.value(), button.reference()));
    }

    private ItemStack mainHandStack() {
        return this.minecraft == null || this.minecraft.player == null ? ItemStack.EMPTY : this.minecraft.player.getMainHandItem();
    }

    @Override
    public void tick() {
        super.tick();
        // Checked every tick, so switching slots or dropping the item closes the screen.
        if (this.minecraft == null || this.minecraft.player == null || !(this.minecraft.player.getMainHandItem().getItem() instanceof LegacyManualDesignatorItem))
            this.onClose();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // These two key codes close the screen and are consumed before the superclass sees them.
        if (keyCode == 256 || keyCode == 69) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    private record DesignatorButton(int x, int y, int icon, int operator, int reference, int value, String tooltip) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + 18 && mouseY >= this.y && mouseY < this.y + 18;
        }
    }
}
