/*
 * Turns a Dyson beam into HE for the power network. The beam source calls provideDysonEnergy on
 * the intake block, and that call's energy overwrites the buffer. The network then draws from the
 * buffer through getAvailableOutput and applyPower at one connector behind the machine. A cooldown
 * counter, reset by each hit, clears the buffer once hits stop. The converting flag records
 * whether the buffer held power at the start of each server tick and is sent to clients for
 * effects.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.DysonClientEffects;
import com.torrezo.hbm.dyson.DysonEnergyConverter;
import com.torrezo.hbm.power.PowerEndpoint;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class DysonHeConverterBlockEntity extends BlockEntity implements DysonEnergyConverter, PowerEndpoint {
    private long power;
    private int cooldown;
    private boolean converting;

    public DysonHeConverterBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(HbmBlockEntities.DYSON_CONVERTER_HE.get(), worldPosition, blockState);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DysonHeConverterBlockEntity entity) {
        if (level.isClientSide) {
            DysonClientEffects.tickHeConverter(entity);
        } else {
            entity.tickServer(level);
        }
    }

    private void tickServer(Level level) {
        // Read before the network tick draws from the buffer, so it reflects power held at the
        // start of the tick.
        converting = power > 0L;
        PowerNetworkManager.tickFromEndpoint(level, this);
        // Buffered power is dropped once the beam has been absent for a while.
        if (converting && level.getGameTime() % 2L == 0L && ++cooldown > 10) {
            power = 0L;
            cooldown = 0;
        }
        setChanged();
        if (level.getGameTime() % 5L == 0L) {
            sync();
        }
    }

    @Override
    public boolean provideDysonEnergy(int x, int y, int z, long energy) {
        // The intake is four blocks ahead along the facing and one block up; only an exact hit
        // there is accepted.
        BlockPos intake = worldPosition.relative(facing(), 4).above();
        if (x != intake.getX() || y != intake.getY() || z != intake.getZ()) {
            return false;
        }
        // This replaces the buffer rather than adding to it. The buffer equals the latest hit's
        // energy, less whatever the network draws before the next hit.
        power = energy;
        cooldown = 0;
        setChanged();
        return true;
    }

    @Override
    public long maximumDysonEnergy() {
        return Long.MAX_VALUE;
    }

    private Direction facing() {
        return getBlockState().getValue(LargeMachineBlock.FACING);
    }

    @Override
    public BlockPos getPowerPos() {
        return worldPosition;
    }

    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        // The single connector is four blocks behind the machine.
        return java.util.List.of(worldPosition.relative(facing().getOpposite(), 4).immutable());
    }

    @Override
    public boolean canConnectPower(LevelAccessor level, BlockPos connector, Direction side) {
        // A cable only connects at that block and on the rear-facing side.
        return getPowerConnectorPositions(level).contains(connector) && side == facing().getOpposite();
    }

    @Override
    public long getAvailableOutput() {
        // The whole buffer is offered to the network.
        return power;
    }

    @Override
    public long getRequestedInput() {
        // Source only: it never asks for input.
        return 0L;
    }

    @Override
    public void applyPower(long used, long received) {
        // A negative used amount is ignored, and the buffer never drops below zero.
        power = Math.max(0L, power - Math.max(0L, used));
        setChanged();
    }

    @Override
    public Component getPowerStatus() {
        return Component.literal("Dyson HE converter: " + power + " HE");
    }

    public boolean converting() {
        return converting;
    }

    @Override
    protected void saveAdditional(net.minecraft.nbt.CompoundTag tag, HolderLookup.Provider regs) {
        super.saveAdditional(tag, regs);
        tag.putLong("power", power);
        // converting is not saved; it is only sent in the update tag.
        tag.putInt("cooldown", cooldown);
    }

    @Override
    protected void loadAdditional(net.minecraft.nbt.CompoundTag tag, HolderLookup.Provider regs) {
        super.loadAdditional(tag, regs);
        power = tag.getLong("power");
        cooldown = tag.getInt("cooldown");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider regs) {
        CompoundTag tag = super.getUpdateTag(regs);
        saveAdditional(tag, regs);
        tag.putBoolean("converting", converting);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider regs) {
        super.handleUpdateTag(tag, regs);
        loadAdditional(tag, regs);
        // onDataPacket also routes here, so both the initial tag and later packets restore
        // converting.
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
