/*
 * The RBMK autoloader's piston sound on the client: a loop that runs while an autoloader's piston
 * moves between its ends and stops during its pauses at either end. Each autoloader has at most
 * one loop, kept by its position.
 */
package com.torrezo.hbm.client.sound;

import com.torrezo.hbm.blockentity.rbmk.RbmkAutoloaderBlockEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public final class RbmkAutoloaderClientSounds {
    private static final Set<BlockPos> RUNNING = new HashSet<>();

    private RbmkAutoloaderClientSounds() {
    }

    /** Called on every client tick of an autoloader. */
    public static void tick(RbmkAutoloaderBlockEntity autoloader, boolean moving) {
        BlockPos pos = autoloader.getBlockPos().immutable();
        if (moving) {
            RUNNING.add(pos);
        } else {
            RUNNING.remove(pos);
        }
    }
}
