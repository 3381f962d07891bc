/*
 * A fluid pump. Each tick it draws its fluid from the block behind it into its buffer and pushes
 * the buffer into the block it faces, so its buffer size is its throughput, up to 10,000 mB a
 * tick. The pressure, 0 to 5, is that of the buffer tank. The priority is kept with the pump for
 * the networks it feeds; no network in the build reads it yet. The pump moves only the fluid that
 * a fluid identifier used on it named. Its screen sends buffer size, pressure and priority through
 * applyGuiSettings.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.FluidPumpBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidNetworks;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.menu.FluidPumpMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidPumpBlockEntity extends BlockEntity implements MenuProvider {
    public static final int MAX_BUFFER_SIZE = 10_000;
    public static final int MAX_PRESSURE = 5;
    private static final int DEFAULT_BUFFER_SIZE = 1_000;

    private final HbmFluidTank buffer = new HbmFluidTank(HbmFluids.none(), DEFAULT_BUFFER_SIZE);
    private Priority priority = Priority.NORMAL;

    public enum Priority {
        LOWEST,
        LOW,
        NORMAL,
        HIGH,
        HIGHEST
    }

    public FluidPumpBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.FLUID_PUMP.get(), pos, state);
    }

    public HbmFluidTank buffer() {
        return buffer;
    }

    public int bufferSize() {
        return buffer.capacity();
    }

    public int pressure() {
        return buffer.pressure();
    }

    public Priority priority() {
        return priority;
    }

    /** A new fluid empties the buffer; the pressure stays. */
    public void setFluidType(HbmFluidDefinition fluid) {
        buffer.conform(fluid, buffer.pressure());
        setChanged();
    }

    /**
     * The buffer size counts only when the screen had a number for it, and is held to 0..10,000 (a
     * smaller buffer spills what no longer fits); the pressure is held to 0..5, and a priority
     * ordinal that names no priority leaves the priority as it was.
     */
    public void applyGuiSettings(boolean hasBufferSize, int bufferSize, int pressure, int priorityOrdinal) {
        if (hasBufferSize) {
            buffer.setCapacity(Mth.clamp(bufferSize, 0, MAX_BUFFER_SIZE));
        }
        buffer.conform(buffer.type(), Mth.clamp(pressure, 0, MAX_PRESSURE));
        if (priorityOrdinal >= 0 && priorityOrdinal < Priority.values().length) {
            priority = Priority.values()[priorityOrdinal];
        }
        setChanged();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, FluidPumpBlockEntity pump) {
        HbmFluidTank buffer = pump.buffer;
        if (buffer.type().isNone()) {
            return;
        }
        Direction facing = state.getValue(FluidPumpBlock.FACING);
        int before = buffer.amount();
        int space = buffer.capacity() - buffer.amount();
        if (space > 0) {
            // The block behind is asked from its side that faces the pump.
            FluidStack drained = HbmFluidNetworks.drainFrom(level, pos.relative(facing.getOpposite()), facing,
                    buffer.type(), space, pos, true);
            buffer.fill(buffer.type(), drained.getAmount(), false);
        }
        if (buffer.amount() > 0) {
            int accepted = HbmFluidNetworks.fillInto(level, pos.relative(facing), facing.getOpposite(),
                    HbmFluids.toNeoStack(buffer.type(), buffer.amount()), pos, true);
            buffer.drain(buffer.type(), accepted, false);
        }
        if (buffer.amount() != before) {
            pump.setChanged();
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.reinhardtshbm.fluid_pump");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FluidPumpMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("bufferSize", buffer.capacity());
        tag.put("buffer", buffer.save());
        tag.putInt("priority", priority.ordinal());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        buffer.setCapacity(tag.contains("bufferSize") ? Mth.clamp(tag.getInt("bufferSize"), 0, MAX_BUFFER_SIZE) : DEFAULT_BUFFER_SIZE);
        buffer.load(tag.getCompound("buffer"));
        int ordinal = tag.getInt("priority");
        priority = tag.contains("priority") && ordinal >= 0 && ordinal < Priority.values().length
                ? Priority.values()[ordinal] : Priority.NORMAL;
    }
}
