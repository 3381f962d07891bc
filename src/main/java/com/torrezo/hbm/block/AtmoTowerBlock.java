/*
 * The atmospheric tower's block: a machine three blocks across and ten high, its core at the
 * middle of the bottom layer, matching the box its renderer draws in. The tower's block entity
 * turns earth air into nitrogen (AtmoTowerBlockEntity).
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.AtmoTowerBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

public final class AtmoTowerBlock extends LegacyMachineBlock {
    public static final Footprint FOOTPRINT = Footprint.centered(1, 9, 1);

    public AtmoTowerBlock(Properties properties) {
        super(properties, FOOTPRINT, LargeMachineBlock::rotateFromSouth, HbmBlockEntities.ATMO_TOWER, AtmoTowerBlockEntity::tick);
    }
}
