/*
 * Builds one JEI preview recipe per celestial body for the ore slopper: water plus that body's
 * bedrock ore base yields base-grade bedrock ore for each ore type defined for the body, along
 * with slop fluid. createAll maps every Body value through create. Every recipe reports the same
 * fixed fluid amount.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.item.BedrockOreBaseItem;
import com.torrezo.hbm.item.BedrockOreItem;
import com.torrezo.hbm.item.CelestialBedrockOres;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public record OreSlopperJeiRecipe(
        HbmFluidDefinition water,
        ItemStack bedrockOreBase,
        List<ItemStack> oreOutputs,
        HbmFluidDefinition slop) {
    /**
     * Not a record component, so it is identical for every recipe and plays no part in equals or
     * hashCode.
     */
    private static final int FLUID_AMOUNT = 1000;

    public static List<OreSlopperJeiRecipe> createAll() {
        return Arrays.stream(CelestialBedrockOres.Body.values())
                .map(OreSlopperJeiRecipe::create)
                .toList();
    }

    public int fluidAmount() {
        return FLUID_AMOUNT;
    }

    private static OreSlopperJeiRecipe create(CelestialBedrockOres.Body body) {
        // Outputs keep the order returned by definitions(body).
        List<ItemStack> oreOutputs = CelestialBedrockOres.definitions(body).stream()
                .map(type -> BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, BedrockOreItem.Grade.BASE, type))
                .toList();
        return new OreSlopperJeiRecipe(
                HbmFluids.byName("water").orElse(HbmFluids.none()),
                BedrockOreBaseItem.previewStack(HbmItems.BEDROCK_ORE_BASE, body),
                oreOutputs,
                HbmFluids.byName("slop").orElse(HbmFluids.none()));
    }
}
