/*
 * Keeps a solar panel's stored energy on the server: each tick adds energy scaled by sky light and
 * by how far the level's planet is from its star, then hands the panel to the power network to
 * drain it. Stored power is capped at MAX_POWER both when generated and when loaded from disk. The
 * network reads getAvailableOutput and reports the amount it used back through applyPower. Every
 * tenth game tick a block update resends the saved tag, so clients see the current charge.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.power.PowerEndpoint;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.worldgen.dimension.LegacySolarSystem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class SolarPanelBlockEntity extends BlockEntity implements PowerEndpoint {
    /**
     * Upper bound on stored energy; generation and loading both clamp to it.
     */
    private static final long MAX_POWER = 1000L;
    /**
     * Divisor that converts a body's semi-major axis into the unit the inverse-square falloff in
     * sunPower is based on.
     */
    private static final float KM_IN_AU = 1.359984E07F;
    private long power;

    public SolarPanelBlockEntity(final BlockPos pos, final BlockState state) {
        super(HbmBlockEntities.SOLAR_PANEL.get(), pos, state);
    }

    public static void tick(
            final Level level,
            final BlockPos pos,
            final BlockState state,
            final SolarPanelBlockEntity panel) {
        // Generation, network transfer and syncing all run on the server only; the client copy is
        // refreshed by update packets.
        if (!level.isClientSide) {
            panel.tickServer(level);
        }
    }

    private void tickServer(final Level level) {
        // Sky brightness runs from 0 to 15, so only levels 12 to 15 give a positive value (1 to
        // 4), and darker light generates nothing.
        final var sunlight = level.getBrightness(LightLayer.SKY, worldPosition) - 11;
        // The block above must see the sky, so a covered panel stays idle even in bright sky
        // light.
        if (sunlight > 0 && level.canSeeSky(worldPosition.above())) {
            power = Math.min(MAX_POWER, power + outputFor(level, sunlight));
        }

        // The network tick runs after generation, so energy made this tick can be drawn in the
        // same tick.
        PowerNetworkManager.tickFromEndpoint(level, this);
        setChanged();
        // Syncs every 10 game ticks rather than every tick, which limits block-update traffic
        // while still saving every tick.
        if (level.getGameTime() % 10L == 0L) {
            sync(level);
        }
    }

    private static long outputFor(final Level level, final int sunlight) {
        final var intensity = sunPower(level);
        // Rounds up, so any positive intensity yields at least 1. Example: sunlight 4 at intensity
        // 0.25 gives ceil(4 * 25 * 0.25) = 25.
        return (long) Math.ceil(sunlight * 25.0 * intensity);
    }

    private static float sunPower(final Level level) {
        // Levels with no matching body fall back to the "kerbin" body.
        var body = LegacySolarSystem.forLevel(level).orElse(LegacySolarSystem.require("kerbin"));

        // Climb from a moon to the planet that directly orbits the star
        while (body.parentName() != null) {
            final var parent = LegacySolarSystem.byName(body.parentName()).orElse(null);
            // Stops on the body whose parent has no parent, or when the parent name does not
            // resolve, so a moon is measured by its planet's orbit.
            if (parent == null || parent.parentName() == null) {
                break;
            }
            body = parent;
        }

        final var distanceAu = body.semiMajorAxisKm() / KM_IN_AU;
        // Inverse square: a body at 1 unit gets 1.0 and at 2 units gets 0.25; a non-positive axis
        // gives no output.
        return distanceAu <= 0.0F ? 0.0F : 1.0F / (distanceAu * distanceAu);
    }

    public long power() {
        return power;
    }

    @Override
    public BlockPos getPowerPos() {
        return worldPosition;
    }

    @Override
    public List<BlockPos> getPowerConnectorPositions(final LevelAccessor level) {
        // The six face neighbours are the only connector positions.
        return List.of(
                worldPosition.north(),
                worldPosition.south(),
                worldPosition.east(),
                worldPosition.west(),
                worldPosition.above(),
                worldPosition.below());
    }

    @Override
    public boolean canConnectPower(
            final LevelAccessor level,
            final BlockPos connectorPos,
            final Direction machineSide) {
        // Only the face neighbours are accepted; the side argument is not checked.
        return getPowerConnectorPositions(level).contains(connectorPos);
    }

    @Override
    public long getAvailableOutput() {
        return power;
    }

    @Override
    public long getRequestedInput() {
        // Produces only and never asks the network for input.
        return 0L;
    }

    @Override
    public void applyPower(final long usedOutput, final long receivedInput) {
        // Only usedOutput is subtracted, and the stored amount never drops below zero.
        power = Math.max(0L, power - usedOutput);
        setChanged();
    }

    @Override
    public Component getPowerStatus() {
        return Component.literal(
                String.format("%,d / %,d HE", power, MAX_POWER));
    }

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("power", power);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, and out-of-range saved values are clamped to the cap.
        power = Math.min(MAX_POWER, tag.getLong("power"));
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        final var tag = super.getUpdateTag(registries);
        // Adds power to the update tag so the client copy shows the charge on chunk load and on
        // every sync.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void sync(final Level level) {
        // The same state is passed as old and new, so only clients are notified and the saved tag
        // is resent through getUpdatePacket.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
}
