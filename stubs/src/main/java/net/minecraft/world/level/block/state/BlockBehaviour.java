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
    final boolean canOcclude;

    protected BlockBehaviour(Properties properties) {
        this.replaceable = properties.replaceable;
        this.canOcclude = properties.canOcclude;
    }

    /** Whether the block may stand at pos; any block may, unless it says otherwise. */
    protected boolean canSurvive(BlockState state, LevelAccessor level, BlockPos pos) {
        return true;
    }

    /** What breaking the block gives: its own item, when it has one (the stand-in has no loot tables for blocks). */
    protected java.util.List<ItemStack> getDrops(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        ItemStack own = new ItemStack(((net.minecraft.world.level.block.Block) this).asItem());
        return own.isEmpty() ? java.util.List.of() : java.util.List.of(own);
    }

    /** The fluid the block holds; none unless it says otherwise. */
    protected net.minecraft.world.level.material.FluidState getFluidState(BlockState state) {
        return net.minecraft.world.level.material.Fluids.EMPTY.defaultFluidState();
    }

    /** Called on the new state when a level puts it in place of another. */
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Called when a block beside pos changed. */
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, net.minecraft.world.level.block.Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
    }

    /** How much of the block a player breaks each tick: any block breaks in one tick here. */
    protected float getDestroyProgress(BlockState state, Player player, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return 1.0F;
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
        private boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        /** The block does not fill its cell, as plants and glass do not. */
        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        /** A placed block may take this block's place, as it does air's. */
        public Properties replaceable() {
            replaceable = true;
            return this;
        }
    }
}
