/*
 * Block item of a machine that the legacy mod placed with its core at a fixed offset from the
 * clicked position, facing the way the player looked. The offset is authored for a machine facing
 * SOUTH and turned to the placed facing.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.block.LargeMachineBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class LegacyOffsetBlockItem extends BlockItem {
    private final BlockPos coreOffset;

    public LegacyOffsetBlockItem(Block block, Properties properties, BlockPos coreOffset) {
        super(block, properties);
        this.coreOffset = coreOffset;
    }

    /** The legacy machines faced away from the player, the way the player looked. */
    public Direction placementFacing(BlockPlaceContext context) {
        return context.getHorizontalDirection();
    }

    /** The core at the item's offset from the clicked position, turned to the facing. */
    public BlockPos previewCorePos(BlockPlaceContext context, Direction facing) {
        return context.getClickedPos().offset(LargeMachineBlock.rotateFromSouth(facing, coreOffset));
    }
}
