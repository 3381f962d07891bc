/*
 * Drives PowerNetworkManager with the test endpoints and cables from TestPowerBlocks in a new
 * ServerLevel for each test instance. Most tests give their endpoints HUB as their only connector,
 * so they join one network through that position even though no block is placed there.
 * tickFromEndpoint runs the network's exchange, and level.tick() starts a new tick so the network
 * may exchange again. Each endpoint's applyPower lowers its offer and request and adds to its
 * totals, so later ticks in a test see what is left.
 */
package com.torrezo.hbm.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.power.PowerEndpoint.ConnectionPriority;
import com.torrezo.hbm.power.TestPowerBlocks.Endpoint;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** How the power network forms around connectors and shares power out. */
class PowerNetworkManagerTest {
    private static final BlockPos HUB = new BlockPos(0, 64, 0);
    private final ServerLevel level = new ServerLevel(HostLauncher.start());

    /** An endpoint beside HUB whose only connector is HUB. */
    private Endpoint atHub(Direction side, long offer, long request) {
        Endpoint endpoint = TestPowerBlocks.endpoint(level, HUB.relative(side), offer, request);
        // Replaces the default list of six neighbours, so this endpoint connects only through HUB.
        endpoint.connectors = List.of(HUB);
        return endpoint;
    }

    @Test
    void aNetworkExchangesOncePerTickWhicheverEndpointRunsIt() {
        Endpoint producer = atHub(Direction.NORTH, 100, 0);
        Endpoint first = atHub(Direction.SOUTH, 0, 30);
        Endpoint second = atHub(Direction.EAST, 0, 50);
        PowerNetworkManager.tickFromEndpoint(level, first);
        // The run from first already made this tick's exchange, so the run from producer adds
        // nothing, and the producer counts one exchange. The producer offers 100 and the two
        // requests total 30 plus 50, so 80 is used.
        PowerNetworkManager.tickFromEndpoint(level, producer);
        assertEquals(80, producer.used);
        assertEquals(30, first.received);
        assertEquals(50, second.received);
        assertEquals(1, producer.exchanges);

        // A new tick lets the network exchange again.
        level.tick();
        first.request = 40;
        // After the first tick the producer still offers 20 and second asks for 0. Raising first's
        // request to 40 therefore gets only 20: used totals 80 + 20 = 100, and received totals 30
        // + 20 = 50.
        PowerNetworkManager.tickFromEndpoint(level, producer);
        assertEquals(100, producer.used);
        assertEquals(50, first.received);
        // Second gets nothing this tick but applyPower is still called on it, once in each of the
        // two ticks.
        assertEquals(2, second.exchanges);
    }

    @Test
    void higherPrioritiesGoFirstAndEqualOnesShareInProportion() {
        // 70 is offered. HIGH takes its full 40, leaving 30 for the NORMAL requests of 20 and 40.
        // Shared in proportion, they get 30 × 20/60 = 10 and 30 × 40/60 = 20. LOWEST gets nothing.
        atHub(Direction.NORTH, 70, 0);
        Endpoint low = atHub(Direction.UP, 0, 100);
        low.priority = ConnectionPriority.LOWEST;
        Endpoint high = atHub(Direction.SOUTH, 0, 40);
        high.priority = ConnectionPriority.HIGH;
        Endpoint small = atHub(Direction.EAST, 0, 20);
        Endpoint large = atHub(Direction.WEST, 0, 40);
        // The run starts from the lowest-priority endpoint, yet the shares are the same.
        PowerNetworkManager.tickFromEndpoint(level, low);
        assertEquals(40, high.received);
        assertEquals(10, small.received);
        assertEquals(20, large.received);
        assertEquals(0, low.received);
    }

    @Test
    void buffersGiveWhatProducersLackAndTakeWhatConsumersLeaveButNeverFeedThemselves() {
        // The machine asks for 50, but the generator gives only 30, so the buffer battery supplies
        // the 20 short. Having no surplus to take, and not feeding itself, it receives 0.
        Endpoint generator = atHub(Direction.NORTH, 30, 0);
        Endpoint battery = atHub(Direction.SOUTH, 100, 100);
        battery.buffer = true;
        Endpoint machine = atHub(Direction.EAST, 0, 50);
        PowerNetworkManager.tickFromEndpoint(level, generator);
        assertEquals(30, generator.used);
        assertEquals(20, battery.used);
        assertEquals(0, battery.received);
        assertEquals(50, machine.received);

        level.tick();
        // In the second tick the generator offers 80, the battery offers nothing and the machine
        // asks for 50 again. The machine takes 50, for a total of 100, and the buffer takes the
        // remaining 30.
        generator.offer = 80;
        battery.offer = 0;
        machine.request = 50;
        PowerNetworkManager.tickFromEndpoint(level, generator);
        assertEquals(100, machine.received);
        assertEquals(30, battery.received);
    }

    @Test
    void cablesAndTheirRemoteLinksJoinConnectorsButEndpointsDoNot() {
        // The producer at x 0 connects to the cable at x 1. That cable joins the cable at x 2 as a
        // neighbour and the cable at x 20 through a remote link. The remote endpoint at x 21 keeps
        // its default connectors, which include x 20.
        Endpoint producer = TestPowerBlocks.endpoint(level, new BlockPos(0, 70, 0), 100, 0);
        producer.connectors = List.of(new BlockPos(1, 70, 0));
        TestPowerBlocks.cable(level, new BlockPos(1, 70, 0)).remoteLinks = List.of(new BlockPos(20, 70, 0));
        TestPowerBlocks.cable(level, new BlockPos(2, 70, 0));
        TestPowerBlocks.cable(level, new BlockPos(20, 70, 0));
        Endpoint near = TestPowerBlocks.endpoint(level, new BlockPos(3, 70, 0), 0, 10);
        near.connectors = List.of(new BlockPos(2, 70, 0), new BlockPos(4, 70, 0));
        Endpoint remote = TestPowerBlocks.endpoint(level, new BlockPos(21, 70, 0), 0, 20);
        // Beyond near, at its other connector: near passes nothing on.
        Endpoint beyond = TestPowerBlocks.endpoint(level, new BlockPos(5, 70, 0), 0, 5);
        PowerNetworkManager.tickFromEndpoint(level, producer);
        // The producer offers 100, so both requests of 10 and 20 are met in full.
        assertEquals(10, near.received);
        assertEquals(20, remote.received);
        assertEquals(0, beyond.received);

        // West of x 1 is the producer and west of x 2 is the cable at x 1; above x 1 there is
        // nothing, so that side is refused.
        assertTrue(PowerNetworkManager.canCableConnectTo(level, new BlockPos(1, 70, 0), Direction.WEST));
        assertTrue(PowerNetworkManager.canCableConnectTo(level, new BlockPos(2, 70, 0), Direction.WEST));
        assertFalse(PowerNetworkManager.canCableConnectTo(level, new BlockPos(1, 70, 0), Direction.UP));
    }

    @Test
    void theSurveyCountsOtherConsumersOnceAndKeepsItsNetworkUntilMarkedDirty() {
        // The source neither offers nor requests. The survey sums the other consumers' requests,
        // 30 + 50 = 80, and the true flag reports that a network was found.
        Endpoint source = atHub(Direction.NORTH, 0, 0);
        atHub(Direction.SOUTH, 0, 30);
        atHub(Direction.EAST, 0, 50);
        PowerNetworkManager.PowerDemandSurvey survey = PowerNetworkManager.surveyOutgoingDemand(
                level, source.getBlockPos(), source, PowerEndpoint::getRequestedInput);
        assertEquals(new PowerNetworkManager.PowerDemandSurvey(true, 80), survey);

        // The new consumer of 5 is not counted because the survey reuses the network found before.
        atHub(Direction.WEST, 0, 5);
        assertEquals(80, PowerNetworkManager.surveyOutgoingDemand(
                level, source.getBlockPos(), source, PowerEndpoint::getRequestedInput).demand());
        // After markDirty the network is found again and the demand becomes 85.
        PowerNetworkManager.markDirty(level);
        assertEquals(85, PowerNetworkManager.surveyOutgoingDemand(
                level, source.getBlockPos(), source, PowerEndpoint::getRequestedInput).demand());

        // An endpoint at x 40 has no neighbours, so the survey finds no network and a demand of 0.
        Endpoint alone = TestPowerBlocks.endpoint(level, new BlockPos(40, 64, 0), 10, 0);
        assertEquals(new PowerNetworkManager.PowerDemandSurvey(false, 0), PowerNetworkManager.surveyOutgoingDemand(
                level, alone.getBlockPos(), alone, PowerEndpoint::getRequestedInput));
    }
}
