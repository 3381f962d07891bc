// Stand-in for Minecraft's ChatFormatting: the styles a chat text can take.
package net.minecraft;

public enum ChatFormatting {
    YELLOW,
    GOLD,
    BOLD,
    RED,
    AQUA,
    LIGHT_PURPLE,
    GRAY,
    DARK_GRAY,
    ITALIC
}
