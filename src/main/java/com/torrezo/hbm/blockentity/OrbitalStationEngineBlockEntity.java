/*
 * Block entity of an orbital station's engine. Loaded in a station's cell of the orbit level it
 * registers with OrbitalStationTravelController, and it leaves it again when removed or unloaded.
 * Its one tank takes rocket fuel only (through its fluid handler); the fuel's rocket properties
 * (HbmFluidDefinition.rocketFuelProperties, as the transporter rocket reads them) give the thrust,
 * and a burn needs the fuel of the rocket equation for the engine's share of the station's mass,
 * which the burn then takes from the tank.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationPropulsion;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationTravelController;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class OrbitalStationEngineBlockEntity extends BlockEntity implements OrbitalStationPropulsion {
    /** Enough kerosene to carry a whole station (200 t) from Kerbin to the Mun with one engine. */
    public static final int FUEL_CAPACITY = 128_000;
    /** Ticks a burn takes, at leaving and at arriving. */
    private static final int BURN_TICKS = 20;
    private static final double STANDARD_GRAVITY = 9.80665D;

    private final HbmFluidTank fuel = new HbmFluidTank(FUEL_CAPACITY) {
        @Override
        public int fill(HbmFluidDefinition fluid, int offered, boolean simulate) {
            int filled = fluid != null && fluid.rocketFuelProperties().isPresent() ? super.fill(fluid, offered, simulate) : 0;
            if (filled > 0 && !simulate) setChanged();
            return filled;
        }
    };
    /** The fuel the last burn check asked for, which the burn then takes. */
    private int burnFuel;

    public OrbitalStationEngineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ORBITAL_STATION_ENGINE.get(), pos, state);
    }

    public IFluidHandler fluidHandler(@Nullable Direction side) {
        return fuel;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel server) OrbitalStationTravelController.register(server, this);
    }

    /** The host calls this both when the block goes and when its chunk unloads. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level instanceof ServerLevel server) OrbitalStationTravelController.unregister(server, this);
    }

    @Override
    public BlockPos propulsionPosition() {
        return worldPosition;
    }

    @Override
    public float thrustNewtons() {
        return fuel.type().rocketFuelProperties().map(properties -> (float) properties.thrustNewtons()).orElse(0.0F);
    }

    /** mass × (e^(Δv / (Isp × g0)) − 1) millibuckets, one per kilogram, must be in the tank. */
    @Override
    public boolean canPerformBurn(int mass, double deltaV) {
        HbmFluidDefinition.RocketFuelProperties properties = fuel.type().rocketFuelProperties().orElse(null);
        if (properties == null) return false;
        double needed = Math.max(0, mass) * (Math.exp(deltaV / (properties.specificImpulseSeconds() * STANDARD_GRAVITY)) - 1.0D);
        burnFuel = needed >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.ceil(needed);
        return fuel.amount() >= burnFuel;
    }

    @Override
    public void addErrors(List<String> errors) {
        errors.add("Not enough rocket fuel");
    }

    @Override
    public int startBurn() {
        fuel.setAmount(fuel.amount() - burnFuel);
        setChanged();
        return BURN_TICKS;
    }

    @Override
    public int endBurn() {
        return BURN_TICKS;
    }

    @Override
    public boolean isStillPresent(ServerLevel level) {
        return !isRemoved() && level.getBlockEntity(worldPosition) == this;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("fuel", fuel.save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        fuel.load(tag.getCompound("fuel"));
    }
}
