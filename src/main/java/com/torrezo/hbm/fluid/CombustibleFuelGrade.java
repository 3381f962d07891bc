/*
 * How well a fluid burns in an engine: engines that ask for a grade turn only fuels of that grade
 * into power. NONE is every fluid that is no engine fuel; AERO is jet fuel, which the turbofan
 * burns.
 */
package com.torrezo.hbm.fluid;

public enum CombustibleFuelGrade {
    NONE,
    AERO
}
