/*
 * Converts spent steam into water one unit for one unit, using two fixed-type tanks. Each server
 * tick restores the tank types, pulls spent steam from fluid networks through four ports, converts
 * as much as the water tank has room for, and pushes water back out through the same ports.
 * Neighbours can also reach the tanks directly through a Handler, which is returned only for port
 * positions. The Handler accepts spent steam into the input tank and gives water from the output
 * tank. The entity saves and dirties itself every tick, but syncs to clients only every ten game
 * ticks or after an executed Handler transfer.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidNetworks;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.util.FluidCopiable;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class RadiatorBlockEntity extends BlockEntity implements FluidCopiable {
    /**
     * Both tanks use this size, so at most 500 units convert per tick.
     */
    public static final int TANK_CAPACITY = 500;

    private final HbmFluidTank inputTank = new HbmFluidTank(spentSteam(), TANK_CAPACITY);
    private final HbmFluidTank outputTank = new HbmFluidTank(water(), TANK_CAPACITY);
    /**
     * Set to 20 on every tick that converts anything and counted down otherwise, so a nonzero
     * value means conversion happened within the last 20 ticks.
     */
    private int waterTimer;
    /**
     * Amount converted on the most recent tick.
     */
    private int throughput;

    public RadiatorBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.RADIATOR.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RadiatorBlockEntity radiator) {
        if (level.isClientSide) {
            return;
        }
        radiator.tickServer(level);
    }

    public HbmFluidTank inputTank() {
        return inputTank;
    }

    public HbmFluidTank outputTank() {
        return outputTank;
    }

    public int waterTimer() {
        return waterTimer;
    }

    public int throughput() {
        return throughput;
    }

    public List<Port> ports() {
        return portsFor(worldPosition, getBlockState());
    }

    public static List<Port> portsFor(BlockPos core, BlockState state) {
        // There are four ports, above and below the block on each side of the core, taken from
        // radiatorSide. All of them face opposite the facing. For example, facing NORTH puts ports
        // west and east of the core, above and below, each facing SOUTH.
        Direction facing = state.hasProperty(LargeMachineBlock.FACING)
                ? state.getValue(LargeMachineBlock.FACING)
                : Direction.SOUTH;
        Direction side = radiatorSide(facing);
        Direction face = facing.getOpposite();
        return List.of(
                new Port(core.relative(side).above(), face),
                new Port(core.relative(side).below(), face),
                new Port(core.relative(side.getOpposite()).above(), face),
                new Port(core.relative(side.getOpposite()).below(), face)
        );
    }

    private void tickServer(Level level) {
        // Restores the tank types first, so an emptied tank has its proper type before any fluid
        // moves.
        setupTanks();
        pullInput(level);

        if (waterTimer > 0) {
            waterTimer--;
        }

        // For example, 300 units of steam with 400 units of water already stored converts 100, the
        // free space left.
        int convert = Math.min(inputTank.amount(), outputTank.capacity() - outputTank.amount());
        throughput = convert;
        if (convert > 0) {
            inputTank.drain(spentSteam(), convert, false);
            outputTank.fill(water(), convert, false);
            waterTimer = 20;
        }

        pushOutput(level);
        setChanged();
        // The entity is marked dirty every tick, but clients are updated only every ten game
        // ticks.
        if (level.getGameTime() % 10L == 0L) {
            sync(level);
        }
    }

    private void pullInput(Level level) {
        for (Port port : ports()) {
            // Free space is recomputed for each port, so the combined pulls never exceed the tank
            // capacity.
            int space = inputTank.capacity() - inputTank.amount();
            if (space <= 0) {
                return;
            }
            // Queries the block in front of the port, from its side facing back toward the port.
            var drained = HbmFluidNetworks.drainFrom(
                    level,
                    port.connectorPos(),
                    port.face().getOpposite(),
                    spentSteam(),
                    space,
                    worldPosition,
                    true
            );
            if (!drained.isEmpty()) {
                // The third argument is the simulate flag, so false commits the fill.
                inputTank.fill(spentSteam(), drained.getAmount(), false);
            }
        }
    }

    private void pushOutput(Level level) {
        for (Port port : ports()) {
            if (outputTank.amount() <= 0) {
                return;
            }
            // The 16,000 cap is larger than the tank, so each port is offered whatever water
            // remains.
            int amount = Math.min(outputTank.amount(), 16_000);
            int accepted = HbmFluidNetworks.fillInto(
                    level,
                    port.connectorPos(),
                    port.face().getOpposite(),
                    HbmFluids.toNeoStack(water(), amount),
                    worldPosition,
                    true
            );
            if (accepted > 0) {
                outputTank.drain(water(), accepted, false);
            }
        }
    }

    /**
     * A new Handler is returned for each match, but all of them share this entity's tanks. A null
     * side matches any face.
     */
    public @Nullable IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) {
        for (Port port : ports()) {
            if (port.pos().equals(queriedPos) && (side == null || side == port.face())) {
                return new Handler();
            }
        }
        return null;
    }

    @Override
    public int[] getFluidIdsToCopy() {
        // Reports the input tank type first, then the output tank type.
        return new int[]{inputTank.type().oldId(), outputTank.type().oldId()};
    }

    @Override
    public void pasteFluidSetting(HbmFluidDefinition fluid, Level level, Player player, BlockPos pos) {
        // Only spent steam into an empty input tank is accepted; any other fluid is ignored.
        if (fluid == spentSteam() && inputTank.amount() == 0) {
            inputTank.setType(fluid);
            setChanged();
        }
    }

    /**
     * An empty tank always snaps back to its fixed type, so a type set by load or paste lasts only
     * while the tank holds fluid.
     */
    private void setupTanks() {
        if (inputTank.amount() == 0 && inputTank.type() != spentSteam()) {
            inputTank.setType(spentSteam());
        }
        if (outputTank.amount() == 0 && outputTank.type() != water()) {
            outputTank.setType(water());
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("spentSteam", inputTank.save());
        tag.put("water", outputTank.save());
        tag.putInt("waterTimer", waterTimer);
        tag.putInt("throughput", throughput);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inputTank.load(tag.getCompound("spentSteam"));
        outputTank.load(tag.getCompound("water"));
        waterTimer = tag.getInt("waterTimer");
        throughput = tag.getInt("throughput");
        // Runs after loading so tanks saved empty with another type are corrected at once.
        setupTanks();
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saved state, so clients receive the tank contents and
        // counters.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void sync(Level level) {
        // Invalidates cached capabilities at each port and then sends a block update. Flag 2 sends
        // the update to clients.
        for (Port port : ports()) {
            level.invalidateCapabilities(port.pos());
        }
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
    }

    /**
     * Returns the counter-clockwise neighbour of a horizontal facing; vertical facings are
     * rejected.
     */
    private static Direction radiatorSide(Direction facing) {
        return switch (facing) {
            case NORTH -> Direction.WEST;
            case SOUTH -> Direction.EAST;
            case WEST -> Direction.SOUTH;
            case EAST -> Direction.NORTH;
            case UP, DOWN -> throw new IllegalArgumentException("Radiator requires a horizontal facing: " + facing);
        };
    }

    /**
     * Looked up on every call, falling back to the none fluid if the name is not registered.
     */
    private static HbmFluidDefinition spentSteam() {
        return HbmFluids.byName("spentsteam").orElse(HbmFluids.none());
    }

    private static HbmFluidDefinition water() {
        return HbmFluids.byName("water").orElse(HbmFluids.none());
    }

    /**
     * pos is the port block and face points outward, so connectorPos is the neighbour that the
     * port exchanges fluid with.
     */
    public record Port(BlockPos pos, Direction face) {
        public BlockPos connectorPos() {
            return pos.relative(face);
        }
    }

    /**
     * Tank 0 is the spent-steam input and tank 1 is the water output. Fill reaches only tank 0 and
     * drain only tank 1.
     */
    private final class Handler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 2;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank == 0 ? inputTank.getFluidInTank(0)
                    : tank == 1 ? outputTank.getFluidInTank(0)
                    : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            return tank == 0 || tank == 1 ? TANK_CAPACITY : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tank == 0
                    && !stack.isEmpty()
                    && HbmFluids.fromNeoFluid(stack.getFluid()).orElse(HbmFluids.none()) == spentSteam();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            // Fluids other than spent steam are rejected with 0.
            if (!isFluidValid(0, resource)) {
                return 0;
            }
            // The simulate flag is passed through, so a simulated fill changes nothing and does
            // not sync.
            int filled = inputTank.fill(spentSteam(), resource.getAmount(), action.simulate());
            if (filled > 0 && action.execute() && level != null) {
                sync(level);
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Draining by stack works only when the requested fluid is water.
            if (resource.isEmpty() || HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none()) != water()) {
                return FluidStack.EMPTY;
            }
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int amount, FluidAction action) {
            // An executed drain that removed fluid triggers a sync; a simulated drain changes
            // nothing.
            var result = outputTank.drain(water(), amount, action.simulate());
            if (!result.isEmpty() && action.execute() && level != null) {
                sync(level);
            }
            // Converts the tank's own result into a NeoForge stack, with an empty result becoming
            // FluidStack.EMPTY.
            return result.isEmpty() ? FluidStack.EMPTY : HbmFluids.toNeoStack(result.type(), result.amount());
        }
    }
}
