/*
 * Power-fed 2x2 machine that draws gas from the level's ambient atmosphere into one tank and
 * offers it through a drain-only fluid handler on eight side ports. Each server tick it first
 * settles energy with the power network. It then picks or resets the tank's gas from the level
 * atmosphere. If it holds 20,000 HE and the tank has room, it adds 200 units and removes the same
 * amount from the atmosphere. Client ticks only animate the rotor from the synced power value. The
 * Port list defines both where fluid can be drained and where power connectors attach.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.atmosphere.AtmosphereComposition;
import com.torrezo.hbm.atmosphere.AtmosphereManager;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.power.PowerEndpoint;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class AtmosphericCompressorBlockEntity extends BlockEntity implements PowerEndpoint {
    /**
     * A full tank takes 50,000 / 200 = 250 active ticks. A full buffer of 1,000,000 runs 50 ticks
     * at 20,000 per tick with no input.
     */
    public static final int TANK_CAPACITY = 50_000;
    public static final int GAS_PER_TICK = 200;
    public static final long MAX_POWER = 1_000_000L;
    public static final long POWER_PER_TICK = 20_000L;

    /**
     * The tank starts as earth air, but the first server tick switches it to the most abundant
     * ambient gas if earth air is not present.
     */
    private final HbmFluidTank tank = new HbmFluidTank(earthAir(), TANK_CAPACITY);
    private final IFluidHandler outputHandler = new OutputHandler();
    private long power;
    private long lastInput;
    private boolean active;
    /**
     * The rotation fields are animation state driven by tickClient; they are still saved and
     * synced.
     */
    private float rotation;
    private float previousRotation;
    private float rotationSpeed;

    public AtmosphericCompressorBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(HbmBlockEntities.ATMOSPHERIC_COMPRESSOR.get(), worldPosition, blockState);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AtmosphericCompressorBlockEntity compressor) {
        if (level.isClientSide) {
            compressor.tickClient();
        } else {
            compressor.tickServer(level);
        }
    }

    public HbmFluidTank tank() { return tank; }
    public long power() { return power; }
    public boolean active() { return active; }
    /**
     * This interpolates between ticks. The wrap in tickClient lowers both values by 360, so 355
     * advancing by 10 becomes -5 and 5, and partialTick 0.5 yields 0 rather than 180.
     */
    public float rotation(float partialTick) { return previousRotation + (rotation - previousRotation) * partialTick; }

    /**
     * Advances to the next gas in descending-pressure order. It does nothing inside an atmosphere
     * blob or when the current type is not listed. For example, with A 0.8, B 0.2 and C 0.00005, a
     * current B moves to C, but C is at or below 0.0001, so it wraps to A.
     */
    public void cycleGas() {
        Level level = getLevel();
        if (level == null || AtmosphereManager.hasAtmosphereBlob(level, worldPosition)) return;
        List<AtmosphereComposition.Entry> entries = sortedAtmosphere(level);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).fluid() != tank.type()) continue;
            // Wrap back to the most abundant gas past the end or at negligible pressure.
            int next = i + 1 >= entries.size() ? 0 : i + 1;
            if (entries.get(next).pressure() <= 0.0001) next = 0;
            tank.setType(entries.get(next).fluid());
            markAndSync();
            return;
        }
    }

    public boolean selectGas(HbmFluidDefinition fluid) {
        // Returns false for null, none, or the already selected gas, and for any gas the level
        // atmosphere does not list.
        if (fluid == null || fluid.isNone() || fluid == tank.type()) return false;
        Level level = getLevel();
        if (level == null || AtmosphereManager.hasAtmosphereBlob(level, worldPosition)) return false;
        // Unlike cycleGas, this accepts any listed entry without checking its pressure.
        for (AtmosphereComposition.Entry entry : CelestialEnvironmentSavedData.atmosphere(level).entries()) {
            if (entry.fluid() != fluid) continue;
            tank.setType(fluid);
            markAndSync();
            return true;
        }
        return false;
    }

    /**
     * Only a port block matches. A null side matches any port at that position; otherwise the side
     * must equal the port's outward face.
     */
    @Nullable public IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) { return allowsPort(queriedPos, side) ? outputHandler : null; }
    public List<Port> ports() { return ports(worldPosition, getBlockState()); }

    // Two ports on each side of the 2x2 footprint.
    public static List<Port> ports(BlockPos corePos, BlockState state) {
        // With no FACING the machine faces SOUTH. The footprint is the core, the core shifted
        // clockwise, and both of those shifted one step against facing. Each Port pairs an edge
        // cell with the face pointing out of the footprint.
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.SOUTH;
        Direction rot = facing.getClockWise();
        return List.of(
                new Port(corePos.relative(facing, -1), facing.getOpposite()),
                new Port(corePos.relative(facing, -1).relative(rot), facing.getOpposite()),
                new Port(corePos, facing),
                new Port(corePos.relative(rot), facing),
                new Port(corePos, rot.getOpposite()),
                new Port(corePos.relative(facing, -1), rot.getOpposite()),
                new Port(corePos.relative(rot), rot),
                new Port(corePos.relative(facing, -1).relative(rot), rot)
        );
    }

    @Override public BlockPos getPowerPos() { return worldPosition; }
    /**
     * Connectors sit in the block just outside each port face.
     */
    @Override public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) { return ports().stream().map(Port::connectorPos).toList(); }
    /**
     * Power connects only when the connector position and the machine side belong to the same
     * port.
     */
    @Override public boolean canConnectPower(LevelAccessor level, BlockPos connectorPos, Direction machineSide) { return ports().stream().anyMatch(port -> port.connectorPos().equals(connectorPos) && port.face() == machineSide); }
    @Override public long getAvailableOutput() { return 0L; }
    /**
     * The request is exactly the missing charge: at 990,000 stored it asks for 10,000.
     */
    @Override public long getRequestedInput() { return Math.max(0L, MAX_POWER - power); }
    /**
     * Received power is capped at MAX_POWER; the excess is dropped.
     */
    @Override public void applyPower(long usedOutput, long receivedInput) { power = Math.min(MAX_POWER, power + receivedInput); lastInput = receivedInput; setChanged(); }
    @Override public Component getPowerStatus() { return Component.literal(String.format("%,d / %,d HE", power, MAX_POWER)); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("power", power);
        tag.putLong("lastInput", lastInput);
        tag.putBoolean("active", active);
        tag.putFloat("rotation", rotation);
        tag.putFloat("previousRotation", previousRotation);
        tag.putFloat("rotationSpeed", rotationSpeed);
        tag.put("tank", tank.save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The cap is also applied to loaded data.
        power = Math.min(tag.getLong("power"), MAX_POWER);
        lastInput = tag.getLong("lastInput");
        active = tag.getBoolean("active");
        rotation = tag.getFloat("rotation");
        previousRotation = tag.getFloat("previousRotation");
        rotationSpeed = tag.getFloat("rotationSpeed");
        tank.load(tag.getCompound("tank"));
        // Capacity is forced back to 50,000 whatever loading set.
        tank.setCapacity(TANK_CAPACITY);
        if (tank.type().isNone()) tank.setType(HbmFluids.none());
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { CompoundTag tag = super.getUpdateTag(registries); saveAdditional(tag, registries); return tag; }
    @Nullable public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    private void tickServer(Level level) {
        // The network exchange runs first, so applyPower may raise power before the check below.
        PowerNetworkManager.tickFromEndpoint(level, this);
        boolean previouslyActive = active;
        // Active is cleared and set again only if gas is collected this tick. A change triggers an
        // immediate sync.
        active = false;
        AtmosphereComposition atmosphere = canCollectFrom(level) ? CelestialEnvironmentSavedData.atmosphere(level) : null;
        // In orbit, inside a blob, or at zero or NaN pressure (the negated comparison also catches
        // NaN), the type becomes none, which blocks collection.
        if (atmosphere == null || !(atmosphere.pressure() > 0.0D)) {
            tank.setType(HbmFluids.none());
        } else if (!atmosphere.hasFluid(tank.type(), 0.0)) {
            atmosphere.entries().stream().max(Comparator.comparingDouble(AtmosphereComposition.Entry::pressure)).ifPresent(entry -> tank.setType(entry.fluid()));
        }

        // Filling is all-or-nothing in steps of 200. At 49,900 stored nothing is added until the
        // tank drains to 49,800 or less.
        if (power >= POWER_PER_TICK && !tank.type().isNone() && tank.amount() + GAS_PER_TICK <= tank.capacity()) {
            tank.fill(tank.type(), GAS_PER_TICK, false);
            power -= POWER_PER_TICK;
            active = true;
            // The amount collected is removed from the level's saved atmosphere.
            if (level instanceof ServerLevel serverLevel) CelestialEnvironmentSavedData.consumeGas(serverLevel, tank.type(), GAS_PER_TICK);
        }
        setChanged();
        // Syncing on a state change or every 10 ticks keeps the client's power reading current for
        // the rotor animation.
        if (previouslyActive != active || level.getGameTime() % 10L == 0L) sync(level);
    }

    private void tickClient() {
        float target = 30.0F;
        // The rotor gains 0.2 per tick up to 30 while synced power covers one tick, and loses 0.1
        // otherwise. Spin-up from rest takes 150 ticks and spin-down takes 300.
        if (power >= POWER_PER_TICK) rotationSpeed = Math.min(target, rotationSpeed + 0.2F);
        else rotationSpeed = Math.max(0.0F, rotationSpeed - 0.1F);
        previousRotation = rotation;
        rotation += rotationSpeed;
        if (rotation >= 360.0F) { rotation -= 360.0F; previousRotation -= 360.0F; }
    }

    private boolean canCollectFrom(Level level) {
        // A level with no known environment counts as not in orbit.
        boolean orbit = CelestialDimensionEnvironment.forLevel(level).map(env -> env == CelestialDimensionEnvironment.ORBIT).orElse(false);
        return !orbit && !AtmosphereManager.hasAtmosphereBlob(level, worldPosition);
    }

    /**
     * Highest pressure comes first, so index 0 is the cycleGas wrap target.
     */
    private List<AtmosphereComposition.Entry> sortedAtmosphere(Level level) {
        return CelestialEnvironmentSavedData.atmosphere(level).entries().stream()
                .sorted(Comparator.comparingDouble(AtmosphereComposition.Entry::pressure).reversed())
                .toList();
    }

    private boolean allowsPort(BlockPos queriedPos, @Nullable Direction side) {
        return ports().stream().anyMatch(port -> port.pos().equals(queriedPos) && (side == null || side == port.face()));
    }

    private void markAndSync() { setChanged(); Level level = getLevel(); if (level != null && !level.isClientSide) sync(level); }
    private void sync(Level level) { level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS); }
    private static HbmFluidDefinition earthAir() { return HbmFluids.byName("earthair").orElse(HbmFluids.none()); }

    public record Port(BlockPos pos, Direction face) {
        /**
         * An immutable copy is taken so the position is stable when compared or stored.
         */
        public BlockPos connectorPos() { return pos.relative(face).immutable(); }
    }

    /**
     * The handler is drain-only: fill returns 0 and isFluidValid is false, so pipes can extract
     * but never insert.
     */
    private final class OutputHandler implements IFluidHandler {
        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int slot) { return slot == 0 ? tank.getFluidInTank(0) : FluidStack.EMPTY; }
        @Override public int getTankCapacity(int slot) { return slot == 0 ? tank.capacity() : 0; }
        @Override public boolean isFluidValid(int slot, FluidStack stack) { return false; }
        @Override public int fill(FluidStack resource, FluidAction action) { return 0; }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) return FluidStack.EMPTY;
            HbmFluidDefinition requested = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            // A request for any fluid other than the tank's current type returns empty.
            if (requested != tank.type()) return FluidStack.EMPTY;
            // Under SIMULATE, simulate() is true, so the amount is reported without being removed.
            HbmFluidStack drained = tank.drain(requested, resource.getAmount(), action.simulate());
            return drained.isEmpty() ? FluidStack.EMPTY : HbmFluids.toNeoStack(drained.type(), drained.amount());
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            // This drains whatever type the tank holds, up to maxDrain.
            HbmFluidStack drained = tank.drain(tank.type(), maxDrain, action.simulate());
            return drained.isEmpty() ? FluidStack.EMPTY : HbmFluids.toNeoStack(drained.type(), drained.amount());
        }
    }
}
