/*
 * A node of the power graph that says how power may pass at it. A node that does not require
 * directed routing is a conductor: from its graph position, power runs on to its flow positions
 * and to the positions it is wired to over a distance, so they all join one network. A node that
 * requires directed routing joins nothing: when it is also a PowerEndpoint it gives power only at
 * its flow positions and takes it only at connectors it accepts power from, so the networks on its
 * two sides stay apart, and what it gives or takes in one exchange is capped by its flow limit.
 */
package com.torrezo.hbm.power;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public interface PowerGraphNode {
    BlockPos getGraphPos();

    /** The positions power leaves this node toward. */
    List<BlockPos> getPowerFlowPositions(LevelAccessor level);

    /** Whether power may come into this node from connectorPos, touching it on machineSide. */
    boolean canAcceptPowerFrom(LevelAccessor level, BlockPos connectorPos, Direction machineSide);

    boolean requiresDirectedPowerRouting(LevelAccessor level);

    /** The most this node gives, and the most it takes, in one exchange. */
    long getPowerFlowLimit(LevelAccessor level);

    /** Positions joined to this node by a wire rather than by touching it. */
    List<BlockPos> getRemotePowerLinks(Level level);
}
