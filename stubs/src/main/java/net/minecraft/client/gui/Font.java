// Stand-in for Minecraft's Font; the renderer stand-in draws nothing. Text is measured as six
// pixels a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           net.minecraft.client.renderer.MultiBufferSource buffer, DisplayMode mode, int backgroundColor,
                           int packedLight) {
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
