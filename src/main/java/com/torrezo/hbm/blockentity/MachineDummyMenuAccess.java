/*
 * Whether a player may keep a large machine's menu open. A menu opened through any cell of the
 * machine stays open while the machine is still in place and the player is within eight blocks of
 * the centre of one of its cells (the core alone for a block that is no large machine).
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class MachineDummyMenuAccess {
    private static final double MAX_DISTANCE_SQR = 64.0D;

    private MachineDummyMenuAccess() {
    }

    public static boolean stillValid(BlockEntity core, Player player) {
        if (core.isRemoved() || core.getLevel() == null || core.getLevel().getBlockEntity(core.getBlockPos()) != core) {
            return false;
        }
        BlockState state = core.getBlockState();
        List<BlockPos> cells = state.getBlock() instanceof LargeMachineBlock machine && state.hasProperty(LargeMachineBlock.FACING)
                ? machine.machineOccupiedPositions(core.getBlockPos(), state.getValue(LargeMachineBlock.FACING))
                : List.of(core.getBlockPos());
        for (BlockPos cell : cells) {
            if (player.distanceToSqr(Vec3.atCenterOf(cell)) <= MAX_DISTANCE_SQR) {
                return true;
            }
        }
        return false;
    }
}
