// Stand-in for Minecraft's BonemealableBlock: a block that bone meal can make grow.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface BonemealableBlock {
    /** Whether bone meal would still make the state grow; false once it is fully grown. */
    boolean isValidBonemealTarget(LevelAccessor level, BlockPos pos, BlockState state);
}
