/*
 * The autosaw: a powered saw on a turning arm. On the server it works while its buffer holds a
 * tick's power, and tells the clients when that changes. On the client the blade spins while it
 * works; the arm rests at its yaw and pitch (turning it toward what it cuts is not built yet),
 * and the renderer reads all three between ticks.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class AutosawMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final String MACHINE_ID = "machine_autosaw";
    public static final long ENERGY_CAPACITY = 10_000L;
    public static final long CONSUMPTION = 100L;
    /** Degrees the blade turns each tick while the saw works. */
    private static final float SPIN_PER_TICK = 15.0F;

    private boolean working;
    private float yaw;
    private float previousYaw;
    private float pitch;
    private float previousPitch;
    private float spin;
    private float previousSpin;

    public AutosawMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.AUTOSAW_MACHINE.get(), pos, state, 0);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AutosawMachineBlockEntity saw) {
        if (level.isClientSide()) {
            saw.tickClient();
            return;
        }
        boolean wasWorking = saw.working;
        saw.working = saw.energy >= CONSUMPTION;
        if (saw.working) {
            saw.energy -= CONSUMPTION;
            saw.setChanged();
        }
        if (wasWorking != saw.working) {
            saw.setChangedAndSync();
        }
    }

    /** Like the radar's dish, both spin angles drop by 360 at the wrap so interpolation never spans it. */
    private void tickClient() {
        previousYaw = yaw;
        previousPitch = pitch;
        previousSpin = spin;
        if (working) {
            spin += SPIN_PER_TICK;
        }
        if (spin >= 360.0F) {
            spin -= 360.0F;
            previousSpin -= 360.0F;
        }
    }

    public boolean audioWorking() {
        return working;
    }

    public float autosawYaw(float partialTick) {
        return previousYaw + (yaw - previousYaw) * partialTick;
    }

    public float autosawPitch(float partialTick) {
        return previousPitch + (pitch - previousPitch) * partialTick;
    }

    public float autosawSpin(float partialTick) {
        return previousSpin + (spin - previousSpin) * partialTick;
    }

    @Override
    public String machineId() {
        return MACHINE_ID;
    }

    @Override
    public long energyCapacity() {
        return ENERGY_CAPACITY;
    }

    @Override
    public long energyDemandPerTick() {
        return CONSUMPTION;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("working", working);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        working = tag.getBoolean("working");
    }
}
