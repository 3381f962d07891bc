/*
 * Builds a machine footprint from boxes written the way the old multiblock code wrote them: an
 * origin and six extents (up, down, north, south, west, east), the cells authored for a machine
 * facing SOUTH. The old code moved a box's origin along the machine's facing, so its x and z were
 * the same distance times the facing's steps; for SOUTH (steps 0 and 1) that leaves the origin at
 * (0, y, z). Each box covers x from origin - west to origin + east, y from origin - down to origin
 * + up and z from origin - north to origin + south, both ends included; a negative extent pulls
 * that side past the origin, so a box may lie wholly to one side of it.
 */
package com.torrezo.hbm.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class LegacyMultiblockFootprints {
    /** The facing every box and cell is authored for. */
    private static final Direction AUTHORED = Direction.SOUTH;

    private LegacyMultiblockFootprints() {
    }

    /** Adds the box's cells to cells; cells already there stay once. */
    public static void addBox(Set<BlockPos> cells, int originX, int originY, int originZ,
                              int up, int down, int north, int south, int west, int east) {
        int x = originX * AUTHORED.getStepX();
        int z = originZ * AUTHORED.getStepZ();
        for (int dx = x - west; dx <= x + east; dx++) {
            for (int dy = originY - down; dy <= originY + up; dy++) {
                for (int dz = z - north; dz <= z + south; dz++) {
                    cells.add(new BlockPos(dx, dy, dz));
                }
            }
        }
    }

    public static LargeMachineBlock.Footprint footprint(Set<BlockPos> cells) {
        return LargeMachineBlock.Footprint.of(cells);
    }
}
