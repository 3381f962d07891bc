/*
 * A machine block whose own code is not in the first commit (the ICF, the crucible, the
 * supercomputer): using it opens its minimal menu (LegacyPlainMenu) with its position.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.menu.LegacyPlainMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PlainMenuBlock extends Block {
    private final Supplier<? extends MenuType<?>> menu;

    public PlainMenuBlock(Properties properties, Supplier<? extends MenuType<?>> menu) {
        super(properties);
        this.menu = menu;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        return LegacyPlainMenu.open(menu.get(), level, pos, player);
    }
}
