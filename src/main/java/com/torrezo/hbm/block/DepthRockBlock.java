/*
 * Defines a rock block that breaks only for certain HbmPickaxeItem tiers, at a fixed speed
 * regardless of hardness.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.item.HbmPickaxeItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DepthRockBlock extends Block {
    public DepthRockBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected float getDestroyProgress(
            BlockState state,
            Player player,
            BlockGetter level,
            BlockPos pos
    ) {
        // Progress accumulates each tick, so 0.02 breaks the block in 50 ticks, and 0 means it
        // never breaks. Only the main-hand item is checked.
        return isDepthRockBreaker(player.getMainHandItem()) ? 0.02F : 0.0F;
    }

    public static boolean isDepthRockBreaker(ItemStack stack) {
        // True only for an HbmPickaxeItem of tier BISMUTH, VOLCANIC, CHLOROPHYTE or MESE; every
        // other item or tier gives false.
        return stack.getItem() instanceof HbmPickaxeItem pickaxe
                && switch (pickaxe.hbmTier()) {
            case BISMUTH, VOLCANIC, CHLOROPHYTE, MESE -> true;
            default -> false;
        };
    }
}
