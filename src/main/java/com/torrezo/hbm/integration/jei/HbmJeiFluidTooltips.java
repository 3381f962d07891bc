/*
 * Adds the mod's fluid lines to the tooltip of a JEI fluid slot: for the fluid shown, when it is
 * one of the mod's, each of its traits (gaseous, evaporates, antimatter) and, for a flammable fluid,
 * the heat energy it gives per millibucket.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.fluid.HbmFluidTrait;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.neoforge.NeoForgeTypes;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

final class HbmJeiFluidTooltips {
    private HbmJeiFluidTooltips() {
    }

    static void addTo(IRecipeSlotBuilder slot) {
        slot.addRichTooltipCallback((view, tooltip) -> view.getDisplayedIngredient(NeoForgeTypes.FLUID_STACK)
                .flatMap(stack -> HbmFluids.fromNeoFluid(stack.getFluid()))
                .ifPresent(fluid -> {
                    for (HbmFluidTrait trait : HbmFluidTrait.values()) {
                        if (fluid.hasTrait(trait)) {
                            tooltip.add(Component.translatable("jei.reinhardtshbm.fluid.trait."
                                    + trait.name().toLowerCase(Locale.ROOT)).withStyle(ChatFormatting.GRAY));
                        }
                    }
                    if (fluid.flammableHeatEnergy() > 0L) {
                        tooltip.add(Component.translatable("jei.reinhardtshbm.fluid.flammable",
                                fluid.flammableHeatEnergy()).withStyle(ChatFormatting.RED));
                    }
                }));
    }
}
