/*
 * The atmospheric compressor's block: a machine two blocks by two, one high. Facing south, it
 * fills the core, the cell behind it and the cells to the west of both, the cells its eight ports
 * sit on (AtmosphericCompressorBlockEntity.ports); other facings turn that about the core.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.AtmosphericCompressorBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

public final class AtmosphericCompressorBlock extends LegacyMachineBlock {
    public static final Footprint FOOTPRINT = Footprint.box(-1, 0, -1, 0, 0, 0);

    public AtmosphericCompressorBlock(Properties properties) {
        super(properties, FOOTPRINT, LargeMachineBlock::rotateFromSouth, HbmBlockEntities.ATMOSPHERIC_COMPRESSOR,
                AtmosphericCompressorBlockEntity::tick);
    }
}
