/*
 * The Dyson receiver's sound on the client: while the receiver reports that it is receiving, its
 * hum plays at the dish, eleven blocks above the core, once every 40 ticks, so it runs as a loop;
 * an idle receiver is silent.
 */
package com.torrezo.hbm.client.sound;

import com.torrezo.hbm.blockentity.DysonReceiverBlockEntity;
import com.torrezo.hbm.registry.HbmSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public final class DysonReceiverClientSounds {
    private static final int LOOP_TICKS = 40;

    private DysonReceiverClientSounds() {
    }

    public static void tick(DysonReceiverBlockEntity receiver) {
        Level level = receiver.getLevel();
        if (level == null || !level.isClientSide() || !receiver.receiving() || level.getGameTime() % LOOP_TICKS != 0L) {
            return;
        }
        BlockPos pos = receiver.getBlockPos();
        level.playLocalSound(pos.getX() + 0.5D, pos.getY() + 11.0D, pos.getZ() + 0.5D, HbmSoundEvents.DYSON_RECEIVER.get(),
                SoundSource.BLOCKS, 2.0F, 1.0F, false);
    }
}
