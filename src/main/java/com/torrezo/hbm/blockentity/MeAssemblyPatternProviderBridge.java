/*
 * Defines the calls that MeAssemblyPatternProviderBlockEntity forwards to its reflectively created
 * bridge: ticking, NBT persistence, item handler access, menu opening, drops and lifecycle hooks.
 * Implementations need a public constructor taking that block entity.
 */
package com.torrezo.hbm.blockentity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Narrow internal API between HBM-owned block entity code and the optional AE2 block-entity/menu
 * implementation.
 */
public interface MeAssemblyPatternProviderBridge {
    void tick();

    void writeToTag(CompoundTag tag, HolderLookup.Provider registries);

    /**
     * May be called either during the block entity's load or later, when the bridge is first
     * created, using the level's registries.
     */
    void readFromTag(CompoundTag tag, HolderLookup.Provider registries);

    IItemHandler returnItemHandler();

    boolean openMenu(Player player);

    void appendDrops(List<ItemStack> drops, Level level, BlockPos pos);

    void onChunkUnloaded();

    void setRemoved();
}
