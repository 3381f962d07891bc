/*
 * Turns spent steam into water on the server. Each tick it pulls spent steam from fluid networks
 * through four side ports into a 500-unit input tank, moves as much as fits into a 500-unit water
 * tank, and pushes that water back out through the same ports. The port list comes from the
 * block's horizontal facing, and it also decides which positions and sides hand out a fluid
 * handler. The tanks, waterTimer and throughput are saved to NBT. Every tenth game tick they go to
 * clients, and the port capabilities are invalidated at the same time.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidNetworks;
import com.torrezo.hbm.fluid.HbmFluidStack;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class RadiatorBlockEntity extends BlockEntity implements FluidCopiable {
    public static final int TANK_CAPACITY = 500;

    private final HbmFluidTank inputTank = new HbmFluidTank(spentSteam(), TANK_CAPACITY);
    private final HbmFluidTank outputTank = new HbmFluidTank(water(), TANK_CAPACITY);
    /**
     * Set to 20 on every tick that converts anything and lowered by one on each later tick, so it
     * reaches 0 after 20 ticks without conversion.
     */
    private int waterTimer;
    /**
     * Amount converted on the most recent server tick, from 0 to TANK_CAPACITY.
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

    /**
     * A missing FACING property counts as SOUTH. For example, facing NORTH gives side WEST and
     * face SOUTH, so the ports sit above and below the west and east neighbours of the core, and
     * all of them face south.
     */
    public static List<Port> portsFor(BlockPos core, BlockState state) {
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

    /**
     * setupTanks runs first so the tank types are right before fluid moves, and pullInput runs
     * before conversion so fluid pulled this tick can convert at once.
     */
    private void tickServer(Level level) {
        setupTanks();
        pullInput(level);
        if (waterTimer > 0) {
            waterTimer--;
        }

        // Conversion is limited by the free room in the output tank. With 300 in the input and 350
        // in the output, convert is min(300, 500-350) = 150.
        int convert = Math.min(inputTank.amount(), outputTank.capacity() - outputTank.amount());
        throughput = convert;
        if (convert > 0) {
            inputTank.drain(spentSteam(), convert, false);
            outputTank.fill(water(), convert, false);
            waterTimer = 20;
        }

        pushOutput(level);
        setChanged();
        // Client updates and capability invalidation happen on every tenth game tick, not on every
        // tick.
        if (level.getGameTime() % 10L == 0L) {
            sync(level);
        }
    }

    private void pullInput(Level level) {
        for (Port port : ports()) {
            // The free room is measured again for each port, so later ports only top up what
            // earlier ones left, and the loop stops once the tank is full.
            int space = inputTank.capacity() - inputTank.amount();
            if (space <= 0) {
                break;
            }
            // The network is reached at the connector block one step past the port, from the side
            // facing back toward the radiator.
            FluidStack drained = HbmFluidNetworks.drainFrom(
                    level,
                    port.connectorPos(),
                    port.face().getOpposite(),
                    spentSteam(),
                    space,
                    worldPosition,
                    true
            );
            if (!drained.isEmpty()) {
                inputTank.fill(spentSteam(), drained.getAmount(), false);
            }
        }
    }

    private void pushOutput(Level level) {
        for (Port port : ports()) {
            if (outputTank.amount() <= 0) {
                break;
            }
            // The 16000 cap is above TANK_CAPACITY, so in practice each port is offered the whole
            // output tank.
            int amount = Math.min(outputTank.amount(), 16000);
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

    @Nullable
    public IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) {
        for (Port port : ports()) {
            // A null side matches any face, so a query without a side reaches the handler at any
            // port position.
            if (port.pos().equals(queriedPos) && (side == null || side == port.face())) {
                // Each Handler reads and changes this entity's live tanks, so a fresh instance per
                // query shares all state with the others.
                return new Handler();
            }
        }
        return null;
    }

    @Override
    public int[] getFluidIdsToCopy() {
        // The input tank's id comes first and the output tank's id second.
        return new int[]{inputTank.type().oldId(), outputTank.type().oldId()};
    }

    @Override
    public void pasteFluidSetting(HbmFluidDefinition fluid, Level level, Player player, BlockPos hitPos) {
        // Only spent steam is accepted, and only while the input tank is empty. Any other fluid is
        // ignored.
        if (fluid == spentSteam() && inputTank.amount() == 0) {
            inputTank.setType(fluid);
            setChanged();
        }
    }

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
        // Empty tanks get their fixed types back after loading, whatever type was stored.
        setupTanks();
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full saved state, so the client gets the tank contents, the
        // timer and the throughput.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void sync(Level level) {
        for (Port port : ports()) {
            // Fluid capabilities are queried at the port positions, so those are the positions
            // invalidated to drop cached handlers.
            level.invalidateCapabilities(port.pos());
        }
        // Passing the same state as old and new sends only the block entity update to clients.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Turns the facing a quarter turn counter-clockwise. Vertical facings throw, so portsFor needs
     * a horizontal FACING.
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
     * Falls back to HbmFluids.none() if no fluid named "spentsteam" is found.
     */
    private static HbmFluidDefinition spentSteam() {
        return HbmFluids.byName("spentsteam").orElse(HbmFluids.none());
    }

    private static HbmFluidDefinition water() {
        return HbmFluids.byName("water").orElse(HbmFluids.none());
    }

    /**
     * pos is a radiator position that accepts queries, and face is the side a connector must sit
     * on, one block away at connectorPos.
     */
    public record Port(BlockPos pos, Direction face) {
        public BlockPos connectorPos() {
            return pos.relative(face);
        }
    }

    /**
     * Tank 0 is the spent-steam input and tank 1 is the water output. Fill only reaches tank 0 and
     * drain only takes from tank 1.
     */
    private final class Handler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 2;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            // Indexes other than 0 and 1 report an empty stack.
            return tank == 0 ? inputTank.getFluidInTank(0) : tank == 1 ? outputTank.getFluidInTank(0) : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            return tank == 0 || tank == 1 ? TANK_CAPACITY : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            // Only tank 0 is valid, and only for a non-empty stack that maps to the spent-steam
            // definition.
            return tank == 0 && !stack.isEmpty() && HbmFluids.fromNeoFluid(stack.getFluid()).orElse(HbmFluids.none()) == spentSteam();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (!isFluidValid(0, resource)) {
                return 0;
            }
            int filled = inputTank.fill(spentSteam(), resource.getAmount(), action.simulate());
            // Clients and capabilities are synced only when fluid really went in, not on a
            // simulated fill.
            if (filled > 0 && action.execute() && level != null) {
                sync(level);
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Requests for any fluid other than water return empty. A water request falls through
            // to the amount-based drain.
            if (resource.isEmpty() || HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none()) != water()) {
                return FluidStack.EMPTY;
            }
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            HbmFluidStack result = outputTank.drain(water(), maxDrain, action.simulate());
            if (!result.isEmpty() && action.execute() && level != null) {
                sync(level);
            }
            // The internal stack is turned back into a NeoForge stack, and an empty result maps to
            // FluidStack.EMPTY.
            return result.isEmpty() ? FluidStack.EMPTY : HbmFluids.toNeoStack(result.type(), result.amount());
        }
    }
}
