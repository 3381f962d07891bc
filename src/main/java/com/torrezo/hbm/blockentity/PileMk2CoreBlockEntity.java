/*
 * The core of a Chicago Pile mk2, which runs the whole pile. Its fuel channels are the pile blocks
 * drilled into FUEL_IN, numbered in the order the pile first used them. A channel holds up to
 * CHANNEL_CAPACITY rods: a rod pushed in when it is full pushes the oldest out at the entry, where
 * it drops. Each server tick the rods of every channel burn and heat their channel, unless a
 * control rod was lowered into the pile this tick or the last; vents draw the heat out again.
 * drillChannel turns the graphite block at the entry into a fuel channel (drilled sideways) or a
 * control channel (drilled down).
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.PileMk2Block;
import com.torrezo.hbm.item.PileRodMk2Item;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class PileMk2CoreBlockEntity extends BlockEntity {
    public static final int CHANNEL_CAPACITY = 4;

    private final List<PileChannel> channels = new ArrayList<>();
    /** The game time a control rod was last lowered in; -2 stands for never. */
    private long lastControlTick = -2L;

    public PileMk2CoreBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.PILE_MK2_CORE.get(), pos, state);
    }

    /** One fuel channel: its entry block, the rods in it (newest last) and its heat. */
    public final class PileChannel {
        private final BlockPos entry;
        private final Deque<ItemStack> rods = new ArrayDeque<>();
        private double heat;

        private PileChannel(BlockPos entry) {
            this.entry = entry.immutable();
        }

        public List<ItemStack> rods() {
            return List.copyOf(rods);
        }

        /** The rod pushed in last, or EMPTY. */
        public ItemStack lastRod() {
            return rods.isEmpty() ? ItemStack.EMPTY : rods.peekLast();
        }

        public double heat() {
            return heat;
        }

        public void loadItem(ItemStack rod) {
            if (rod.isEmpty()) {
                return;
            }
            rods.addLast(rod);
            if (rods.size() > CHANNEL_CAPACITY && level != null) {
                ItemStack pushedOut = rods.pollFirst();
                level.addFreshEntity(new ItemEntity(level, entry.getX() + 0.5D, entry.getY() + 0.5D, entry.getZ() + 0.5D, pushedOut));
            }
            setChanged();
        }
    }

    /** The channel drilled at entry, or null where the block there is no fuel channel. */
    @Nullable
    public PileChannel getFuelChannel(BlockPos entry) {
        if (level == null) {
            return null;
        }
        BlockState state = level.getBlockState(entry);
        if (!(state.getBlock() instanceof PileMk2Block) || state.getValue(PileMk2Block.KIND) != PileMk2Block.Kind.FUEL_IN) {
            return null;
        }
        for (PileChannel channel : channels) {
            if (channel.entry.equals(entry)) {
                return channel;
            }
        }
        PileChannel channel = new PileChannel(entry);
        channels.add(channel);
        setChanged();
        return channel;
    }

    public int getFuelChannelNumber(PileChannel channel) {
        return channels.indexOf(channel);
    }

    /** Drills the graphite block at entry; false when there is nothing to drill there. */
    public boolean drillChannel(BlockPos entry, Direction inward, Player player) {
        if (level == null) {
            return false;
        }
        BlockState state = level.getBlockState(entry);
        if (!(state.getBlock() instanceof PileMk2Block) || state.getValue(PileMk2Block.KIND) != PileMk2Block.Kind.GRAPHITE) {
            return false;
        }
        PileMk2Block.Kind drilled = inward == Direction.DOWN ? PileMk2Block.Kind.CONTROL_IN : PileMk2Block.Kind.FUEL_IN;
        level.setBlockAndUpdate(entry, state.setValue(PileMk2Block.KIND, drilled));
        return true;
    }

    public void insertControl(long gameTime) {
        lastControlTick = gameTime;
    }

    /** Draws up to amount of heat out of every channel. */
    public void ventHeat(double amount) {
        for (PileChannel channel : channels) {
            channel.heat = Math.max(0.0D, channel.heat - amount);
        }
        setChanged();
    }

    public void tickServer() {
        if (level == null) {
            return;
        }
        // A channel whose block is no longer drilled is dropped with its rods.
        channels.removeIf(channel -> {
            BlockState state = level.getBlockState(channel.entry);
            return !(state.getBlock() instanceof PileMk2Block) || state.getValue(PileMk2Block.KIND) != PileMk2Block.Kind.FUEL_IN;
        });
        if (level.getGameTime() - lastControlTick <= 1L) {
            return;
        }
        for (PileChannel channel : channels) {
            for (ItemStack rod : channel.rods) {
                channel.heat += PileRodMk2Item.burnTick(rod);
            }
        }
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (PileChannel channel : channels) {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Entry", channel.entry.asLong());
            entry.putDouble("Heat", channel.heat);
            ListTag rods = new ListTag();
            for (ItemStack rod : channel.rods) {
                rods.add(rod.save(registries));
            }
            entry.put("Rods", rods);
            list.add(entry);
        }
        tag.put("Channels", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        channels.clear();
        ListTag list = tag.getList("Channels", Tag.TAG_COMPOUND);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.getCompound(index);
            PileChannel channel = new PileChannel(BlockPos.of(entry.getLong("Entry")));
            channel.heat = entry.getDouble("Heat");
            ListTag rods = entry.getList("Rods", Tag.TAG_COMPOUND);
            for (int rod = 0; rod < rods.size(); rod++) {
                channel.rods.addLast(ItemStack.parseOptional(registries, rods.getCompound(rod)));
            }
            channels.add(channel);
        }
    }
}
