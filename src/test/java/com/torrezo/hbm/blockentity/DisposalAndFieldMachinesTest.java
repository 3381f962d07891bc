/*
 * Four machines are exercised by placing each at its own distant x coordinate, feeding it through
 * slots, power, ports or its screen, ticking the level, and then reading back tanks, ports, saved
 * counts and flags. They are the annihilator, the orbus, the forcefield with the teleporter, and
 * the thresher. The helpers wrap whole-machine placement, item use by the server player, and the
 * fluid capability seen from above. Tests that open a screen clear it at their end, so no menu
 * outlives the test that opened it.
 */
package com.torrezo.hbm.blockentity;

import static com.torrezo.hbm.blockentity.DisposalAndFieldMachinesJobTest.open;
import static com.torrezo.hbm.blockentity.DisposalAndFieldMachinesJobTest.place;
import static com.torrezo.hbm.blockentity.DisposalAndFieldMachinesJobTest.spider;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.client.screen.AnnihilatorScreen;
import com.torrezo.hbm.client.screen.OrbusScreen;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.machine.AnnihilatorSavedData;
import com.torrezo.hbm.network.AnnihilatorControlPayload;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.math.BigInteger;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

/** The rules under the jobs: ports and modes, pool names, power and targets, fuel and what the arm cuts. */
class DisposalAndFieldMachinesTest {
    /**
     * The level every test places its machine into and ticks.
     */
    private final ServerLevel level = HostLauncher.start().overworld();
    /**
     * A 1000 mB water stack, made by turning the mod's fluid definition into a NeoForge fluid; it
     * is reused for every fill below.
     */
    private final FluidStack water = new FluidStack(HbmFluids.toNeoFluid(HbmFluids.byName("water").orElseThrow()), 1000);

    /**
     * After the core is set facing north, setPlacedBy runs as item placement would, with no placer
     * and an empty stack, so the port cells at offsets from the core exist. The core is returned
     * for inline use.
     */
    private BlockPos placeWhole(DeferredHolder<Block, ? extends Block> block, BlockPos core) {
        place(level, block, core, Direction.NORTH);
        block.get().setPlacedBy(level, core, level.getBlockState(core), null, ItemStack.EMPTY);
        return core;
    }

    /** The shared player uses the item on the block at pos. */
    private void use(BlockPos pos, ItemStack stack) {
        // The result of useItemOn is ignored; each test checks the effect on the block entity
        // instead.
        level.getBlockState(pos).useItemOn(stack, level, Minecraft.getInstance().serverPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(pos));
    }

    /**
     * A null return means the cell offers no fluid port, which the tests check with assertNull.
     */
    private IFluidHandler port(BlockPos pos) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
    }

    @Test
    void theAnnihilatorTakesFluidOnlyAtItsPortsAndItsPoolOnlyFromItsOpenMenu() {
        BlockPos core = placeWhole(HbmBlocks.MACHINE_ANNIHILATOR, new BlockPos(4600, 64, 0));
        AnnihilatorMachineBlockEntity annihilator = (AnnihilatorMachineBlockEntity) level.getBlockEntity(core);
        // The cell directly above the core is not a port.
        assertNull(port(core.above()));
        // Its identifier types the empty tank; then a port takes that fluid but gives none back.
        annihilator.setItem(AnnihilatorMachineBlockEntity.SLOT_IDENTIFIER,
                FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), HbmFluids.byName("water").orElseThrow()));
        // One tick lets the machine read the identifier slot and type its empty tank before any
        // port is filled.
        level.tick();
        // The port five cells north of the core accepts the whole 1000 mB of the identified fluid.
        assertEquals(1000, port(core.offset(0, 0, -5)).fill(water, FluidAction.EXECUTE));
        // A second port gives nothing back, so fluid only goes in.
        assertTrue(port(core.offset(2, 0, -3)).drain(1000, FluidAction.EXECUTE).isEmpty());
        // Ten ingots pass no milestone; the fluid is burnt and counted under its name.
        annihilator.setItem(AnnihilatorMachineBlockEntity.SLOT_TRASH, new ItemStack(Items.IRON_INGOT, 10));
        // The saved count is a BigInteger kept per pool name and per key, here pool "Recycling"
        // and key "fluid:water".
        level.tick();
        assertTrue(annihilator.getItem(AnnihilatorMachineBlockEntity.PAYOUT_FIRST).isEmpty());
        assertEquals(BigInteger.valueOf(1000), AnnihilatorSavedData.get(level).count("Recycling", "fluid:water"));

        // The screen is opened first because the control payload only acts while the player has
        // this machine's menu open.
        open(level, core, AnnihilatorScreen.class);
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        // The pool name is cut to its first 20 characters: "a pool name far long" is exactly 20.
        NetworkRegistry.deliver(new AnnihilatorControlPayload(core, "a pool name far longer than twenty"), player);
        assertEquals("a pool name far long", annihilator.annihilatorPool());
        // A name of only spaces falls back to the pool "Recycling".
        NetworkRegistry.deliver(new AnnihilatorControlPayload(core, "   "), player);
        assertEquals("Recycling", annihilator.annihilatorPool());
        // With no open menu the next payload is ignored and the pool stays unchanged.
        player.containerMenu = null;
        NetworkRegistry.deliver(new AnnihilatorControlPayload(core, "Other"), player);
        assertEquals("Recycling", annihilator.annihilatorPool());
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void theOrbusPortsFollowItsModeAsItsScreenCyclesIt() {
        BlockPos core = placeWhole(HbmBlocks.MACHINE_ORBUS, new BlockPos(4800, 64, 0));
        OrbusMachineBlockEntity orbus = (OrbusMachineBlockEntity) level.getBlockEntity(core);
        // Using the identifier on the core sets the tank type directly, with no tick needed.
        use(core, FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), HbmFluids.byName("water").orElseThrow()));
        assertEquals("water", orbus.tank().type().name());
        // Mode 0 takes fluid in and gives none out; the cell above the core is no port.
        assertEquals(1000, port(core.below()).fill(water, FluidAction.EXECUTE));
        // A port high on the structure, at (1, 5, 1), gives nothing out in mode 0.
        assertTrue(port(core.offset(1, 5, 1)).drain(500, FluidAction.EXECUTE).isEmpty());
        assertNull(port(core.above()));
        // The first child of the orbus screen is its mode button.
        Button mode = (Button) open(level, core, OrbusScreen.class).children().get(0);
        // One press moves to mode 1, where the port below gives out 500 of the 1000 mB put in.
        mode.onPress();
        assertEquals(500, port(core.below()).drain(500, FluidAction.EXECUTE).getAmount());
        // Two more presses go from 1 to 3, and in mode 3 the cell below the core stops being a
        // port.
        mode.onPress();
        mode.onPress();
        assertEquals(3, orbus.mode());
        assertNull(port(core.below()));
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void theForcefieldAndTeleporterActOnlyOnWhatTheirPowerPays() {
        ForcefieldMachineBlockEntity forcefield = place(level, HbmBlocks.MACHINE_FORCEFIELD, new BlockPos(4700, 64, 0), Direction.NORTH);
        // The forcefield is switched on before it gets power and upgrades.
        forcefield.toggleForcefield();
        forcefield.setItem(ForcefieldMachineBlockEntity.SLOT_RADIUS_UPGRADE, new ItemStack(HbmItems.UPGRADE_RADIUS.get(), 2));
        // It stores 1500, below the 2000 a tick that two upgrades ask for, so the field cannot be
        // shown.
        forcefield.applyPower(0, 1_500);
        level.tick();
        // Two radius upgrades: 16 + 2 * 8 blocks, drawing 1000 + 2 * 500 a tick, more than it holds.
        assertEquals(32, forcefield.forcefieldRadius());
        assertFalse(forcefield.forcefieldRenderable());
        // Iron ingots in the upgrade slot count for nothing, so the radius falls back to the base
        // of 16.
        forcefield.setItem(ForcefieldMachineBlockEntity.SLOT_RADIUS_UPGRADE, new ItemStack(Items.IRON_INGOT, 2));
        level.tick();
        assertEquals(16, forcefield.forcefieldRadius());

        BlockPos pad = new BlockPos(4750, 64, 0);
        TeleporterMachineBlockEntity teleporter = place(level, HbmBlocks.MACHINE_TELEPORTER, pad, Direction.NORTH);
        // The teleporter is charged to its maximum so that only the target decides whether
        // anything moves.
        teleporter.applyPower(0, TeleporterMachineBlockEntity.MAX_ENERGY);
        // Both spiders stand on the pad cell, at x between 4750 and 4751; a spider still below
        // 4751 has not been sent.
        List<CaveSpider> spiders = List.of(spider(level, 4750.5, 64, 0.5), spider(level, 4750.4, 64, 0.6));
        level.tick();
        assertEquals(2, spiders.stream().filter(spider -> spider.getX() < 4751).count(), "no target yet");
        teleporter.setTeleporterTarget(new BlockPos(4760, 64, 0),
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("the_nether")));
        level.tick();
        assertEquals(2, spiders.stream().filter(spider -> spider.getX() < 4751).count(), "no such level");
        // With the overworld as target, the spiders are sent to x 4760.
        teleporter.setTeleporterTarget(new BlockPos(4760, 64, 0), Level.OVERWORLD);
        level.tick();
        // One charge sends one of them; the other waits for the next.
        assertEquals(1, spiders.stream().filter(spider -> spider.getX() < 4751).count());
        // The spiders are removed so they stay out of the level for later tests.
        spiders.forEach(CaveSpider::discard);
    }

    @Test
    void theThresherBurnsOnlyFuelAndLeavesTheFootOfTheCane() {
        BlockPos core = new BlockPos(4900, 64, 0);
        ThresherMachineBlockEntity thresher = place(level, HbmBlocks.MACHINE_THRESHER, core, Direction.NORTH);
        // The north face of the core has no fluid handler; the west face below does.
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, core, Direction.NORTH));
        IFluidHandler side = level.getCapability(Capabilities.FluidHandler.BLOCK, core, Direction.WEST);
        // Water is refused, since the side port takes only fuel.
        assertEquals(0, side.fill(water, FluidAction.EXECUTE));
        // Twenty-one ticks without fuel leave the thresher off.
        for (int tick = 0; tick < 21; tick++) {
            level.tick();
        }
        assertFalse(thresher.thresherOn());

        // Three cane blocks stacked at (-2, 0, 6) from the core, within reach of the arm.
        BlockPos cane = core.offset(-2, 0, 6);
        for (int height = 0; height < 3; height++) {
            level.setBlockAndUpdate(cane.above(height), Blocks.SUGAR_CANE.defaultBlockState());
        }
        // A hundred mB of woodoil is accepted as fuel.
        side.fill(new FluidStack(HbmFluids.toNeoFluid(HbmFluids.byName("woodoil").orElseThrow()), 100), FluidAction.EXECUTE);
        for (int tick = 0; tick < 60; tick++) {
            level.tick();
        }
        assertTrue(thresher.thresherOn());
        // The bottom cane block stays and the two above are cut to air, so the cane can regrow.
        assertTrue(level.getBlockState(cane).is(Blocks.SUGAR_CANE));
        assertTrue(level.getBlockState(cane.above()).is(Blocks.AIR));
        assertTrue(level.getBlockState(cane.above(2)).is(Blocks.AIR));
        // A screwdriver suspends it and resumes it; the client's copy hears of it.
        use(core, new ItemStack(HbmItems.SCREWDRIVER.get()));
        assertTrue(thresher.thresherSuspended());
        // The client level's copy of the block entity also reads suspended, so the state was
        // synced.
        assertTrue(((ThresherMachineBlockEntity) Minecraft.getInstance().level.getBlockEntity(core)).thresherSuspended());
        use(core, new ItemStack(HbmItems.SCREWDRIVER.get()));
        assertFalse(thresher.thresherSuspended());
    }
}
