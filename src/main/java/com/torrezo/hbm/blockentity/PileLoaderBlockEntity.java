/*
 * Drives a loader that pushes a single pile rod into a Mk2 pile's fuel channel. Each server tick
 * it inspects the block behind its facing. If that is a fuel-input pile block whose core resolves,
 * it copies that channel's number, last rod, depletion and heat for display. A rising redstone
 * edge in front, or a startLoading call, extends the actuator over about seven ticks and holds it
 * for five. On the first retract tick the held rod goes into the channel. The client eases its
 * copy of the actuator level toward each synced value over two ticks for rendering.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.PileMk2Block;
import com.torrezo.hbm.item.PileRodMk2Item;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class PileLoaderBlockEntity extends PileMk2DeviceBlockEntity implements MachineInventory, WorldlyContainer {
    private static final int SLOT_ROD = 0;
    private static final int[] SLOTS = {SLOT_ROD};
    /**
     * At 1/7 per tick, a full stroke out or back takes about seven ticks.
     */
    private static final double SPEED = 1.0 / 7.0;

    private final NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    /**
     * Actuator position from 0 retracted to 1 extended; the previous value serves render
     * interpolation.
     */
    private double actuatorLevel;
    private double previousLevel;
    /**
     * Client-side target level and the easing ticks left to reach it, both set when a new level is
     * loaded.
     */
    private double synchronizedLevel;
    private int interpolationTicks;
    /**
     * Ticks the actuator stays fully extended before retracting.
     */
    private int delay;
    private boolean loading;
    /**
     * Previous redstone state, used for rising-edge detection; it is saved, so a reload under a
     * steady signal does not start a stroke.
     */
    private boolean wasRedstone;
    /**
     * Display copies of the channel below, refreshed on every server tick and sent to clients.
     */
    private ItemStack channelStack = ItemStack.EMPTY;
    private double channelDepletion;
    private double channelTemperature;

    public PileLoaderBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.PILE_MK2_LOADER.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, PileLoaderBlockEntity loader) {
        if (level.isClientSide) {
            loader.tickClient();
        } else {
            loader.tickServer();
        }
    }

    private void tickServer() {
        if (level == null) {
            return;
        }
        Direction outward = facing();
        BlockPos entry = worldPosition.relative(outward.getOpposite());
        PileMk2CoreBlockEntity.PileChannel channel = null;
        // Reset each tick, so a removed pile or channel clears the readouts.
        channelStack = ItemStack.EMPTY;
        channelDepletion = 0.0;
        channelTemperature = 0.0;
        BlockState entryState = level.getBlockState(entry);
        if (entryState.getBlock() instanceof PileMk2Block && entryState.getValue(PileMk2Block.KIND) == PileMk2Block.Kind.FUEL_IN) {
            PileMk2CoreBlockEntity core = resolveCore(entry);
            if (core != null) {
                channel = core.getFuelChannel(entry);
                if (channel != null) {
                    channelNumber = core.getFuelChannelNumber(channel);
                    channelStack = channel.lastRod().copy();
                    channelDepletion = PileRodMk2Item.depletionPercent(channelStack);
                    channelTemperature = channel.heat();
                }
            }
        }
        if (channel == null) {
            // -1 marks that no channel is attached.
            channelNumber = -1;
        }

        BlockPos signalPos = worldPosition.relative(outward);
        // The signal is read from the block in front, queried in the outward direction.
        boolean redstone = level.getSignal(signalPos, outward) > 0;
        // Only a rising edge while fully retracted and idle starts a stroke; a held signal does
        // nothing more.
        if (redstone && !wasRedstone && delay <= 0 && actuatorLevel <= 0.0) {
            loading = true;
        }
        wasRedstone = redstone;

        boolean changed = false;
        if (delay > 0) {
            delay--;
        } else if (loading) {
            // The bolt sound plays once, at the start of extension.
            if (actuatorLevel == 0.0) {
                playBolt(1.0F);
            }
            // Math.min makes the level exactly 1.0 when the stroke ends, which the retract branch
            // tests for.
            actuatorLevel = Math.min(1.0, actuatorLevel + SPEED);
            changed = true;
            if (actuatorLevel >= 1.0) {
                loading = false;
                delay = 5;
            }
        } else {
            // Only the first retract tick sees exactly 1.0, so the rod is inserted once per
            // stroke.
            if (actuatorLevel == 1.0) {
                playBolt(0.75F);
                // Without a channel or a rod the stroke still runs, and the rod stays in the
                // loader.
                if (channel != null && !items.get(SLOT_ROD).isEmpty()) {
                    channel.loadItem(items.get(SLOT_ROD));
                    items.set(SLOT_ROD, ItemStack.EMPTY);
                    setChanged();
                }
            }
            if (actuatorLevel > 0.0) {
                actuatorLevel = Math.max(0.0, actuatorLevel - SPEED);
                changed = true;
            }
        }
        // Syncs on each moving tick and every 35 game ticks otherwise, so the channel readouts
        // keep refreshing on clients.
        if (changed || level.getGameTime() % 35L == 0L) {
            sync();
        }
    }

    private void tickClient() {
        previousLevel = actuatorLevel;
        if (interpolationTicks > 0) {
            // Each tick closes 1/n of the remaining gap: easing from 0 to 0.5 over 2 ticks gives
            // 0.25 and then 0.5.
            actuatorLevel += (synchronizedLevel - actuatorLevel) / interpolationTicks;
            interpolationTicks--;
        } else {
            actuatorLevel = synchronizedLevel;
        }
    }

    private void playBolt(float pitch) {
        if (level != null) {
            level.playSound(null, worldPosition, HbmSoundEvents.PILE_BOLT_OPEN.get(), SoundSource.BLOCKS, 1.0F, pitch);
        }
    }

    public boolean startLoading() {
        // Uses the same idle conditions as the redstone trigger and returns false while a stroke
        // or its hold is underway.
        if (delay > 0 || actuatorLevel > 0.0 || loading) {
            return false;
        }

        loading = true;
        sync();
        return true;
    }

    public double renderedLevel(float partialTick) {
        return Mth.lerp(partialTick, previousLevel, actuatorLevel);
    }

    public ItemStack loadingStack() { return items.get(SLOT_ROD); }
    public boolean isLoading() { return loading; }
    public ItemStack channelStack() { return channelStack; }
    public double channelDepletion() { return channelDepletion; }
    public double channelTemperature() { return channelTemperature; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putDouble("Level", actuatorLevel);
        tag.putInt("Delay", delay);
        tag.putBoolean("Loading", loading);
        tag.putBoolean("Redstone", wasRedstone);
        tag.put("ChannelStack", channelStack.saveOptional(registries));
        tag.putDouble("ChannelDepletion", channelDepletion);
        tag.putDouble("ChannelTemperature", channelTemperature);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ContainerHelper.loadAllItems(tag, items, registries);
        double loadedLevel = tag.getDouble("Level");
        // On the client, a changed level becomes the easing target rather than a jump. On the
        // server, or before a level is attached, it is applied directly.
        if (actuatorLevel != loadedLevel) {
            synchronizedLevel = loadedLevel;
            interpolationTicks = 2;
            if (level == null || !level.isClientSide) {
                actuatorLevel = loadedLevel;
            }
        }
        delay = tag.getInt("Delay");
        loading = tag.getBoolean("Loading");
        wasRedstone = tag.getBoolean("Redstone");
        // A missing entry leaves the display stack empty.
        channelStack = tag.contains("ChannelStack") ? ItemStack.parseOptional(registries, tag.getCompound("ChannelStack")) : ItemStack.EMPTY;
        channelDepletion = tag.getDouble("ChannelDepletion");
        channelTemperature = tag.getDouble("ChannelTemperature");
    }

    @Override public int[] getSlotsForFace(Direction side) { return SLOTS; }
    /**
     * Automation may insert only pile rods, through any face, and can never extract.
     */
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) { return canPlaceItem(slot, stack); }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return false; }
    @Override public int getContainerSize() { return 1; }
    @Override public boolean isEmpty() { return items.get(SLOT_ROD).isEmpty(); }
    @Override public ItemStack getItem(int slot) { return slot == SLOT_ROD ? items.get(SLOT_ROD) : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot != SLOT_ROD) {
            return ItemStack.EMPTY;
        }

        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            sync();
        }
        return removed;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) { return slot == SLOT_ROD ? ContainerHelper.takeItem(items, slot) : ItemStack.EMPTY; }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot != SLOT_ROD) {
            return;
        }

        ItemStack placed = stack;
        // Only a single rod is kept: a stack of 3 is stored as a copy with count 1.
        if (!placed.isEmpty() && placed.getCount() > 1) {
            placed = placed.copyWithCount(1);
        }
        items.set(slot, placed);
        sync();
    }

    @Override
    public boolean stillValid(Player player) {
        return level != null
            && level.getBlockEntity(worldPosition) == this
            && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return slot == SLOT_ROD && PileRodMk2Item.isPileRod(stack); }
    @Override public int getMaxStackSize() { return 1; }
    @Override public void clearContent() { items.set(SLOT_ROD, ItemStack.EMPTY); }

    @Override
    public void dropContents(Level level, BlockPos pos) {
        ItemStack stack = items.get(SLOT_ROD);
        if (!stack.isEmpty()) {
            // The rod drops as a copy at the block centre, and the slot is emptied afterward so it
            // cannot drop twice.
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack.copy()));
        }
        clearContent();
    }
}
