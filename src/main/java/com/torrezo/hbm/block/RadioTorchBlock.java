/*
 * A radio torch: a small RTTY device fixed to the face of a block, facing away from it. Its kind
 * says what it does with the RTTY channels: a controller hears a channel and runs the functions it
 * names on the block it is fixed to, a reader reads up to eight values of that block and sends
 * each on a channel, and a relay hears a channel and gives a redstone signal while what it hears
 * meets its expression. Using it opens its settings: the relay's own screen, or the configuration
 * screen of the other kinds.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.RadioTorchBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.BlockGetter;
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

public class RadioTorchBlock extends Block implements EntityBlock {
    /** The way the torch points: away from the block it is fixed to. */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public enum Kind {
        CONTROLLER,
        READER,
        RELAY
    }

    private final Kind kind;

    public RadioTorchBlock(Properties properties, Kind kind) {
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

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RadioTorchBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return !level.isClientSide() && type == HbmBlockEntities.RADIO_TORCH.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<RadioTorchBlockEntity>) RadioTorchBlockEntity::tick
                : null;
    }

    /** Opens the settings; the menus read the position, and the configuration menu the kind after it. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof RadioTorchBlockEntity radio) {
            player.openMenu(radio, buf -> {
                buf.writeBlockPos(pos);
                buf.writeVarInt(kind.ordinal());
            });
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /** A relay gives full strength on every side while its expression holds. */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return level.getBlockEntity(pos) instanceof RadioTorchBlockEntity radio && radio.active() ? 15 : 0;
    }
}
