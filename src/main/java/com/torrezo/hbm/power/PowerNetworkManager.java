/*
 * Forms power networks in a level and exchanges power within them. A network grows from a
 * connector position: every PowerEndpoint whose connector lies there and that accepts a connection
 * there is attached, and a conducting PowerGraphNode standing there carries the network on to its
 * flow positions and remote links. Endpoints are found by looking at the block entities within
 * CONNECTOR_REACH of the position, so a large machine whose core lies a few blocks inside is found
 * too. An endpoint does not join the networks at its several connectors: each is its own network,
 * and a directed node (the network separator) gives on one side and takes on the other.
 *
 * Each network exchanges once per game tick, when the first of its endpoints ticks it. Offers go
 * to requests by priority, highest first; within a priority, other consumers before buffers, and
 * among equals in proportion to what each asks. Producers are drawn in order, other producers
 * before buffers, and nothing feeds itself. Every attached endpoint then hears what it gave and
 * got. The networks built during a tick are kept for that tick; markDirty drops them at once.
 */
package com.torrezo.hbm.power;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.ToLongFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class PowerNetworkManager {
    /**
     * How far, along each axis, a connector may lie from its endpoint's position. The farthest that
     * any endpoint declares is the Dyson HE converter's, four blocks behind its core.
     */
    public static final int CONNECTOR_REACH = 4;

    private static final Map<Level, LevelNetworks> LEVELS = new WeakHashMap<>();

    private PowerNetworkManager() {
    }

    /** What the consumers on an endpoint's giving side want: whether there are any, and the sum. */
    public record PowerDemandSurvey(boolean connected, long demand) {
    }

    /** Runs, for this tick, every network at the endpoint's connectors that has not run yet. */
    public static void tickFromEndpoint(Level level, PowerEndpoint endpoint) {
        LevelNetworks networks = networks(level);
        for (BlockPos contact : contacts(level, endpoint, endpoint.getPowerPos())) {
            if (networks.exchanged.contains(contact)) {
                continue;
            }
            Network network = networks.at(level, contact);
            networks.exchanged.addAll(network.positions());
            exchange(level, network);
        }
    }

    /**
     * Asks demandOf about every consumer in the networks where the endpoint at pos gives power,
     * each consumer once, and sums the answers.
     */
    public static PowerDemandSurvey surveyOutgoingDemand(Level level, BlockPos pos, PowerEndpoint endpoint,
            ToLongFunction<PowerEndpoint> demandOf) {
        LevelNetworks networks = networks(level);
        Set<PowerEndpoint> counted = new HashSet<>();
        boolean connected = false;
        long demand = 0L;
        for (BlockPos contact : contacts(level, endpoint, pos)) {
            Network network = networks.at(level, contact);
            if (!network.members().getOrDefault(endpoint, Attachment.NONE).gives()) {
                continue;
            }
            for (Map.Entry<PowerEndpoint, Attachment> member : network.members().entrySet()) {
                if (member.getKey() != endpoint && member.getValue().takes() && counted.add(member.getKey())) {
                    connected = true;
                    demand = saturatingAdd(demand, demandOf.applyAsLong(member.getKey()));
                }
            }
        }
        return new PowerDemandSurvey(connected, demand);
    }

    /** Drops the networks built so far, so that the next exchange or survey reads them anew. */
    public static void markDirty(Level level) {
        LevelNetworks networks = LEVELS.get(level);
        if (networks != null) {
            networks.built.clear();
        }
    }

    /**
     * Whether a cable at pos would connect toward direction: an endpoint attaches at pos on its face
     * looking back at pos, or the graph node next to pos in that direction sends power to pos or
     * takes it from there.
     */
    public static boolean canCableConnectTo(Level level, BlockPos pos, Direction direction) {
        Direction face = direction.getOpposite();
        for (PowerEndpoint endpoint : endpointsNear(level, pos)) {
            if (endpoint.getPowerConnectorPositions(level).contains(pos)
                    && facesToward(endpoint.getPowerPos(), pos).contains(face)
                    && endpoint.canConnectPower(level, pos, face)) {
                return true;
            }
        }
        BlockPos neighbour = pos.relative(direction);
        return level.getBlockEntity(neighbour) instanceof PowerGraphNode node && node.getGraphPos().equals(neighbour)
                && (node.getPowerFlowPositions(level).contains(pos) || node.canAcceptPowerFrom(level, pos, face));
    }

    /** The connectors where the endpoint, reckoned from origin, accepts a connection. */
    private static List<BlockPos> contacts(Level level, PowerEndpoint endpoint, BlockPos origin) {
        List<BlockPos> contacts = new ArrayList<>();
        for (BlockPos connector : endpoint.getPowerConnectorPositions(level)) {
            if (!contacts.contains(connector) && connects(level, endpoint, origin, connector)) {
                contacts.add(connector);
            }
        }
        return contacts;
    }

    private static boolean connects(Level level, PowerEndpoint endpoint, BlockPos origin, BlockPos connector) {
        for (Direction face : facesToward(origin, connector)) {
            if (endpoint.canConnectPower(level, connector, face)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The faces of a machine at origin that may look toward target: each axis direction along which
     * target lies beyond origin. A target at origin itself may be faced from any side.
     */
    private static List<Direction> facesToward(BlockPos origin, BlockPos target) {
        List<Direction> faces = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            int along = (target.getX() - origin.getX()) * direction.getStepX()
                    + (target.getY() - origin.getY()) * direction.getStepY()
                    + (target.getZ() - origin.getZ()) * direction.getStepZ();
            if (along > 0) {
                faces.add(direction);
            }
        }
        return faces.isEmpty() ? List.of(Direction.values()) : faces;
    }

    private static List<PowerEndpoint> endpointsNear(Level level, BlockPos pos) {
        List<PowerEndpoint> found = new ArrayList<>();
        for (int dx = -CONNECTOR_REACH; dx <= CONNECTOR_REACH; dx++) {
            for (int dy = -CONNECTOR_REACH; dy <= CONNECTOR_REACH; dy++) {
                for (int dz = -CONNECTOR_REACH; dz <= CONNECTOR_REACH; dz++) {
                    if (level.getBlockEntity(pos.offset(dx, dy, dz)) instanceof PowerEndpoint endpoint) {
                        found.add(endpoint);
                    }
                }
            }
        }
        return found;
    }

    private static Network build(Level level, BlockPos start) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        Map<PowerEndpoint, Attachment> members = new LinkedHashMap<>();
        Deque<BlockPos> queue = new ArrayDeque<>(List.of(start));
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            if (!positions.add(pos)) {
                continue;
            }
            for (PowerEndpoint endpoint : endpointsNear(level, pos)) {
                if (endpoint.getPowerConnectorPositions(level).contains(pos)
                        && connects(level, endpoint, endpoint.getPowerPos(), pos)) {
                    members.merge(endpoint, attachment(level, endpoint, pos), Attachment::or);
                }
            }
            if (level.getBlockEntity(pos) instanceof PowerGraphNode node && node.getGraphPos().equals(pos)
                    && !node.requiresDirectedPowerRouting(level)) {
                queue.addAll(node.getPowerFlowPositions(level));
                queue.addAll(node.getRemotePowerLinks(level));
            }
        }
        return new Network(positions, members);
    }

    /** A directed node gives only at its flow positions and takes only where it accepts power. */
    private static Attachment attachment(Level level, PowerEndpoint endpoint, BlockPos pos) {
        if (endpoint instanceof PowerGraphNode node && node.requiresDirectedPowerRouting(level)) {
            boolean takes = false;
            for (Direction face : facesToward(endpoint.getPowerPos(), pos)) {
                takes |= node.canAcceptPowerFrom(level, pos, face);
            }
            return new Attachment(node.getPowerFlowPositions(level).contains(pos), takes);
        }
        return Attachment.BOTH;
    }

    private static void exchange(Level level, Network network) {
        Map<PowerEndpoint, Flow> flows = new LinkedHashMap<>();
        network.members().forEach((endpoint, attachment) -> {
            long cap = endpoint instanceof PowerGraphNode node && node.requiresDirectedPowerRouting(level)
                    ? Math.max(0L, node.getPowerFlowLimit(level)) : Long.MAX_VALUE;
            Flow flow = new Flow();
            flow.offer = attachment.gives() ? Math.min(cap, Math.max(0L, endpoint.getAvailableOutput())) : 0L;
            flow.request = attachment.takes() ? Math.min(cap, Math.max(0L, endpoint.getRequestedInput())) : 0L;
            flows.put(endpoint, flow);
        });
        List<PowerEndpoint> producers = new ArrayList<>(flows.keySet());
        producers.sort(Comparator.comparing(PowerEndpoint::isPowerBuffer));
        List<PowerEndpoint> consumers = new ArrayList<>(flows.keySet());
        consumers.sort(Comparator.comparing((PowerEndpoint endpoint) -> endpoint.getPowerPriority().ordinal()).reversed()
                .thenComparing(PowerEndpoint::isPowerBuffer));
        for (int start = 0, end; start < consumers.size(); start = end) {
            PowerEndpoint first = consumers.get(start);
            end = start + 1;
            while (end < consumers.size() && consumers.get(end).getPowerPriority() == first.getPowerPriority()
                    && consumers.get(end).isPowerBuffer() == first.isPowerBuffer()) {
                end++;
            }
            for (PowerEndpoint producer : producers) {
                List<PowerEndpoint> group = new ArrayList<>();
                for (PowerEndpoint consumer : consumers.subList(start, end)) {
                    if (consumer != producer && flows.get(consumer).request > 0L) {
                        group.add(consumer);
                    }
                }
                share(flows, flows.get(producer), group);
            }
        }
        flows.forEach((endpoint, flow) -> endpoint.applyPower(flow.used, flow.received));
    }

    /** Gives the producer's offer to the group: all they ask if it suffices, else in proportion. */
    private static void share(Map<PowerEndpoint, Flow> flows, Flow producer, List<PowerEndpoint> group) {
        long total = 0L;
        for (PowerEndpoint consumer : group) {
            total = saturatingAdd(total, flows.get(consumer).request);
        }
        if (producer.offer <= 0L || total <= 0L) {
            return;
        }
        if (total > producer.offer) {
            double fraction = (double) producer.offer / total;
            for (PowerEndpoint consumer : group) {
                Flow flow = flows.get(consumer);
                move(producer, flow, Math.min(flow.request, (long) (flow.request * fraction)));
            }
        }
        // What the rounding left, or everything when the offer covers the group, goes in order.
        for (PowerEndpoint consumer : group) {
            Flow flow = flows.get(consumer);
            move(producer, flow, Math.min(producer.offer, flow.request));
        }
    }

    private static void move(Flow producer, Flow consumer, long amount) {
        producer.offer -= amount;
        producer.used += amount;
        consumer.request -= amount;
        consumer.received += amount;
    }

    private static long saturatingAdd(long left, long right) {
        long sum = left + right;
        return ((left ^ sum) & (right ^ sum)) < 0L ? Long.MAX_VALUE : sum;
    }

    private static LevelNetworks networks(Level level) {
        LevelNetworks networks = LEVELS.computeIfAbsent(level, key -> new LevelNetworks());
        if (networks.tick != level.getGameTime()) {
            // A new tick drops every level's cached networks, so none keeps an unloaded level reachable.
            for (LevelNetworks other : LEVELS.values()) {
                other.built.clear();
            }
            networks.tick = level.getGameTime();
            networks.built.clear();
            networks.exchanged.clear();
        }
        return networks;
    }

    /** One level's networks of the current tick, and the positions whose network has exchanged. */
    private static final class LevelNetworks {
        private long tick = Long.MIN_VALUE;
        private final Map<BlockPos, Network> built = new HashMap<>();
        private final Set<BlockPos> exchanged = new HashSet<>();

        private Network at(Level level, BlockPos pos) {
            Network network = built.get(pos);
            if (network == null) {
                network = build(level, pos);
                for (BlockPos member : network.positions()) {
                    built.put(member, network);
                }
            }
            return network;
        }
    }

    private record Network(Set<BlockPos> positions, Map<PowerEndpoint, Attachment> members) {
    }

    private record Attachment(boolean gives, boolean takes) {
        static final Attachment NONE = new Attachment(false, false);
        static final Attachment BOTH = new Attachment(true, true);

        Attachment or(Attachment other) {
            return new Attachment(gives || other.gives, takes || other.takes);
        }
    }

    private static final class Flow {
        private long offer;
        private long request;
        private long used;
        private long received;
    }
}
