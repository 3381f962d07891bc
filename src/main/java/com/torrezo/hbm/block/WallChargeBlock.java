/*
 * A wall charge. A redstone signal starts its fuse (see WallChargeBlockEntity); used by a player it
 * opens the defuse keypad, where the right sequence disarms a started charge in place or picks up
 * an idle one, and a wrong key sets it off.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.WallChargeBlockEntity;
import com.torrezo.hbm.menu.DefuseMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class WallChargeBlock extends Block implements EntityBlock {
    private final Kind kind;

    public WallChargeBlock(Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WallChargeBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide() || type != HbmBlockEntities.WALL_CHARGE.get()
                ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<WallChargeBlockEntity>) WallChargeBlockEntity::serverTick;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer) {
            DefuseMenu.open(serverPlayer, pos, DefuseMenu.BombKind.WALL_CHARGE);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /** How hard each kind of charge blows. */
    public enum Kind {
        BREACHING(3.0F),
        DEMOLITION(6.0F);

        private final float strength;

        Kind(float strength) {
            this.strength = strength;
        }

        public float strength() {
            return strength;
        }
    }
}
