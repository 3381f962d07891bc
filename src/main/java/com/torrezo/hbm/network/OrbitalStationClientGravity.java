/*
 * Holds the last gravity state the server reported for one orbital station grid cell, and answers
 * gravity lookups for block positions from that state. OrbitalStationGravityPayload feeds accept.
 * gravityAt returns zero until a packet arrives, and also for positions outside the reported cell.
 */
package com.torrezo.hbm.network;

import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;

import net.minecraft.core.BlockPos;

public final class OrbitalStationClientGravity {
    private static volatile Snapshot snapshot = Snapshot.NONE;

    private OrbitalStationClientGravity() {
    }

    public static void accept(final int gridX, final int gridZ, final boolean active, final float gravityMultiplier) {
        snapshot = new Snapshot(gridX, gridZ, active, gravityMultiplier);
    }

    public static float gravityAt(final BlockPos pos) {
        final Snapshot current = snapshot;
        final OrbitalStationSavedData.StationKey key = OrbitalStationSavedData.StationKey.fromBlockPosition(pos.getX(), pos.getZ());
        // For example, a multiplier of 0.5 inside the matching active cell gives 1.6 × 0.5 = 0.8.
        return current.active && current.gridX == key.gridX() && current.gridZ == key.gridZ()
                ? 1.6F * current.gravityMultiplier
                : 0.0F;
    }

    private record Snapshot(int gridX, int gridZ, boolean active, float gravityMultiplier) {
        private static final Snapshot NONE = new Snapshot(0, 0, false, 0.0F);
    }
}
