/*
 * The block of an RBMK column: it creates the column's block entity from its type, hands out the
 * shared column ticker, and opens the column's menu (RbmkComponentMenu) with the position and the
 * number of slots the column uses as opening data. A fuel channel is a column that burns the fuel
 * rod in its slot 0. Broken, the column lets its items fall. Columns stand columnHeight blocks
 * tall above their base, which holds the block entity; the block above the top is the column's
 * top port.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.RbmkComponentBlockEntity;

import java.util.function.Supplier;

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

import org.jetbrains.annotations.Nullable;

public class RbmkComponentBlock extends Block implements EntityBlock {
    /** Every column stands four blocks, its base and three cells above, in any level. */
    private static final int COLUMN_HEIGHT = 4;

    private final Supplier<? extends BlockEntityType<? extends RbmkComponentBlockEntity>> type;
    private final int slots;
    private final boolean fuelChannel;

    public RbmkComponentBlock(Properties properties, Supplier<? extends BlockEntityType<? extends RbmkComponentBlockEntity>> type,
                              int slots, boolean fuelChannel) {
        super(properties);
        this.type = type;
        this.slots = slots;
        this.fuelChannel = fuelChannel;
    }

    public static int columnHeight(@Nullable Level level) {
        return COLUMN_HEIGHT;
    }

    /** How many of the column's inventory slots this kind of column uses. */
    public int slots() {
        return slots;
    }

    public boolean fuelChannel() {
        return fuelChannel;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == this.type.get() ? (BlockEntityTicker<T>) (BlockEntityTicker<RbmkComponentBlockEntity>) RbmkComponentBlockEntity::tick : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof RbmkComponentBlockEntity column)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            player.openMenu(column, buf -> {
                buf.writeBlockPos(pos);
                buf.writeVarInt(slots);
            });
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && !level.isClientSide && level.getBlockEntity(pos) instanceof RbmkComponentBlockEntity column) {
            column.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
