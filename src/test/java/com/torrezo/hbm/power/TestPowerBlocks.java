/*
 * Defines two test blocks and their block entities. Endpoint is a power endpoint whose offer,
 * request, buffer flag, priority and connectors a test sets directly, and whose applyPower records
 * what the network gave and took. Cable is a graph node that joins its six neighbours and any
 * remote links. Both blocks are instances of TestBlock, which picks the entity by a flag. The
 * endpoint and cable helpers place a block and return the entity created at that position.
 */
package com.torrezo.hbm.power;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Test blocks: an endpoint whose offer, request and kind a test sets, and a conducting cable. */
public final class TestPowerBlocks {
    static final Block ENDPOINT_BLOCK = new TestBlock(true);
    static final Block CABLE_BLOCK = new TestBlock(false);
    /**
     * Each type is built for its one block; build(null) passes no data-fixer type.
     */
    static final BlockEntityType<Endpoint> ENDPOINT = BlockEntityType.Builder.of(Endpoint::new, ENDPOINT_BLOCK).build(null);
    static final BlockEntityType<Cable> CABLE = BlockEntityType.Builder.of(Cable::new, CABLE_BLOCK).build(null);

    private TestPowerBlocks() {
    }

    /**
     * The cast relies on the placed block creating an Endpoint. Connectors keep the default of six
     * neighbours until a test replaces them.
     */
    public static Endpoint endpoint(Level level, BlockPos pos, long offer, long request) {
        level.setBlockAndUpdate(pos, ENDPOINT_BLOCK.defaultBlockState());
        Endpoint endpoint = (Endpoint) level.getBlockEntity(pos);
        endpoint.offer = offer;
        endpoint.request = request;
        return endpoint;
    }

    /**
     * Places a cable block and returns the Cable the placement creates, so a test can set its
     * remote links.
     */
    static Cable cable(Level level, BlockPos pos) {
        level.setBlockAndUpdate(pos, CABLE_BLOCK.defaultBlockState());
        return (Cable) level.getBlockEntity(pos);
    }

    /**
     * Returns one position per Direction, six in all, in the order of Direction.values().
     */
    private static List<BlockPos> neighbours(BlockPos pos) {
        List<BlockPos> around = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            around.add(pos.relative(direction));
        }
        return around;
    }

    private static final class TestBlock extends Block implements EntityBlock {
        /**
         * True makes the block create an Endpoint; false makes it create a Cable.
         */
        private final boolean endpoint;

        TestBlock(boolean endpoint) {
            super(BlockBehaviour.Properties.of());
            this.endpoint = endpoint;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return endpoint ? new Endpoint(pos, state) : new Cable(pos, state);
        }
    }

    /** Connects on all six sides unless given connectors; keeps what it offers and still asks. */
    public static final class Endpoint extends BlockEntity implements PowerEndpoint {
        /**
         * Offer and request are lowered by each applyPower call, so a later tick sees only what is
         * left unless a test sets them again.
         */
        public long offer;
        public long request;
        /**
         * Used and received add up over every tick and are never reset.
         */
        public long used;
        public long received;
        /**
         * Counts applyPower calls, including calls that move nothing.
         */
        int exchanges;
        boolean buffer;
        ConnectionPriority priority = ConnectionPriority.NORMAL;
        List<BlockPos> connectors;

        Endpoint(BlockPos pos, BlockState state) {
            super(ENDPOINT, pos, state);
            connectors = neighbours(pos);
        }

        @Override public BlockPos getPowerPos() { return worldPosition; }
        @Override public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) { return connectors; }
        /**
         * The side is ignored; only membership in connectors decides whether the endpoint
         * connects.
         */
        @Override public boolean canConnectPower(LevelAccessor level, BlockPos connectorPos, Direction machineSide) {
            return connectors.contains(connectorPos);
        }
        @Override public long getAvailableOutput() { return offer; }
        @Override public long getRequestedInput() { return request; }
        @Override public boolean isPowerBuffer() { return buffer; }
        @Override public ConnectionPriority getPowerPriority() { return priority; }
        @Override public Component getPowerStatus() { return Component.literal(offer + " / " + request); }

        @Override
        public void applyPower(long usedOutput, long receivedInput) {
            exchanges++;
            used += usedOutput;
            received += receivedInput;
            offer -= usedOutput;
            request -= receivedInput;
        }
    }

    /** A conducting node that passes power to its six neighbours and to its remote links. */
    static final class Cable extends BlockEntity implements PowerGraphNode {
        /**
         * Empty by default; a test sets positions here to join distant cables.
         */
        List<BlockPos> remoteLinks = List.of();

        Cable(BlockPos pos, BlockState state) {
            super(CABLE, pos, state);
        }

        @Override public BlockPos getGraphPos() { return worldPosition; }
        @Override public List<BlockPos> getPowerFlowPositions(LevelAccessor level) { return neighbours(worldPosition); }
        /**
         * Accepts power from any connector and side.
         */
        @Override public boolean canAcceptPowerFrom(LevelAccessor level, BlockPos connectorPos, Direction machineSide) {
            return true;
        }
        @Override public boolean requiresDirectedPowerRouting(LevelAccessor level) { return false; }
        /**
         * No flow limit is imposed, and routing is not directed, so the test cable never holds
         * back power.
         */
        @Override public long getPowerFlowLimit(LevelAccessor level) { return Long.MAX_VALUE; }
        @Override public List<BlockPos> getRemotePowerLinks(Level level) { return remoteLinks; }
    }
}
