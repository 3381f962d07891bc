/*
 * Defines one block class shared by three Dyson converter machines, chosen by Kind when the block
 * is constructed. Kind fixes the footprint, which is built from LegacyMultiblockFootprints boxes
 * plus single cells and mapped with the launcher's mapAuthoredOffset. Kind also picks which block
 * entity is created and which static tick method runs. Placement faces the player and is refused
 * unless canPlaceMachineFootprintAt accepts it. Only the anatmogenesis kind reacts to items: a
 * fluid identifier selects its gas and a screwdriver toggles emitting, both applied on the server.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.DysonAnatmogenesisBlockEntity;
import com.torrezo.hbm.blockentity.DysonHeConverterBlockEntity;
import com.torrezo.hbm.blockentity.DysonTuConverterBlockEntity;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.ScrewdriverItem;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.LinkedHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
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

public final class DysonConverterBlock extends LargeMachineBlock implements EntityBlock {
    public enum Kind {
        TU,
        HE,
        ANATMOGENESIS
    }

    /**
     * Fixed for each registered block; newBlockEntity, getTicker and useItemOn all switch on it.
     */
    private final Kind kind;

    public DysonConverterBlock(BlockBehaviour.Properties properties, Kind kind) {
        // footprint(kind) runs before this.kind is assigned, so it takes kind as a parameter.
        // Offsets use the same south-authored mapping as the launcher.
        super(properties, footprint(kind), DysonLauncherBlock::mapAuthoredOffset);
        this.kind = kind;
    }

    private static Footprint footprint(Kind kind) {
        // The LinkedHashSet keeps a cell only once even if several boxes or added cells repeat it,
        // and it preserves insertion order.
        LinkedHashSet<BlockPos> cells = new LinkedHashSet<>();
        switch (kind) {
            case TU -> {
                LegacyMultiblockFootprints.addBox(
                        cells, 0, 0, 0, 2, 0, 1, 6, 1, 1);
                // TU adds two single cells stacked over the origin, at heights 1 and 2.
                cells.add(new BlockPos(0, 1, 0));
                cells.add(new BlockPos(0, 2, 0));
            }
            case HE -> {
                LegacyMultiblockFootprints.addBox(
                        cells, 0, 0, 0, 2, 0, 4, 4, 1, 1);
                // HE adds one ground-level cell at z = -4 in authored coordinates.
                cells.add(new BlockPos(0, 0, -4));
            }
            // ANATMOGENESIS is one box with no extra cells.
            case ANATMOGENESIS -> LegacyMultiblockFootprints.addBox(
                    cells, 0, 0, 0, 2, 0, 5, 5, 1, 1);
        }
        return LegacyMultiblockFootprints.footprint(cells);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        return canPlaceMachineFootprintAt(context.getLevel(), context.getClickedPos(), facing, context)
                ? defaultBlockState().setValue(FACING, facing)
                : null;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The switch covers every Kind, so each placed converter gets the entity class matching
        // its kind.
        return switch (kind) {
            case TU -> new DysonTuConverterBlockEntity(pos, state);
            case HE -> new DysonHeConverterBlockEntity(pos, state);
            case ANATMOGENESIS -> new DysonAnatmogenesisBlockEntity(pos, state);
        };
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level,
            BlockState state,
            BlockEntityType<T> type
    ) {
        // A ticker is returned only when the requested type is the one registered for this kind;
        // for example, a TU block asked about the HE type returns null. Each lambda casts to the
        // concrete entity class that the type check matches.
        return switch (kind) {
            case TU -> type == HbmBlockEntities.DYSON_CONVERTER_TU.get()
                    ? (tickLevel, tickState, tickPos, blockEntity) ->
                    DysonTuConverterBlockEntity.tick(
                            tickLevel, tickState, tickPos, (DysonTuConverterBlockEntity) blockEntity)
                    : null;
            case HE -> type == HbmBlockEntities.DYSON_CONVERTER_HE.get()
                    ? (tickLevel, tickState, tickPos, blockEntity) ->
                    DysonHeConverterBlockEntity.tick(
                            tickLevel, tickState, tickPos, (DysonHeConverterBlockEntity) blockEntity)
                    : null;
            case ANATMOGENESIS -> type == HbmBlockEntities.DYSON_CONVERTER_ANATMOGENESIS.get()
                    ? (tickLevel, tickState, tickPos, blockEntity) ->
                    DysonAnatmogenesisBlockEntity.tick(
                            tickLevel, tickState, tickPos, (DysonAnatmogenesisBlockEntity) blockEntity)
                    : null;
        };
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
        // Other kinds, or a block entity that is missing or of another class, fall through to the
        // default interaction.
        if (kind != Kind.ANATMOGENESIS
                || !(level.getBlockEntity(pos) instanceof DysonAnatmogenesisBlockEntity converter)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (stack.getItem() instanceof FluidIdentifierItem) {
            // Gas selection runs only on the server, but the client still returns success.
            if (!level.isClientSide) {
                converter.selectGas(FluidIdentifierItem.primary(stack));
            }
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (ScrewdriverItem.isScrewdriver(stack)) {
            if (!level.isClientSide) {
                converter.toggleEmitting();
                // The tool is damaged only where the toggle ran, that is, on the server.
                ScrewdriverItem.damageTool(stack, level, player, hand);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Any other item leaves the block to its default interaction.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
