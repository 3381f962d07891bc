/*
 * Moves fluid between a machine and whatever fluid handler sits at a neighbouring position, seen
 * from the given side. The origin is the machine's own position: a position that is the origin
 * itself is never filled or drained, so a machine cannot feed itself. The last argument commits
 * the move when true and only simulates it when false.
 */
package com.torrezo.hbm.fluid;

import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class HbmFluidNetworks {
    private HbmFluidNetworks() {
    }

    /** How much of the stack the handler at pos took. */
    public static int fillInto(Level level, BlockPos pos, Direction side, FluidStack stack, BlockPos origin, boolean execute) {
        IFluidHandler handler = handler(level, pos, side, origin);
        if (handler == null || stack.isEmpty()) {
            return 0;
        }
        return handler.fill(stack.copy(), action(execute));
    }

    /** Up to the amount of the fluid from the handler at pos; EMPTY when it gives none. */
    public static FluidStack drainFrom(Level level, BlockPos pos, Direction side, HbmFluidDefinition fluid, int amount,
            BlockPos origin, boolean execute) {
        IFluidHandler handler = handler(level, pos, side, origin);
        FluidStack wanted = HbmFluids.toNeoStack(fluid, amount);
        if (handler == null || wanted.isEmpty()) {
            return FluidStack.EMPTY;
        }
        return handler.drain(wanted, action(execute));
    }

    private static IFluidHandler handler(Level level, BlockPos pos, Direction side, BlockPos origin) {
        if (level == null || pos.equals(origin)) {
            return null;
        }
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
    }

    private static IFluidHandler.FluidAction action(boolean execute) {
        return execute ? IFluidHandler.FluidAction.EXECUTE : IFluidHandler.FluidAction.SIMULATE;
    }
}
