/*
 * A timed explosive. Used by a player it opens the defuse keypad; a wrong key sets it off at once,
 * the right sequence picks it up.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.menu.DefuseMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TimedExplosiveBlock extends Block {
    private static final float STRENGTH = 4.0F;

    public TimedExplosiveBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer) {
            DefuseMenu.open(serverPlayer, pos, DefuseMenu.BombKind.TIMED_EXPLOSIVE);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /** The block goes and explodes in its place, blamed on the player who set it off. */
    public void detonateNow(Level level, BlockPos pos, Player player) {
        level.removeBlock(pos, false);
        level.explode(player, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, STRENGTH, Level.ExplosionInteraction.TNT);
    }
}
