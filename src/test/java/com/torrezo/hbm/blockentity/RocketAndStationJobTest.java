/*
 * Drives the rocket assembly, the rocket launch pad and the orbital station's launcher, port,
 * computer and engine against a running server, mostly through their screens and network payloads.
 * The static helpers rocket and drive build the items these blocks consume, and pad and fuel ready
 * a launch pad or any tank for a launch. open uses a block as a player and returns the screen it
 * opened, and click turns panel-relative coordinates into screen coordinates. Each test works at
 * its own block positions or grid cells. The station test swaps the shared server player and
 * restores it at the end.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.client.screen.OrbitalStationComputerScreen;
import com.torrezo.hbm.client.screen.OrbitalStationLauncherScreen;
import com.torrezo.hbm.client.screen.RocketAssemblyScreen;
import com.torrezo.hbm.client.screen.RocketLaunchPadScreen;
import com.torrezo.hbm.entity.RideableRocketEntity;
import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.item.VotvDriveItem;
import com.torrezo.hbm.network.OrbitalStationClientGravity;
import com.torrezo.hbm.network.OrbitalStationComputerControlPayload;
import com.torrezo.hbm.network.RocketAssemblyControlPayload;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData.CelestialBodyId;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationTravelController;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationTravelController.TravelResult;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The rocket assembly, the rocket launch pad and an orbital station's launcher, port and computer, worked from their screens, and what they refuse. */
public class RocketAndStationJobTest {
    /**
     * The server that every helper and test reads its levels from, obtained from
     * HostLauncher.start() when the test instance is made.
     */
    private final MinecraftServer server = HostLauncher.start();

    /**
     * Wraps the capsule in a one-stage plan of one fuselage, fins and thruster. The trailing 1, 1
     * line up with the fuselage and thruster counts, as the plan test in this package reads 3, 2
     * back as those counts. The true flag makes the item fuelled, as hasFuel and the "Fueled"
     * tooltip line show there. Other test classes reuse this helper, so it is public and static.
     */
    public static ItemStack rocket(ItemStack capsule) {
        return CustomRocketItem.build(new RideableRocketData(capsule).addStage(new ItemStack(HbmItems.MISSILE_FUSELAGE.get()),
                new ItemStack(HbmItems.MISSILE_FINS.get()), new ItemStack(HbmItems.MISSILE_THRUSTER.get()), 1, 1), true);
    }

    /**
     * A full hard drive naming a body and an x, z target, also flagged processed; pads, the
     * station launcher and the station computer all take their destination from such a drive.
     */
    public static ItemStack drive(CelestialBodyId body, int x, int z) {
        ItemStack drive = new ItemStack(HbmItems.HARD_DRIVE_FULL.get());
        VotvDriveItem.setDestination(drive, body, x, z);
        VotvDriveItem.setProcessed(drive, true);
        return drive;
    }

    /** A powered pad at pos with an unmanned rocket for Kerbin, its tanks set for the rocket's fuel. */
    private RocketLaunchPadBlockEntity pad(BlockPos pos) {
        // Placing the block creates its block entity, which is cast straight away, so the block
        // must be the rocket launch pad.
        server.overworld().setBlockAndUpdate(pos, HbmBlocks.LAUNCH_PAD_ROCKET.get().defaultBlockState());
        RocketLaunchPadBlockEntity pad = (RocketLaunchPadBlockEntity) server.overworld().getBlockEntity(pos);
        // Slot 0 holds the rocket, here with a high-explosive warhead as its unmanned payload, and
        // slot 1 holds the destination drive.
        pad.setItem(0, rocket(new ItemStack(HbmItems.MISSILE_WARHEAD_HE.get())));
        pad.setItem(1, drive(CelestialBodyId.KERBIN, 13700, 0));
        server.tick();
        // After a launch, pad data slot 0 reads 25_000 from this 100_000.
        pad.applyPower(0L, 100_000L);
        return pad;
    }

    /**
     * Kerosene is the fuel these rockets and the station engine burn; EXECUTE commits the fill
     * instead of only simulating it.
     */
    static void fuel(IFluidHandler tanks) {
        tanks.fill(HbmFluids.toNeoStack(HbmFluids.byName("kerosene").orElseThrow(), 16_000), IFluidHandler.FluidAction.EXECUTE);
    }

    /** Uses the block as the player, and clicks its screen at x, y of the panel. */
    private static <S extends AbstractContainerScreen<?>> S open(ServerPlayer player, BlockPos pos, Class<S> type) {
        // Stands the player one block south (+z) of the block, at its height, before using it.
        player.setPos(pos.getX(), pos.getY(), pos.getZ() + 1);
        player.level().getBlockState(pos).useWithoutItem(player.level(), player, new BlockHitResult(pos));
        // Fails the test unless the client's current screen has the expected type, and returns it
        // already cast.
        return assertInstanceOf(type, Minecraft.getInstance().screen);
    }

    private static void click(AbstractContainerScreen<?> screen, int width, int height, int x, int y) {
        // The panel is centred, so its left edge is (screen width - panel width) / 2 in integer
        // division. For example, a 427-wide screen and a 192-wide panel give 117, and x 42 then
        // lands at 159. Button 0 is the left mouse button.
        screen.mouseClicked((screen.width - width) / 2 + x, (screen.height - height) / 2 + y, 0);
    }

    @Test
    void theAssemblyBuildsAndTakesApartARocketOnlyForItsScreen() {
        ServerLevel level = server.overworld();
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        BlockPos pos = new BlockPos(13500, 64, 0);
        level.setBlockAndUpdate(pos, HbmBlocks.MACHINE_ROCKET_ASSEMBLY.get().defaultBlockState());
        RocketAssemblyMachineBlockEntity machine = (RocketAssemblyMachineBlockEntity) level.getBlockEntity(pos);
        machine.setItem(0, new ItemStack(HbmItems.RP_C_20.get()));
        machine.setItem(1, new ItemStack(HbmItems.MISSILE_FUSELAGE.get(), 2));
        machine.setItem(3, new ItemStack(HbmItems.MISSILE_THRUSTER.get()));
        player.containerMenu = null;
        // With no container menu open, the CONSTRUCT payload is ignored and result slot 16 stays
        // empty. So building is only possible while the machine's own screen is open.
        NetworkRegistry.deliver(new RocketAssemblyControlPayload(pos, RocketAssemblyControlPayload.Action.CONSTRUCT), player);
        assertTrue(machine.getItem(16).isEmpty());

        RocketAssemblyScreen screen = open(player, pos, RocketAssemblyScreen.class);
        // The button at 42, 63 builds the rocket. The second click on the same spot takes the
        // rocket apart again and returns the parts to their slots.
        click(screen, 192, 224, 42, 63);
        RideableRocketData built = RideableRocketData.read(machine.getItem(16));
        // The two fuselages stacked in slot 1 become a fuselage count of 2 in the first stage.
        assertEquals(2, built.stages().getFirst().fuselageCount());
        assertTrue(machine.getItem(0).isEmpty() && machine.getItem(1).isEmpty());
        click(screen, 192, 224, 42, 63);
        assertEquals(HbmItems.RP_C_20.get(), machine.getItem(0).getItem());
        assertEquals(2, machine.getItem(1).getCount());
        assertTrue(machine.getItem(16).isEmpty());
    }

    @Test
    void aFuelledPoweredPadLaunchesFromItsScreen() {
        ServerLevel level = server.overworld();
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        BlockPos pos = new BlockPos(13600, 64, 0);
        RocketLaunchPadBlockEntity pad = pad(pos);
        // Fuel is added only after the pad helper has powered the pad; the sibling test shows the
        // pad refuses to launch without it.
        fuel(pad.fluidHandler(null));

        // The launch button at 57, 21 on the 188 × 236 panel.
        click(open(player, pos, RocketLaunchPadScreen.class), 188, 236, 57, 21);
        // The rocket entity is looked for only after one more server tick.
        server.tick();
        // inflate grows the box 3 blocks on x and z and 20 on y on each side. getFirst throws if
        // no rocket spawned, failing the test.
        RideableRocketEntity launched = level.getEntitiesOfClass(RideableRocketEntity.class, new AABB(pos).inflate(3, 20, 3)).getFirst();
        assertEquals(RideableRocketEntity.State.LAUNCHING, launched.state());
        // Launching uses up both the rocket and the drive.
        assertTrue(pad.getItem(0).isEmpty() && pad.getItem(1).isEmpty());
        assertEquals(25_000, pad.padData().get(0));
    }

    @Test
    void aStationGoesUpDocksTravelsAndPullsItsCrew() {
        ServerLevel orbit = server.getLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("orbit")));
        // Later tests read Minecraft.getInstance().serverPlayer, so the player is swapped to one
        // living in orbit and put back in the finally block.
        ServerPlayer previous = Minecraft.getInstance().serverPlayer;
        ServerPlayer astronaut = new ServerPlayer(orbit);
        Minecraft.getInstance().serverPlayer = astronaut;
        try {
            // The launcher sends a station core up to the empty cell 14, 1.
            BlockPos launcherPos = new BlockPos(14500, 100, 0);
            orbit.setBlockAndUpdate(launcherPos, HbmBlocks.ORBITAL_STATION_LAUNCHER.get().defaultBlockState());
            OrbitalStationLauncherBlockEntity launcher = (OrbitalStationLauncherBlockEntity) orbit.getBlockEntity(launcherPos);
            // The drive names cell 14, 1 of the orbit itself, and slots 3, 4 and 6 hold the
            // station capsule, a fuselage and a thruster.
            launcher.setItem(0, drive(CelestialBodyId.ORBIT, 14, 1));
            launcher.setItem(3, new ItemStack(HbmItems.RP_SC_20.get()));
            launcher.setItem(4, new ItemStack(HbmItems.MISSILE_FUSELAGE.get()));
            launcher.setItem(6, new ItemStack(HbmItems.MISSILE_THRUSTER.get()));
            server.tick();
            fuel(launcher.fluidHandler(null));
            // The launch button at 42, 13 on the launcher's 192 × 224 panel.
            click(open(astronaut, launcherPos, OrbitalStationLauncherScreen.class), 192, 224, 42, 13);
            // 400 ticks give the launch time to finish before the grid cell is checked.
            for (int tick = 0; tick < 400; tick++) server.tick();
            assertTrue(OrbitalStationSavedData.get(orbit).stationAtGrid(14, 1).hasStation());

            // At the station's main port a crew capsule is set up and docks.
            BlockPos portPos = new BlockPos(14 * 1024 + 512, 127, 1024 + 512);
            orbit.setBlockAndUpdate(portPos, HbmBlocks.ORBITAL_STATION_MAIN_PORT.get().defaultBlockState());
            astronaut.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HbmItems.RP_C_20.get()));
            // A crew capsule used on the port docks as a rocket. Unlike the pod in the last test,
            // one tick later it is LANDED, not waiting for fuel.
            orbit.getBlockState(portPos).useItemOn(astronaut.getMainHandItem(), orbit, astronaut, InteractionHand.MAIN_HAND, new BlockHitResult(portPos));
            OrbitalStationPortBlockEntity port = (OrbitalStationPortBlockEntity) orbit.getBlockEntity(portPos);
            server.tick();
            assertEquals(RideableRocketEntity.State.LANDED, port.dockedRocket().state());

            // Inside a sealed room of the station the crew feels its gravity, which the computer's screen switches.
            BlockPos room = portPos.offset(4, 0, 0);
            // Builds a 5 × 5 × 5 stone shell (walls where |x| or |z| is 2, floor at y -1, ceiling
            // at y 3), leaving a hollow 3 × 3 × 3 inside around room.
            for (int x = -2; x <= 2; x++) for (int y = -1; y <= 3; y++) for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) == 2 || Math.abs(z) == 2 || y == -1 || y == 3) orbit.setBlockAndUpdate(room.offset(x, y, z), Blocks.STONE.defaultBlockState());
            }
            orbit.setBlockAndUpdate(room, HbmBlocks.AIR_SCRUBBER.get().defaultBlockState());
            // setPlacedBy with a null placer and an empty stack runs the scrubber's own placement
            // step, as if a player had put it down.
            HbmBlocks.AIR_SCRUBBER.get().setPlacedBy(orbit, room, orbit.getBlockState(room), null, ItemStack.EMPTY);
            // The computer stands in the room's inner corner at +1, 0, +1.
            BlockPos computerPos = room.offset(1, 0, 1);
            orbit.setBlockAndUpdate(computerPos, HbmBlocks.ORBITAL_STATION_COMPUTER.get().defaultBlockState());
            OrbitalStationComputerScreen screen = open(astronaut, computerPos, OrbitalStationComputerScreen.class);
            // Moves the astronaut into the opposite inner corner (-1, 0, -1, centred in the block)
            // after the screen is open, so gravity is read inside the sealed room.
            astronaut.setPos(room.getX() - 1 + 0.5, room.getY(), room.getZ() - 1 + 0.5);
            // Because the computer's screen is open, this SET_GRAVITY payload takes effect:
            // gravity reads 0 after the tick.
            NetworkRegistry.deliver(new OrbitalStationComputerControlPayload(computerPos, OrbitalStationComputerControlPayload.SET_GRAVITY, "false"), astronaut);
            server.tick();
            assertEquals(0.0F, OrbitalStationClientGravity.gravityAt(astronaut.blockPosition()));
            // The button at 40, 86 on the 198 × 135 panel switches gravity back on, to 1.6.
            click(screen, 198, 135, 40, 86);
            server.tick();
            assertEquals(1.6F, OrbitalStationClientGravity.gravityAt(astronaut.blockPosition()), 1e-6F);

            // A drive naming the Mun: the station's unfuelled engine reports its error; fuelled, it takes the station there.
            OrbitalStationSavedData.Station station = OrbitalStationSavedData.get(orbit).stationAtGrid(14, 1);
            BlockPos enginePos = portPos.below();
            orbit.setBlockAndUpdate(enginePos, HbmBlocks.ORBITAL_STATION_ENGINE.get().defaultBlockState());
            // With the engine's tank empty, the Mun drive leaves the station in ORBIT, and
            // engineErrors gives the single fuel message.
            orbit.getBlockState(computerPos).useItemOn(drive(CelestialBodyId.MUN, 0, 0), orbit, astronaut, InteractionHand.MAIN_HAND, new BlockHitResult(computerPos));
            assertEquals(OrbitalStationSavedData.StationState.ORBIT, station.state());
            assertEquals(List.of("Not enough rocket fuel"), OrbitalStationTravelController.engineErrors(orbit, station));
            // Shift is set only around this empty-handed use, so the fuelled attempt below is made
            // while not sneaking.
            astronaut.setShiftKeyDown(true);
            orbit.getBlockState(computerPos).useWithoutItem(orbit, astronaut, new BlockHitResult(computerPos));
            astronaut.setShiftKeyDown(false);
            // The engine is filled with 128_000 of kerosene through the level's block fluid
            // capability with no side.
            orbit.getCapability(Capabilities.FluidHandler.BLOCK, enginePos, null).fill(
                    HbmFluids.toNeoStack(HbmFluids.byName("kerosene").orElseThrow(), 128_000), IFluidHandler.FluidAction.EXECUTE);
            // The fuelled engine accepts the same drive and the station starts LEAVING.
            orbit.getBlockState(computerPos).useItemOn(drive(CelestialBodyId.MUN, 0, 0), orbit, astronaut, InteractionHand.MAIN_HAND, new BlockHitResult(computerPos));
            assertEquals(OrbitalStationSavedData.StationState.LEAVING, station.state());
            // Stops as soon as the station is back in ORBIT, but waits no more than 1000 ticks.
            for (int tick = 0; tick < 1000 && station.state() != OrbitalStationSavedData.StationState.ORBIT; tick++) server.tick();
            assertEquals(CelestialBodyId.MUN, station.orbiting());
        } finally {
            Minecraft.getInstance().serverPlayer = previous;
        }
    }

    @Test
    void theAssemblyStacksStagesBottomFirstAndScaffoldsUpToTheCapsule() {
        BlockPos pos = new BlockPos(13900, 64, 0);
        server.overworld().setBlockAndUpdate(pos, HbmBlocks.MACHINE_ROCKET_ASSEMBLY.get().defaultBlockState());
        RocketAssemblyMachineBlockEntity machine = (RocketAssemblyMachineBlockEntity) server.overworld().getBlockEntity(pos);
        // The capsule slot takes crew and satellite capsules, not warheads; a stage slot only its own part.
        assertFalse(machine.canPlaceItem(0, new ItemStack(HbmItems.MISSILE_WARHEAD_HE.get())));
        assertFalse(machine.canPlaceItem(2, new ItemStack(HbmItems.MISSILE_FUSELAGE.get())));
        // Slots 1 and 3 form one stage and slots 4 and 6 another, each a fuselage stack and a
        // thruster.
        machine.setItem(0, new ItemStack(HbmItems.RP_C_20.get()));
        machine.setItem(1, new ItemStack(HbmItems.MISSILE_FUSELAGE.get()));
        machine.setItem(3, new ItemStack(HbmItems.MISSILE_THRUSTER.get()));
        machine.setItem(4, new ItemStack(HbmItems.MISSILE_FUSELAGE.get(), 2));
        machine.setItem(6, new ItemStack(HbmItems.MISSILE_THRUSTER.get()));
        // rocketData reads the plan from the slots without building anything.
        RideableRocketData plan = machine.rocketData();
        // The last stage in the slots is the bottom one: 2 + (4 + 1) + (8 + 1) high, scaffolded to 13, a platform at 8.
        assertEquals(2, plan.stages().getFirst().fuselageCount());
        assertEquals(16.0, plan.height());
        assertArrayEquals(new int[] {8}, plan.assemblyPlatformHeights());
        // The scaffolding appears only after a tick: dummy blocks reach 13 above the machine with
        // air at 14, and a platform block stands two blocks east at height 8.
        server.tick();
        assertTrue(server.overworld().getBlockState(pos.above(13)).is(HbmBlocks.MACHINE_DUMMY.get()));
        assertTrue(server.overworld().getBlockState(pos.offset(2, 8, 0)).is(HbmBlocks.MACHINE_DUMMY.get()));
        assertTrue(server.overworld().getBlockState(pos.above(14)).isAir());
        // Built and taken apart, the stages come back to the slots they left.
        machine.constructRocket();
        machine.deconstructRocket();
        // Slots 1 and 4 get back 1 and 2 fuselages, so no stage's parts change places.
        assertEquals(1, machine.getItem(1).getCount());
        assertEquals(2, machine.getItem(4).getCount());
    }

    @Test
    void padsPortsAndTravelRefuseWhatTheyMust() {
        BlockPos padPos = new BlockPos(13950, 64, 0);
        RocketLaunchPadBlockEntity pad = pad(padPos);
        // Unfuelled, under a roof, or short of power, the pad does not launch.
        assertFalse(pad.canLaunch());
        fuel(pad.fluidHandler(null));
        // A stone block three above the pad counts as a roof.
        server.overworld().setBlockAndUpdate(padPos.above(3), Blocks.STONE.defaultBlockState());
        assertFalse(pad.canLaunch());
        server.overworld().removeBlock(padPos.above(3), false);
        // With 0 as the second power argument, the pad launches nothing even with fuel and an open
        // sky; launch(null) is called with no player.
        pad.applyPower(50_000L, 0L);
        assertFalse(pad.launch(null));

        // A docked pod waits for hydrazine; a sneaking player packs it into his inventory.
        ServerLevel orbit = server.getLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("orbit")));
        // z = 2 × 1024 + 512 = 2560, the spot for cell 14, 2, which is read back below.
        BlockPos portPos = new BlockPos(14 * 1024 + 512, 127, 2 * 1024 + 512);
        orbit.setBlockAndUpdate(portPos, HbmBlocks.ORBITAL_STATION_MAIN_PORT.get().defaultBlockState());
        OrbitalStationPortBlockEntity port = (OrbitalStationPortBlockEntity) orbit.getBlockEntity(portPos);
        ServerPlayer player = new ServerPlayer(orbit);
        // activateHeldItem docks the pod without a block use.
        port.activateHeldItem(player, new ItemStack(HbmItems.RP_POD_20.get()));
        server.tick();
        assertEquals(RideableRocketEntity.State.NEEDS_FUEL, port.dockedRocket().state());
        // A pipe fills its hydrazine tank.
        assertEquals(16_000, orbit.getCapability(Capabilities.FluidHandler.BLOCK, portPos, null)
                .fill(HbmFluids.toNeoStack(HbmFluids.byName("hydrazine").orElseThrow(), 16_000), IFluidHandler.FluidAction.EXECUTE));
        // After one tick with hydrazine, the pod leaves NEEDS_FUEL and is LANDED.
        server.tick();
        assertEquals(RideableRocketEntity.State.LANDED, port.dockedRocket().state());
        player.setShiftKeyDown(true);
        // Sneaking with an empty hand undocks the pod and puts its item in inventory slot 0.
        port.activateEmptyHand(player);
        assertFalse(port.hasDockedRocket());
        assertEquals(HbmItems.RP_POD_20.get(), player.getInventory().getItem(0).getItem());

        // The deployed station stays put without engines or when it is asked to its own body.
        OrbitalStationSavedData.Station station = OrbitalStationSavedData.get(orbit).stationAtGrid(14, 2);
        // Neither TravelResult starts a journey, so the station's state stays ORBIT.
        assertEquals(TravelResult.NO_ENGINES, OrbitalStationTravelController.beginTravel(orbit, station, CelestialBodyId.MUN));
        assertEquals(TravelResult.SAME_BODY, OrbitalStationTravelController.beginTravel(orbit, station, station.orbiting()));
        assertEquals(OrbitalStationSavedData.StationState.ORBIT, station.state());
    }
}
