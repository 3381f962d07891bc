// Stand-in for Minecraft's SoundInstance: a sound the client may play.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
