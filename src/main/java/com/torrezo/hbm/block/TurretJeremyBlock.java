/*
 * The Jeremy turret: a large machine whose footprint is TurretJeremyBlockEntity's. Using it opens
 * its menu (TurretJeremyMenu) with its position.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.TurretJeremyBlockEntity;
import com.torrezo.hbm.menu.LegacyPlainMenu;
import com.torrezo.hbm.registry.HbmMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Core block of the Jeremy turret, with the same layout as the Chekhov one. Only the footprint,
 * the block entity and the menu type differ.
 */
public class TurretJeremyBlock extends LargeMachineBlock implements EntityBlock {
    public TurretJeremyBlock(Properties properties) {
        // The size is taken from TurretJeremyBlockEntity.FOOTPRINT, so changing the turret's
        // extent means changing it there. rotateFromSouth decides how that footprint turns with
        // the block.
        super(properties, TurretJeremyBlockEntity.FOOTPRINT, LargeMachineBlock::rotateFromSouth);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity is made for this exact position and state, as the block needs it.
        return new TurretJeremyBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        // Any use without an item goes straight to LegacyPlainMenu.open with the TURRET_JEREMY
        // menu type, and its result is returned as is.
        return LegacyPlainMenu.open(HbmMenus.TURRET_JEREMY.get(), level, pos, player);
    }
}
