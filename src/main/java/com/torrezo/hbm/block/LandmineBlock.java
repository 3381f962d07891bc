/*
 * A landmine. Used by a player it opens the defuse keypad; a wrong key sets it off, the right
 * sequence picks it up.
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

/**
 * A landmine block: using it hands a server player to the defuse keypad, and detonate clears the
 * block and sets off a blast at its centre.
 */
public class LandmineBlock extends Block {
    /**
     * Explosion power, below vanilla TNT's 4.
     */
    private static final float STRENGTH = 3.0F;

    public LandmineBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer) {
            DefuseMenu.open(serverPlayer, pos, DefuseMenu.BombKind.LANDMINE);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    public void detonate(Level level, BlockPos pos) {
        // Removed first so the blast cannot break it as an ordinary block and drop it.
        level.removeBlock(pos, false);
        // No source entity; the TNT interaction makes it break blocks as TNT would.
        level.explode(null, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, STRENGTH, Level.ExplosionInteraction.TNT);
    }
}
