/*
 * The fluid pump block: it faces the way it pumps. Used with a fluid identifier it takes the
 * identifier's fluid; used otherwise it opens the pump's settings screen. Its block entity ticks
 * on the server only.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.FluidPumpBlockEntity;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.menu.FluidPumpMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Block for the fluid pump. It holds a FluidPumpBlockEntity, carries a six-way FACING that starts
 * at north, and gives its block entity a ticker on the server. Using it with a FluidIdentifierItem
 * sets the pump's fluid type on the server. Any other use reaches useWithoutItem, which opens the
 * pump's menu with opening data written for the client.
 */
public class FluidPumpBlock extends Block implements EntityBlock {
    /**
     * All six directions, up and down included, unlike the horizontal-only FACING of the machine
     * blocks.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public FluidPumpBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FluidPumpBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client or for any other type, so only the server's pump entity ticks; the
        // double cast lets the method reference typed to FluidPumpBlockEntity stand in for
        // BlockEntityTicker<T>.
        return level.isClientSide() || type != HbmBlockEntities.FLUID_PUMP.get() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<FluidPumpBlockEntity>) FluidPumpBlockEntity::tick;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        // Any other item falls through to useWithoutItem, so it opens the menu instead.
        if (!(stack.getItem() instanceof FluidIdentifierItem)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server changes the fluid; the client still reports success so the hand swings.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof FluidPumpBlockEntity pump) {
            pump.setFluidType(FluidIdentifierItem.primary(stack));
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof FluidPumpBlockEntity pump) {
            // The buffer writer sends the client what FluidPumpMenu needs to build its side of the
            // menu.
            player.openMenu(pump, buf -> FluidPumpMenu.writeOpeningData(buf, pump));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
