/*
 * Gives Create Big Cannons' fluid shells filled with the mod's mustard gas the gas's effect, at
 * common setup when that mod is loaded: an entity the burst hits is hurt and set burning
 * (blistered) as by the gas. When the mod defines no mustard gas fluid, nothing is registered and
 * that is logged.
 */
package com.torrezo.hbm.integration.createbigcannons;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.world.entity.Entity;
import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.FluidBlob;

public final class HbmCreateBigCannonsCompat {
    public static final String MUSTARD_GAS = "mustard_gas";
    /** The damage a burst deals to an entity it hits. */
    public static final float BURST_DAMAGE = 4.0F;
    public static final float BURN_SECONDS = 5.0F;

    private HbmCreateBigCannonsCompat() {
    }

    public static boolean registerMustardGasFluidShellEffects() {
        var mustardGas = HbmFluids.byName(MUSTARD_GAS);
        if (mustardGas.isEmpty()) {
            ReinhardtsHBM.LOGGER.warn("No {} fluid is defined; Create Big Cannons' fluid shells get no mustard gas effect", MUSTARD_GAS);
            return false;
        }
        FluidBlob.registerHitEntity(HbmFluids.toNeoFluid(mustardGas.get()), (blob, entity) -> blister(entity));
        return true;
    }

    private static void blister(Entity entity) {
        entity.hurt(entity.level().damageSources().onFire(), BURST_DAMAGE);
        entity.igniteForSeconds(BURN_SECONDS);
    }
}
