/*
 * Tests the alkylation unit and the radiolysis chamber by putting fluid in at their ports or
 * straight into their tanks. Each test then gives power or pellet heat, ticks the level a set
 * number of times, and reads back tank types, amounts, power and heat. The static helpers have
 * package access so other tests in this package can place machines, tick and look up fluids the
 * same way.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;

/** The alkylation unit and the radiolysis chamber turn fluids into fluids by their recipes. */
class FluidProcessingMachinesTest {
    /**
     * The overworld these machines are placed into.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    /** Places a machine as its item does: the core, then its dummies. */
    @SuppressWarnings("unchecked")
    static <T> T place(ServerLevel level, Block block, BlockPos core) {
        // Only the default state is used, so the machine keeps its default facing; the east port
        // helper below relies on this.
        BlockState state = block.defaultBlockState();
        level.setBlockAndUpdate(core, state);
        block.setPlacedBy(level, core, state, null, ItemStack.EMPTY);
        // The unchecked cast is checked only at the caller's assignment, where a wrong type throws
        // ClassCastException.
        return (T) level.getBlockEntity(core);
    }

    /**
     * Ticks the level the given number of times; zero or a negative count ticks nothing.
     */
    static void tick(ServerLevel level, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            level.tick();
        }
    }

    static HbmFluidDefinition fluid(String name) {
        // An unknown fluid name throws NoSuchElementException.
        return HbmFluids.byName(name).orElseThrow();
    }

    /** The port east of a unit facing north (or of the radiolysis chamber), as a pipe there sees it. */
    private IFluidHandler eastPort(BlockPos core) {
        // The capability is asked for at the cell east of the core, from its east face, as a pipe
        // there would ask.
        return level.getCapability(Capabilities.FluidHandler.BLOCK, core.east(), Direction.EAST);
    }

    @Test
    void alkylationTurnsItsInputIntoTwoOutputsUsingPower() {
        BlockPos core = new BlockPos(1040, 64, 0);
        AlkylationBlockEntity unit = place(level, HbmBlocks.MACHINE_ALKYLATION.get(), core);
        assertEquals(1000, eastPort(core).fill(HbmFluids.toNeoStack(fluid("chloromethane"), 1000), FluidAction.EXECUTE));
        // Two ticks with no power leave the input untouched and the output empty.
        tick(level, 2);
        assertEquals(1000, unit.tank(0).amount());
        assertEquals(0, unit.tank(2).amount());

        unit.applyPower(0, 10_000);
        tick(level, 2);
        // With power, 500 chloromethane becomes 250 unsaturateds in tank 2 and 250 in tank 3,
        // costing 4000 of the 10,000 power.
        assertEquals(500, unit.tank(0).amount());
        assertEquals(fluid("unsaturateds"), unit.tank(2).type());
        assertEquals(250, unit.tank(2).amount());
        assertEquals(250, unit.tank(3).amount());
        assertEquals(6_000, unit.power());
    }

    @Test
    void alkylationNeedsARecipeForItsInputAndTheRecipesReagentAndTakesFluidOnlyAtItsPorts() {
        BlockPos core = new BlockPos(1060, 64, 0);
        AlkylationBlockEntity unit = place(level, HbmBlocks.MACHINE_ALKYLATION.get(), core);
        // Water has no recipe, so the identifier is rejected.
        assertFalse(unit.applyFluidIdentifier(fluid("water")));
        // A fluid identifier used on the unit sets its input.
        level.getBlockState(core).useItemOn(FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), fluid("oil")), level,
                Minecraft.getInstance().serverPlayer, InteractionHand.MAIN_HAND, new BlockHitResult(core));
        assertEquals(fluid("oil"), unit.tank(0).type());
        // A null side and a side other than the port's own both give no handler.
        assertNull(unit.fluidHandler(core, null));
        assertNull(unit.fluidHandler(core.east(), Direction.NORTH));
        IFluidHandler port = eastPort(core);
        // The port refuses water because the input is typed for oil.
        assertEquals(0, port.fill(HbmFluids.toNeoStack(fluid("water"), 100), FluidAction.EXECUTE));
        assertEquals(1000, port.fill(HbmFluids.toNeoStack(fluid("oil"), 1000), FluidAction.EXECUTE));
        unit.applyPower(0, 100_000);
        // Without the hydrogen the oil recipe asks for, nothing happens.
        tick(level, 2);
        // With no hydrogen reagent, the oil stays at 1000 despite the power.
        assertEquals(1000, unit.tank(0).amount());

        // The same port takes hydrogen, the reagent the oil recipe names.
        assertEquals(200, port.fill(HbmFluids.toNeoStack(fluid("hydrogen"), 200), FluidAction.EXECUTE));
        tick(level, 2);
        assertEquals(600, unit.tank(2).amount());
        assertEquals(fluid("chloromethane"), unit.tank(3).type());
        // Two ticks cost 8000 of the 100,000 power.
        assertEquals(92_000, unit.power());
        // Outputs drain from the first output tank first, and only there.
        assertEquals(100, port.drain(100, FluidAction.EXECUTE).getAmount());
        assertEquals(500, unit.tank(2).amount());
    }

    @Test
    void radiolysisCracksItsInputByItsRecipeWhilePelletsHeatIt() {
        BlockPos core = new BlockPos(1100, 64, 0);
        RadiolysisMachineBlockEntity chamber = place(level, HbmBlocks.MACHINE_RADIOLYSIS.get(), core);
        chamber.setItem(RadiolysisMachineBlockEntity.SLOT_IDENTIFIER,
                FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), fluid("oil")));
        // One tick lets the chamber read the identifier and type its input tank.
        tick(level, 1);
        // A pipe at its east port fills the input with the identifier's fluid, and only that.
        assertEquals(0, eastPort(core).fill(HbmFluids.toNeoStack(fluid("water"), 1000), FluidAction.EXECUTE));
        assertEquals(1000, eastPort(core).fill(HbmFluids.toNeoStack(fluid("oil"), 1000), FluidAction.EXECUTE));
        // No pellets, no heat: nothing cracks in a whole interval.
        tick(level, 25);
        assertEquals(1000, chamber.tank(0).amount());

        chamber.setItem(0, new ItemStack(HbmItems.PELLET_RTG.get()));
        // 150 heat cracks every 25 ticks.
        tick(level, 25);
        // One RTG pellet gives 150 heat. Every 25 ticks, 100 oil cracks into 60 unsaturateds in
        // tank 1 and 20 of another fluid in tank 2.
        assertEquals(150, chamber.radiolysisHeat());
        assertEquals(900, chamber.tank(0).amount());
        assertEquals(fluid("unsaturateds"), chamber.tank(1).type());
        assertEquals(60, chamber.tank(1).amount());
        assertEquals(20, chamber.tank(2).amount());
    }

    @Test
    void radiolysisSplitsWaterByItsOwnRuleRefusesFullOutputsAndEmptiesFluidsWithoutARule() {
        RadiolysisMachineBlockEntity chamber = place(level, HbmBlocks.MACHINE_RADIOLYSIS.get(), new BlockPos(1120, 64, 0));
        chamber.setItem(RadiolysisMachineBlockEntity.SLOT_IDENTIFIER,
                FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), fluid("peroxide")));
        tick(level, 1);
        // Peroxide has no radiolysis rule, so the input tank stays untyped.
        assertTrue(chamber.tank(0).type().isNone());

        chamber.setItem(RadiolysisMachineBlockEntity.SLOT_IDENTIFIER,
                FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), fluid("water")));
        // Two pellets give 300 heat, which cracks every 10 ticks instead of 25.
        chamber.setItem(0, new ItemStack(HbmItems.PELLET_RTG.get()));
        chamber.setItem(1, new ItemStack(HbmItems.PELLET_RTG.get()));
        tick(level, 1);
        chamber.tank(0).fill(fluid("water"), 1000, false);
        // 300 heat cracks every 10 ticks: 100 water into 80 peroxide and 20 hydrogen.
        tick(level, 10);
        assertEquals(900, chamber.tank(0).amount());
        assertEquals(fluid("peroxide"), chamber.tank(1).type());
        assertEquals(80, chamber.tank(1).amount());

        // With 1950 peroxide already in tank 1, the next crack's output does not fit, and the
        // water stays at 900.
        chamber.tank(1).fill(fluid("peroxide"), 1870, false);
        tick(level, 10);
        assertEquals(900, chamber.tank(0).amount());

        // With no identifier and chlorine, a fluid without a rule, in the input, one tick empties
        // all three tanks.
        chamber.setItem(RadiolysisMachineBlockEntity.SLOT_IDENTIFIER, ItemStack.EMPTY);
        chamber.tank(0).setType(fluid("chlorine"));
        chamber.tank(0).fill(fluid("chlorine"), 500, false);
        tick(level, 1);
        assertEquals(0, chamber.tank(0).amount());
        assertEquals(0, chamber.tank(1).amount());
        assertEquals(0, chamber.tank(2).amount());
    }
}
