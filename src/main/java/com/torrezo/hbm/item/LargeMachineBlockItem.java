/*
 * For a LargeMachineBlock placed by a player, moves the core position so that the machine's
 * footprint lines up with the clicked block, then checks the whole footprint before placing. Any
 * other block, and any use with no player, goes through normal BlockItem placement. Alignment and
 * the redirected place context both come from LargeMachinePlacement.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.block.LargeMachineBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Block item that aligns a large machine's footprint to the clicked block before placing it. */
public class LargeMachineBlockItem extends BlockItem {
    public LargeMachineBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(getBlock() instanceof LargeMachineBlock machine) || context.getPlayer() == null) {
            return super.useOn(context);
        }

        BlockPlaceContext originalPlaceContext = new BlockPlaceContext(context);
        BlockState previewState = machine.getStateForPlacement(originalPlaceContext);
        // Facing comes from the block's own placement state. If that state is null or has no
        // FACING, it falls back to the opposite of the player's horizontal look direction, so the
        // machine faces the player.
        Direction facing = previewState != null && previewState.hasProperty(LargeMachineBlock.FACING)
                ? previewState.getValue(LargeMachineBlock.FACING)
                : originalPlaceContext.getHorizontalDirection().getOpposite();
        BlockPos initialCorePos = originalPlaceContext.getClickedPos();
        // The footprint is computed at the unshifted core and handed to alignCore, which uses it
        // to move the core toward the clicked block.
        BlockPos centeredCorePos = LargeMachinePlacement.alignCore(
                context,
                initialCorePos,
                facing,
                machine.machineOccupiedPositions(initialCorePos, facing));
        // Placement checks run against the aligned core position.
        BlockPlaceContext placeContext = LargeMachinePlacement.targetPlaceContext(
                context,
                centeredCorePos);
        Level level = context.getLevel();
        // The checks must all pass at the aligned core: world border, replaceable core block, and
        // a footprint the machine accepts. Any failure fails the use without placing anything.
        if (!level.getWorldBorder().isWithinBounds(centeredCorePos)
                || !LargeMachineBlock.canReplaceForMachinePlacement(level, centeredCorePos, placeContext)
                || !machine.canPlaceMachineFootprintAt(level, centeredCorePos, facing, placeContext)) {
            return InteractionResult.FAIL;
        }
        // Every occupied block of the footprint must lie inside the world border.
        for (BlockPos occupiedPos : machine.machineOccupiedPositions(centeredCorePos, facing)) {
            if (!level.getWorldBorder().isWithinBounds(occupiedPos)) {
                return InteractionResult.FAIL;
            }
        }
        // place receives the redirected context, so the block goes to the aligned core rather than
        // to the block next to the clicked face.
        return place(placeContext);
    }
}
