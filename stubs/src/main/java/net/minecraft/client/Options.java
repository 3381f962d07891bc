// Stand-in for Minecraft's Options: the player's key bindings, bound to W, S, A and D as by default.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUp = new KeyMapping(87);
    public final KeyMapping keyDown = new KeyMapping(83);
    public final KeyMapping keyLeft = new KeyMapping(65);
    public final KeyMapping keyRight = new KeyMapping(68);
}
