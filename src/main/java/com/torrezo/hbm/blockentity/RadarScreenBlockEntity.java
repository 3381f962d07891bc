/*
 * The screen a radar is linked to through the linker in its slot 8. Every tick the radar hands it
 * its current contacts, its own position and its range, which the screen keeps as the picture it
 * shows until the next hand-over.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RadarScreenBlockEntity extends BlockEntity {
    private List<RadarTarget> targets = List.of();
    private BlockPos radarPos;
    private int range;

    public RadarScreenBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.RADAR_SCREEN.get(), pos, state);
    }

    public void receiveRadarData(List<RadarTarget> targets, BlockPos radarPos, int range) {
        this.targets = List.copyOf(targets);
        this.radarPos = radarPos;
        this.range = range;
        setChanged();
    }

    public List<RadarTarget> targets() {
        return targets;
    }
}
