/*
 * Lets the mod's heaters fire a Create steam engine's boiler: installed at common setup when Create
 * is loaded, it registers every heater block of the mod with Create's boiler heaters. A heater that
 * is switched on and holds heat gives the boiler one active level of heat; one that is off or cold
 * gives none.
 */
package com.torrezo.hbm.integration.create;

import com.simibubi.create.content.fluids.tank.BoilerHeaters;
import com.torrezo.hbm.block.HeaterBlock;
import com.torrezo.hbm.blockentity.HeaterBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.world.level.block.Block;

public final class HbmCreateBoilerCompat {
    private HbmCreateBoilerCompat() {
    }

    public static void install() {
        for (var holder : HbmBlocks.BLOCKS.getEntries()) {
            if (holder.get() instanceof HeaterBlock heater) {
                BoilerHeaters.registerHeater((Block) heater, (level, pos, state) ->
                        level.getBlockEntity(pos) instanceof HeaterBlockEntity burner && burner.isOn() && burner.heat() > 0
                                ? 1.0F : -1.0F);
            }
        }
    }
}
