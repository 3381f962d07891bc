/*
 * A block entity that holds heat for a machine standing on or beside it to draw: how much it
 * holds, and taking some of it away. The Dyson TU converter is one, filled by the beam it catches,
 * and a heater, filled by the fuel it burns.
 */
package com.torrezo.hbm.blockentity;

public interface HeatSourceBlockEntity {
    /** The heat held now, in TU. */
    int getHeatStored();

    /** Takes usage TU of the held heat. */
    void useHeat(int usage);
}
