/*
 * The core of an ICF under construction: a block that faces the player who placed it and holds an
 * IcfStructBlockEntity, around which the client shows the structure still to be built.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.IcfStructBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class IcfStructBlock extends Block implements EntityBlock {
    /** The way the structure's length runs across; always horizontal. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public IcfStructBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IcfStructBlockEntity(pos, state);
    }
}
