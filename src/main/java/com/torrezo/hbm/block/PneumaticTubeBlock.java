/*
 * A pneumatic tube: joins the storages and anchors beside it into one pneumatic network. Placing or
 * breaking a tube drops the cached networks around it, so they are traced anew (a broken tube may
 * split a network in two).
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.pneumatic.PneumaticNetworkManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class PneumaticTubeBlock extends Block {
    public PneumaticTubeBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        PneumaticNetworkManager.invalidate(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        PneumaticNetworkManager.invalidate(level, pos);
    }
}
