// Stand-in for Minecraft's Blocks: air, the block of an empty position, and the redstone block,
// which powers every side.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().replaceable());
    public static final Block REDSTONE_BLOCK = new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected int getSignal(BlockState state, LevelAccessor level, BlockPos pos, Direction direction) {
            return 15;
        }
    };

    private Blocks() {
    }
}
