/*
 * The network separator: a large machine one block deep, three long across its front and two high.
 * Its input and output sides are the two ends of its long axis; seen from the front, power comes
 * in on the left and leaves on the right, through connectors just beyond each end. The core holds
 * the NetworkSeparatorBlockEntity, ticks it on the server and opens its settings when used;
 * placing or removing the machine marks the power networks of the level dirty.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.NetworkSeparatorBlockEntity;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class NetworkSeparatorBlock extends LargeMachineBlock implements EntityBlock {
    public NetworkSeparatorBlock(Properties properties) {
        // Authored facing south: three cells along x, two high.
        super(properties, Footprint.box(-1, 0, 0, 1, 1, 0), LargeMachineBlock::rotateFromSouth);
    }

    /** The side power comes in from: the left end, seen from the front. */
    public static Direction inputDirection(BlockState state) {
        return state.getValue(FACING).getClockWise();
    }

    /** The side power leaves by: the right end, seen from the front. */
    public static Direction outputDirection(BlockState state) {
        return state.getValue(FACING).getCounterClockWise();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NetworkSeparatorBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == HbmBlockEntities.NETWORK_SEPARATOR.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<NetworkSeparatorBlockEntity>) NetworkSeparatorBlockEntity::tick
                : null;
    }

    /** Opens the settings; the menu reads the position, the limit and the priority, in that order. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof NetworkSeparatorBlockEntity separator) {
            player.openMenu(separator, buf -> {
                buf.writeBlockPos(pos);
                buf.writeLong(separator.configuredLimit());
                buf.writeVarInt(separator.priority().ordinal());
            });
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        PowerNetworkManager.markDirty(level);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        PowerNetworkManager.markDirty(level);
    }
}
