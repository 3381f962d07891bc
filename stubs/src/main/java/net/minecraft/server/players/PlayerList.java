// Stand-in for Minecraft's PlayerList: the server's players and how far they see.
package net.minecraft.server.players;

public class PlayerList {
    /** In chunks, the server's default. */
    public int getViewDistance() {
        return 10;
    }
}
