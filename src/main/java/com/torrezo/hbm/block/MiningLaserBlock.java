/*
 * The mining laser, a machine that hangs from a ceiling as a cube around its block
 * (MiningLaserBlockEntity). Its item places it under the clicked ceiling from the legacy core, one
 * block below the laser's block. Using it opens its menu (MiningLaserMenu) with its position.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.MiningLaserBlockEntity;
import com.torrezo.hbm.menu.LegacyPlainMenu;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MiningLaserBlock extends LargeMachineBlock implements EntityBlock {
    public MiningLaserBlock(Properties properties) {
        super(properties, MiningLaserBlockEntity.FOOTPRINT, (facing, offset) -> offset);
    }

    /** The legacy core of a laser hung under the ceiling whose underside was clicked. */
    public static BlockPos legacyCorePos(BlockPos clickedPos) {
        return clickedPos.below(2);
    }

    /** True when every cell of the laser whose legacy core is corePos may be replaced. */
    public static boolean canPlaceAt(Level level, BlockPos corePos, BlockPlaceContext context) {
        for (BlockPos cell : MiningLaserBlockEntity.multiblockPositions(corePos)) {
            if (!canReplaceForMachinePlacement(level, cell, context)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MiningLaserBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        return LegacyPlainMenu.open(HbmMenus.MINING_LASER.get(), level, pos, player);
    }
}
