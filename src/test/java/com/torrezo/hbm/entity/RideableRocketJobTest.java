/*
 * Flies a RideableRocketEntity through the server tick loop twice and checks where its rider ends
 * up. The first flight builds a crew rocket on the overworld and seats the rider by interacting
 * with it. The rider then launches by using the rocket's own drive from the main hand, first with
 * an Eve drive and then with a Mun drive. The second flight sends a pod up to an orbital station
 * port, refuels that port and flies the pod back down. Both flights build their stacks with the
 * shared rocket and drive helpers, and each is capped at 400 server ticks, ending early once the
 * rocket entity is removed.
 */
package com.torrezo.hbm.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.torrezo.hbm.blockentity.RocketAndStationJobTest.drive;
import static com.torrezo.hbm.blockentity.RocketAndStationJobTest.rocket;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.OrbitalStationPortBlockEntity;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData.CelestialBodyId;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** A crewed rocket waits for its rider, climbs and lands them where its drive says, when its fuel reaches. */
class RideableRocketJobTest {
    @Test
    void theRiderIsFlownToTheDrivesDestinationWhenTheFuelReaches() {
        // The Mun level is created here so that the final assertSame can compare the rider's level
        // with this exact instance.
        MinecraftServer server = HostLauncher.start();
        ServerLevel level = server.overworld();
        ServerLevel mun = server.createLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("mun")));
        ItemStack crewRocket = rocket(new ItemStack(HbmItems.RP_C_20.get()));
        ServerPlayer rider = new ServerPlayer(level);
        // The rocket starts at 13800.5, 65, 0.5 with the crew rocket stack and an Eve drive whose
        // coordinates are 0, 0.
        RideableRocketEntity rocket = new RideableRocketEntity(level, new Vec3(13800.5, 65, 0.5), crewRocket, drive(CelestialBodyId.EVE, 0, 0), rider);
        level.addFreshEntity(rocket);
        // With an empty hand, this interaction seats the rider.
        rocket.interact(rider, InteractionHand.MAIN_HAND);
        assertSame(rocket, rider.getVehicle());

        // Eve lies beyond what one fuselage of kerosene reaches: the rocket keeps waiting.
        rider.setItemInHand(InteractionHand.MAIN_HAND, rocket.driveStack());
        // Using the rocket's drive stack from the main hand is the launch request a seated rider
        // makes, and the tick after it lets the rocket act on that request.
        rider.getMainHandItem().getItem().use(level, rider, InteractionHand.MAIN_HAND);
        server.tick();
        assertEquals(RideableRocketEntity.State.AWAITING, rocket.state());

        // A drive for the Mun, swapped in by the seated rider, is within reach.
        rider.setItemInHand(InteractionHand.MAIN_HAND, drive(CelestialBodyId.MUN, 13810, 20));
        // Interacting while holding a drive swaps it into the rocket, so driveStack now hands back
        // the Mun drive for 13810, 20.
        rocket.interact(rider, InteractionHand.MAIN_HAND);
        rider.setItemInHand(InteractionHand.MAIN_HAND, rocket.driveStack());
        rider.getMainHandItem().getItem().use(level, rider, InteractionHand.MAIN_HAND);
        // Unlike the Eve request, this one changes the state at once, before any server tick.
        assertEquals(RideableRocketEntity.State.LAUNCHING, rocket.state());
        double highest = 0;
        // The loop records the highest point reached on each tick and stops as soon as the rocket
        // is removed.
        for (int tick = 0; tick < 400 && !rocket.isRemoved(); tick++) {
            server.tick();
            highest = Math.max(highest, rocket.getY());
        }
        // Removal alone could happen without a climb, so the peak of at least 600 is what shows
        // the rocket actually rose.
        assertTrue(rocket.isRemoved() && highest >= 600);
        assertSame(mun, rider.level());
        // The drive's block coordinates 13810 and 20 come out as 13810.5 and 20.5, the centre of
        // that block.
        assertEquals(13810.5, rider.getX());
        assertEquals(20.5, rider.getZ());
    }

    @Test
    void aPodFliesUpToAStationAndFromItsPortDownToTheBodyBelow() {
        MinecraftServer server = HostLauncher.start();
        ServerLevel orbit = server.getLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("orbit")));
        ServerPlayer rider = new ServerPlayer(server.overworld());
        // RP_POD_20 builds a pod, and its drive names cell 15, 4 of the orbit body.
        RideableRocketEntity rocket = new RideableRocketEntity(server.overworld(), new Vec3(13850.5, 65, 60.5),
                rocket(new ItemStack(HbmItems.RP_POD_20.get())), drive(CelestialBodyId.ORBIT, 15, 4), rider);
        server.overworld().addFreshEntity(rocket);
        rocket.interact(rider, InteractionHand.MAIN_HAND);
        assertTrue(rocket.requestLaunch(rider));
        for (int tick = 0; tick < 400 && !rocket.isRemoved(); tick++) server.tick();

        // It arrives docked at the main port of a station deployed in the orbit level's cell 15, 4.
        OrbitalStationPortBlockEntity port = (OrbitalStationPortBlockEntity) orbit.getBlockEntity(new BlockPos(15 * 1024 + 512, 127, 4 * 1024 + 512));
        server.tick();
        assertTrue(OrbitalStationSavedData.get(orbit).stationAtGrid(15, 4).hasStation());
        // The port reports which pod is docked, and the rider must be seated in exactly that one.
        RideableRocketEntity pod = port.dockedRocket();
        assertSame(pod, rider.getVehicle());

        // Fuelled with hydrazine and given a drive for Kerbin's surface, the pod leaves for the overworld.
        port.hydrazineTank().setAmount(16_000);
        // The fuel is set straight into the port's tank, and one server tick passes before the
        // Kerbin drive is swapped in and the launch is asked for.
        server.tick();
        rider.setItemInHand(InteractionHand.MAIN_HAND, drive(CelestialBodyId.KERBIN, 13830, 40));
        pod.interact(rider, InteractionHand.MAIN_HAND);
        assertTrue(pod.requestLaunch(rider));
        for (int tick = 0; tick < 400 && !pod.isRemoved(); tick++) server.tick();
        // The drive's x of 13830 lands the rider at 13830.5, the block centre, as in the first
        // flight.
        assertSame(server.overworld(), rider.level());
        assertEquals(13830.5, rider.getX());
    }
}
