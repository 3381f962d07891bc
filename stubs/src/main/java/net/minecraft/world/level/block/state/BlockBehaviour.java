// Stand-in for Minecraft's BlockBehaviour: what a block does when used.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    final boolean replaceable;

    protected BlockBehaviour(Properties properties) {
        this.replaceable = properties.replaceable;
    }

    /** Called on the old state when a level puts another state in its place. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** The redstone signal this block at pos sends to its neighbour at pos.relative(direction.getOpposite()). */
    protected int getSignal(BlockState state, LevelAccessor level, BlockPos pos, Direction direction) {
        return 0;
    }

    public static class Properties {
        private boolean replaceable;

        public static Properties of() {
            return new Properties();
        }

        /** A placed block may take this block's place, as it does air's. */
        public Properties replaceable() {
            replaceable = true;
            return this;
        }
    }
}
