// Stand-in for Minecraft's SoundManager: the stand-in client plays nothing, so a sound goes nowhere.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
