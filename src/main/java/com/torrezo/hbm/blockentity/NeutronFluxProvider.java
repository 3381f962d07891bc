/*
 * A block entity that sends neutrons to the blocks around it: neutronFluxToward tells how much
 * flux it aims at a neighbour, as a total and the share of that total still fast. Streams from
 * several providers add up with plus: the totals add and the fast share is weighted by each
 * stream's total, so 100 all fast and 100 all slow make 200 half fast.
 */
package com.torrezo.hbm.blockentity;

import net.minecraft.core.BlockPos;

public interface NeutronFluxProvider {
    NeutronFlux neutronFluxToward(BlockPos target);

    record NeutronFlux(double total, double fastRatio) {
        public static final NeutronFlux NONE = new NeutronFlux(0.0D, 0.0D);

        public NeutronFlux plus(NeutronFlux other) {
            double sum = total + other.total;
            return sum <= 0.0D ? NONE : new NeutronFlux(sum, (total * fastRatio + other.total * other.fastRatio) / sum);
        }
    }
}
