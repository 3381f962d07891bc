/*
 * The kinds of plushie. Fato is the one a machine reacts to: handed to the Dyson launcher, it puts
 * the launcher into sunset overdrive.
 */
package com.torrezo.hbm.block;

public enum PlushieType {
    FATO
}
