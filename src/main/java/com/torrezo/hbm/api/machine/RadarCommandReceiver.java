/*
 * A machine that a radar can command through a linker in one of its relay slots: at an entity the
 * radar tracks, or at a position on the radar's map. Each returns whether the machine took the
 * command.
 */
package com.torrezo.hbm.api.machine;

import net.minecraft.world.entity.Entity;

public interface RadarCommandReceiver {
    boolean sendCommandEntity(Entity target);

    boolean sendCommandPosition(int x, int y, int z);
}
