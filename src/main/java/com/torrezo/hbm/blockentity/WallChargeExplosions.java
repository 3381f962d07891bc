/*
 * Sets off a wall charge: the charge goes and explodes in its place as hard as its kind.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.WallChargeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class WallChargeExplosions {
    private WallChargeExplosions() {
    }

    public static void detonate(Level level, BlockPos pos, WallChargeBlock.Kind kind) {
        level.removeBlock(pos, false);
        level.explode(null, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, kind.strength(), Level.ExplosionInteraction.TNT);
    }
}
