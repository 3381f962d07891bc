/*
 * A block entity that takes part in a power network: it offers power, asks for power, or both.
 * It names the connector positions where its network attaches (the block just outside a port,
 * where a cable would sit) and which of them it accepts on which of its faces. PowerNetworkManager
 * reads the offer and the request once per exchange and reports back what was taken from it and
 * what it received through applyPower. A buffer only takes what other consumers leave over and
 * only gives what other producers cannot cover; the priority orders the consumers of a network.
 */
package com.torrezo.hbm.power;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LevelAccessor;

public interface PowerEndpoint {
    /** The endpoint's own position; the face it connects on is reckoned from here. */
    BlockPos getPowerPos();

    /** Every position where the network may attach to this endpoint. */
    List<BlockPos> getPowerConnectorPositions(LevelAccessor level);

    /**
     * Whether the network may attach at connectorPos, touching this endpoint on machineSide: the
     * machine's face that looks toward the connector.
     */
    boolean canConnectPower(LevelAccessor level, BlockPos connectorPos, Direction machineSide);

    /** Power it can give in this exchange. */
    long getAvailableOutput();

    /** Power it wants in this exchange. */
    long getRequestedInput();

    /**
     * After each exchange of a network it belongs to: usedOutput was taken from its offer and
     * receivedInput was delivered toward its request.
     */
    void applyPower(long usedOutput, long receivedInput);

    Component getPowerStatus();

    default boolean isPowerBuffer() {
        return false;
    }

    default ConnectionPriority getPowerPriority() {
        return ConnectionPriority.NORMAL;
    }

    /** Consumers of higher priority are served first; LOWEST takes only what all others leave. */
    enum ConnectionPriority {
        LOWEST,
        LOW,
        NORMAL,
        HIGH;

        public static final ConnectionPriority[] VALUES = values();
    }
}
