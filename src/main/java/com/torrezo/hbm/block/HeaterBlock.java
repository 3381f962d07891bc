/*
 * A heater block of one kind; used, it opens the heater's menu. Its block entity ticks on the
 * server only.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.menu.HeaterMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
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

/**
 * Block for one kind of heater. The kind is fixed per block instance and read back through kind(),
 * while the block entity is created without it. The entity ticks on the server only. Using the
 * block on the server opens the HeaterMenu with opening data for the client.
 */
public class HeaterBlock extends Block implements EntityBlock {
    /**
     * Set once in the constructor; every state of this block shares it.
     */
    private final HeaterBlockEntity.Kind kind;

    public HeaterBlock(Properties properties, HeaterBlockEntity.Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public HeaterBlockEntity.Kind kind() {
        return kind;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HeaterBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client or for a type other than HEATER, so the cast method reference only
        // ever ticks a HeaterBlockEntity.
        return level.isClientSide() || type != HbmBlockEntities.HEATER.get() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<HeaterBlockEntity>) HeaterBlockEntity::tick;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        // A missing or differently typed block entity opens nothing, yet the use still counts as
        // handled.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof HeaterBlockEntity heater) {
            player.openMenu(heater, buf -> HeaterMenu.writeOpeningData(buf, heater));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
