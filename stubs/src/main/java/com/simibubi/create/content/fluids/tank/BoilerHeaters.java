// Stand-in for Create's BoilerHeaters: the heat a block gives a steam engine's boiler above it, by the heater registered for the block.
package com.simibubi.create.content.fluids.tank;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import java.util.IdentityHashMap;
import java.util.Map;

public final class BoilerHeaters {
    private static final Map<Block, Heater> HEATERS = new IdentityHashMap<>();

    private BoilerHeaters() {
    }

    public static void registerHeater(Block block, Heater heater) {
        HEATERS.put(block, heater);
    }

    /** -1 where the block heats nothing, 0 for passive heat, more for each active level. */
    public static float getActiveHeat(Level level, BlockPos pos, BlockState state) {
        Heater heater = HEATERS.get(state.getBlock());
        return heater == null ? -1.0F : heater.getActiveHeat(level, pos, state);
    }

    @FunctionalInterface
    public interface Heater {
        float getActiveHeat(Level level, BlockPos pos, BlockState state);
    }
}
