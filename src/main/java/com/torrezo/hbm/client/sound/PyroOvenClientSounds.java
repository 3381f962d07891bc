/*
 * The pyro oven's sound on the client: while the oven reports that it is progressing, its burning
 * sound plays at the core once every 40 ticks, so it runs as a loop; an idle oven is silent.
 */
package com.torrezo.hbm.client.sound;

import com.torrezo.hbm.blockentity.PyroOvenMachineBlockEntity;
import com.torrezo.hbm.registry.HbmSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public final class PyroOvenClientSounds {
    private static final int LOOP_TICKS = 40;

    private PyroOvenClientSounds() {
    }

    public static void tick(PyroOvenMachineBlockEntity oven) {
        Level level = oven.getLevel();
        if (level == null || !level.isClientSide() || !oven.pyroProgressing() || level.getGameTime() % LOOP_TICKS != 0L) {
            return;
        }
        BlockPos pos = oven.getBlockPos();
        level.playLocalSound(pos.getX() + 0.5D, pos.getY() + 1.5D, pos.getZ() + 0.5D, HbmSoundEvents.PYRO_OVEN.get(),
                SoundSource.BLOCKS, 1.0F, 1.0F, false);
    }
}
