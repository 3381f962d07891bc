// Stand-in for Minecraft's Font; the renderer stand-in draws nothing.
package net.minecraft.client.gui;

public class Font {
    /** Draws text into the buffers; the stand-in draws nothing and returns where the text would end. */
    public int drawInBatch(net.minecraft.network.chat.Component text, float x, float y, int color, boolean dropShadow,
                           org.joml.Matrix4f pose, net.minecraft.client.renderer.MultiBufferSource buffers, DisplayMode mode,
                           int backgroundColor, int packedLight) {
        return (int) x;
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
