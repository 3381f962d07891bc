package com.torrezo.hbm.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The footprint rules of large machines: dummies and their core, and alignment to a target. */
class LargeMachineBlockTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final LargeMachineBlock tank = HbmBlocks.MACHINE_FLUIDTANK.get();

    private List<BlockPos> build(BlockPos core) {
        BlockState state = tank.defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.EAST);
        level.setBlockAndUpdate(core, state);
        tank.setPlacedBy(level, core, state, null, ItemStack.EMPTY);
        return tank.machineOccupiedPositions(core, Direction.EAST);
    }

    @Test
    void aDummyNamesItsCoreAndRemovingAnyCellTakesTheWholeMachine() {
        BlockPos core = new BlockPos(600, 64, 0);
        List<BlockPos> cells = build(core);
        BlockPos corner = cells.getLast();
        MachineDummyBlockEntity dummy = (MachineDummyBlockEntity) level.getBlockEntity(corner);
        MachineDummyBlockEntity copy = new MachineDummyBlockEntity(corner, dummy.getBlockState());
        copy.loadWithComponents(dummy.saveWithoutMetadata(HolderLookup.Provider.EMPTY), HolderLookup.Provider.EMPTY);
        assertEquals(core, copy.getCorePos());

        // Inside runWithoutCoreDestroy a dummy goes alone; outside, one dummy takes the machine.
        MachineDummyBlock.runWithoutCoreDestroy(() -> level.removeBlock(corner, false));
        assertTrue(level.getBlockState(core).is(tank));
        level.removeBlock(cells.get(1), false);
        assertTrue(cells.stream().allMatch(cell -> level.getBlockState(cell).is(Blocks.AIR)));

        // Removing the core takes its dummies but leaves a dummy of another machine.
        cells = build(core);
        level.setBlockAndUpdate(corner, HbmBlocks.MACHINE_DUMMY.get().defaultBlockState());
        ((MachineDummyBlockEntity) level.getBlockEntity(corner)).setCorePos(new BlockPos(0, 0, 0));
        level.removeBlock(core, false);
        assertTrue(level.getBlockState(cells.get(1)).is(Blocks.AIR));
        assertTrue(level.getBlockState(corner).is(HbmBlocks.MACHINE_DUMMY.get()));
    }

    @Test
    void alignmentPushesTheFootprintOutOfTheTargetAndLeavesACoreOnIt() {
        BlockPos target = new BlockPos(0, 64, 0);
        // Clicked on the east face, facing east: the tank is three wide along x, so the core moves
        // one further east to keep the tank off the target.
        BlockPos core = target.relative(Direction.EAST);
        assertEquals(new BlockPos(2, 64, 0), LargeMachineBlock.alignCoreEdgeToTarget(core, Direction.EAST, target,
                tank.machineOccupiedPositions(core, Direction.EAST)));
        assertEquals(target, LargeMachineBlock.alignCoreEdgeToTarget(target, Direction.EAST, target,
                tank.machineOccupiedPositions(target, Direction.EAST)));
    }
}
