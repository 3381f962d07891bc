/*
 * Checks three rules of the atmosphere in a started host level: which blocks count as sealing, how
 * AtmosphereComposition.reduce takes pressure from a mix and where the breathing and liquid
 * thresholds fall, and which gases a compressor and an emitter accept. The last test reuses
 * AtmosphereJobTest's room and scrubber helpers with the room shifted 400 blocks east, to x
 * 8398..8402, so its cells don't overlap that test's room at x 7998..8002.
 */
package com.torrezo.hbm.atmosphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.AtmosphericCompressorBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphericEmitterBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The rules the atmosphere rests on: what seals, how gas is taken away, and machines in a blob. */
class AtmosphereRulesTest {
    @Test
    void onlyFullSolidBlocksAndClosedDoorsSeal() {
        ServerLevel level = HostLauncher.start().overworld();
        // A door block made on the spot gives both cases: its default state is closed, and the
        // same state with OPEN set is open.
        DoorBlock door = new DoorBlock(BlockBehaviour.Properties.of());
        BlockPos pos = new BlockPos(8300, 64, 0);
        level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(pos.east(), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(pos.east(2), door.defaultBlockState());
        level.setBlockAndUpdate(pos.east(3), door.defaultBlockState().setValue(DoorBlock.OPEN, true));
        level.setBlockAndUpdate(pos.east(4), HbmBlocks.MACHINE_ATMO_VENT.get().defaultBlockState());
        level.setBlockAndUpdate(pos.east(5), HbmBlocks.MACHINE_DUMMY.get().defaultBlockState());
        // Stone at y -1 is still inside the overworld's build range, so it seals like the stone at
        // y 64.
        level.setBlockAndUpdate(new BlockPos(8300, -1, 0), Blocks.STONE.defaultBlockState());

        assertTrue(AtmosphereBlob.isBlockSealed(level, pos));
        assertTrue(AtmosphereBlob.isBlockSealed(level, pos.east(2)));
        assertTrue(AtmosphereBlob.isBlockSealed(level, new BlockPos(8300, -1, 0)));
        // Air, water, an open door, the atmospheric vent and a lone machine dummy don't seal, and
        // neither does a cell one below the lowest buildable y; the position is the assertion
        // message, so a failure names the cell.
        for (BlockPos open : new BlockPos[]{pos.above(), pos.east(), pos.east(3), pos.east(4), pos.east(5), new BlockPos(8300, level.getMinBuildHeight() - 1, 0)}) {
            assertFalse(AtmosphereBlob.isBlockSealed(level, open), open.toString());
        }
    }

    @Test
    void reducingTakesPressureFromEveryGasAlikeAndThresholdsHold() {
        HostLauncher.start();
        AtmosphereComposition mix = new AtmosphereComposition(HbmFluids.byName("earthair").orElseThrow(), 0.75);
        mix.add(HbmFluids.byName("oxygen").orElseThrow(), 0.25);
        // The mix holds 1.0 in all, so taking 0.5 halves each gas: 0.75 becomes 0.375 and 0.25
        // becomes 0.125.
        mix.reduce(0.5);
        assertEquals(0.375, mix.entries().get(0).pressure(), 1e-12);
        assertEquals(0.125, mix.entries().get(1).pressure(), 1e-12);
        // Either gas is enough to breathe (0.21 earth air or 0.09 oxygen); 0.5 in all holds liquids.
        assertTrue(AtmosphereManager.canBreathe(mix));
        assertTrue(AtmosphereManager.hasLiquidPressure(mix));
        // Another 0.4 leaves 0.1 in all, about 0.075 earth air and 0.025 oxygen if it is split the
        // same way, which is under both breathing levels and under the 0.5 that holds liquids.
        mix.reduce(0.4);
        assertFalse(AtmosphereManager.canBreathe(mix));
        assertFalse(AtmosphereManager.hasLiquidPressure(mix));
        // The last 0.1 takes the mix to zero, which counts as vacuum.
        mix.reduce(0.1);
        assertTrue(mix.isVacuum());
    }

    @Test
    void aCompressorInAScrubbedRoomCollectsNothingAndTheEmitterTakesOnlyGas() {
        ServerLevel level = HostLauncher.start().overworld();
        // The scrubber clears the earth air out of the sealed room, so after one server tick the
        // vent inside it has nothing to draw.
        AtmosphereJobTest.buildRoom(level, 400);
        AtmosphereJobTest.placeScrubber(level, new BlockPos(8400, 64, 0));
        BlockPos vent = new BlockPos(8401, 64, 1);
        level.setBlockAndUpdate(vent, HbmBlocks.MACHINE_ATMO_VENT.get().defaultBlockState());
        level.getServer().tick();
        AtmosphericCompressorBlockEntity compressor = (AtmosphericCompressorBlockEntity) level.getBlockEntity(vent);
        // The compressor's tank stays untyped, and choosing earth air is refused because the room
        // around it has none.
        assertTrue(compressor.tank().type().isNone());
        assertFalse(compressor.selectGas(HbmFluids.byName("earthair").orElseThrow()));

        // The emitter stands outside the room; it accepts oxygen but refuses water.
        BlockPos emitterPos = new BlockPos(8420, 64, 0);
        level.setBlockAndUpdate(emitterPos, HbmBlocks.MACHINE_ATMO_EMITTER.get().defaultBlockState());
        AtmosphericEmitterBlockEntity emitter = (AtmosphericEmitterBlockEntity) level.getBlockEntity(emitterPos);
        assertFalse(emitter.setGas(HbmFluids.byName("water").orElseThrow()));
        assertTrue(emitter.setGas(HbmFluids.byName("oxygen").orElseThrow()));
    }
}
