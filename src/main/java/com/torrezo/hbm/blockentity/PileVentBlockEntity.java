/*
 * A vent of the Chicago Pile mk2: each server tick it draws heat out of the pile behind it, up to
 * VENT_RATE from every fuel channel of the pile's core, while no redstone signal closes it.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class PileVentBlockEntity extends PileMk2DeviceBlockEntity {
    public static final double VENT_RATE = 1.0D;

    public PileVentBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.PILE_MK2_VENT.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, PileVentBlockEntity vent) {
        if (level.isClientSide || level.hasNeighborSignal(pos)) {
            return;
        }
        PileMk2CoreBlockEntity core = vent.resolveCore(pos.relative(vent.facing().getOpposite()));
        if (core != null) {
            core.ventHeat(VENT_RATE);
        }
    }
}
