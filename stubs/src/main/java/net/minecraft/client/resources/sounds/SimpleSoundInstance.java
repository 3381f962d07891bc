// Stand-in for Minecraft's SimpleSoundInstance: a sound to play, with its pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float pitch) {
    /** A sound of the interface, heard the same wherever the player is. */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.value(), pitch);
    }
}
