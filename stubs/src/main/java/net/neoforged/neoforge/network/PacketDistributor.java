// Stand-in for NeoForge's PacketDistributor: the stand-in client's connection runs in process and
// hands a payload to the server for the local player, and one sent to that player's server side to
// the client's player.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.deliver(payload, Minecraft.getInstance().serverPlayer);
    }

    /** Only the in-process client is connected: a payload for another player goes nowhere. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player == Minecraft.getInstance().serverPlayer && Minecraft.getInstance().player != null) {
            NetworkRegistry.deliver(payload, Minecraft.getInstance().player);
        }
    }
}
