/*
 * The atmospheric emitter's block: a machine two blocks by two, one high. Facing south, it fills
 * the core, the cell behind it and the cells to the east of both, the cells its eight ports sit on
 * (AtmosphericEmitterBlockEntity.ports); other facings turn that about the core.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.AtmosphericEmitterBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

public final class AtmosphericEmitterBlock extends LegacyMachineBlock {
    public static final Footprint FOOTPRINT = Footprint.box(0, 0, -1, 1, 0, 0);

    public AtmosphericEmitterBlock(Properties properties) {
        super(properties, FOOTPRINT, LargeMachineBlock::rotateFromSouth, HbmBlockEntities.ATMOSPHERIC_EMITTER,
                AtmosphericEmitterBlockEntity::tick);
    }
}
