/*
 * Defines the Dyson launcher, a large machine whose footprint is a large cell set authored for a
 * south-facing block. mapAuthoredOffset maps those offsets for the other facings and is reused by
 * the Dyson converters. Placement points the block back at the player and is refused unless
 * canPlaceMachineFootprintAt accepts it. Each block gets a DysonLauncherBlockEntity, ticked
 * through its static tick method. Right-clicks, with or without an item, are handed to that
 * entity's handleInteraction.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.DysonLauncherBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.LinkedHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class DysonLauncherBlock extends LargeMachineBlock implements EntityBlock {
    /**
     * Built once when the class is initialised and shared by every launcher block.
     */
    public static final Footprint FOOTPRINT = footprint();

    public DysonLauncherBlock(BlockBehaviour.Properties properties) {
        super(properties, FOOTPRINT, DysonLauncherBlock::mapAuthoredOffset);
    }

    private static Footprint footprint() {
        // Many boxes below overlap; the LinkedHashSet keeps each cell once, in the order it was
        // first added.
        LinkedHashSet<BlockPos> cells = new LinkedHashSet<>();
        LegacyMultiblockFootprints.addBox(cells, 6, 14, 6, 0, 14, 1, 0, 6, -5);
        LegacyMultiblockFootprints.addBox(cells, 6, 14, 6, 0, 14, 1, 0, -5, 6);
        LegacyMultiblockFootprints.addBox(cells, 2, 7, 2, 2, 0, 0, 3, 2, 2);
        LegacyMultiblockFootprints.addBox(cells, 1, 6, 1, 2, 0, 0, 3, 3, 3);
        LegacyMultiblockFootprints.addBox(cells, 0, 5, 0, 2, 0, 0, 3, 3, 3);
        LegacyMultiblockFootprints.addBox(cells, -1, 4, -1, 2, 0, 0, 3, 3, 3);
        LegacyMultiblockFootprints.addBox(cells, -2, 3, -2, 2, 0, 0, 3, 2, 2);
        LegacyMultiblockFootprints.addBox(cells, 6, 14, 6, 2, 0, 0, 0, 3, 3);
        LegacyMultiblockFootprints.addBox(cells, 6, 14, 6, 0, 0, 0, 2, 3, 3);
        LegacyMultiblockFootprints.addBox(cells, 5, 13, 5, 2, 0, 0, 2, 10, 5);
        LegacyMultiblockFootprints.addBox(cells, 4, 12, 4, 2, 0, 0, 2, 10, 7);
        LegacyMultiblockFootprints.addBox(cells, 3, 11, 3, 2, 0, 0, 2, 10, 8);
        LegacyMultiblockFootprints.addBox(cells, 2, 10, 2, 2, 0, 0, 2, 10, 9);
        LegacyMultiblockFootprints.addBox(cells, 1, 9, 1, 2, 0, 0, 2, 10, 10);
        LegacyMultiblockFootprints.addBox(cells, 0, 8, 0, 2, 0, 0, 2, 10, 10);
        LegacyMultiblockFootprints.addBox(cells, -1, 7, -1, 2, 0, 0, 2, 10, 10);
        LegacyMultiblockFootprints.addBox(cells, -2, 6, -2, 2, 0, 0, 2, 10, 10);
        LegacyMultiblockFootprints.addBox(cells, -3, 5, -3, 2, 0, 0, 2, 10, 10);
        LegacyMultiblockFootprints.addBox(cells, -4, 4, -4, 2, 0, 0, 2, 9, 9);
        LegacyMultiblockFootprints.addBox(cells, -3, 3, -3, 2, 0, 2, 0, 8, 8);
        LegacyMultiblockFootprints.addBox(cells, -4, 2, -4, 2, 0, 2, 0, 7, 7);
        LegacyMultiblockFootprints.addBox(cells, -7, 2, -7, 1, 0, 0, 0, 6, 6);
        LegacyMultiblockFootprints.addBox(cells, 0, 2, 0, 0, 0, 8, -8, 3, 3);
        LegacyMultiblockFootprints.addBox(cells, 0, 1, 0, 1, 1, 8, -8, 1, 1);
        LegacyMultiblockFootprints.addBox(cells, -7, 0, -7, 1, 0, 0, 0, 4, 4);
        LegacyMultiblockFootprints.addBox(cells, -6, 0, -6, 1, 0, 0, 0, 5, 5);
        LegacyMultiblockFootprints.addBox(cells, -5, 0, -5, 1, 0, 0, 0, 6, 6);
        LegacyMultiblockFootprints.addBox(cells, 0, 0, 0, 3, 0, 7, 0, 2, 2);
        // Adds a ground-level row of five cells at x = -2, from z = 0 down to z = -4.
        for (int index = 0; index <= 4; index++) {
            cells.add(new BlockPos(-2, 0, -index));
        }
        // A single ground cell at z = -8 in authored coordinates.
        cells.add(new BlockPos(0, 0, -8));
        return LegacyMultiblockFootprints.footprint(cells);
    }

    /**
     * Turns an offset authored for a SOUTH-facing block about the Y axis and keeps Y unchanged.
     * Example with offset (1, 0, 2): WEST gives (-2, 0, 1), NORTH gives (-1, 0, -2), and EAST
     * gives (2, 0, -1).
     */
    public static BlockPos mapAuthoredOffset(Direction facing, BlockPos offset) {
        return switch (facing) {
            case SOUTH -> offset;
            case WEST -> new BlockPos(-offset.getZ(), offset.getY(), offset.getX());
            // NORTH is a half turn, so both horizontal components flip sign.
            case NORTH -> new BlockPos(-offset.getX(), offset.getY(), -offset.getZ());
            case EAST -> new BlockPos(offset.getZ(), offset.getY(), -offset.getX());
            // Vertical facings have no such rotation. The placement methods in this document only
            // set horizontal facings, so this branch is reached only when a caller passes UP or
            // DOWN.
            case UP, DOWN -> throw new IllegalArgumentException("Dyson launcher requires a horizontal facing");
        };
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is the opposite of the player's look direction; null cancels the placement when
        // the footprint check fails.
        Direction facing = context.getHorizontalDirection().getOpposite();
        return canPlaceMachineFootprintAt(context.getLevel(), context.getClickedPos(), facing, context)
                ? defaultBlockState().setValue(FACING, facing)
                : null;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DysonLauncherBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level,
            BlockState state,
            BlockEntityType<T> type
    ) {
        // A ticker is returned only for the launcher's registered type, and the cast relies on
        // that check.
        return type == HbmBlockEntities.DYSON_LAUNCHER.get()
                ? (tickLevel, tickState, tickPos, blockEntity) ->
                DysonLauncherBlockEntity.tick(
                        tickLevel,
                        tickState,
                        tickPos,
                        (DysonLauncherBlockEntity) blockEntity)
                : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit
    ) {
        // handleInteraction runs on both client and server here. A true result gives SUCCESS on
        // the client and CONSUME on the server, while false passes on to the default interaction.
        return level.getBlockEntity(pos) instanceof DysonLauncherBlockEntity launcher
                && launcher.handleInteraction(player, stack, hand)
                ? ItemInteractionResult.sidedSuccess(level.isClientSide)
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hit
    ) {
        // handleInteraction runs only on the server, with an empty stack and the main hand. Traced
        // through both branches, the server returns CONSUME either way, and the client always
        // returns SUCCESS.
        return !level.isClientSide && level.getBlockEntity(pos) instanceof DysonLauncherBlockEntity launcher
                && launcher.handleInteraction(player, ItemStack.EMPTY, InteractionHand.MAIN_HAND)
                ? InteractionResult.CONSUME
                : InteractionResult.sidedSuccess(level.isClientSide);
    }
}
