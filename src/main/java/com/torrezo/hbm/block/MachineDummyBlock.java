/*
 * A filler cell of a large machine. Its block entity names the machine's core. Removing a dummy
 * removes the core too, and with it the rest of the machine, unless the removal runs inside
 * runWithoutCoreDestroy, as when a core clears its own dummies or a machine rearranges them.
 * A dummy gives the redstone level that its core gives, and a use of a dummy, with or without an
 * item, acts as a use of its core.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class MachineDummyBlock extends Block implements EntityBlock {
    /** Set on this thread while dummies are removed without taking their core. */
    private static final ThreadLocal<Boolean> KEEP_CORE = ThreadLocal.withInitial(() -> false);

    public MachineDummyBlock(Properties properties) {
        super(properties);
    }

    /** Runs the action with dummy removal leaving the cores in place; nesting is allowed. */
    public static void runWithoutCoreDestroy(Runnable action) {
        boolean previous = KEEP_CORE.get();
        KEEP_CORE.set(true);
        try {
            action.run();
        } finally {
            KEEP_CORE.set(previous);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MachineDummyBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        BlockPos core = corePos(level, pos);
        return core == null ? InteractionResult.PASS
                : level.getBlockState(core).useWithoutItem(level, player, hitResult.withPosition(core));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        BlockPos core = corePos(level, pos);
        return core == null ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                : level.getBlockState(core).useItemOn(stack, level, player, hand, hitResult.withPosition(core));
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        BlockPos core = corePos(level, pos);
        return core == null ? 0 : level.getBlockState(core).getSignal(level, core, direction);
    }

    private static @Nullable BlockPos corePos(BlockGetter level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof MachineDummyBlockEntity dummy ? dummy.getCorePos() : null;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && !KEEP_CORE.get()
                && level.getBlockEntity(pos) instanceof MachineDummyBlockEntity dummy
                && dummy.getCorePos() != null
                && !level.getBlockState(dummy.getCorePos()).is(Blocks.AIR)) {
            level.removeBlock(dummy.getCorePos(), false);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
