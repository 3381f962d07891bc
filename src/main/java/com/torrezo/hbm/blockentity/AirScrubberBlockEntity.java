/*
 * The air scrubber: an atmosphere provider that takes gas out of the room it stands in. Once on
 * the server, it has the AtmosphereManager fill the enclosed space around its own cell as one blob
 * (machine cells never seal, so the fill starts there), and inside that blob the atmosphere is
 * lowered by SCRUB_PRESSURE. A room open to the outside beyond MAX_BLOB_RADIUS leaks and holds no
 * blob. The manager follows the block changes around it; removing the scrubber drops its blob.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.atmosphere.AtmosphereBlob;
import com.torrezo.hbm.atmosphere.AtmosphereManager;
import com.torrezo.hbm.atmosphere.AtmosphereProvider;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class AirScrubberBlockEntity extends BlockEntity implements AtmosphereProvider {
    /** How far from the scrubber a room may reach before it counts as open. */
    public static final int MAX_BLOB_RADIUS = 16;
    /** The pressure taken out of the atmosphere inside the scrubbed room: a whole atmosphere. */
    public static final double SCRUB_PRESSURE = 1.0D;

    private boolean registered;

    public AirScrubberBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.AIR_SCRUBBER.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AirScrubberBlockEntity scrubber) {
        // The blob is made once, on the server; block changes rescan it from then on.
        if (!level.isClientSide && !scrubber.registered) {
            scrubber.registered = true;
            AtmosphereManager.register(scrubber);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (registered) {
            registered = false;
            AtmosphereManager.unregister(this);
        }
    }

    @Override
    public Level level() {
        return getLevel();
    }

    @Override
    public int maxBlobRadius() {
        return MAX_BLOB_RADIUS;
    }

    @Override
    public BlockPos rootPosition() {
        return worldPosition;
    }

    /** The scrubber adds no gas of its own. */
    @Override
    public HbmFluidDefinition atmosphereFluid() {
        return HbmFluids.none();
    }

    @Override
    public double atmospherePressure() {
        return -SCRUB_PRESSURE;
    }

    /** The scrubber keeps none of the gas it takes, so there is nothing to count. */
    @Override
    public void consumeAtmosphere(int amount) {
    }

    @Override
    public void produceAtmosphere(int amount) {
    }

    /** The scrubber scrubs whatever its blob holds; a new blob changes nothing on the machine. */
    @Override
    public void onAtmosphereBlobCreated(AtmosphereBlob blob) {
    }
}
