/*
 * A machine that fills more than one block. The core block carries the machine's FACING; every
 * other cell of its footprint is a MachineDummyBlock whose block entity points back at the core.
 * The footprint is a set of offsets from the core, authored for one facing and turned to the
 * placed facing by the machine's offset mapper. Placing the core puts the dummies around it, and
 * removing the core removes them (removing a dummy removes the core: see MachineDummyBlock).
 * Placement is refused when any cell of the footprint holds a block that may not be replaced.
 * The core's own shape is a full cube unless the machine gives another.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class LargeMachineBlock extends Block {
    /** The way the machine's front looks; always horizontal. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    private final Footprint footprint;
    private final OffsetMapper offsetMapper;
    private final VoxelShape shape;

    public LargeMachineBlock(Properties properties, Footprint footprint, OffsetMapper offsetMapper) {
        this(properties, footprint, Shapes.block(), offsetMapper);
    }

    public LargeMachineBlock(Properties properties, Footprint footprint, VoxelShape shape, OffsetMapper offsetMapper) {
        super(properties);
        this.footprint = footprint;
        this.offsetMapper = offsetMapper;
        this.shape = shape;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    /** The core's shape, whichever way it faces. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Every cell the machine fills with its core at corePos, the core among them. */
    public List<BlockPos> machineOccupiedPositions(BlockPos corePos, Direction facing) {
        return footprint.cells(corePos, facing, offsetMapper);
    }

    /** True when every cell of the footprint at corePos may be replaced by this placement. */
    public boolean canPlaceMachineFootprintAt(Level level, BlockPos corePos, Direction facing, BlockPlaceContext context) {
        for (BlockPos cell : machineOccupiedPositions(corePos, facing)) {
            if (!canReplaceForMachinePlacement(level, cell, context)) {
                return false;
            }
        }
        return true;
    }

    /** A machine cell may go where the block there would let any placed block take its place. */
    public static boolean canReplaceForMachinePlacement(Level level, BlockPos pos, BlockPlaceContext context) {
        return level.getBlockState(pos).canBeReplaced(context);
    }

    /**
     * Moves a core so that its footprint sits against the targeted block instead of around it. The
     * side of the target that the core lies on is the axis of the largest step from the target to
     * the core (upward first on ties). The footprint is pushed out along that side until its
     * nearest layer lies just beyond the target. On a floor or a ceiling, the footprint's front row
     * (toward facing) is also brought into the target's row, so the machine stands beyond the
     * clicked block as seen by the player it faces. A core on the target itself stays.
     */
    public static BlockPos alignCoreEdgeToTarget(BlockPos corePos, Direction facing, BlockPos target,
                                                 Iterable<BlockPos> occupiedPositions) {
        int dx = corePos.getX() - target.getX();
        int dy = corePos.getY() - target.getY();
        int dz = corePos.getZ() - target.getZ();
        if (dx == 0 && dy == 0 && dz == 0) {
            return corePos;
        }
        Direction side = Math.abs(dy) >= Math.max(Math.abs(dx), Math.abs(dz)) ? (dy > 0 ? Direction.UP : Direction.DOWN)
                : Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.EAST : Direction.WEST)
                : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
        int nearest = Integer.MAX_VALUE;
        int front = Integer.MIN_VALUE;
        for (BlockPos cell : occupiedPositions) {
            nearest = Math.min(nearest, along(cell, side) - along(target, side));
            front = Math.max(front, along(cell, facing) - along(target, facing));
        }
        if (nearest == Integer.MAX_VALUE) {
            return corePos;
        }
        BlockPos aligned = corePos.relative(side, Math.max(0, 1 - nearest));
        return side.getStepY() != 0 ? aligned.relative(facing, -front) : aligned;
    }

    private static int along(BlockPos pos, Direction direction) {
        return pos.getX() * direction.getStepX() + pos.getY() * direction.getStepY() + pos.getZ() * direction.getStepZ();
    }

    /**
     * Turns an offset authored for a machine facing SOUTH to the given facing, about the vertical
     * axis: (1, 0, 2) becomes (-2, 0, 1) for WEST, (-1, 0, -2) for NORTH and (2, 0, -1) for EAST.
     */
    public static BlockPos rotateFromSouth(Direction facing, BlockPos offset) {
        return switch (facing) {
            case WEST -> new BlockPos(-offset.getZ(), offset.getY(), offset.getX());
            case NORTH -> new BlockPos(-offset.getX(), offset.getY(), -offset.getZ());
            case EAST -> new BlockPos(offset.getZ(), offset.getY(), -offset.getX());
            default -> offset;
        };
    }

    /** The front faces the placing player; null refuses the placement when a cell is blocked. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        return canPlaceMachineFootprintAt(context.getLevel(), context.getClickedPos(), facing, context)
                ? defaultBlockState().setValue(FACING, facing)
                : null;
    }

    /** Fills the rest of the footprint with dummies that point back at this core. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        for (BlockPos cell : machineOccupiedPositions(pos, state.getValue(FACING))) {
            if (cell.equals(pos)) {
                continue;
            }
            level.setBlock(cell, HbmBlocks.MACHINE_DUMMY.get().defaultBlockState(), Block.UPDATE_ALL);
            if (level.getBlockEntity(cell) instanceof MachineDummyBlockEntity dummy) {
                dummy.setCorePos(pos);
            }
        }
    }

    /** A core that goes takes its own dummies with it; dummies of other machines stay. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock())) {
            MachineDummyBlock.runWithoutCoreDestroy(() -> {
                for (BlockPos cell : machineOccupiedPositions(pos, state.getValue(FACING))) {
                    if (level.getBlockEntity(cell) instanceof MachineDummyBlockEntity dummy && pos.equals(dummy.getCorePos())) {
                        level.removeBlock(cell, false);
                    }
                }
            });
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Turns an authored footprint offset to a facing. */
    @FunctionalInterface
    public interface OffsetMapper {
        BlockPos map(Direction facing, BlockPos offset);
    }

    /** A machine's cells as offsets from its core, authored for one facing. */
    public static final class Footprint {
        private final List<BlockPos> offsets;

        private Footprint(Set<BlockPos> offsets) {
            this.offsets = List.copyOf(offsets);
        }

        /** Every offset within the box from (minX, minY, minZ) to (maxX, maxY, maxZ), both included. */
        public static Footprint box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
            Set<BlockPos> offsets = new LinkedHashSet<>();
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        offsets.add(new BlockPos(x, y, z));
                    }
                }
            }
            return new Footprint(offsets);
        }

        /** Exactly the given offsets, in their order; a repeated offset counts once. */
        public static Footprint of(Collection<BlockPos> offsets) {
            return new Footprint(new LinkedHashSet<>(offsets));
        }

        /** The cells within radiusX and radiusZ of the core, from its level to up blocks above. */
        public static Footprint centered(int radiusX, int up, int radiusZ) {
            return box(-radiusX, 0, -radiusZ, radiusX, up, radiusZ);
        }

        /** The cells with the core at corePos, each offset turned to the facing by the mapper. */
        public List<BlockPos> cells(BlockPos corePos, Direction facing, OffsetMapper offsetMapper) {
            List<BlockPos> cells = new ArrayList<>();
            for (BlockPos offset : offsets) {
                cells.add(corePos.offset(offsetMapper.map(facing, offset)));
            }
            return cells;
        }
    }
}
