// Stand-in for Minecraft's Connection: the link a packet comes over. The stand-in's client and server share one
// process, so no link exists and none is handed on; the type is here for the host's onDataPacket signature.
package net.minecraft.network;

public class Connection {
}
