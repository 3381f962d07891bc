/*
 * A bomb that came down without going off. Used by a player it opens the defuse keypad; the right
 * sequence takes it apart for its contents, a wrong key sets it off as its type does.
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

public class CrashedBombBlock extends Block {
    private final Type type;

    public CrashedBombBlock(Properties properties, Type type) {
        super(properties);
        this.type = type;
    }

    /** The type of the crashed bomb in the state; any other block counts as a conventional one. */
    public static Type type(BlockState state) {
        return state.getBlock() instanceof CrashedBombBlock bomb ? bomb.type : Type.CONVENTIONAL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer) {
            DefuseMenu.open(serverPlayer, pos, DefuseMenu.BombKind.CRASHED_BOMB);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    public enum Type {
        CONVENTIONAL,
        BALEFIRE
    }
}
