/*
 * The thresher's running sound on the client: a loop that starts when a thresher reports itself
 * working and not suspended, and stops when it no longer does.
 * Each thresher has at most one loop, kept by its position.
 */
package com.torrezo.hbm.client.sound;

import com.torrezo.hbm.blockentity.ThresherMachineBlockEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public final class ThresherClientSounds {
    private static final Set<BlockPos> RUNNING = new HashSet<>();

    private ThresherClientSounds() {
    }

    /** Called on every client tick of a thresher. */
    public static void tick(ThresherMachineBlockEntity thresher) {
        BlockPos pos = thresher.getBlockPos().immutable();
        boolean audible = thresher.audioWorking() && !thresher.audioSuspended();
        if (audible) {
            RUNNING.add(pos);
        } else {
            RUNNING.remove(pos);
        }
    }
}
