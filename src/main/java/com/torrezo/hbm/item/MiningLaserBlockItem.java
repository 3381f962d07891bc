/*
 * Places the mining laser as a multiblock when a player uses its item on the underside of a block.
 * The clicked spot becomes a core position, which the shared placement helper aligns against the
 * machine's footprint. The core is then checked for placeability and every footprint cell against
 * the world border, and the block is placed one block above the core. Any other use falls back to
 * the parent item's placement. On the client the item also supplies a custom renderer.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.block.MiningLaserBlock;
import com.torrezo.hbm.blockentity.MiningLaserBlockEntity;
import com.torrezo.hbm.client.render.MiningLaserItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class MiningLaserBlockItem extends LargeMachineBlockItem {
    public MiningLaserBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Clicks on any face but the bottom, uses without a player, and a block that is not a
        // mining laser all take the parent's normal placement instead.
        if (!(getBlock() instanceof MiningLaserBlock) || context.getPlayer() == null || context.getClickedFace() != Direction.DOWN) {
            return super.useOn(context);
        }

        Level level = context.getLevel();
        BlockPlaceContext originalPlaceContext = new BlockPlaceContext(context);
        // The facing used for alignment is the opposite of the player's horizontal look direction.
        Direction facing = originalPlaceContext.getHorizontalDirection().getOpposite();
        BlockPos clickedPos = originalPlaceContext.getClickedPos();
        BlockPos corePos = MiningLaserBlock.legacyCorePos(clickedPos);

        // The footprint given here is computed from the unaligned core, and alignCore returns the
        // core position that the rest of the method uses.
        corePos = LargeMachinePlacement.alignCore(context, corePos, facing, MiningLaserBlockEntity.multiblockPositions(corePos));
        // The placement target is the block above the aligned core, so the block itself ends up at
        // corePos + 1 on the Y axis.
        clickedPos = corePos.above();
        BlockPlaceContext adjustedPlaceContext = LargeMachinePlacement.targetPlaceContext(context, clickedPos);
        if (!MiningLaserBlock.canPlaceAt(level, corePos, adjustedPlaceContext)) {
            return InteractionResult.FAIL;
        }

        // The footprint is recomputed from the aligned core, and a single cell outside the world
        // border fails the whole placement.
        for (BlockPos occupied : MiningLaserBlockEntity.multiblockPositions(corePos)) {
            if (!level.getWorldBorder().isWithinBounds(occupied)) {
                return InteractionResult.FAIL;
            }
        }

        return this.place(adjustedPlaceContext);
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // One renderer is created per extension object and returned on every call.
            private final MiningLaserItemRenderer renderer = new MiningLaserItemRenderer();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
