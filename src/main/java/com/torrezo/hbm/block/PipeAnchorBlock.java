/*
 * A pipe anchor: fixed to the face of a block, facing away from it, it takes its kind of line in
 * through its back (the side opposite FACING) and carries it on to the anchors its block entity
 * links it with. A pneumatic anchor is part of the pneumatic network; placing or breaking one drops
 * the cached networks around it.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.PipeAnchorBlockEntity;
import com.torrezo.hbm.pneumatic.PneumaticNetworkManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class PipeAnchorBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /** The line an anchor carries. */
    public enum Kind {
        FLUID,
        PNEUMATIC
    }

    private final Kind kind;

    public PipeAnchorBlock(Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP));
    }

    public Kind kind() {
        return kind;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Faces away from the face it is placed on. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PipeAnchorBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        PneumaticNetworkManager.invalidate(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        PneumaticNetworkManager.invalidate(level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
