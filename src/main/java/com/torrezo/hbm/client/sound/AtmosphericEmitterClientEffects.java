/*
 * The atmospheric emitter's plume on the client. While the emitter has the power to let its gas
 * out and gas is in its tank, each client tick sends up one tower particle from the middle of its
 * two-by-two top, tinted with the gas's colour (the particle reads its speed values as a colour).
 * Called from the emitter's client tick.
 */
package com.torrezo.hbm.client.sound;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.AtmosphericEmitterBlockEntity;
import com.torrezo.hbm.registry.HbmParticleTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class AtmosphericEmitterClientEffects {
    private AtmosphericEmitterClientEffects() {
    }

    public static void tick(AtmosphericEmitterBlockEntity emitter) {
        Level level = emitter.getLevel();
        if (level == null || emitter.tank().amount() <= 0 || !emitter.hasOperatingPower()) {
            return;
        }
        BlockState state = emitter.getBlockState();
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.SOUTH;
        // The corner shared by the four cells: the core, the one behind it and both their
        // counter-clockwise neighbours.
        BlockPos far = emitter.getBlockPos().relative(facing.getCounterClockWise()).relative(facing, -1);
        double x = (emitter.getBlockPos().getX() + far.getX()) / 2.0D + 0.5D;
        double z = (emitter.getBlockPos().getZ() + far.getZ()) / 2.0D + 0.5D;
        int color = emitter.tank().type().color();
        level.addParticle(HbmParticleTypes.ATMOSPHERIC_EMITTER_TOWER.get(), x, emitter.getBlockPos().getY() + 1.0D, z,
                ((color >> 16) & 0xFF) / 255.0D, ((color >> 8) & 0xFF) / 255.0D, (color & 0xFF) / 255.0D);
    }
}
