// Stand-in for Minecraft's LocalPlayer: the client's own player. It keeps the messages it showed,
// in chat and above the hotbar.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> overlay = new ArrayList<>();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlayMessage) {
        (overlayMessage ? overlay : chat).add(message);
    }
}
