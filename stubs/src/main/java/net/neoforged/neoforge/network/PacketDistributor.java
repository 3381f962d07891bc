// Stand-in for NeoForge's PacketDistributor: the stand-in client's connection runs in process and
// hands a payload to the server for the local player, or to the client's own player.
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

    /** Hands the payload to the client; every player's client is the stand-in's one client. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.deliver(payload, Minecraft.getInstance().player);
    }
}
