/*
 * A machine's tank of one of the mod's fluids: a type, an amount up to a capacity, and a pressure.
 * fill and drain take only the tank's own type (a tank of no type takes the first fluid filled);
 * the simulate flag asks without changing anything. A fill that names a pressure is taken only at
 * the tank's pressure. Changing the type, by setType or conform, empties the tank. It is also a
 * NeoForge fluid handler of one tank, so machines can hand it to pipes and containers as it is.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class HbmFluidTank implements IFluidHandler {
    private HbmFluidDefinition type;
    private int amount;
    private int capacity;
    private int pressure;

    public HbmFluidTank(int capacity) {
        this(HbmFluids.none(), capacity);
    }

    public HbmFluidTank(HbmFluidDefinition type, int capacity) {
        this.type = type;
        this.capacity = Math.max(0, capacity);
    }

    public HbmFluidDefinition type() {
        return type;
    }

    public int amount() {
        return amount;
    }

    public int capacity() {
        return capacity;
    }

    public int pressure() {
        return pressure;
    }

    public void setType(HbmFluidDefinition type) {
        if (this.type != type) {
            this.type = type;
            this.amount = 0;
        }
    }

    /** Sets the type and the pressure, as a recipe or a pump asks of the tank. */
    public void conform(HbmFluidDefinition type, int pressure) {
        setType(type);
        this.pressure = pressure;
    }

    public void setAmount(int amount) {
        this.amount = Math.clamp(amount, 0, capacity);
    }

    /** A smaller capacity spills what no longer fits. */
    public void setCapacity(int capacity) {
        this.capacity = Math.max(0, capacity);
        this.amount = Math.min(amount, this.capacity);
    }

    public void clear() {
        amount = 0;
    }

    /**
     * How much of the fluid the tank takes, up to its free space; nothing of another type. A tank of
     * no type yet takes the fluid's type with the first real fill.
     */
    public int fill(HbmFluidDefinition fluid, int offered, boolean simulate) {
        if (fluid == null || fluid.isNone() || fluid != type && !type.isNone() || offered <= 0) {
            return 0;
        }
        if (!simulate) {
            type = fluid;
        }
        int accepted = Math.min(offered, capacity - amount);
        if (!simulate) {
            amount += accepted;
        }
        return accepted;
    }

    public int fill(HbmFluidDefinition fluid, int offered, int pressure, boolean simulate) {
        return pressure == this.pressure ? fill(fluid, offered, simulate) : 0;
    }

    /** Up to the requested amount of the tank's own type, at the tank's pressure. */
    public HbmFluidStack drain(HbmFluidDefinition fluid, int requested, boolean simulate) {
        if (fluid == null || fluid.isNone() || fluid != type || requested <= 0 || amount <= 0) {
            return HbmFluidStack.EMPTY;
        }
        int drained = Math.min(requested, amount);
        if (!simulate) {
            amount -= drained;
        }
        return new HbmFluidStack(type, drained, pressure);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("type", type.name());
        tag.putInt("amount", amount);
        tag.putInt("pressure", pressure);
        return tag;
    }

    /** An unknown type loads as none; the amount is cut to the capacity. */
    public void load(CompoundTag tag) {
        type = HbmFluids.byName(tag.getString("type")).orElse(HbmFluids.none());
        amount = Math.clamp(tag.getInt("amount"), 0, capacity);
        pressure = tag.getInt("pressure");
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return HbmFluids.toNeoStack(type, amount);
    }

    @Override
    public int getTankCapacity(int tank) {
        return capacity;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return !type.isNone() && HbmFluids.fromNeoFluid(stack.getFluid()).orElse(HbmFluids.none()) == type;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        return fill(HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none()), resource.getAmount(), action.simulate());
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
        return HbmFluids.toNeoStack(fluid, drain(fluid, resource.getAmount(), action.simulate()).amount());
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        return HbmFluids.toNeoStack(type, drain(type, maxDrain, action.simulate()).amount());
    }
}
