/*
 * Checks the limits four machines keep, placed and reached through the place, handler and stack
 * helpers of the job test. The turbofan exposes fluid handlers on certain cells only, burns oil
 * without giving power and halts on a redstone signal at a service port. The solar panel stops
 * storing at 1000 and makes nothing under a roof. The algae film refuses oxygen, takes carbon
 * dioxide and stays idle in the overworld. The radiator takes spent steam only at its ports and
 * stops converting when its water tank is full.
 */
package com.torrezo.hbm.blockentity;

import static com.torrezo.hbm.blockentity.PowerMachinesJobTest.handler;
import static com.torrezo.hbm.blockentity.PowerMachinesJobTest.place;
import static com.torrezo.hbm.blockentity.PowerMachinesJobTest.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;

/** The rules the turbofan, the solar panel, the algae film and the radiator keep. */
class PowerMachinesTest {
    /**
     * Each test instance takes the overworld from a started host; orbit is not used in this file.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    @Test
    void theTurbofanGivesPowerOnlyForAeroFuelAndStopsOnRedstone() {
        BlockPos core = new BlockPos(3700, 64, 0);
        TurbofanMachineBlockEntity turbofan = place(level, HbmBlocks.MACHINE_TURBOFAN.get(), core, Direction.SOUTH);
        // Only the four dummies between the core and the ports take fluid; fill goes to fuel, drain comes from blood.
        assertNull(handler(level, core.offset(1, 1, 0), Direction.SOUTH));
        // The cell one east and one north of the core, reached from its north face, is a fuel
        // port, while the cell one east and one up has no handler.
        IFluidHandler port = handler(level, core.offset(1, 0, -1), Direction.NORTH);
        // Setting oil as the fuel succeeds and setting no fluid fails; with oil set, the port
        // takes 10, and draining oil returns nothing.
        assertTrue(turbofan.applyFluidSetting(HbmFluids.byName("oil").orElseThrow()));
        assertFalse(turbofan.applyFluidSetting(HbmFluids.none()));
        assertEquals(10, port.fill(stack("oil", 10), FluidAction.EXECUTE));
        assertEquals(0, port.drain(stack("oil", 10), FluidAction.EXECUTE).getAmount());
        level.tick();
        // Oil burns away but is no aero fuel: no power.
        assertEquals(9, turbofan.tank(TurbofanMachineBlockEntity.FUEL_TANK).amount());
        assertEquals(0, turbofan.getAvailableOutput());
        assertEquals("1", turbofan.provideRttyValue("VAL:state"));

        // A signal at a service port stops it.
        level.setBlockAndUpdate(core.offset(0, 0, 3), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // With a redstone block three south of the core, no fuel burns on the next tick and the
        // state value reads 0.
        level.tick();
        assertEquals(9, turbofan.tank(TurbofanMachineBlockEntity.FUEL_TANK).amount());
        assertEquals("0", turbofan.provideRttyValue("VAL:state"));
    }

    @Test
    void theSolarPanelNeedsOpenSkyAndHoldsNoMoreThanItsCap() {
        BlockPos open = new BlockPos(3750, 64, 0);
        SolarPanelBlockEntity panel = place(level, HbmBlocks.SOLAR_PANEL.get(), open, Direction.NORTH);
        // Twelve ticks with no consumer fill the panel to 1000, where its stored power stops.
        for (int tick = 0; tick < 12; tick++) {
            level.tick();
        }
        assertEquals(1000, panel.power());

        BlockPos roofed = new BlockPos(3760, 64, 0);
        SolarPanelBlockEntity shaded = place(level, HbmBlocks.SOLAR_PANEL.get(), roofed, Direction.NORTH);
        // A redstone block five above the second panel blocks its sky, so one tick leaves it at 0.
        level.setBlockAndUpdate(roofed.above(5), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.tick();
        assertEquals(0, shaded.power());
    }

    @Test
    void theAlgaeFilmTakesOnlyCarbonDioxideFromItsSidesAndRestsOutsideOrbit() {
        BlockPos pos = new BlockPos(3800, 64, 0);
        AlgaeFilmBlockEntity film = place(level, HbmBlocks.ALGAE_FILM.get(), pos, Direction.NORTH);
        level.tick();
        // The film has no handler on its top face. Its north face refuses 10 oxygen but takes 50
        // carbon dioxide.
        assertNull(handler(level, pos, Direction.UP));
        IFluidHandler side = handler(level, pos, Direction.NORTH);
        assertEquals(0, side.fill(stack("oxygen", 10), FluidAction.EXECUTE));
        assertEquals(50, side.fill(stack("carbondioxide", 50), FluidAction.EXECUTE));
        // After twenty ticks in the overworld the film reports it can't operate and still holds
        // all 50 carbon dioxide.
        for (int tick = 0; tick < 20; tick++) {
            level.tick();
        }
        assertFalse(film.canOperate());
        assertEquals(50, film.carbonDioxideTank().amount());
    }

    @Test
    void theRadiatorTakesOnlySpentSteamAndConvertsNoMoreThanItsWaterTankHolds() {
        BlockPos core = new BlockPos(3850, 64, 0);
        RadiatorBlockEntity radiator = place(level, HbmBlocks.RADIATOR.get(), core, Direction.SOUTH);
        // The port is the cell one west and one up, from its north face. The cell above the core
        // and the port's south face have no handler.
        IFluidHandler port = handler(level, core.west().above(), Direction.NORTH);
        assertNull(handler(level, core.above(), Direction.NORTH));
        assertNull(handler(level, core.west().above(), Direction.SOUTH));
        // Water is refused. Of 800 spent steam offered, 500 is taken, so the input tank holds 500.
        assertEquals(0, port.fill(stack("water", 100), FluidAction.EXECUTE));
        assertEquals(500, port.fill(stack("spentsteam", 800), FluidAction.EXECUTE));
        // The first tick turns those 500 into water, emptying the input, so the next 500 are
        // taken. On the second tick the full water tank stops any conversion.
        level.tick();
        assertEquals(500, port.fill(stack("spentsteam", 500), FluidAction.EXECUTE));
        level.tick();
        // The water tank is full, so the second batch waits; steam never drains out.
        assertEquals(500, radiator.inputTank().amount());
        // 500 wait in each tank, and draining spent steam through the port returns 0.
        assertEquals(500, radiator.outputTank().amount());
        assertEquals(0, port.drain(stack("spentsteam", 100), FluidAction.EXECUTE).getAmount());
    }
}
