/*
 * Checks the bedrock ore processing routes by asking each one for a recipe for a given input stack
 * and reading the result. The celestial ores go through CelestialBedrockOreProcessing, the legacy
 * stage items through LegacyBedrockOreProcessing, and the shredder through
 * BedrockOreShredderProcessing. The crystallizer routes also take a fluid tank. Each route returns
 * an Optional: an empty one means the machine refuses the input, while a present one carries the
 * next grade or stage, the counts, and any fluid or byproducts. Outputs are read by index, so
 * their order is part of what is checked.
 */
package com.torrezo.hbm.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.foundry.FoundryShape;
import com.torrezo.hbm.item.BedrockOreItem;
import com.torrezo.hbm.item.BedrockOreItem.Grade;
import com.torrezo.hbm.item.CelestialBedrockOres;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.item.LegacyBedrockOreStageItem;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** Bedrock ore items are processed stage by stage into the next stage and their byproducts. */
class BedrockOreProcessingTest {
    /**
     * The tests show that LEAD's ore melts and splits into lead and fragments into lead, while
     * SULFUR's gives no arc material and yields slag in the electrolyser.
     */
    private static final CelestialBedrockOres.Definition LEAD = CelestialBedrockOres.definition(CelestialBedrockOres.Body.MUN, "heavy");
    private static final CelestialBedrockOres.Definition SULFUR = CelestialBedrockOres.definition(CelestialBedrockOres.Body.MUN, "nonmetal");

    BedrockOreProcessingTest() {
        // The host is started for each test instance before the test methods look up items and
        // fluids.
        HostLauncher.start();
    }

    private static ItemStack ore(Grade grade, CelestialBedrockOres.Definition definition) {
        return BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, grade, definition);
    }

    private static ItemStack legacy(LegacyBedrockOreStageItem item, LegacyBedrockOreStageItem.Type type) {
        return LegacyBedrockOreStageItem.stackFor(item, type);
    }

    /**
     * The tank holds 1000 of the named fluid at the given pressure; an unknown fluid name fails
     * the test through orElseThrow.
     */
    private static HbmFluidStack tank(String fluid, int pressure) {
        return new HbmFluidStack(HbmFluids.byName(fluid).orElseThrow(), 1000, pressure);
    }

    /**
     * Checks the item, the grade and the count together, so a right grade with a wrong count still
     * fails.
     */
    private static void assertOre(Grade grade, int count, ItemStack stack) {
        assertTrue(stack.is(HbmItems.BEDROCK_ORE_NEW.get()));
        assertEquals(grade, BedrockOreItem.gradeOf(stack));
        assertEquals(count, stack.getCount());
    }

    @Test
    void turnsEachStageIntoTheNextAndItsByproductsByTheCelestialLegacyAndShredderRules() {
        // Celestial: base ore gives primary ore and gravel, solvent-treated ore gives up two byproducts.
        List<ItemStack> base = CelestialBedrockOreProcessing.centrifuge(ore(Grade.BASE, LEAD)).orElseThrow().outputs();
        // Outputs come in a fixed order: primary ore at index 0, gravel at index 1.
        assertOre(Grade.PRIMARY, 1, base.get(0));
        assertTrue(base.get(1).is(Items.GRAVEL));
        List<ItemStack> solvent = CelestialBedrockOreProcessing.centrifuge(ore(Grade.PRIMARY_SOLVENT, LEAD)).orElseThrow().outputs();
        // Solvent-treated ore gives two of each of three grades, read in this order.
        assertOre(Grade.PRIMARY_NOSOLVENT, 2, solvent.get(0));
        assertOre(Grade.SULFURIC_BYPRODUCT, 2, solvent.get(1));
        assertOre(Grade.SOLVENT_BYPRODUCT, 2, solvent.get(2));
        ItemStack fragment = CelestialBedrockOreProcessing.centrifuge(ore(Grade.PRIMARY, LEAD)).orElseThrow().outputs().getFirst();
        // Centrifuging primary ore gives 18 lead fragments as its first output.
        assertEquals(18, fragment.getCount());
        assertTrue(fragment.is(HbmItems.BEDROCK_ORE_FRAGMENTS.get("lead").get()));

        // Legacy: bedrock ore spins into four centrifuged ores, nitrated uranium into ore and lead.
        List<ItemStack> centrifuged = LegacyBedrockOreProcessing.centrifuge(legacy(HbmItems.ORE_BEDROCK.get(),
                LegacyBedrockOreStageItem.Type.IRON)).orElseThrow().outputs();
        // Iron bedrock ore gives four outputs, the first being centrifuged ore.
        assertTrue(centrifuged.size() == 4 && centrifuged.getFirst().is(HbmItems.ORE_CENTRIFUGED.get()));
        List<ItemStack> nitrated = LegacyBedrockOreProcessing.centrifuge(legacy(HbmItems.ORE_NITRATED.get(),
                LegacyBedrockOreStageItem.Type.URANIUM)).orElseThrow().outputs();
        // The nitrocrystalline ore sits at index 1 and the byproduct at index 3, and that
        // byproduct's variant is "lead".
        assertTrue(nitrated.get(1).is(HbmItems.ORE_NITROCRYSTALLINE.get()) && nitrated.get(3).is(HbmItems.ORE_BYPRODUCT.get()));
        assertEquals("lead", nitrated.get(3).get(LegacyItemComponents.VARIANT.get()));

        // Shredder: legacy bedrock ore grinds to gravel, a legacy stage straight to enriched ore.
        ItemStack heavy = BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, Grade.PRIMARY, BedrockOreItem.Type.HEAVY);
        assertTrue(BedrockOreShredderProcessing.shredder(heavy).orElseThrow().value().output().is(Items.GRAVEL));
        ItemStack enriched = LegacyBedrockOreProcessing.shredder(legacy(HbmItems.ORE_CLEANED.get(),
                LegacyBedrockOreStageItem.Type.GOLD)).orElseThrow().value().output();
        assertTrue(enriched.is(HbmItems.ORE_ENRICHED.get()) && LegacyBedrockOreStageItem.type(enriched) == LegacyBedrockOreStageItem.Type.GOLD);
    }

    @Test
    void theCrystallizerStepsNeedTheirFluidTheirGradeAndTheirCount() {
        // Washing base ore with water takes 100 ticks of duration and 250 of the fluid.
        CrystallizerRecipe washed = CelestialBedrockOreProcessing.crystallizer(ore(Grade.BASE, LEAD), tank("water", 0)).orElseThrow();
        assertOre(Grade.BASE_WASHED, 1, washed.output());
        assertTrue(washed.duration() == 100 && washed.acid().amount() == 250);
        assertOre(Grade.PRIMARY_SULFURIC, 1, CelestialBedrockOreProcessing.crystallizer(ore(Grade.PRIMARY, LEAD), tank("sulfuric_acid", 0)).orElseThrow().output());
        // Only ore whose sulfuric byproduct was taken off goes on to the solvent.
        assertFalse(CelestialBedrockOreProcessing.crystallizer(ore(Grade.PRIMARY_SULFURIC, LEAD), tank("solvent", 0)).isPresent());
        assertOre(Grade.PRIMARY_SOLVENT, 1, CelestialBedrockOreProcessing.crystallizer(ore(Grade.PRIMARY_NOSULFURIC, LEAD), tank("solvent", 0)).orElseThrow().output());
        // Sulfuric arc ore is washed four at a time.
        assertEquals(4, CelestialBedrockOreProcessing.crystallizer(ore(Grade.SULFURIC_ARC, LEAD), tank("water", 0)).orElseThrow().inputCount());
        CrystallizerRecipe crumbs = CelestialBedrockOreProcessing.crystallizer(ore(Grade.CRUMBS, LEAD), tank("slop", 0)).orElseThrow();
        // Crumbs take 64 items and 1000 slop, the whole of the test tank.
        assertTrue(crumbs.inputCount() == 64 && crumbs.acid().amount() == 1000);

        // Legacy: centrifuged ore needs no acid, separated ore takes the tank's acid at its pressure.
        ItemStack separated = legacy(HbmItems.ORE_SEPARATED.get(), LegacyBedrockOreStageItem.Type.TITANIUM);
        // A null tank is accepted here because centrifuged ore needs no fluid, and the acid amount
        // is 0.
        assertEquals(0, LegacyBedrockOreProcessing.crystallizer(legacy(HbmItems.ORE_CENTRIFUGED.get(), LegacyBedrockOreStageItem.Type.TITANIUM), null)
                .orElseThrow().acid().amount());
        CrystallizerRecipe nitrated = LegacyBedrockOreProcessing.crystallizer(separated, tank("nitric_acid", 2)).orElseThrow();
        assertTrue(nitrated.output().is(HbmItems.ORE_NITRATED.get()));
        // The recipe takes 500 nitric acid at pressure 2, the pressure of the tank it was given.
        assertEquals(new CrystallizerRecipe.AcidStack(HbmFluids.byName("nitric_acid").orElseThrow(), 500, 2), nitrated.acid());
        // Water in place of nitric acid finds no recipe.
        assertFalse(LegacyBedrockOreProcessing.crystallizer(separated, tank("water", 0)).isPresent());
    }

    @Test
    void theFurnacesMeltWhatSmeltsVoidWhatDoesNotAndRoastOnlyOnce() {
        // Lead melts: five nuggets per unit in the arc furnace, eight in the electrolyser.
        ArcFurnaceRecipe.MaterialOutput lead = CelestialBedrockOreProcessing.arc(ore(Grade.PRIMARY_FIRST, LEAD)).orElseThrow().materials().getFirst();
        assertTrue(lead.material().name().equals("lead") && lead.amount() == FoundryShape.NUGGET.q(90));
        ElectrolyzerMetalRecipe split = CelestialBedrockOreProcessing.electrolysis(ore(Grade.PRIMARY_FIRST, LEAD)).orElseThrow();
        assertEquals(new ElectrolyzerMetalRecipe.MaterialOutput("lead", FoundryShape.NUGGET.q(144)), split.output1());
        // Splitting lead ore also gives one crumbs ore as its first byproduct.
        assertOre(Grade.CRUMBS, 1, split.byproducts().getFirst());
        // Sulfur does not: the arc furnace consumes it for nothing, the electrolyser gives slag and fragments.
        assertTrue(CelestialBedrockOreProcessing.arc(ore(Grade.PRIMARY_FIRST, SULFUR)).orElseThrow().materials().isEmpty());
        ElectrolyzerMetalRecipe slag = CelestialBedrockOreProcessing.electrolysis(ore(Grade.PRIMARY_FIRST, SULFUR)).orElseThrow();
        // Sulfur ore gives slag as its first output and 64 items as its first byproduct.
        assertEquals(new ElectrolyzerMetalRecipe.MaterialOutput("slag", FoundryShape.INGOT.q(2)), slag.output1());
        assertEquals(64, slag.byproducts().getFirst().getCount());
        // Roasted byproducts give four of their arc grade; roasted ore is not roasted again.
        assertOre(Grade.SULFURIC_ARC, 4, CelestialBedrockOreProcessing.arc(ore(Grade.SULFURIC_ROASTED, LEAD)).orElseThrow().output());
        assertOre(Grade.BASE_ROASTED, 1, CelestialBedrockOreProcessing.combination(ore(Grade.BASE, LEAD)).orElseThrow().output());
        // Ore that is already roasted finds no combination recipe.
        assertFalse(CelestialBedrockOreProcessing.combination(ore(Grade.BASE_ROASTED, LEAD)).isPresent());
        // The shredder leaves celestial ore and the last legacy stage alone.
        assertFalse(BedrockOreShredderProcessing.shredder(ore(Grade.BASE, LEAD)).isPresent());
        // Enriched ore, the last legacy stage, finds no shredder recipe.
        assertFalse(LegacyBedrockOreProcessing.shredder(legacy(HbmItems.ORE_ENRICHED.get(), LegacyBedrockOreStageItem.Type.GOLD)).isPresent());
    }
}
