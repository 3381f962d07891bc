/*
 * Turns HE and a stored gas into a release into the world. Pipes fill one tank through the port
 * blocks of a 2x2 machine, and the power network tops up an HE buffer. On each server tick, if the
 * buffer covers 10 HE per mB, half the tank (at least 1 mB) is spilled through HbmFluidRelease.
 * The client runs no release logic: it reads the tank and buffer from the update tag and uses the
 * same power test to spin a fan. Each port plays two roles: its block and face gate fluid access,
 * and the block one step out through that face is the power connector.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.sound.AtmosphericEmitterClientEffects;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidRelease;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.fluid.HbmFluidTrait;
import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.power.PowerEndpoint;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class AtmosphericEmitterBlockEntity extends BlockEntity implements PowerEndpoint {
    public static final int TANK_CAPACITY = 50_000;
    public static final long MAX_POWER = 250_000L;
    /**
     * Starts typed as the none fluid; setGas sets the type.
     */
    private final HbmFluidTank tank = new HbmFluidTank(HbmFluids.none(), TANK_CAPACITY);
    private final IFluidHandler inputHandler = new InputHandler();
    private long power;
    /**
     * The amount received in the latest applyPower call, kept across saves.
     */
    private long lastInput;
    /**
     * Fan angle in degrees, in [0, 360) after each client tick. previousFan is the angle one tick
     * earlier and can be negative right after a wrap.
     */
    private float fan;
    private float previousFan;

    public AtmosphericEmitterBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(HbmBlockEntities.ATMOSPHERIC_EMITTER.get(), worldPosition, blockState);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AtmosphericEmitterBlockEntity emitter) {
        if (level.isClientSide) {
            emitter.tickClient();
            AtmosphericEmitterClientEffects.tick(emitter);
        } else {
            emitter.tickServer(level);
        }
    }

    public HbmFluidTank tank() {
        return tank;
    }

    public long power() {
        return power;
    }

    public boolean hasOperatingPower() {
        // Mirrors the server's spill cost, so the client fan spins only when a spill could run.
        // For example, 4,000 mB needs 2,000 × 10 = 20,000 HE. With an empty tank the threshold is
        // still 10 HE, because the spill size is floored at 1.
        return power >= (long) Math.max(tank.amount() / 2, 1) * 10L;
    }

    public float fan(float partialTick) {
        // Linear interpolation between the last two tick angles for smooth rendering between
        // ticks.
        return previousFan + ((fan - previousFan) * partialTick);
    }

    /**
     * Returns false and leaves the tank alone for null, none, or any fluid that is neither gaseous
     * nor evaporating. Otherwise it retypes the tank and pushes the change to clients.
     */
    public boolean setGas(HbmFluidDefinition fluid) {
        if (!isAtmosphericGas(fluid)) {
            return false;
        }
        tank.setType(fluid);
        markAndSync();
        return true;
    }

    /**
     * Only port blocks expose the fill-only handler, and only on the port's own face. A null side
     * matches any port.
     */
    public @Nullable IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) {
        return allowsPort(queriedPos, side) ? inputHandler : null;
    }

    public List<Port> ports() {
        return ports(worldPosition, getBlockState());
    }

    // Two outward-facing ports on each side of the 2x2 footprint.
    public static List<Port> ports(BlockPos corePos, BlockState state) {
        // Falls back to south when the state has no facing property. The list holds the front
        // pair, the back pair, then the pairs facing rot and its opposite; each entry is a
        // footprint block plus its outward face.
        Direction facing = state.hasProperty(LargeMachineBlock.FACING)
                ? state.getValue(LargeMachineBlock.FACING)
                : Direction.SOUTH;
        Direction rot = facing.getCounterClockWise();
        return List.of(
                new Port(corePos, facing),
                new Port(corePos.relative(rot), facing),
                new Port(corePos.relative(facing, -1), facing.getOpposite()),
                new Port(corePos.relative(facing, -1).relative(rot), facing.getOpposite()),
                new Port(corePos.relative(rot), rot),
                new Port(corePos.relative(rot).relative(facing, -1), rot),
                new Port(corePos, rot.getOpposite()),
                new Port(corePos.relative(facing, -1), rot.getOpposite())
        );
    }

    @Override
    public BlockPos getPowerPos() {
        return worldPosition;
    }

    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        // The connectors are the blocks just outside each port face, so a cable has to sit against
        // a port side.
        return ports().stream().map(Port::connectorPos).toList();
    }

    @Override
    public boolean canConnectPower(LevelAccessor level, BlockPos connectorPos, Direction machineSide) {
        // Both the connector block and the side must match the same port.
        return ports().stream().anyMatch(port -> port.connectorPos().equals(connectorPos) && port.face() == machineSide);
    }

    @Override
    public long getAvailableOutput() {
        return 0L;
    }

    @Override
    public long getRequestedInput() {
        // Requests exactly the free headroom. For example, 180,000 HE stored gives 70,000
        // requested.
        return Math.max(0L, MAX_POWER - power);
    }

    @Override
    public void applyPower(long usedOutput, long receivedInput) {
        // Clamped in case the network delivers more than was requested.
        power = Math.min(MAX_POWER, power + receivedInput);
        lastInput = receivedInput;
        setChanged();
    }

    @Override
    public Component getPowerStatus() {
        return Component.literal(String.format("%,d / %,d HE", power, MAX_POWER));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("power", power);
        tag.putLong("lastInput", lastInput);
        tag.putFloat("fan", fan);
        tag.putFloat("previousFan", previousFan);
        tag.put("tank", tank.save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Saved power above the buffer size is clamped on load.
        power = Math.min(tag.getLong("power"), MAX_POWER);
        lastInput = tag.getLong("lastInput");
        fan = tag.getFloat("fan");
        previousFan = tag.getFloat("previousFan");
        tank.load(tag.getCompound("tank"));
        // Applied after load so the tank ends up with TANK_CAPACITY whatever the saved tag held.
        tank.setCapacity(TANK_CAPACITY);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full save data goes into the update tag, so the client gets the tank and power that
        // hasOperatingPower and the fan depend on.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void tickServer(Level level) {
        // The network runs first, so power received this tick can pay for this tick's spill.
        PowerNetworkManager.tickFromEndpoint(level, this);
        if (tank.amount() > 0) {
            // Example: 50,000 mB spills 25,000 at a cost of 250,000 HE, the whole buffer; 1 mB
            // spills 1 for 10 HE. If power falls short, nothing is spilled and the tank keeps
            // whatever it holds.
            int toSpill = Math.max(tank.amount() / 2, 1);
            long requiredPower = (long) toSpill * 10L;
            if (power >= requiredPower) {
                // Antimatter explodes once the cost is covered, before any fluid is drained. The
                // return skips the drain, setChanged and sync for this tick.
                if (tank.type().hasTrait(HbmFluidTrait.ANTIMATTER)) {
                    level.explode(null, worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D, worldPosition.getZ() + 0.5D,
                            10.0F, true, Level.ExplosionInteraction.BLOCK);
                    return;
                }
                HbmFluidDefinition fluid = tank.type();
                // false means a real drain, not a simulation.
                tank.drain(fluid, toSpill, false);
                HbmFluidRelease.onRelease(level, worldPosition, fluid, HbmPollution.ReleaseType.SPILL, toSpill);
                power -= requiredPower;
            }
        }
        setChanged();
        // The state is marked dirty every tick, but clients are only updated every 10 game ticks.
        if (level.getGameTime() % 10L == 0L) {
            sync(level);
        }
    }

    private void tickClient() {
        // Copied first, so the interpolation spans exactly this tick's step.
        previousFan = fan;
        if (hasOperatingPower()) {
            // 45 degrees per tick gives one full turn every 8 ticks.
            fan += 45.0F;
            if (fan >= 360.0F) {
                // Both angles drop by 360 together, so the gap between them stays 45 degrees and
                // the interpolated fan never swings backwards.
                fan -= 360.0F;
                previousFan -= 360.0F;
            }
        }
    }

    private boolean allowsPort(BlockPos queriedPos, @Nullable Direction side) {
        return ports().stream().anyMatch(port -> port.pos().equals(queriedPos) && (side == null || side == port.face()));
    }

    private static boolean isAtmosphericGas(HbmFluidDefinition fluid) {
        return fluid != null && !fluid.isNone() && (fluid.hasTrait(HbmFluidTrait.GASEOUS) || fluid.hasTrait(HbmFluidTrait.EVAPORATES));
    }

    private void markAndSync() {
        setChanged();
        Level level = getLevel();
        // Client-side calls only mark the entity; only the server sends block updates.
        if (level != null && !level.isClientSide) {
            sync(level);
        }
    }

    private void sync(Level level) {
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    public record Port(BlockPos pos, Direction face) {
        /**
         * The block one step out through the port's face, used as the power connector.
         */
        public BlockPos connectorPos() {
            return pos.relative(face).immutable();
        }
    }

    /**
     * Fill-only view of the tank exposed at the ports: one slot, atmospheric gases only, and both
     * drain methods return empty.
     */
    private final class InputHandler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int slot) {
            return slot == 0 ? tank.getFluidInTank(0) : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int slot) {
            return slot == 0 ? tank.capacity() : 0;
        }

        @Override
        public boolean isFluidValid(int slot, FluidStack stack) {
            // Fluids with no matching HBM definition map to false.
            return slot == 0 && HbmFluids.fromNeoFluid(stack.getFluid()).map(AtmosphericEmitterBlockEntity::isAtmosphericGas).orElse(false);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) {
                return 0;
            }
            // An unknown fluid becomes none, which the gas check below rejects.
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            if (!isAtmosphericGas(fluid)) {
                return 0;
            }
            // The simulate flag passes through; the return value is what the tank accepted.
            return tank.fill(fluid, resource.getAmount(), action.simulate());
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return FluidStack.EMPTY;
        }
    }
}
