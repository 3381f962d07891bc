/*
 * The hazards of the mod's materials. For fluids it knows how radioactive each millibucket is;
 * fluids it does not list are not radioactive. An item stack is as radioactive as the fluid its
 * items hold.
 */
package com.torrezo.hbm.radiation;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class HbmHazardSystem {
    private static final Map<String, Double> FLUID_RADIATION = Map.of(
            "watz", 0.1D,
            "schrabidic", 0.5D,
            "aschrab", 1.0D
    );

    private HbmHazardSystem() {
    }

    /** The hazards of the whole stack: the fluid each item holds, times the stack's count. */
    public static Hazards hazards(ItemStack stack) {
        if (stack.isEmpty()) {
            return new Hazards(0.0D);
        }
        FluidStack held = FluidUtil.getFluidHandler(stack.copyWithCount(1))
                .map(handler -> handler.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE))
                .orElse(FluidStack.EMPTY);
        double perItem = held.isEmpty() ? 0.0D
                : HbmFluids.fromNeoFluid(held.getFluid()).map(HbmHazardSystem::fluidRadiation).orElse(0.0D) * held.getAmount();
        return new Hazards(perItem * stack.getCount());
    }

    /** Radiation per millibucket of the fluid. */
    public static double fluidRadiation(HbmFluidDefinition fluid) {
        return FLUID_RADIATION.getOrDefault(fluid.name(), 0.0D);
    }

    /** What a stack carries: its radiation (the units chunk radiation counts in). */
    public record Hazards(double radiation) {
    }
}
