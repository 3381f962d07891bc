/*
 * Places either of two turret blocks as multiblocks, choosing the footprint by the block's type.
 * Uses without a player, or by any other block, fall back to the parent's placement. The clicked
 * position is aligned as the core against that footprint. The core must be inside the world border
 * and replaceable, and the block must yield a state for the adjusted context. Every footprint cell
 * must also lie inside the border before the block is placed at the core itself.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.block.TurretChekhovBlock;
import com.torrezo.hbm.block.TurretJeremyBlock;
import com.torrezo.hbm.blockentity.TurretChekhovBlockEntity;
import com.torrezo.hbm.blockentity.TurretJeremyBlockEntity;
import com.torrezo.hbm.client.render.TurretItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class TurretJeremyBlockItem extends BlockItem {
    public TurretJeremyBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getPlayer() == null) {
            return super.useOn(context);
        }

        BlockPlaceContext originalPlaceContext = new BlockPlaceContext(context);
        // The facing is the opposite of the player's horizontal look direction, and it orients the
        // footprint both before and after alignment.
        Direction facing = originalPlaceContext.getHorizontalDirection().getOpposite();
        BlockPos corePos = originalPlaceContext.getClickedPos();
        // This footprint is taken around the raw clicked position and serves only as input to
        // alignment.
        Iterable<BlockPos> occupiedPositions;
        if (getBlock() instanceof TurretJeremyBlock) {
            occupiedPositions = TurretJeremyBlockEntity.occupiedPositions(corePos, facing);
        } else if (getBlock() instanceof TurretChekhovBlock) {
            occupiedPositions = TurretChekhovBlockEntity.occupiedPositions(corePos, facing);
        } else {
            return super.useOn(context);
        }

        corePos = LargeMachinePlacement.alignCore(context, corePos, facing, occupiedPositions);
        // Unlike a target set above the core, the placement context here points straight at the
        // aligned core.
        BlockPlaceContext adjustedPlaceContext = LargeMachinePlacement.targetPlaceContext(context, corePos);
        Level level = context.getLevel();
        // The core cell is tested first for the border and then for replaceability under the
        // adjusted context, so a blocked core fails before any footprint check.
        if (!level.getWorldBorder().isWithinBounds(corePos)
                || !LargeMachineBlock.canReplaceForMachinePlacement(level, corePos, adjustedPlaceContext)) {
            return InteractionResult.FAIL;
        }

        // A null state means the block rejects placement in this context, so the item fails
        // instead of placing nothing.
        if (this.getBlock().getStateForPlacement(adjustedPlaceContext) == null) {
            return InteractionResult.FAIL;
        }

        // The ternary only tests for the Jeremy turret. Any other block reaching this point has to
        // be the Chekhov turret, because the earlier branch already returned for all other types.
        // The footprint is rebuilt from the aligned core.
        for (BlockPos occupied : this.getBlock() instanceof TurretJeremyBlock
                ? TurretJeremyBlockEntity.occupiedPositions(corePos, facing)
                : TurretChekhovBlockEntity.occupiedPositions(corePos, facing)) {
            if (!level.getWorldBorder().isWithinBounds(occupied)) {
                return InteractionResult.FAIL;
            }
        }

        return this.place(adjustedPlaceContext);
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // One renderer is created per extension object and reused on every call.
            private final TurretItemRenderer renderer = new TurretItemRenderer();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
