// Stand-in for Minecraft's MultiPlayerGameMode: sends a menu button press to the server, which
// hands it to the player's open menu of that id (in process here).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        if (player != null && player.containerMenu != null && player.containerMenu.containerId == containerId
                && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }
}
