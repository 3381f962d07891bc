// Stand-in for Minecraft's Font; the renderer stand-in draws nothing, widths are six pixels a character.
package net.minecraft.client.gui;

public class Font {
    /** Width in pixels, taken as six per character of the text as it stands. */
    public int width(String text) {
        return text.length() * 6;
    }

    public int width(net.minecraft.network.chat.Component text) {
        return width(text.getString());
    }
}
