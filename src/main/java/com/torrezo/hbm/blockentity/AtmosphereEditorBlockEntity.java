/*
 * Server-side block entity that, while switched on, adds a chosen gas to the level's atmosphere or
 * removes it, once every fifth game tick. The mutators (toggleOn, adjustThroughput,
 * toggleEmission, setFluid) each change one field and then call markAndSync, which marks the block
 * for saving and pushes the new state to clients. Saving, loading and the client update tag all
 * use the same four NBT keys. Loading fills in defaults for absent keys: a factor of 10, earth
 * air, and emitting.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTrait;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class AtmosphereEditorBlockEntity extends BlockEntity {
    /**
     * These keys are shared by saving, loading and the client update tag, so renaming one makes
     * existing saves fall back to the load defaults.
     */
    private static final String ON_TAG = "isOn";
    private static final String THROUGHPUT_TAG = "throughput";
    private static final String FLUID_TAG = "fluid";
    private static final String EMIT_TAG = "emit";

    private boolean on;
    private int throughputFactor = 10;
    /**
     * earthAir falls back to the none fluid if "earthair" is not registered, and tickServer acts
     * only on fluids that are gaseous or evaporate.
     */
    private HbmFluidDefinition fluid = earthAir();
    private boolean emitting = true;

    public AtmosphereEditorBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(HbmBlockEntities.ATMOSPHERE_EDITOR.get(), worldPosition, blockState);
    }

    /**
     * Ticker entry point; nothing runs on client levels, so only the server changes the
     * atmosphere.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, AtmosphereEditorBlockEntity editor) {
        if (level instanceof ServerLevel serverLevel) {
            editor.tickServer(serverLevel);
        }
    }

    public boolean isOn() {
        return on;
    }

    public int throughputFactor() {
        return throughputFactor;
    }

    public HbmFluidDefinition fluid() {
        return fluid;
    }

    public boolean isEmitting() {
        return emitting;
    }

    public void toggleOn() {
        on = !on;
        markAndSync();
    }

    /**
     * Each call moves the exponent by one, which changes the pulse size tenfold: going from 10 to
     * 11 raises it from 10^10 to 10^11.
     */
    public void adjustThroughput(boolean decrement) {
        throughputFactor += decrement ? -1 : 1;
        markAndSync();
    }

    public void toggleEmission() {
        emitting = !emitting;
        markAndSync();
    }

    public void setFluid(HbmFluidDefinition fluid) {
        // A null or none fluid is ignored without syncing, so this method cannot clear the current
        // selection.
        if (fluid == null || fluid.isNone()) {
            return;
        }
        this.fluid = fluid;
        markAndSync();
    }

    private void tickServer(ServerLevel level) {
        // A pulse needs the editor on, a game time divisible by 5, and a gaseous or evaporating
        // fluid. Any other fluid leaves the atmosphere untouched.
        if (!on || level.getGameTime() % 5L != 0L || !isAtmosphericGas(this.fluid)) {
            return;
        }
        // Gas amount per pulse is 10^throughputFactor.
        double amount = Math.pow(10.0, throughputFactor);
        // Both branches go through the level-wide saved atmosphere data with the same amount; only
        // the direction differs.
        if (emitting) {
            CelestialEnvironmentSavedData.emitGas(level, fluid, amount);
        } else {
            CelestialEnvironmentSavedData.consumeGas(level, fluid, amount);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean(ON_TAG, on);
        tag.putInt(THROUGHPUT_TAG, throughputFactor);
        tag.putString(FLUID_TAG, fluid.name());
        tag.putBoolean(EMIT_TAG, emitting);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        on = tag.getBoolean(ON_TAG);
        // A missing key restores the field default of 10 instead of getInt's 0.
        throughputFactor = tag.contains(THROUGHPUT_TAG) ? tag.getInt(THROUGHPUT_TAG) : 10;
        // A missing or unknown fluid name resolves to earth air, or to none if that is not
        // registered.
        fluid = HbmFluids.byName(tag.getString(FLUID_TAG)).orElseGet(AtmosphereEditorBlockEntity::earthAir);
        // An absent key means emitting, because getBoolean alone would give false.
        emitting = !tag.contains(EMIT_TAG) || tag.getBoolean(EMIT_TAG);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reusing saveAdditional gives clients exactly the persisted fields, and the data packet
        // below carries this tag.
        CompoundTag tag = super.getUpdateTag(registries);
        this.saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void markAndSync() {
        setChanged();
        Level level = getLevel();
        if (level != null && !level.isClientSide) {
            // Flag 2 only notifies clients, so they receive the update packet without a neighbour
            // update.
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 2);
        }
    }

    private static HbmFluidDefinition earthAir() {
        return HbmFluids.byName("earthair").orElse(HbmFluids.none());
    }

    private static boolean isAtmosphericGas(HbmFluidDefinition fluid) {
        return fluid.hasTrait(HbmFluidTrait.GASEOUS)
                || fluid.hasTrait(HbmFluidTrait.EVAPORATES);
    }
}
