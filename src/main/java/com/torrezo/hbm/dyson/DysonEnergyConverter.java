/*
 * Receives frequency-tagged energy and reports how much it can take.
 */
package com.torrezo.hbm.dyson;

public interface DysonEnergyConverter {
    boolean provideDysonEnergy(int frequencyIndex, int frequencyX, int frequencyY, long energy);

    long maximumDysonEnergy();
}
