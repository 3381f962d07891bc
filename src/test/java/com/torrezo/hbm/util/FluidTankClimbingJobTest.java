package com.torrezo.hbm.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.CaveSpider;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** A player against a fluid tank's ladder strip climbs, through the mixin's handler on onClimbable. */
class FluidTankClimbingJobTest {
    @Test
    void aPlayerTouchingTheLadderStripClimbsAndOneBesideItDoesNot() {
        ServerLevel level = HostLauncher.start().overworld();
        BlockPos core = new BlockPos(200, 64, 0);
        level.setBlockAndUpdate(core, HbmBlocks.MACHINE_FLUIDTANK.get().defaultBlockState()
                .setValue(LargeMachineBlock.FACING, Direction.NORTH));
        // Facing north, the strip runs from x 202.25 to 203.25 and z -0.5 to 0.5.
        ServerPlayer climber = new ServerPlayer(level);
        climber.setPos(203.2, 64, 0.0);
        ServerPlayer beside = new ServerPlayer(level);
        beside.setPos(203.6, 64, 0.0);

        assertTrue(climber.onClimbable());
        assertFalse(beside.onClimbable());
    }

    @Test
    void onlyAPlayerClimbsAndOnlyOnTheStripOfTheTanksFacing() {
        ServerLevel level = HostLauncher.start().overworld();
        BlockPos core = new BlockPos(250, 64, 0);
        level.setBlockAndUpdate(core, HbmBlocks.MACHINE_FLUIDTANK.get().defaultBlockState()
                .setValue(LargeMachineBlock.FACING, Direction.EAST));
        // Where a north-facing tank's strip would be: this east-facing tank has none there.
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(253.2, 64, 0.0);
        assertFalse(player.onClimbable());

        // On the east-facing tank's strip (x 250.5 to 251.5, z 2.25 to 3.25) a player climbs; a cave
        // spider there is on the ladder area too, but the handler lets only players climb.
        player.setPos(251.0, 64, 2.6);
        assertTrue(player.onClimbable());
        CaveSpider spider = EntityType.CAVE_SPIDER.create(level);
        spider.setPos(251.0, 64.5, 2.6);
        assertTrue(FluidTankClimbing.isOnLadderArea(spider));
        assertFalse(spider.onClimbable());
    }
}
