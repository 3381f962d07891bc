/*
 * An amount of one foundry material, in quanta (see FoundryShape), as a furnace melts it out.
 */
package com.torrezo.hbm.foundry;

public record FoundryMaterialStack(FoundryMaterial material, int amount) {
}
