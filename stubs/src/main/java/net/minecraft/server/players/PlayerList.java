// Stand-in for Minecraft's PlayerList: the players on the server, who each get a system message.
package net.minecraft.server.players;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Shows the message to every player, in the chat or above the hotbar. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : server.overworld().players()) {
            player.displayClientMessage(message, overlay);
        }
    }
}
