// Stand-in for Minecraft's GuiEventListener: a part of a screen that input can reach.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
