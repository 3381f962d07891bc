/*
 * Checks the pyro oven, placed facing south and built out with its dummy blocks. It turns coal
 * into soot and oil, roasts bedrock ore, and cracks oil fed through a service port, all on network
 * power. One test checks that an overdrive upgrade makes it wait until it holds the full raised
 * cost. Another checks its screen and renderer bounds. The place helper sets the core block and
 * then builds the dummies, and the tick helper runs the producer's network before each level tick.
 * Each test uses its own x so the ovens stay apart.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.render.PyroOvenMachineBlockEntityRenderer;
import com.torrezo.hbm.client.screen.PyroOvenScreen;
import com.torrezo.hbm.item.BedrockOreItem;
import com.torrezo.hbm.item.CelestialBedrockOres;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

/** The pyro oven turns its inputs into outputs by its recipes, on power from the network. */
class PyroOvenMachineTest {
    /**
     * A new instance per test means every test starts with no producer.
     */
    private final ServerLevel level = HostLauncher.start().overworld();
    private TestPowerBlocks.Endpoint producer;

    /** An oven facing south, whole with its dummies; its service ports lie three blocks east. */
    private PyroOvenMachineBlockEntity place(BlockPos core) {
        // The core block must be set first, because setPlacedBy reads the state at the core. It is
        // called with no placer and an empty stack.
        level.setBlockAndUpdate(core, HbmBlocks.MACHINE_PYROOVEN.get().defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.SOUTH));
        level.getBlockState(core).getBlock().setPlacedBy(level, core, level.getBlockState(core), null, ItemStack.EMPTY);
        return (PyroOvenMachineBlockEntity) level.getBlockEntity(core);
    }

    /** Ticks the level; a producer there, as a generator does, runs its network first each tick. */
    private void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            if (producer != null) {
                PowerNetworkManager.tickFromEndpoint(level, producer);
            }
            level.tick();
        }
    }

    @Test
    void turnsCoalIntoSootAndOilOnlyWithPowerAndAMatchingRecipe() {
        // x 2000 keeps this oven apart from those in the other tests.
        BlockPos core = new BlockPos(2000, 64, 0);
        PyroOvenMachineBlockEntity oven = place(core);
        oven.setItem(PyroOvenMachineBlockEntity.SLOT_INPUT, new ItemStack(Items.COAL, 2));
        // 110 ticks with no producer: both coal stay and the output is untouched.
        tick(110);
        assertEquals(2, oven.getItem(PyroOvenMachineBlockEntity.SLOT_INPUT).getCount());
        assertTrue(oven.getItem(PyroOvenMachineBlockEntity.SLOT_OUTPUT).isEmpty());

        // A producer beyond the middle service port powers it: coal tar gives soot and 100 of oil.
        producer = TestPowerBlocks.endpoint(level, core.relative(Direction.EAST, 4), 1_000_000, 0);
        // The same 110 ticks, now powered, use up both coal.
        tick(110);
        assertTrue(oven.getItem(PyroOvenMachineBlockEntity.SLOT_INPUT).isEmpty());
        assertEquals(HbmItems.POWDER_ASH_ITEMS.get("soot").get(), oven.getItem(PyroOvenMachineBlockEntity.SLOT_OUTPUT).getItem());
        assertEquals(HbmFluids.byName("oil").orElseThrow(), oven.tank(PyroOvenMachineBlockEntity.OUTPUT_TANK).type());
        assertEquals(100, oven.tank(PyroOvenMachineBlockEntity.OUTPUT_TANK).amount());

        // Paper matches no recipe: it stays, the outputs stay.
        oven.setItem(PyroOvenMachineBlockEntity.SLOT_INPUT, new ItemStack(Items.PAPER));
        // 110 more powered ticks: the paper is still there and the oil amount is still 100, so no
        // recipe ran.
        tick(110);
        assertEquals(1, oven.getItem(PyroOvenMachineBlockEntity.SLOT_INPUT).getCount());
        assertEquals(100, oven.tank(PyroOvenMachineBlockEntity.OUTPUT_TANK).amount());
    }

    @Test
    void withOverdriveItWaitsUntilItHoldsTheWholeOverdrivenCost() {
        // No producer is set in this test, so only the energy given by applyPower is available.
        PyroOvenMachineBlockEntity oven = place(new BlockPos(2010, 64, 0));
        oven.setItem(PyroOvenMachineBlockEntity.SLOT_INPUT, new ItemStack(Items.COAL, 2));
        oven.setItem(PyroOvenMachineBlockEntity.SLOT_UPGRADE_FIRST, new ItemStack(HbmItems.UPGRADE_OVERDRIVE_1.get()));
        // Overdrive 1 costs 10000×3² = 90000 a tick; without it the cost would be 10000.
        oven.applyPower(0, 50_000);
        tick(1);
        // Energy is still 50,000 after the tick, so nothing was drawn: the oven does not spend
        // part of a cost it cannot fully pay.
        assertEquals(50_000, oven.menuData().get(0));
    }

    @Test
    void roastsBedrockOreKeepingItsOreAndLeavesRoastedOreAndStrayItemsAlone() {
        BlockPos core = new BlockPos(2020, 64, 0);
        PyroOvenMachineBlockEntity oven = place(core);
        // The producer comes before the ore, so the first 15 ticks are all powered.
        producer = TestPowerBlocks.endpoint(level, core.relative(Direction.EAST, 4), 1_000_000, 0);
        CelestialBedrockOres.Definition ore = CelestialBedrockOres.definition(CelestialBedrockOres.Body.MUN, "heavy");
        // Primary-grade bedrock ore of the MUN "heavy" definition goes in as the only input.
        oven.setItem(PyroOvenMachineBlockEntity.SLOT_INPUT, BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, BedrockOreItem.Grade.PRIMARY, ore));
        tick(15);
        ItemStack roasted = oven.getItem(PyroOvenMachineBlockEntity.SLOT_OUTPUT);
        // Roasting moves the grade to PRIMARY_ROASTED and keeps the ore definition unchanged.
        assertEquals(BedrockOreItem.Grade.PRIMARY_ROASTED, BedrockOreItem.gradeOf(roasted));
        assertEquals(ore, BedrockOreItem.definitionOf(roasted));
        // Roasting gave off vitriol; the output tank is emptied so that the oil's products fit.
        assertEquals(50, oven.tank(PyroOvenMachineBlockEntity.OUTPUT_TANK).amount());
        oven.tank(PyroOvenMachineBlockEntity.OUTPUT_TANK).clear();

        // Ore already roasted has no recipe and stays in the slot.
        oven.setItem(PyroOvenMachineBlockEntity.SLOT_INPUT, roasted.copy());
        // Another 15 ticks: the roasted ore is still in the slot with count 1.
        tick(15);
        assertEquals(1, oven.getItem(PyroOvenMachineBlockEntity.SLOT_INPUT).getCount());

        // Oil fed in at a service port would crack, but a stray item in the input slot blocks the
        // fluid-only recipe; the exhaust only drains and the sides off the ports offer nothing.
        IFluidHandler port = level.getCapability(Capabilities.FluidHandler.BLOCK, core.relative(Direction.EAST, 2), Direction.EAST);
        // The port takes all 500 of the oil.
        assertEquals(500, port.fill(HbmFluids.toNeoStack(HbmFluids.byName("oil").orElseThrow(), 500), IFluidHandler.FluidAction.EXECUTE));
        tick(50);
        // After 50 ticks the input tank is still 500, so the roasted ore blocked cracking.
        assertEquals(500, oven.tank(PyroOvenMachineBlockEntity.INPUT_TANK).amount());
        oven.setItem(PyroOvenMachineBlockEntity.SLOT_INPUT, ItemStack.EMPTY);
        // With the slot empty, 45 ticks crack 100 oil, which leaves 400 in the input tank.
        tick(45);
        assertEquals(400, oven.tank(PyroOvenMachineBlockEntity.INPUT_TANK).amount());
        // The emptied output tank, still of vitriol, takes the oil's hydrogen.
        assertEquals(HbmFluids.byName("hydrogen").orElseThrow(), oven.tank(PyroOvenMachineBlockEntity.OUTPUT_TANK).type());
        assertEquals(50, oven.tank(PyroOvenMachineBlockEntity.OUTPUT_TANK).amount());
        // The exhaust block is one west and two up from the core, reached from above.
        IFluidHandler exhaust = level.getCapability(Capabilities.FluidHandler.BLOCK, core.offset(-1, 2, 0), Direction.UP);
        // It accepts none of 10 oil, returning 0.
        assertEquals(0, exhaust.fill(new FluidStack(HbmFluids.toNeoFluid(HbmFluids.byName("oil").orElseThrow()), 10), IFluidHandler.FluidAction.EXECUTE));
        // Two blocks west of the core there is no fluid handler at all, so the capability is null.
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, core.relative(Direction.WEST, 2), Direction.WEST));
    }

    @Test
    void itsScreenShowsTheOvenAndItsRendererDrawsIt() {
        BlockPos core = new BlockPos(2040, 64, 0);
        PyroOvenMachineBlockEntity oven = place(core);
        // Three blocks south of the core, close enough for using the block to open its screen.
        Minecraft.getInstance().serverPlayer.setPos(2040, 64, 3);
        level.getBlockState(core).useWithoutItem(level, Minecraft.getInstance().serverPlayer, new BlockHitResult(core));
        PyroOvenScreen screen = assertInstanceOf(PyroOvenScreen.class, Minecraft.getInstance().screen);
        // The menu is tied to the core position, not to a dummy block.
        assertEquals(core, screen.getMenu().blockPos());
        screen.onClose();

        PyroOvenMachineBlockEntityRenderer renderer = assertInstanceOf(PyroOvenMachineBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.PYROOVEN_MACHINE.get()));
        renderer.render(oven, 0.5F, new PoseStack(), null, 0, 0);
        AABB bounds = renderer.getRenderBoundingBox(oven);
        // Each occupied cell is shrunk by 0.1 so that only touching a face does not count. Every
        // cell must then overlap the render bounds.
        for (BlockPos cell : HbmBlocks.MACHINE_PYROOVEN.get().machineOccupiedPositions(core, Direction.SOUTH)) {
            assertTrue(bounds.intersects(new AABB(cell).inflate(-0.1D)));
        }
    }
}
