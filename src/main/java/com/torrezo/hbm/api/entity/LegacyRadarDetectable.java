/*
 * An entity that decides for itself how radars see it: whether a given radar (or a survey with no
 * radar) may see it at all, whether the radar's scan settings take it in, the blip it shows as
 * (0 to 13 on the radar), the name it is listed under, and whether it drives the radar's redstone
 * output. Entities without it are seen only as players, or not at all.
 */
package com.torrezo.hbm.api.entity;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public interface LegacyRadarDetectable {
    /** radar is the scanning radar, or null for a survey that no radar block makes. */
    boolean canBeSeenBy(@Nullable BlockEntity radar);

    boolean paramsApplicable(RadarScanParams params);

    String translationKey();

    int blipLevel();

    boolean suppliesRedstone(RadarScanParams params);

    /** What a scan looks for: missiles, shells and players, and whether smart mode is on. */
    record RadarScanParams(boolean scanMissiles, boolean scanShells, boolean scanPlayers, boolean smartMode) {
    }
}
