/*
 * Server-side power buffer that passes energy in one direction, from an input connector to an
 * output connector two blocks away. Each tick it computes a transfer cap from the configured
 * limit, downstream demand and the current buffer. It keeps a 20-tick history of transferred
 * power, reads redstone to disable output, and then lets PowerNetworkManager run the exchange. The
 * exchange calls back into getAvailableOutput, getRequestedInput and applyPower. The menu and RTTY
 * functions change the limit and priority through setters that clamp values and mark the network
 * dirty.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.NetworkSeparatorBlock;
import com.torrezo.hbm.menu.NetworkSeparatorMenu;
import com.torrezo.hbm.power.PowerEndpoint;
import com.torrezo.hbm.power.PowerGraphNode;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.rtty.RttyInteractive;
import com.torrezo.hbm.rtty.RttyValueProvider;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** Server-side buffer for directed transfers in the network separator geometry. */
public final class NetworkSeparatorBlockEntity extends BlockEntity implements PowerEndpoint, PowerGraphNode,
        MenuProvider, RttyValueProvider, RttyInteractive {
    /**
     * Upper bound for configuredLimit, applied by the setter and on load.
     */
    public static final long MAX_LIMIT = 10_000_000_000L;
    public static final long DEFAULT_LIMIT = 1_000L;

    private long power;
    private long configuredLimit = DEFAULT_LIMIT;
    private long actualLimit = DEFAULT_LIMIT;
    /**
     * Power sent out during the current tick. It is moved into deltaTick on the next server tick
     * and then reset.
     */
    private long deltaTracker;
    private long deltaSecond;
    /**
     * Per-tick output history, oldest at index 0 and newest at the last index.
     */
    private final long[] deltaTick = new long[20];
    private ConnectionPriority priority = ConnectionPriority.NORMAL;
    /**
     * True when a redstone signal is present. It disables both output and input requests, not just
     * output.
     */
    private boolean redstone;

    public NetworkSeparatorBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.NETWORK_SEPARATOR.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, NetworkSeparatorBlockEntity separator) {
        if (!level.isClientSide) {
            separator.tickServer(level, state);
        }
    }

    private void tickServer(Level level, BlockState state) {
        long oldLimit = actualLimit;
        boolean oldRedstone = redstone;
        actualLimit = configuredLimit;
        // Downstream separators report their own actualLimit, and other receivers report their
        // requested input floored at zero. The cap therefore follows what the output side can
        // actually take.
        PowerNetworkManager.PowerDemandSurvey survey = PowerNetworkManager.surveyOutgoingDemand(
                level,
                worldPosition,
                this,
                receiver -> receiver instanceof NetworkSeparatorBlockEntity separator
                        ? separator.actualLimit()
                        : Math.max(0L, receiver.getRequestedInput())
        );
        if (survey.connected()) {
            // The cap only shrinks when something is connected. An unconnected output keeps
            // configuredLimit.
            actualLimit = Math.min(actualLimit, survey.demand());
        }
        // The limit never drops below the stored power, so the whole buffer stays releasable.
        // Example: configured 1000, demand 300, power 500 gives 500.
        actualLimit = Math.max(actualLimit, power);
        // Sums all 20 old entries while shifting them left, then stores this tick's tracker in the
        // freed last slot. deltaSecond is therefore the total over the 20 ticks before the newest
        // entry.
        long aggregate = deltaTick[0];
        for (int i = 1; i < deltaTick.length; i++) {
            aggregate = saturatingAdd(aggregate, deltaTick[i]);
            deltaTick[i - 1] = deltaTick[i];
        }
        deltaTick[deltaTick.length - 1] = deltaTracker;
        deltaTracker = 0L;
        deltaSecond = aggregate;

        Direction output = NetworkSeparatorBlock.outputDirection(state);
        // Checks the block itself and its neighbours one step along the output direction and its
        // opposite.
        redstone = level.hasNeighborSignal(worldPosition)
                || level.hasNeighborSignal(worldPosition.relative(output))
                || level.hasNeighborSignal(worldPosition.relative(output.getOpposite()));
        PowerNetworkManager.tickFromEndpoint(level, this);
        // Resends state to clients when the limit or redstone state changes, and otherwise every 5
        // game ticks, so the displayed transfer figures stay current.
        if (oldLimit != actualLimit || oldRedstone != redstone || level.getGameTime() % 5L == 0L) {
            sync();
        }
    }

    public long power() {
        return power;
    }

    public long configuredLimit() {
        return configuredLimit;
    }

    public long actualLimit() {
        return actualLimit;
    }

    public long latestTransfer() {
        return deltaTick[deltaTick.length - 1];
    }

    public long deltaSecond() {
        return deltaSecond;
    }

    public ConnectionPriority priority() {
        return priority;
    }

    public boolean redstoneDisabled() {
        return redstone;
    }

    public void setConfiguredLimit(long limit) {
        // Negative values become 0, and values above MAX_LIMIT become MAX_LIMIT.
        configuredLimit = Math.max(0L, Math.min(MAX_LIMIT, limit));
        changedAndDirty();
    }

    public void setPriorityOrdinal(int ordinal) {
        // Out-of-range ordinals are clamped to the first or last priority instead of throwing.
        int clamped = Math.max(0, Math.min(ConnectionPriority.VALUES.length - 1, ordinal));
        priority = ConnectionPriority.VALUES[clamped];
        changedAndDirty();
    }

    @Override
    public BlockPos getPowerPos() {
        return worldPosition;
    }

    @Override
    public BlockPos getGraphPos() {
        return worldPosition;
    }

    private BlockPos connector(Direction direction) {
        // Connectors sit two blocks from this block along the given side.
        return worldPosition.relative(direction, 2).immutable();
    }

    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        BlockState state = getBlockState();
        return List.of(
                connector(NetworkSeparatorBlock.inputDirection(state)),
                connector(NetworkSeparatorBlock.outputDirection(state))
        );
    }

    @Override
    public List<BlockPos> getPowerFlowPositions(LevelAccessor level) {
        BlockState state = getBlockState();
        // Power only flows toward the output connector, while both connectors count as connected.
        return List.of(connector(NetworkSeparatorBlock.outputDirection(state)));
    }

    @Override
    public boolean canConnectPower(LevelAccessor level, BlockPos connectorPos, Direction machineSide) {
        return getPowerConnectorPositions(level).contains(connectorPos);
    }

    @Override
    public boolean canAcceptPowerFrom(LevelAccessor level, BlockPos connectorPos, Direction machineSide) {
        // Only the input-side connector may feed this block, which is what makes the transfer
        // directed.
        return connectorPos.equals(connector(NetworkSeparatorBlock.inputDirection(getBlockState())));
    }

    @Override
    public boolean requiresDirectedPowerRouting(LevelAccessor level) {
        return true;
    }

    @Override
    public long getPowerFlowLimit(LevelAccessor level) {
        return actualLimit;
    }

    @Override
    public List<BlockPos> getRemotePowerLinks(Level level) {
        return List.of();
    }

    @Override
    public long getAvailableOutput() {
        // At most actualLimit leaves per exchange, even if more is stored.
        return redstone ? 0L : Math.min(power, actualLimit);
    }

    @Override
    public long getRequestedInput() {
        // Requests input only when the limit was not raised above the configured value by stored
        // power. Example: configured 1000, actual 1000, power 200 requests 800. With power 1500,
        // actual 1500 exceeds the configured value, so it requests 0.
        return !redstone && configuredLimit >= actualLimit ? Math.max(0L, actualLimit - power) : 0L;
    }

    @Override
    public boolean isPowerBuffer() {
        return true;
    }

    @Override
    public ConnectionPriority getPowerPriority() {
        return priority;
    }

    @Override
    public void applyPower(long usedOutput, long receivedInput) {
        if (usedOutput > 0L) {
            // Used output is capped at stored power, so power never goes negative. Only what
            // actually left is counted into deltaTracker.
            long used = Math.min(power, usedOutput);
            power -= used;
            deltaTracker = saturatingAdd(deltaTracker, used);
        }
        if (receivedInput > 0L) {
            // Accepted input is capped at the headroom up to actualLimit, and any excess is
            // dropped.
            long accepted = Math.min(receivedInput, Math.max(0L, actualLimit - power));
            power = saturatingAdd(power, accepted);
        }
        if (usedOutput > 0L || receivedInput > 0L) {
            setChanged();
        }
    }

    @Override
    public Component getPowerStatus() {
        return Component.translatable("message.reinhardtshbm.power.network_separator", power, actualLimit, configuredLimit);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.reinhardtshbm.network_separator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new NetworkSeparatorMenu(containerId, inventory, worldPosition, configuredLimit, priority.ordinal());
    }

    @Override
    public String[] rttyFunctionInfo() {
        return new String[]{"FUN:setpriority!priority (0-2)", "FUN:setlimit!limit"};
    }

    @Override
    public String provideRttyValue(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "deltatick" -> Long.toString(latestTransfer());
            case "deltasecond" -> Long.toString(deltaSecond);
            default -> null;
        };
    }

    @Override
    public String runRttyFunction(String name, String[] params) {
        if (name.equalsIgnoreCase("setpriority")) {
            if (params.length != 1) {
                return "Exception: Invalid Parameter Count";
            }
            int priorityValue = RttyInteractive.parseInt(params[0], 0, 2);
            // The RTTY value is shifted by one before clamping, so user value 0 selects ordinal 1.
            setPriorityOrdinal(priorityValue + 1);
            return "Priority set to " + priority.name();
        }
        if (name.equalsIgnoreCase("setlimit")) {
            if (params.length != 1) {
                return "Exception: Invalid Parameter Count";
            }
            long value;
            try {
                // A non-numeric or overflowing value returns a format error. A parsed negative
                // value is later clamped to 0.
                value = Long.parseLong(params[0]);
            } catch (RuntimeException exception) {
                return "Exception: Parameter in Invalid Format";
            }
            setConfiguredLimit(value);
            return "Throughput set to " + configuredLimit;
        }
        return "Exception: Unknown Function";
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("Power", power);
        tag.putLong("ConfiguredLimit", configuredLimit);
        tag.putLong("ActualLimit", actualLimit);
        tag.putLong("DeltaSecond", deltaSecond);
        // The whole history array is saved so the rolling per-second total survives reloads.
        tag.putLongArray("DeltaTick", deltaTick);
        tag.putLong("DeltaTracker", deltaTracker);
        tag.putInt("Priority", priority.ordinal());
        tag.putBoolean("Redstone", redstone);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        power = Math.max(0L, tag.getLong("Power"));
        configuredLimit = Math.max(0L, Math.min(MAX_LIMIT, tag.contains("ConfiguredLimit") ? tag.getLong("ConfiguredLimit") : DEFAULT_LIMIT));
        // A missing ActualLimit falls back to the configured limit, and both values are clamped to
        // the range 0 to MAX_LIMIT.
        actualLimit = Math.max(0L, Math.min(MAX_LIMIT, tag.contains("ActualLimit") ? tag.getLong("ActualLimit") : configuredLimit));
        deltaSecond = tag.getLong("DeltaSecond");
        long[] saved = tag.getLongArray("DeltaTick");
        // A shorter saved array overwrites only its length, and the remaining slots keep their
        // current values.
        System.arraycopy(saved, 0, deltaTick, 0, Math.min(saved.length, deltaTick.length));
        deltaTracker = tag.getLong("DeltaTracker");
        // A corrupted ordinal is clamped into range rather than causing an index error.
        int savedPriority = Math.max(0, Math.min(ConnectionPriority.VALUES.length - 1, tag.getInt("Priority")));
        priority = ConnectionPriority.VALUES[savedPriority];
        redstone = tag.getBoolean("Redstone");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full server state is included so clients can show power, limits, transfer figures
        // and redstone state.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public AABB getRenderBounds() {
        // Widened by two blocks on x and z and one on y, so rendering is not culled while parts
        // beyond the block are visible.
        return new AABB(worldPosition).inflate(2.0, 1.0, 2.0);
    }

    private void changedAndDirty() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            // Configuration changes alter routing limits and priority, so the power network is
            // flagged for recalculation in addition to the client update.
            PowerNetworkManager.markDirty(level);
        }
    }

    /**
     * Client update only. The network is not marked dirty here because tick-driven changes are
     * already handled by the per-tick exchange.
     */
    private void sync() {
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Clamps instead of wrapping on overflow. Example: (Long.MAX_VALUE − 5) + 10 gives
     * Long.MAX_VALUE.
     */
    private static long saturatingAdd(long left, long right) {
        if (right > 0L && left > Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }
        if (right < 0L && left < Long.MIN_VALUE - right) {
            return Long.MIN_VALUE;
        }
        return left + right;
    }
}
