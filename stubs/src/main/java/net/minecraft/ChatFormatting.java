// Stand-in for Minecraft's ChatFormatting: the styles a chat text can take.
package net.minecraft;

public enum ChatFormatting {
    YELLOW,
    GOLD,
    BOLD,
    RED,
    DARK_RED,
    GRAY,
    AQUA,
    DARK_AQUA,
    DARK_GRAY,
    LIGHT_PURPLE,
    GREEN,
    ITALIC
}
