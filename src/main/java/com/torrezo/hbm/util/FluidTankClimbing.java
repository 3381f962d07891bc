/*
 * Decides whether an entity's bounding box touches the ladder strip of a fluid tank machine. For
 * each horizontal facing, it works out where the ladder sits relative to the tank's core block. It
 * then scans every block position where a core could place that ladder within reach of the entity.
 * Each loaded tank whose facing matches that direction is tested by box intersection.
 */
package com.torrezo.hbm.util;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class FluidTankClimbing {

    /**
     * Height of the ladder strip in blocks; it also sets how far below the entity the scan
     * reaches.
     */
    private static final double HEIGHT = 2.875D;

    private FluidTankClimbing() {}

    public static boolean isOnLadderArea(Entity entity) {
        Level level = entity.level();
        AABB entityBox = entity.getBoundingBox();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            Direction right = direction.getClockWise();
            // For NORTH, clockwise is EAST, giving offsetX = 2.25 and offsetZ = -0.5, so the
            // ladder box spans x+2.25 to x+3.25 and z-0.5 to z+0.5 of the core.
            double offsetX = (direction.getStepX() * 0.5D) + (right.getStepX() * 2.25D);
            double offsetZ = (direction.getStepZ() * 0.5D) + (right.getStepZ() * 2.25D);
            // The bounds invert the overlap test: a box [x+offset, x+offset+1] meets the entity
            // only if x lies strictly between min-offset-1 and max-offset, and floors widen this
            // to an inclusive range.
            int minX = Mth.floor(entityBox.minX - offsetX - 1.0D);
            int maxX = Mth.floor(entityBox.maxX - offsetX);
            int minY = Mth.floor(entityBox.minY - HEIGHT);
            int maxY = Mth.floor(entityBox.maxY);
            int minZ = Mth.floor(entityBox.minZ - offsetZ - 1.0D);
            int maxZ = Mth.floor(entityBox.maxZ - offsetZ);
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        BlockPos corePos = new BlockPos(x, y, z);
                        if (!level.hasChunkAt(corePos)) {
                            continue;
                        }
                        BlockState state = level.getBlockState(corePos);
                        // The tank-block check runs first, so FACING is only read on a fluid tank
                        // block. The facing must equal the direction whose offset was used.
                        if (!state.is(HbmBlocks.MACHINE_FLUIDTANK.get()) || state.getValue(LargeMachineBlock.FACING) != direction) {
                            continue;
                        }
                        AABB ladderArea = new AABB(
                                x + offsetX, y, z + offsetZ,
                                x + offsetX + 1.0D, y + HEIGHT, z + offsetZ + 1.0D);
                        // AABB.intersects compares strictly, so a box that only touches the ladder
                        // face does not count.
                        if (entityBox.intersects(ladderArea)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
