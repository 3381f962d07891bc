// Stand-in for Minecraft's Screen: a titled screen laid out on the window, taking input, with the
// widgets it added; closing it leaves the client without a screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public abstract class Screen {
    protected final Component title;
    protected final Font font = new Font();
    protected final Minecraft minecraft = Minecraft.getInstance();
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();

    /** Either shift key is held on the window. */
    public static boolean hasShiftDown() {
        return com.mojang.blaze3d.platform.InputConstants.isKeyDown(0L, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT)
                || com.mojang.blaze3d.platform.InputConstants.isKeyDown(0L, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    /** The widgets laid out by init, in the order they were added. */
    public List<? extends GuiEventListener> children() {
        return List.copyOf(children);
    }

    protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void setInitialFocus(GuiEventListener listener) {
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget) {
                widget.setFocused(child == listener);
            }
        }
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** The background first, then the widgets on top of it. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget) {
                widget.render(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    /** The first widget under the pointer takes the click. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget && widget.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** Called once a client tick while the screen is shown. */
    public void tick() {
    }

    protected void renderBlurredBackground(float partialTick) {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** Closing hands the client to no screen, which tells this one it was removed. */
    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }

    public void removed() {
    }
}
