/*
 * Runs an RBMK outgasser column that turns the item in slot 0 into a fluid output, an item output
 * or both, by building up neutron flux. Each tick, tickOutgasser looks up a recipe and asks
 * canProcessOutgasser whether the gas tank and slot 1 can take its outputs. It then adds
 * efficiency-weighted flux to outgasserProgress until processOutgasser uses up one input. The
 * single gas tank is shared by the fluid-handler overrides, the push step and save/load.
 * pushOutgasserFluid sends its contents to the column top and, when a loader sits one or two
 * blocks below, to the faces around that loader.
 */
package com.torrezo.hbm.blockentity.rbmk;

import com.torrezo.hbm.blockentity.NeutronFluxProvider;
import com.torrezo.hbm.blockentity.RbmkComponentBlockEntity;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.recipe.RbmkOutgasserRecipe;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class RbmkOutgasserBlockEntity extends RbmkComponentBlockEntity {
    /**
     * Starts typed as tritium when that fluid is registered, otherwise as the none fluid;
     * canProcessOutgasser and processOutgasser change its type only while it is empty.
     */
    private final HbmFluidTank outgasserGas = new HbmFluidTank(
            HbmFluids.byName("tritium").orElse(HbmFluids.none()),
            64000);
    /**
     * Flux gathered toward the current input; it is kept only while a processable recipe exists,
     * and is saved under outgasserProgress.
     */
    private double outgasserProgress;

    public RbmkOutgasserBlockEntity(BlockPos pos, BlockState blockState) {
        super(HbmBlockEntities.RBMK_OUTGASSER.get(), pos, blockState);
    }

    @Override
    public HbmFluidTank outgasserGasTank() {
        return outgasserGas;
    }

    @Override
    public double outgasserProgress() {
        return outgasserProgress;
    }

    @Override
    public HbmFluidTank exposedOutputTank() {
        return outgasserGas;
    }

    @Override
    protected boolean canAbsorbNeutronStream(Level level) {
        var recipe = outgasserRecipe(level, inventoryItems().get(0));
        return recipe != null && canProcessOutgasser(recipe.value());
    }

    /**
     * This check changes state: an empty tank of another type is retyped to the recipe's fluid
     * before the capacity test, even when called from canAbsorbNeutronStream. A non-empty tank of
     * another type refuses. Example: 63500 of 64000 plus a 1000 output gives 64500, so false.
     */
    private boolean canProcessOutgasser(RbmkOutgasserRecipe recipe) {
        if (recipe.fusionOnly()) {
            return false;
        }
        if (recipe.hasFluidOutput()) {
            if (outgasserGas.amount() == 0 && outgasserGas.type() != recipe.fluidOutput().fluid()) {
                outgasserGas.setType(recipe.fluidOutput().fluid());
            } else if (outgasserGas.amount() > 0 && outgasserGas.type() != recipe.fluidOutput().fluid()) {
                return false;
            }
            if (outgasserGas.amount() + recipe.fluidOutput().amount() > outgasserGas.capacity()) {
                return false;
            }
        }
        if (recipe.hasItemOutput()) {
            ItemStack existing = inventoryItems().get(1);
            // Slot 1 must be empty or hold the same item and damage with room for the whole output
            // count, since the output is never split.
            if (!existing.isEmpty() && (existing.getItem() != recipe.itemOutput().getItem()
                    || existing.getDamageValue() != recipe.itemOutput().getDamageValue()
                    || existing.getCount() + recipe.itemOutput().getCount() > existing.getMaxStackSize())) {
                return false;
            }
        }
        return true;
    }

    private void processOutgasser(RbmkOutgasserRecipe recipe) {
        // Uses exactly one input; a stack shrunk to zero is then swapped for the shared EMPTY
        // constant.
        inventoryItems().get(0).shrink(1);
        if (inventoryItems().get(0).isEmpty()) {
            inventoryItems().set(0, ItemStack.EMPTY);
        }
        // Resets to zero rather than subtracting 10000, so any flux past the threshold is lost.
        outgasserProgress = 0.0D;
        if (recipe.hasFluidOutput()) {
            if (outgasserGas.amount() == 0) {
                outgasserGas.setType(recipe.fluidOutput().fluid());
            }
            outgasserGas.fill(recipe.fluidOutput().fluid(), recipe.fluidOutput().amount(), false);
        }
        if (recipe.hasItemOutput()) {
            ItemStack existing = inventoryItems().get(1);
            // An empty slot gets a copy, so growing it later never changes the recipe's own stack.
            if (existing.isEmpty()) {
                inventoryItems().set(1, recipe.itemOutput().copy());
            } else {
                existing.grow(recipe.itemOutput().getCount());
            }
        }
        setChangedAndSync();
    }

    @Override
    protected void tickComponent(Level level, BlockPos pos, BlockState state) {
        tickOutgasser(level, pos);
    }

    @Override
    protected void pushComponentFluid(Level level) {
        pushOutgasserFluid(level);
    }

    @Override
    public IFluidHandler fluidHandler(BlockPos exposedPos, Direction side) {
        return canExposeFluidPort(exposedPos, side) ? new RbmkFluidHandler(exposedPos.immutable(), side) : null;
    }

    /**
     * A null side is an unsided query and always gets a handler. Otherwise the ports are the
     * column's own bottom face, the column top columnHeight blocks up, the position below facing
     * up when no loader is there, and the loader ports.
     */
    private boolean canExposeFluidPort(BlockPos exposedPos, Direction side) {
        if (side == null) {
            return true;
        }
        if (exposedPos.equals(worldPosition) && side == Direction.DOWN) {
            return true;
        }
        if (exposedPos.equals(worldPosition.above(com.torrezo.hbm.block.RbmkComponentBlock.columnHeight(level)))
                && side == Direction.DOWN) {
            return true;
        }
        if (!hasLoaderBelow() && exposedPos.equals(worldPosition.below()) && side == Direction.UP) {
            return true;
        }
        return isLoaderOutputPort(exposedPos, side);
    }

    /**
     * True when a loader block is one or two blocks below; false while no level is attached.
     */
    private boolean hasLoaderBelow() {
        return level != null && (level.getBlockState(worldPosition.below())
                .is(com.torrezo.hbm.registry.HbmBlocks.RBMK_LOADER.get())
                || level.getBlockState(worldPosition.below(2))
                .is(com.torrezo.hbm.registry.HbmBlocks.RBMK_LOADER.get()));
    }

    @Override
    protected int componentTankCount() {
        return 1;
    }

    @Override
    protected boolean componentCanDrain(BlockPos exposedPos, Direction side) {
        if (side == null) {
            return true;
        }
        if (exposedPos.equals(worldPosition.above(com.torrezo.hbm.block.RbmkComponentBlock.columnHeight(level)))
                && side == Direction.DOWN) {
            return true;
        }
        if (!hasLoaderBelow() && exposedPos.equals(worldPosition.below()) && side == Direction.UP) {
            return true;
        }
        return isLoaderOutputPort(exposedPos, side);
    }

    @Override
    protected FluidStack componentFluidInTank(int tank) {
        // Only tank index 0 exists; any other index reports empty and zero capacity.
        return tank == 0 ? outgasserGas.getFluidInTank(0) : FluidStack.EMPTY;
    }

    @Override
    protected int componentTankCapacity(int tank) {
        return tank == 0 ? outgasserGas.capacity() : 0;
    }

    @Override
    protected FluidStack componentDrain(FluidStack resource, IFluidHandler.FluidAction action) {
        return outgasserGas.drain(resource, action);
    }

    @Override
    protected FluidStack componentDrain(int maxDrain, IFluidHandler.FluidAction action) {
        return outgasserGas.drain(maxDrain, action);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putDouble("outgasserProgress", outgasserProgress);
        tag.put("outgasserGas", outgasserGas.save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        outgasserProgress = tag.getDouble("outgasserProgress");
        outgasserGas.load(tag.getCompound("outgasserGas"));
        super.loadAdditional(tag, registries);
    }

    private void tickOutgasser(Level level, BlockPos pos) {
        // With no processable recipe, stored progress is cleared, and a sync happens only when it
        // was non-zero.
        var recipe = outgasserRecipe(level, inventoryItems().get(0));
        if (recipe == null || !canProcessOutgasser(recipe.value())) {
            if (outgasserProgress != 0.0D) {
                outgasserProgress = 0.0D;
                setChangedAndSync();
            }
            return;
        }
        NeutronFluxProvider.NeutronFlux flux = rbmkIncomingSpectrum(level, pos);
        // Flux readings are stored before the zero check, so lastFlux also records zero flux.
        lastFlux = flux.total();
        lastFluxFastRatio = flux.fastRatio();
        if (flux.total() <= 0.0D) {
            return;
        }
        // Fast neutrons are less effective than slow ones
        double efficiency = Math.min(1.0D - flux.fastRatio() * 0.80D, 1.0D);
        // Efficiency drops linearly from 1 for all-slow flux to 0.2 for all-fast flux. Example:
        // total 500 with fastRatio 0.5 gives efficiency 0.6 and adds 300 times outgasserSpeedMod.
        outgasserProgress += flux.total() * efficiency * outgasserSpeedMod();
        // Progress must be strictly above 10000 to finish an item, and at most one input is used
        // per tick.
        if (outgasserProgress > 10000.0D) {
            processOutgasser(recipe.value());
        }
        setChangedAndSync();
    }

    private void pushOutgasserFluid(Level level) {
        if (outgasserGas.amount() <= 0 || outgasserGas.type().isNone()) {
            return;
        }
        pushFluidThroughPorts(level, outgasserGas, outgasserFluidOutputPorts(level));
    }

    private List<RbmkFluidOutput> outgasserFluidOutputPorts(Level level) {
        List<RbmkFluidOutput> outputs = new ArrayList<>();
        // The column top, columnHeight blocks up, is always the first port, listed with side DOWN.
        outputs.add(new RbmkFluidOutput(
                worldPosition.above(com.torrezo.hbm.block.RbmkComponentBlock.columnHeight(level)),
                Direction.DOWN));
        BlockPos loader = null;
        // A loader directly below takes precedence over one two blocks down; only one loader is
        // used.
        if (level.getBlockState(worldPosition.below()).is(com.torrezo.hbm.registry.HbmBlocks.RBMK_LOADER.get())) {
            loader = worldPosition.below();
        } else if (level.getBlockState(worldPosition.below(2))
                .is(com.torrezo.hbm.registry.HbmBlocks.RBMK_LOADER.get())) {
            loader = worldPosition.below(2);
        }
        if (loader != null) {
            // Each neighbour of the loader is paired with the side facing back toward it, covering
            // every face except the top.
            outputs.add(new RbmkFluidOutput(loader.east(), Direction.WEST));
            outputs.add(new RbmkFluidOutput(loader.west(), Direction.EAST));
            outputs.add(new RbmkFluidOutput(loader.south(), Direction.NORTH));
            outputs.add(new RbmkFluidOutput(loader.north(), Direction.SOUTH));
            outputs.add(new RbmkFluidOutput(loader.below(), Direction.UP));
        }
        return outputs;
    }

}
