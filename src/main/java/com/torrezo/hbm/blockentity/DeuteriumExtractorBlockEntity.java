/*
 * An extraction machine: it takes its input fluid into tank 0 and, powered from the network, turns
 * it into its output fluid in tank 1, one batch a tick while power, input and output room last.
 * Each kind of extractor names its fluids; its Kind gives the batch sizes and the power they cost.
 * Pipes fill the input tank and drain the output tank at the core.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public abstract class DeuteriumExtractorBlockEntity extends AbstractMachineBlockEntity {
    public static final int TANK_CAPACITY = 10_000;
    public static final long ENERGY_CAPACITY = 100_000L;

    private final IFluidHandler fluidHandler = new PortHandler();

    protected DeuteriumExtractorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 0, TANK_CAPACITY, TANK_CAPACITY);
        tanks[0].setType(inputFluid());
        tanks[1].setType(outputFluid());
    }

    protected abstract Kind kind();

    protected abstract HbmFluidDefinition inputFluid();

    protected abstract HbmFluidDefinition outputFluid();

    public static void tick(Level level, BlockPos pos, BlockState state, DeuteriumExtractorBlockEntity extractor) {
        if (!level.isClientSide) {
            extractor.tickServer(level);
        }
    }

    private void tickServer(Level level) {
        PowerNetworkManager.tickFromEndpoint(level, this);
        Kind kind = kind();
        // One batch needs its power, a full batch of input and room for the whole output.
        if (energy >= kind.energyPerBatch && tanks[0].amount() >= kind.inputPerBatch
                && tanks[1].amount() + kind.outputPerBatch <= tanks[1].capacity()) {
            tanks[0].drain(tanks[0].type(), kind.inputPerBatch, false);
            tanks[1].fill(tanks[1].type(), kind.outputPerBatch, false);
            energy -= kind.energyPerBatch;
            completed++;
            setChanged();
        }
    }

    public HbmFluidTank input() {
        return tanks[0];
    }

    public HbmFluidTank output() {
        return tanks[1];
    }

    /** The handler pipes reach at the core: fill goes to the input, drain comes from the output. */
    public IFluidHandler fluidHandler(@Nullable Direction side) {
        return fluidHandler;
    }

    @Override
    public String machineId() {
        return kind().machineId;
    }

    @Override
    public long energyCapacity() {
        return ENERGY_CAPACITY;
    }

    @Override
    public long energyDemandPerTick() {
        return kind().energyPerBatch;
    }

    /** No menu is written for the extractors. */
    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("input", tanks[0].save());
        tag.put("output", tanks[1].save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        tanks[0].load(tag.getCompound("input"));
        tanks[1].load(tag.getCompound("output"));
        // The fluids belong to the kind of extractor, whatever the tag held.
        tanks[0].setType(inputFluid());
        tanks[1].setType(outputFluid());
    }

    /** The extractors and their batches: input and output in mB, and the HE a batch costs. */
    public enum Kind {
        /** Earth air to nitrogen, which makes up 78 parts in 100 of it. */
        ATMO_TOWER("machine_atmo_tower", 100, 78, 1_000L);

        private final String machineId;
        private final int inputPerBatch;
        private final int outputPerBatch;
        private final long energyPerBatch;

        Kind(String machineId, int inputPerBatch, int outputPerBatch, long energyPerBatch) {
            this.machineId = machineId;
            this.inputPerBatch = inputPerBatch;
            this.outputPerBatch = outputPerBatch;
            this.energyPerBatch = energyPerBatch;
        }
    }

    private final class PortHandler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 2;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank == 0 || tank == 1 ? tanks[tank].getFluidInTank(0) : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            return tank == 0 || tank == 1 ? tanks[tank].capacity() : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tank == 0 && HbmFluids.fromNeoFluid(stack.getFluid()).orElse(HbmFluids.none()) == tanks[0].type();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            HbmFluidDefinition fluid = resource.isEmpty() ? HbmFluids.none()
                    : HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            // Only the input fluid goes in.
            return fluid != tanks[0].type() || fluid.isNone() ? 0 : tanks[0].fill(fluid, resource.getAmount(), action.simulate());
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            HbmFluidDefinition fluid = resource.isEmpty() ? HbmFluids.none()
                    : HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            return fluid != tanks[1].type() ? FluidStack.EMPTY : drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            HbmFluidStack drained = tanks[1].drain(tanks[1].type(), maxDrain, action.simulate());
            return drained.isEmpty() ? FluidStack.EMPTY : HbmFluids.toNeoStack(drained.type(), drained.amount());
        }
    }
}
