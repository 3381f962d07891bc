/*
 * Runs a fluid-processing machine that turns an input fluid, plus an optional reagent, into two
 * output fluids, using the recipe found by the input tank's fluid type. On each server tick the
 * static tick method first re-derives the tank types from that recipe. On even ticks it then runs
 * one recipe cycle if power, inputs and output space allow. Last, it pushes both outputs out
 * through fixed ports around the core. Power arrives through the PowerEndpoint methods, and
 * outside blocks reach the tanks through a per-port fluid handler. Every change of state goes
 * through sync, which marks the entity dirty, updates clients and invalidates capabilities at the
 * core and at every port.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidNetworks;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.power.PowerEndpoint;
import com.torrezo.hbm.recipe.AlkylationRecipe;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class AlkylationBlockEntity extends BlockEntity implements PowerEndpoint {
    public static final int INPUT_CAPACITY = 8_000;
    public static final int REAGENT_CAPACITY = 4_000;
    public static final int OUTPUT_CAPACITY = 8_000;
    public static final long MAX_POWER = 1_000_000L;
    /**
     * The most one output tank offers to a single port in one call; ports are tried in turn, so a
     * tank can empty through several ports in the same tick.
     */
    private static final int PUSH_PER_PORT = 8_000;

    // 0: input, 1: reagent, 2 and 3: outputs
    private final HbmFluidTank[] tanks = new HbmFluidTank[]{
            new HbmFluidTank(fluid("chloromethane"), INPUT_CAPACITY),
            new HbmFluidTank(REAGENT_CAPACITY),
            new HbmFluidTank(fluid("unsaturateds"), OUTPUT_CAPACITY),
            new HbmFluidTank(fluid("chlorine"), OUTPUT_CAPACITY)
    };
    /**
     * Stored energy, kept within 0 to MAX_POWER by applyPower and loadAdditional, and lowered only
     * by process.
     */
    private long power;
    /**
     * The receivedInput of the most recent applyPower call, saved and loaded with the machine.
     */
    private long lastInput;

    public AlkylationBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ALKYLATION.get(), pos, state);
    }

    /**
     * Server side only. The tank types are refreshed every tick before the cycle check, so process
     * always sees types that match the current recipe; at game time 100 a cycle runs, at 101 it is
     * skipped, and pushing happens on both.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, AlkylationBlockEntity machine) {
        if (level.isClientSide) return;
        machine.setupTanks();
        // recipes run every second tick
        if ((level.getGameTime() & 1L) == 0L) machine.process();
        machine.pushOutputs(level);
    }

    public HbmFluidTank tank(int index) {
        // An index out of range returns the input tank rather than throwing.
        return index >= 0 && index < tanks.length ? tanks[index] : tanks[0];
    }

    public long power() { return power; }

    public boolean applyFluidIdentifier(HbmFluidDefinition fluid) {
        // Rejects any fluid with no alkylation recipe, so the input tank is only ever set to a
        // type that process can use.
        if (fluid == null || fluid.isNone() || currentRecipe(fluid).isEmpty()) return false;
        tanks[0].setType(fluid);
        setupTanks();
        sync();
        return true;
    }

    @Nullable
    public IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) {
        // Returns null for positions that are not ports or sides that do not match a port's face;
        // a null side matches any port at that position.
        return allowsPort(queriedPos, side) ? new AlkylationFluidHandler(queriedPos.immutable(), side) : null;
    }

    public List<Port> ports(LevelAccessor level) {
        // Falls back to NORTH when the block state has no FACING property; the level argument does
        // not enter the calculation.
        Direction facing = getBlockState().hasProperty(LargeMachineBlock.FACING)
                ? getBlockState().getValue(LargeMachineBlock.FACING) : Direction.NORTH;
        return portsFor(worldPosition, facing);
    }

    /**
     * Ten ports are built from the core, each with the face it exposes. For example, with the core
     * at (0,64,0) facing NORTH, right is EAST, and the first port sits at (1,64,0) facing EAST, so
     * its connector is (2,64,0).
     */
    public static List<Port> portsFor(BlockPos core, Direction facing) {
        Direction right = facing.getClockWise();
        Direction left = right.getOpposite();
        Direction back = facing.getOpposite();
        return List.of(
                port(core, right, right),
                port(core, right, facing, 2),
                port(core, right, back, 2),
                port(core, right, facing, 2, facing),
                port(core, left, facing, 2, facing),
                port(core, left, left),
                port(core, left, facing, 2, left),
                port(core, left, back, 2, left),
                port(core, right, back, 2, back),
                port(core, left, back, 2, back)
        );
    }

    /**
     * One step toward first, exposing face.
     */
    private static Port port(BlockPos core, Direction first, Direction face) {
        return new Port(core.relative(first), face);
    }

    /**
     * One step toward first, then distance steps toward second, exposing first.
     */
    private static Port port(BlockPos core, Direction first, Direction second, int distance) {
        return new Port(core.relative(first).relative(second, distance), first);
    }

    /**
     * Same offset as the four-argument form, but the face is given explicitly.
     */
    private static Port port(BlockPos core, Direction first, Direction second, int distance, Direction face) {
        return new Port(core.relative(first).relative(second, distance), face);
    }

    /**
     * No level means no ports, so every query fails before the machine is placed.
     */
    private boolean allowsPort(BlockPos queriedPos, @Nullable Direction side) {
        if (level == null) return false;
        for (Port port : ports(level))
            if (port.pos().equals(queriedPos) && (side == null || side == port.face())) return true;
        return false;
    }

    @Override
    public BlockPos getPowerPos() { return worldPosition; }

    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        return ports(level).stream().map(Port::connectorPos).toList();
    }

    @Override
    public boolean canConnectPower(LevelAccessor level, BlockPos connectorPos, Direction machineSide) {
        // A connector only counts when the machine side it touches equals the port's face, so two
        // ports that share a position but face differently stay distinct.
        return ports(level).stream().anyMatch(port -> port.connectorPos().equals(connectorPos)
                && port.face() == machineSide);
    }

    @Override
    public long getAvailableOutput() { return 0L; }

    /**
     * At 999,000 stored this requests 1,000; when full it requests 0.
     */
    @Override
    public long getRequestedInput() { return Math.max(0L, MAX_POWER - power); }

    @Override
    public void applyPower(long usedOutput, long receivedInput) {
        // The sum is clamped: at 999,500 with 1,000 received, power becomes 1,000,000 and the
        // excess is discarded.
        power = Math.max(0L, Math.min(MAX_POWER, power + receivedInput));
        lastInput = receivedInput;
        // Only a positive input pays for a client update and capability invalidation; zero input
        // just marks the entity dirty.
        if (receivedInput > 0L) sync();
        else setChanged();
    }

    @Override
    public Component getPowerStatus() {
        // Formats both numbers with grouping separators, such as 250,000 / 1,000,000 HE.
        return Component.literal(String.format("%,d / %,d HE", power, MAX_POWER));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("Power", power);
        tag.putLong("LastInput", lastInput);
        // Tanks are stored under Tank0 to Tank3 in array order, so the index of each role must not
        // change.
        for (int index = 0; index < tanks.length; index++) tag.put("Tank" + index, tanks[index].save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clamped again on load, so a saved value out of range cannot push power above the cap or
        // below zero.
        power = Math.max(0L, Math.min(MAX_POWER, tag.getLong("Power")));
        lastInput = Math.max(0L, tag.getLong("LastInput"));
        for (int index = 0; index < tanks.length; index++)
            if (tag.contains("Tank" + index)) tanks[index].load(tag.getCompound("Tank" + index));
        // Re-derives the tank types from the loaded input type; while no level is set the recipe
        // lookup is empty, and tick repeats this step each tick afterwards.
        setupTanks();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved state, power and all four tanks, both on chunk load and on
        // each block update.
        return saveWithoutMetadata(registries);
    }

    /**
     * Tank 1 keeps its type when no recipe matches; only the output types are cleared. The client
     * update is sent only in that branch.
     */
    private void setupTanks() {
        Optional<AlkylationRecipe> recipe = currentRecipe();
        if (recipe.isEmpty()) {
            tanks[2].setType(HbmFluids.none());
            tanks[3].setType(HbmFluids.none());
            syncClientIfChanged();
            return;
        }
        AlkylationRecipe value = recipe.get();
        // A recipe with zero reagent types tank 1 as none, so it cannot be filled.
        tanks[1].setType(value.reagent().amount() == 0 ? HbmFluids.none() : value.reagent().fluid());
        tanks[2].setType(value.output1().fluid());
        tanks[3].setType(value.output2().fluid());
    }

    private void process() {
        Optional<AlkylationRecipe> optional = currentRecipe();
        if (optional.isEmpty()) return;
        AlkylationRecipe recipe = optional.get();
        // Every condition must hold before anything is taken. Example: a recipe needing 500 input
        // and 1,000 power does nothing with 400 in tank 0 or with 900 power stored.
        if (power < recipe.power() || tanks[0].amount() < recipe.input().amount()
                || recipe.reagent().amount() > 0 && tanks[1].amount() < recipe.reagent().amount()
                || !hasSpace(tanks[2], recipe.output1()) || !hasSpace(tanks[3], recipe.output2())) return;
        // Power, inputs and outputs all change in the same pass, after the checks, so a cycle
        // either happens fully or not at all.
        power -= recipe.power();
        tanks[0].drain(recipe.input().fluid(), recipe.input().amount(), false);
        if (recipe.reagent().amount() > 0)
            tanks[1].drain(recipe.reagent().fluid(), recipe.reagent().amount(), false);
        tanks[2].fill(recipe.output1().fluid(), recipe.output1().amount(), false);
        tanks[3].fill(recipe.output2().fluid(), recipe.output2().amount(), false);
        sync();
    }

    private static boolean hasSpace(HbmFluidTank tank, AlkylationRecipe.FluidAmount output) {
        // An output of zero always fits. Otherwise the tank type must match and the sum must stay
        // within capacity: 7,500 plus 500 fits in 8,000, while 7,500 plus 600 does not.
        return output.amount() == 0 || tank.type() == output.fluid()
                && tank.amount() + output.amount() <= tank.capacity();
    }

    private Optional<AlkylationRecipe> currentRecipe() {
        return level == null ? Optional.empty() : currentRecipe(tanks[0].type());
    }

    /**
     * Types are compared by identity; if several recipes share an input fluid, the first one
     * returned by the recipe manager wins.
     */
    private Optional<AlkylationRecipe> currentRecipe(HbmFluidDefinition primary) {
        if (level == null || primary == null || primary.isNone()) return Optional.empty();
        return level.getRecipeManager().getAllRecipesFor(HbmRecipeTypes.ALKYLATION.get()).stream()
                .filter(holder -> holder.value().input().fluid() == primary)
                .map(RecipeHolder::value)
                .findFirst();
    }

    /**
     * Only the output tanks 2 and 3 are pushed, once per port per tick, into whatever sits at each
     * connector, entering through the side opposite the port's face.
     */
    private void pushOutputs(Level level) {
        for (int index = 2; index < 4; index++) {
            HbmFluidTank tank = tanks[index];
            if (tank.amount() <= 0 || tank.type().isNone()) continue;
            for (Port port : ports(level)) {
                if (tank.amount() <= 0) break;
                // With 12,000 in a tank, the first port is offered 8,000; if it takes 8,000, the
                // next port is offered the remaining 4,000.
                net.neoforged.neoforge.fluids.FluidStack offered = HbmFluids.toNeoStack(tank.type(),
                        Math.min(PUSH_PER_PORT, tank.amount()));
                int accepted = HbmFluidNetworks.fillInto(level, port.connectorPos(), port.face().getOpposite(),
                        offered, worldPosition, true);
                if (accepted > 0) {
                    // Only the amount actually accepted is drained, and every accepted transfer
                    // triggers a sync.
                    tank.drain(tank.type(), accepted, false);
                    sync();
                }
            }
        }
    }

    private void syncClientIfChanged() {
        // Sends the block update without marking the entity dirty.
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    private void sync() {
        setChanged();
        if (level == null) return;
        // Invalidating the core, and below that every port position and connector position, makes
        // neighbours look up their capabilities again after tank types or contents change.
        level.invalidateCapabilities(worldPosition);
        if (!level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            for (Port port : ports(level)) {
                level.invalidateCapabilities(port.pos());
                level.invalidateCapabilities(port.connectorPos());
            }
        }
    }

    private static HbmFluidDefinition fluid(String name) {
        // A name with no registered fluid falls back to none, leaving that tank untyped.
        return HbmFluids.byName(name).orElse(HbmFluids.none());
    }

    public record Port(BlockPos pos, Direction face) {
        /**
         * The block next to the port in the direction of its face; a port at (1,64,0) facing EAST
         * has its connector at (2,64,0).
         */
        public BlockPos connectorPos() { return pos.relative(face).immutable(); }
    }

    /**
     * Bound to one queried position and side; each call checks that the port is still valid before
     * touching the tanks.
     */
    private final class AlkylationFluidHandler implements IFluidHandler {
        private final BlockPos queriedPos;
        @Nullable private final Direction side;

        private AlkylationFluidHandler(BlockPos queriedPos, @Nullable Direction side) {
            this.queriedPos = queriedPos;
            this.side = side;
        }

        @Override
        public int getTanks() { return tanks.length; }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank >= 0 && tank < tanks.length ? tanks[tank].getFluidInTank(0) : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            return tank >= 0 && tank < tanks.length ? tanks[tank].capacity() : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            // The port is checked again because the handler can outlive a change in the machine's
            // facing.
            if (stack.isEmpty() || !allowsPort(queriedPos, side)) return false;
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(stack.getFluid()).orElse(HbmFluids.none());
            // The input tank only accepts the type already set on it, which applyFluidIdentifier
            // chooses, and only while that type still has a recipe.
            if (tank == 0) return fluid == tanks[0].type() && currentRecipe(fluid).isPresent();
            if (tank == 1) {
                Optional<AlkylationRecipe> recipe = currentRecipe();
                return recipe.isPresent() && recipe.get().reagent().amount() > 0
                        && fluid == recipe.get().reagent().fluid();
            }
            return false;
        }

        @Override
        public int fill(FluidStack stack, FluidAction action) {
            if (stack.isEmpty() || !allowsPort(queriedPos, side)) return 0;
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(stack.getFluid()).orElse(HbmFluids.none());
            // The input tank is tried first, then the reagent tank; tanks 2 and 3 never accept
            // fills from outside.
            int target = isFluidValid(0, stack) ? 0 : isFluidValid(1, stack) ? 1 : -1;
            if (target < 0) return 0;
            int accepted = tanks[target].fill(fluid, stack.getAmount(), action.simulate());
            // A simulated fill changes nothing, so it neither re-derives the types nor syncs.
            if (accepted > 0 && action.execute()) {
                setupTanks();
                sync();
            }
            return accepted;
        }

        @Override
        public FluidStack drain(FluidStack stack, FluidAction action) {
            if (stack.isEmpty() || !allowsPort(queriedPos, side)) return FluidStack.EMPTY;
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(stack.getFluid()).orElse(HbmFluids.none());
            // Draining only ever reads the output tanks, returning from the first one whose type
            // matches the requested fluid.
            for (int index = 2; index < 4; index++) {
                if (tanks[index].type() != fluid) continue;
                HbmFluidStack drained = tanks[index].drain(fluid, stack.getAmount(), action.simulate());
                if (!drained.isEmpty()) {
                    if (action.execute()) sync();
                    return HbmFluids.toNeoStack(drained.type(), drained.amount());
                }
            }
            return FluidStack.EMPTY;
        }

        /**
         * Drains from output tank 2 first and moves to tank 3 only when tank 2 is empty or
         * untyped, so one call never mixes two fluids.
         */
        public FluidStack drain(int amount, FluidAction action) {
            if (amount <= 0 || !allowsPort(queriedPos, side)) return FluidStack.EMPTY;
            for (int index = 2; index < 4; index++) {
                HbmFluidTank tank = tanks[index];
                if (tank.amount() <= 0 || tank.type().isNone()) continue;
                HbmFluidStack drained = tank.drain(tank.type(), amount, action.simulate());
                if (!drained.isEmpty()) {
                    if (action.execute()) sync();
                    return HbmFluids.toNeoStack(drained.type(), drained.amount());
                }
            }
            return FluidStack.EMPTY;
        }
    }
}
