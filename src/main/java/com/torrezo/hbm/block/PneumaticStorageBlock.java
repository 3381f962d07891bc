/*
 * A pneumatic storage: holds items for the pneumatic network it is joined to by tubes, in its
 * PneumaticStorageBlockEntity. Placing or breaking it drops the cached networks around it. Using
 * it opens its menu (PneumaticStorageMenu) with its position.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.PneumaticStorageBlockEntity;
import com.torrezo.hbm.menu.LegacyPlainMenu;
import com.torrezo.hbm.pneumatic.PneumaticNetworkManager;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PneumaticStorageBlock extends Block implements EntityBlock {
    public PneumaticStorageBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PneumaticStorageBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        PneumaticNetworkManager.invalidate(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        PneumaticNetworkManager.invalidate(level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        return LegacyPlainMenu.open(HbmMenus.PNEUMATIC_STORAGE.get(), level, pos, player);
    }
}
