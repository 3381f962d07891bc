/*
 * Moves a large machine item use onto an aligned core position. alignCore computes the core; with
 * no player it returns the original position unchanged. target and targetPlaceContext rebuild the
 * use context so it aims at that core. They keep the original click location, face and inside flag
 * and replace only the block position. targetPlaceContext returns a FixedTargetPlaceContext, which
 * pins the clicked position to the core.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.block.LargeMachineBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Helpers that redirect large machine item use to an aligned core position. */
public final class LargeMachinePlacement {
    private LargeMachinePlacement() {
    }

    public static BlockPos alignCore(
            UseOnContext context,
            BlockPos originalCorePos,
            Direction facing,
            Iterable<BlockPos> occupiedPositions) {
        // Without a player there is no alignment, so automated uses keep their core position.
        if (context.getPlayer() == null) return originalCorePos;
        return LargeMachineBlock.alignCoreEdgeToTarget(
                originalCorePos,
                facing,
                context.getClickedPos(),
                occupiedPositions);
    }

    public static UseOnContext target(UseOnContext context, BlockPos corePos) {
        // With no player the context is returned unchanged; targetPlaceContext has no such check
        // and passes the player through as it is.
        if (context.getPlayer() == null) return context;
        BlockHitResult hit = new BlockHitResult(
                context.getClickLocation(),
                context.getClickedFace(),
                corePos,
                context.isInside());
        return new UseOnContext(context.getPlayer(), context.getHand(), hit);
    }

    public static BlockPlaceContext targetPlaceContext(UseOnContext context, BlockPos corePos) {
        BlockHitResult hit = new BlockHitResult(
                context.getClickLocation(),
                context.getClickedFace(),
                corePos,
                context.isInside());
        return new FixedTargetPlaceContext(
                context.getLevel(),
                context.getPlayer(),
                context.getHand(),
                context.getItemInHand(),
                hit,
                corePos);
    }

    /**
     * BlockPlaceContext normally moves the clicked position to the neighbouring block on the hit
     * face when the clicked block can't be replaced. Overriding getClickedPos keeps placement at
     * the aligned core.
     */
    private static final class FixedTargetPlaceContext extends BlockPlaceContext {
        private final BlockPos targetPos;

        private FixedTargetPlaceContext(
                Level level,
                Player player,
                InteractionHand hand,
                ItemStack stack,
                BlockHitResult hit,
                BlockPos targetPos) {
            super(level, player, hand, stack, hit);
            // Stores an immutable copy, so a mutable position passed in can't move the target
            // later.
            this.targetPos = targetPos.immutable();
        }

        @Override
        public BlockPos getClickedPos() {
            return targetPos;
        }

        /**
         * Placement is allowed only inside the world border and where the machine's own replace
         * rule accepts the block at the core.
         */
        public boolean canPlace() {
            return getLevel().getWorldBorder().isWithinBounds(targetPos)
                    && LargeMachineBlock.canReplaceForMachinePlacement(
                            getLevel(),
                            targetPos,
                            this);
        }

        @Override
        public boolean replacingClickedOnBlock() {
            // Also counts as replacing the clicked block when the click point falls inside the
            // core's block, for example a click on a replaceable block that became the core.
            return super.replacingClickedOnBlock()
                    || targetPos.equals(net.minecraft.core.BlockPos.containing(
                            getClickLocation()));
        }
    }
}
