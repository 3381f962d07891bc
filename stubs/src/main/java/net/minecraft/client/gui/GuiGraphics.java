// Stand-in for Minecraft's GuiGraphics, a renderer: its draw calls change nothing visible.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fill(net.minecraft.client.renderer.RenderType type, int x1, int y1, int x2, int y2, int color) {
    }

    /** Draws part of a texture of the given size. */
    public void blit(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // Returns x unchanged, whereas Minecraft returns the x just past the drawn text, so
        // callers that place text after it get the wrong position here.
        return x;
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // Returns x as it was passed, unlike Minecraft, which returns the end of the drawn text.
        return x;
    }

    public void blit(net.minecraft.resources.ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void renderItem(net.minecraft.world.item.ItemStack stack, int x, int y) {
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
    }

    public void renderComponentTooltip(Font font, java.util.List<Component> lines, int mouseX, int mouseY) {
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
    }

    public void disableScissor() {
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
    }
}
