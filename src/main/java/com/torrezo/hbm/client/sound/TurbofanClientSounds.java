/*
 * The turbofan's running sound on the client. While the blades turn, the machine's loop plays again
 * each time the last one has run out, louder and higher the faster the blades spin; once they stand
 * still it falls silent. Called from the turbofan's client tick.
 */
package com.torrezo.hbm.client.sound;

import com.torrezo.hbm.blockentity.TurbofanMachineBlockEntity;
import com.torrezo.hbm.registry.HbmSoundEvents;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public final class TurbofanClientSounds {
    /** Ticks one play of the loop lasts. */
    private static final int LOOP_TICKS = 20;
    /** Ticks left of the loop now playing at each turbofan. */
    private static final Map<TurbofanMachineBlockEntity, Integer> PLAYING = new WeakHashMap<>();

    private TurbofanClientSounds() {
    }

    public static void tick(TurbofanMachineBlockEntity turbofan) {
        Level level = turbofan.getLevel();
        int momentum = turbofan.turbofanMomentum();
        if (level == null || momentum <= 0) {
            PLAYING.remove(turbofan);
            return;
        }
        int left = PLAYING.getOrDefault(turbofan, 0);
        if (left <= 0) {
            float speed = momentum / 100.0F;
            level.playSound(Minecraft.getInstance().player, turbofan.getBlockPos(), HbmSoundEvents.TURBOFAN_OPERATE.get(),
                    SoundSource.BLOCKS, speed, 0.5F + speed * 0.5F);
            left = LOOP_TICKS;
        }
        PLAYING.put(turbofan, left - 1);
    }
}
