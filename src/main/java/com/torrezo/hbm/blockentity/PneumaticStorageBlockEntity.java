/*
 * The store of a pneumatic storage block: nine slots, each holding up to SLOT_CAPACITY of one item,
 * kept as the item with a count of 1 and an amount beside it. The pneumatic network fills and empties
 * it from any accessor; each change marks the network's contents changed and the block dirty.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.pneumatic.PneumaticNetworkManager;
import com.torrezo.hbm.pneumatic.PneumaticStorageNode;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PneumaticStorageBlockEntity extends BlockEntity implements PneumaticStorageNode {
    public static final int SLOTS = 9;
    public static final long SLOT_CAPACITY = 1_000_000L;

    private final ItemStack[] prototypes = new ItemStack[SLOTS];
    private final long[] amounts = new long[SLOTS];

    public PneumaticStorageBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.PNEUMATIC_STORAGE.get(), pos, state);
        Arrays.fill(prototypes, ItemStack.EMPTY);
    }

    @Override
    public int pneumaticSlotCount() {
        return SLOTS;
    }

    @Override
    public ItemStack pneumaticPrototype(int slot) {
        return prototypes[slot];
    }

    @Override
    public long pneumaticAmount(int slot) {
        return amounts[slot];
    }

    /** An empty slot takes any item; a filled one only more of its own, up to its capacity. */
    @Override
    public long pneumaticInsert(int slot, ItemStack stack, long amount, boolean simulate) {
        if (!prototypes[slot].isEmpty() && !ItemStack.isSameItemSameComponents(prototypes[slot], stack)) {
            return amount;
        }
        long stored = Math.min(amount, SLOT_CAPACITY - amounts[slot]);
        if (!simulate && stored > 0L) {
            prototypes[slot] = stack.copyWithCount(1);
            amounts[slot] += stored;
            changed();
        }
        return amount - stored;
    }

    /** Takes from a slot of the same item; a slot emptied forgets its item. */
    @Override
    public long pneumaticExtract(int slot, ItemStack stack, long amount, boolean simulate) {
        if (prototypes[slot].isEmpty() || !ItemStack.isSameItemSameComponents(prototypes[slot], stack)) {
            return 0L;
        }
        long taken = Math.min(amount, amounts[slot]);
        if (!simulate && taken > 0L) {
            amounts[slot] -= taken;
            if (amounts[slot] == 0L) {
                prototypes[slot] = ItemStack.EMPTY;
            }
            changed();
        }
        return taken;
    }

    /** Open to every accessor of its network. */
    @Override
    public boolean pneumaticAvailableFrom(BlockPos accessor) {
        return true;
    }

    @Override
    public BlockPos pneumaticPosition() {
        return getBlockPos();
    }

    private void changed() {
        setChanged();
        PneumaticNetworkManager.markContentsChanged(getLevel(), getBlockPos());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        for (int slot = 0; slot < SLOTS; slot++) {
            if (!prototypes[slot].isEmpty()) {
                tag.put("item" + slot, prototypes[slot].save(registries));
                tag.putLong("amount" + slot, amounts[slot]);
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        for (int slot = 0; slot < SLOTS; slot++) {
            prototypes[slot] = ItemStack.parseOptional(registries, tag.getCompound("item" + slot));
            amounts[slot] = prototypes[slot].isEmpty() ? 0L : tag.getLong("amount" + slot);
        }
    }
}
