/*
 * A part of the particle accelerator. Its kind, fixed at construction, sets the part's size: a
 * cube of blocks with the core at its centre, one block out to each side for the beam parts and
 * two for the detector, while a beamline is a single block. The legacy mod put the core at the
 * cube's centre above the clicked block; the placement preview starts from there. Every part is a
 * machine with the accelerator's block entity, which opens the part's menu.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.ParticleAcceleratorBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import net.minecraft.core.BlockPos;

public class ParticleAcceleratorBlock extends LegacyMachineBlock {
    public enum Kind {
        SOURCE(1),
        QUADRUPOLE(1),
        DIPOLE(1),
        DETECTOR(2),
        RFC(1),
        BEAMLINE(0);

        private final int radius;

        Kind(int radius) {
            this.radius = radius;
        }
    }

    private final Kind kind;

    public ParticleAcceleratorBlock(Properties properties, Kind kind) {
        super(properties, Footprint.box(-kind.radius, -kind.radius, -kind.radius, kind.radius, kind.radius, kind.radius),
                LargeMachineBlock::rotateFromSouth, HbmBlockEntities.PARTICLE_ACCELERATOR, ParticleAcceleratorBlockEntity::tick);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    /** The core at the centre of the part's cube, whose bottom layer is the clicked position's. */
    public static BlockPos legacyCorePos(BlockPos clickedPos, Kind kind) {
        return clickedPos.above(kind.radius);
    }
}
