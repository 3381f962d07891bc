/*
 * Defines the air scrubber as a large machine block. Its footprint comes from
 * Footprint.centered(0, 2, 0), and its offsets are used as they are for every facing. Placement
 * turns the block toward the player and is refused when canPlaceMachineFootprintAt rejects the
 * spot. Rotation and mirroring only change FACING. Each placed block gets an
 * AirScrubberBlockEntity, and the ticker forwards to that entity's static tick method.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.AirScrubberBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;

import org.jetbrains.annotations.Nullable;

public final class AirScrubberBlock extends LargeMachineBlock implements EntityBlock {
    public static final Footprint FOOTPRINT = Footprint.centered(0, 2, 0);

    public AirScrubberBlock(BlockBehaviour.Properties properties) {
        super(properties, FOOTPRINT, Shapes.block(), AirScrubberBlock::mapOffset);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is the opposite of the player's look direction, so the front points back at the
        // player. Returning null cancels the placement.
        Direction facing = context.getHorizontalDirection().getOpposite();
        return canPlaceMachineFootprintAt(context.getLevel(), context.getClickedPos(), facing, context)
                ? defaultBlockState().setValue(FACING, facing)
                : null;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // INVISIBLE skips the block model, so the standard block renderer draws nothing for this
        // block.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as a rotation of the current facing and applied through
        // state.rotate, which reaches rotate above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AirScrubberBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level,
            BlockState state,
            BlockEntityType<T> type
    ) {
        // Only this block's registered entity type gets a ticker; any other type gets null. The
        // double cast only bridges the generic type parameter.
        return type == HbmBlockEntities.AIR_SCRUBBER.get() ? (BlockEntityTicker<T>) (BlockEntityTicker<AirScrubberBlockEntity>) AirScrubberBlockEntity::tick : null;
    }

    /**
     * Identity mapping: the same offset is returned whatever the facing. For example, (0, 1, 0)
     * stays (0, 1, 0) for NORTH and for EAST.
     */
    private static BlockPos mapOffset(Direction facing, BlockPos offset) {
        return offset;
    }
}
