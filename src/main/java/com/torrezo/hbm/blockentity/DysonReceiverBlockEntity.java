/*
 * The Dyson receiver: it catches the energy of the swarm on the frequency of the satellite chip in
 * its one slot and sends it on as a beam. Each tick the swarm gives ENERGY_PER_MEMBER HE for each
 * of its members, shared equally among the receivers that drew on that frequency the tick before
 * (DysonSwarmSavedData.consumers). The beam leaves one block above the core toward the receiver's
 * back, the way DysonBlockEntityRenderer draws it (+Z of the model, which faces north), and runs
 * to the first block that is not air, at most BEAM_RANGE blocks. When that block is a Dyson
 * converter's core or one of its dummies, the converter is offered the energy at that position,
 * capped at the most it takes; the converter itself decides whether the beam meets its intake.
 * The receiver has no screen: the chip goes in and comes out through automation, on any face.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.DysonClientEffects;
import com.torrezo.hbm.dyson.DysonEnergyConverter;
import com.torrezo.hbm.dyson.DysonSwarmSavedData;
import com.torrezo.hbm.item.SatelliteChipItem;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class DysonReceiverBlockEntity extends BlockEntity implements WorldlyContainer {
    /** HE each swarm member gives a frequency per tick. */
    public static final long ENERGY_PER_MEMBER = 1_000_000L;
    /** How far the beam reaches, in blocks. */
    public static final int BEAM_RANGE = 32;
    private static final int[] CHIP_SLOT = {0};

    private ItemStack chip = ItemStack.EMPTY;
    private boolean receiving;
    private int beamLength;

    public DysonReceiverBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.DYSON_RECEIVER.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DysonReceiverBlockEntity receiver) {
        if (level instanceof ServerLevel server) {
            receiver.tickServer(server);
        } else {
            DysonClientEffects.tickReceiver(receiver);
        }
    }

    private void tickServer(ServerLevel level) {
        int frequency = SatelliteChipItem.frequency(chip);
        DysonSwarmSavedData swarms = DysonSwarmSavedData.get(level);
        int members = swarms.count(frequency);
        receiving = members > 0;
        if (receiving) {
            // Registers this receiver for the next tick's share; nobody drew last tick reads 0.
            long energy = members * ENERGY_PER_MEMBER / Math.max(1, swarms.consumers(frequency));
            Direction beam = getBlockState().getValue(LargeMachineBlock.FACING).getOpposite();
            BlockPos start = worldPosition.above();
            beamLength = BEAM_RANGE;
            for (int step = 1; step <= BEAM_RANGE; step++) {
                BlockPos hit = start.relative(beam, step);
                if (!level.getBlockState(hit).isAir()) {
                    beamLength = step;
                    if (converterAt(level, hit) instanceof DysonEnergyConverter converter) {
                        converter.provideDysonEnergy(hit.getX(), hit.getY(), hit.getZ(),
                                Math.min(energy, converter.maximumDysonEnergy()));
                    }
                    break;
                }
            }
        } else {
            beamLength = 0;
        }
        setChanged();
        if (level.getGameTime() % 5L == 0L) {
            sync();
        }
    }

    private static @Nullable BlockEntity converterAt(Level level, BlockPos pos) {
        BlockEntity hit = level.getBlockEntity(pos);
        return hit instanceof MachineDummyBlockEntity dummy ? dummy.core() : hit;
    }

    public boolean receiving() {
        return receiving;
    }

    /** Blocks from the receiver to where its beam ends; 0 while it receives nothing. */
    public int beamLength() {
        return beamLength;
    }

    @Override public int getContainerSize() { return 1; }
    @Override public ItemStack getItem(int slot) { return slot == 0 ? chip : ItemStack.EMPTY; }
    @Override public void setItem(int slot, ItemStack stack) { if (slot == 0) { chip = stack; setChanged(); } }
    @Override public ItemStack removeItem(int slot, int amount) {
        if (slot != 0) return ItemStack.EMPTY;
        ItemStack out = chip.split(amount);
        if (chip.isEmpty()) chip = ItemStack.EMPTY;
        setChanged();
        return out;
    }
    @Override public boolean isEmpty() { return chip.isEmpty(); }
    @Override public ItemStack removeItemNoUpdate(int slot) {
        if (slot != 0) return ItemStack.EMPTY;
        ItemStack out = chip;
        chip = ItemStack.EMPTY;
        return out;
    }
    @Override public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }
    @Override public void clearContent() { chip = ItemStack.EMPTY; setChanged(); }
    /** One satellite chip, into an empty slot. */
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return slot == 0 && chip.isEmpty() && stack.is(HbmItems.SAT_CHIP.get()); }
    @Override public int[] getSlotsForFace(Direction side) { return CHIP_SLOT; }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) { return canPlaceItem(slot, stack); }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return slot == 0; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider regs) {
        super.saveAdditional(tag, regs);
        tag.put("chip", chip.saveOptional(regs));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider regs) {
        super.loadAdditional(tag, regs);
        chip = ItemStack.parseOptional(regs, tag.getCompound("chip"));
    }

    /** The client draws the beam and plays the hum from receiving and beamLength, which are not saved. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider regs) {
        CompoundTag tag = super.getUpdateTag(regs);
        saveAdditional(tag, regs);
        tag.putBoolean("receiving", receiving);
        tag.putInt("beamLength", beamLength);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider regs) {
        super.handleUpdateTag(tag, regs);
        receiving = tag.getBoolean("receiving");
        beamLength = tag.getInt("beamLength");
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
