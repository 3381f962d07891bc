package com.torrezo.hbm.blockentity;

import static com.torrezo.hbm.blockentity.RocketAndStationJobTest.drive;
import static com.torrezo.hbm.blockentity.RocketAndStationJobTest.rocket;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.RideableRocketEntity;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData.CelestialBodyId;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationTravelController;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationTravelController.TravelResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

/** What the assembly, the pad, a port and station travel take and refuse. */
class RocketAndStationRulesTest {
    private final MinecraftServer server = HostLauncher.start();

    @Test
    void theAssemblyStacksStagesBottomFirstAndScaffoldsUpToTheCapsule() {
        BlockPos pos = new BlockPos(13900, 64, 0);
        server.overworld().setBlockAndUpdate(pos, HbmBlocks.MACHINE_ROCKET_ASSEMBLY.get().defaultBlockState());
        RocketAssemblyMachineBlockEntity machine = (RocketAssemblyMachineBlockEntity) server.overworld().getBlockEntity(pos);
        // The capsule slot takes crew and satellite capsules, not warheads; a stage slot only its own part.
        assertFalse(machine.canPlaceItem(0, new ItemStack(HbmItems.MISSILE_WARHEAD_HE.get())));
        assertFalse(machine.canPlaceItem(2, new ItemStack(HbmItems.MISSILE_FUSELAGE.get())));
        machine.setItem(0, new ItemStack(HbmItems.RP_C_20.get()));
        machine.setItem(1, new ItemStack(HbmItems.MISSILE_FUSELAGE.get()));
        machine.setItem(3, new ItemStack(HbmItems.MISSILE_THRUSTER.get()));
        machine.setItem(4, new ItemStack(HbmItems.MISSILE_FUSELAGE.get(), 2));
        machine.setItem(6, new ItemStack(HbmItems.MISSILE_THRUSTER.get()));
        RideableRocketData plan = machine.rocketData();
        // The last stage in the slots is the bottom one: 2 + (4 + 1) + (8 + 1) high, scaffolded to 13, a platform at 8.
        assertEquals(2, plan.stages().getFirst().fuselageCount());
        assertEquals(16.0, plan.height());
        assertArrayEquals(new int[] {8}, plan.assemblyPlatformHeights());
        server.tick();
        assertTrue(server.overworld().getBlockState(pos.above(13)).is(HbmBlocks.MACHINE_DUMMY.get()));
        assertTrue(server.overworld().getBlockState(pos.offset(2, 8, 0)).is(HbmBlocks.MACHINE_DUMMY.get()));
        assertTrue(server.overworld().getBlockState(pos.above(14)).isAir());
        // Built and taken apart, the stages come back to the slots they left.
        machine.constructRocket();
        machine.deconstructRocket();
        assertEquals(1, machine.getItem(1).getCount());
        assertEquals(2, machine.getItem(4).getCount());
    }

    @Test
    void padsPortsAndTravelRefuseWhatTheyMust() {
        BlockPos padPos = new BlockPos(13950, 64, 0);
        server.overworld().setBlockAndUpdate(padPos, HbmBlocks.LAUNCH_PAD_ROCKET.get().defaultBlockState());
        RocketLaunchPadBlockEntity pad = (RocketLaunchPadBlockEntity) server.overworld().getBlockEntity(padPos);
        pad.setItem(0, rocket(new ItemStack(HbmItems.MISSILE_WARHEAD_HE.get())));
        pad.setItem(1, drive(CelestialBodyId.KERBIN, 0, 0));
        server.tick();
        pad.applyPower(0L, 100_000L);
        // Unfuelled, under a roof, or short of power, the pad does not launch.
        assertFalse(pad.canLaunch());
        pad.fluidHandler(null).fill(HbmFluids.toNeoStack(HbmFluids.byName("kerosene").orElseThrow(), 16_000), IFluidHandler.FluidAction.EXECUTE);
        server.overworld().setBlockAndUpdate(padPos.above(3), Blocks.STONE.defaultBlockState());
        assertFalse(pad.canLaunch());
        server.overworld().removeBlock(padPos.above(3), false);
        pad.applyPower(50_000L, 0L);
        assertFalse(pad.launch(null));

        // A docked pod waits for hydrazine; a sneaking player packs it into his inventory.
        ServerLevel orbit = server.createLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("orbit")));
        BlockPos portPos = new BlockPos(14 * 1024 + 512, 127, 2 * 1024 + 512);
        orbit.setBlockAndUpdate(portPos, HbmBlocks.ORBITAL_STATION_MAIN_PORT.get().defaultBlockState());
        OrbitalStationPortBlockEntity port = (OrbitalStationPortBlockEntity) orbit.getBlockEntity(portPos);
        ServerPlayer player = new ServerPlayer(orbit);
        port.activateHeldItem(player, new ItemStack(HbmItems.RP_POD_20.get()));
        server.tick();
        assertEquals(RideableRocketEntity.State.NEEDS_FUEL, port.dockedRocket().state());
        port.hydrazineTank().setAmount(16_000);
        server.tick();
        assertEquals(RideableRocketEntity.State.LANDED, port.dockedRocket().state());
        player.setShiftKeyDown(true);
        port.activateEmptyHand(player);
        assertFalse(port.hasDockedRocket());
        assertEquals(HbmItems.RP_POD_20.get(), player.getInventory().getItem(0).getItem());

        // The deployed station stays put without engines or when it is asked to its own body.
        OrbitalStationSavedData.Station station = OrbitalStationSavedData.get(orbit).stationAtGrid(14, 2);
        assertEquals(TravelResult.NO_ENGINES, OrbitalStationTravelController.beginTravel(orbit, station, CelestialBodyId.MUN));
        assertEquals(TravelResult.SAME_BODY, OrbitalStationTravelController.beginTravel(orbit, station, station.orbiting()));
        assertEquals(OrbitalStationSavedData.StationState.ORBIT, station.state());
    }
}
