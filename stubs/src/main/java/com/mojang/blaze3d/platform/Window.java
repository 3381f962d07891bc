// Stand-in for Minecraft's Window: the game window, sized as the stand-in client's screens are.
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() {
        return 1280;
    }

    public int getGuiScaledHeight() {
        return 720;
    }
}
