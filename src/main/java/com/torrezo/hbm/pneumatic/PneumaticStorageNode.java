/*
 * A block entity that a pneumatic network stores items in: numbered slots, each holding an amount
 * (beyond any stack size) of one item, that PneumaticNetworkManager reads, fills and empties.
 */
package com.torrezo.hbm.pneumatic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public interface PneumaticStorageNode {
    int pneumaticSlotCount();

    /** The item the slot holds, with a count of 1; empty for an empty slot. */
    ItemStack pneumaticPrototype(int slot);

    long pneumaticAmount(int slot);

    /** Stores up to amount of the stack in the slot and returns what did not fit. */
    long pneumaticInsert(int slot, ItemStack stack, long amount, boolean simulate);

    /** Takes up to amount of the stack from the slot and returns what was taken. */
    long pneumaticExtract(int slot, ItemStack stack, long amount, boolean simulate);

    /** Whether a network accessor at the position may see and use this storage. */
    boolean pneumaticAvailableFrom(BlockPos accessor);

    BlockPos pneumaticPosition();
}
