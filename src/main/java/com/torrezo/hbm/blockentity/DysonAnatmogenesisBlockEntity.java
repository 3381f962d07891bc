/*
 * Converts a Dyson beam into gas added to or taken from the dimension's celestial atmosphere. The
 * beam source calls provideDysonEnergy with the hit position, and only a hit on the intake block
 * counts. The energy is divided into a gas volume, which goes straight to
 * CelestialEnvironmentSavedData for the selected fluid; the toggle decides between emitting and
 * consuming. gasProduced collects volume between server ticks, and each tick turns it into the
 * converting flag that clients receive through update packets for their effects.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.DysonClientEffects;
import com.torrezo.hbm.dyson.DysonEnergyConverter;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.worldgen.dimension.CelestialEnvironmentSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class DysonAnatmogenesisBlockEntity extends BlockEntity implements DysonEnergyConverter {
    // Dyson energy needed per unit of gas emitted or consumed.
    private static final long HE_TO_MB = 28_800_000L;

    /**
     * Oxygen by default, or none if no fluid is registered under that name.
     */
    private HbmFluidDefinition fluid = HbmFluids.byName("oxygen").orElse(HbmFluids.none());
    private boolean emitting = true;
    /**
     * Volume gathered since the last server tick; it is not saved.
     */
    private long gasProduced;
    private boolean converting;

    public DysonAnatmogenesisBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(HbmBlockEntities.DYSON_CONVERTER_ANATMOGENESIS.get(), worldPosition, blockState);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DysonAnatmogenesisBlockEntity entity) {
        if (level instanceof ServerLevel server) {
            entity.tickServer(server);
        } else {
            DysonClientEffects.tickAnatmogenesis(entity);
        }
    }

    private void tickServer(ServerLevel level) {
        // converting tells whether any gas came through since the previous server tick, then the
        // counter starts over.
        converting = gasProduced > 0L;
        gasProduced = 0L;
        setChanged();
        // Clients are updated every 5 game ticks.
        if (level.getGameTime() % 5L == 0L) {
            sync();
        }
    }

    @Override
    public boolean provideDysonEnergy(int x, int y, int z, long energy) {
        // The intake is five blocks ahead along the facing and one block up. The beam must hit
        // that exact block; any other position returns false.
        BlockPos intake = worldPosition.relative(getBlockState().getValue(LargeMachineBlock.FACING), 5).above();
        if (x != intake.getX() || y != intake.getY() || z != intake.getZ()) {
            return false;
        }
        long volume = energy / HE_TO_MB;
        gasProduced += volume;
        // The atmosphere is only changed on the server.
        if (level instanceof ServerLevel server) {
            if (emitting) {
                CelestialEnvironmentSavedData.emitGas(server, fluid, volume);
            } else {
                CelestialEnvironmentSavedData.consumeGas(server, fluid, volume);
            }
        }
        setChanged();
        return true;
    }

    @Override
    public long maximumDysonEnergy() {
        return Long.MAX_VALUE;
    }

    public boolean selectGas(HbmFluidDefinition selected) {
        // Null and none are rejected, so a gas is always selected.
        if (selected == null || selected.isNone()) {
            return false;
        }
        fluid = selected;
        setChanged();
        sync();
        return true;
    }

    public void toggleEmitting() {
        emitting = !emitting;
        setChanged();
        sync();
    }

    public boolean emitting() {
        return emitting;
    }

    public HbmFluidDefinition fluid() {
        return fluid;
    }

    public boolean converting() {
        return converting;
    }

    @Override
    protected void saveAdditional(net.minecraft.nbt.CompoundTag tag, HolderLookup.Provider regs) {
        super.saveAdditional(tag, regs);
        // converting and gasProduced are not saved; converting only travels in the update tag.
        tag.putString("fluid", fluid.name());
        tag.putBoolean("emit", emitting);
    }

    @Override
    protected void loadAdditional(net.minecraft.nbt.CompoundTag tag, HolderLookup.Provider regs) {
        super.loadAdditional(tag, regs);
        // An unknown or missing name falls back to oxygen, then to none.
        fluid = HbmFluids.byName(tag.getString("fluid")).orElse(HbmFluids.byName("oxygen").orElse(HbmFluids.none()));
        emitting = tag.getBoolean("emit");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider regs) {
        CompoundTag tag = super.getUpdateTag(regs);
        saveAdditional(tag, regs);
        // Added for clients only, so the effects can follow the live converting state.
        tag.putBoolean("converting", converting);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider regs) {
        super.handleUpdateTag(tag, regs);
        // onDataPacket routes here too, so both the initial chunk tag and later packets restore
        // converting.
        loadAdditional(tag, regs);
        converting = tag.getBoolean("converting");
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider regs) {
        handleUpdateTag(pkt.getTag(), regs);
    }

    private void sync() {
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}
