/*
 * Checks the fluid tank item's placement end to end on a server level. A use whose footprint has
 * one occupied cell returns FAIL and leaves the world and the stack untouched. The same use after
 * that cell is cleared places the core facing south, puts a dummy pointing back at the core in
 * every other footprint cell, and spends the item.
 */
package com.torrezo.hbm.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** Placing the fluid tank's item puts the core and its dummies, and refuses a blocked footprint. */
class LargeMachinePlacementJobTest {
    @Test
    void placingTheItemPutsCoreAndDummiesUnlessABlockIsInTheWay() {
        // The host is started and the overworld taken from it, with the client's server-side
        // player doing the clicking.
        ServerLevel level = HostLauncher.start().overworld();
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        BlockPos floor = new BlockPos(100, 63, 0);
        // A safe block is the solid floor the click lands on; the machine goes on top of it, so
        // the core ends up at Y 64.
        level.setBlockAndUpdate(floor, HbmBlocks.SAFE.get().defaultBlockState());
        // Looking north, onto the floor's top face: the tank faces south, its front row on the floor's.
        player.moveTo(100.5, 64, 4.5, 180.0F, 0.0F);
        ItemStack stack = new ItemStack(HbmItems.MACHINE_FLUIDTANK.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit point is the middle of the floor block's top face, matching the UP face and the
        // clicked position.
        UseOnContext click = new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(100.5, 64, 0.5), Direction.UP, floor, false));
        // At an offset of +2, +2, −1 from the core, this corner lies inside the tank's footprint;
        // once cleared, the same cell becomes one of the dummies.
        BlockPos blocker = new BlockPos(102, 66, -2);
        level.setBlockAndUpdate(blocker, HbmBlocks.SAFE.get().defaultBlockState());

        // One filled cell is enough to refuse the whole placement, not just that cell.
        assertEquals(InteractionResult.FAIL, stack.getItem().useOn(click));
        BlockPos core = new BlockPos(100, 64, -1);
        assertTrue(level.getBlockState(core).is(Blocks.AIR));
        // A refused placement must not use up the single item in the hand.
        assertEquals(1, stack.getCount());

        level.removeBlock(blocker, false);
        assertEquals(InteractionResult.CONSUME, stack.getItem().useOn(click));
        assertEquals(Direction.SOUTH, level.getBlockState(core).getValue(LargeMachineBlock.FACING));
        int dummies = 0;
        // Walks every cell the block reports for this core and facing, and counts only dummies
        // whose stored core is this one, so leftovers from other placements can't raise the count.
        for (BlockPos cell : HbmBlocks.MACHINE_FLUIDTANK.get().machineOccupiedPositions(core, Direction.SOUTH)) {
            if (level.getBlockEntity(cell) instanceof MachineDummyBlockEntity dummy && core.equals(dummy.getCorePos())) {
                dummies++;
            }
        }
        // Forty-five footprint cells, less the one the core itself fills.
        assertEquals(5 * 3 * 3 - 1, dummies);
        assertTrue(level.getBlockState(blocker).is(HbmBlocks.MACHINE_DUMMY.get()));
        assertEquals(0, stack.getCount());
    }
}
