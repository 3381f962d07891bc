package com.torrezo.hbm.integration.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.item.CelestialBedrockOres;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.item.ScrapsItem;
import com.torrezo.hbm.recipe.RockMillRecipe;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.gui.RecipeLayoutBuilder;
import mezz.jei.library.load.PluginLoader;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

/** JEI, as the launcher loads the mod's plugin: its categories, their recipes and their layouts. */
class HbmJeiPluginTest {
    static {
        HostLauncher.start();
    }

    private static <T> RecipeLayoutBuilder layOut(mezz.jei.api.recipe.RecipeType<T> type, T recipe) {
        RecipeLayoutBuilder builder = new RecipeLayoutBuilder();
        PluginLoader.category(type).setRecipe(builder, recipe, IFocusGroup.EMPTY);
        return builder;
    }

    @Test
    void registersEachCategoryWithItsRecipesAndLaysThemOut() {
        assertEquals(List.of("crucible_smelting", "icf_construction", "icf_tooling", "icf_work", "ore_slopper",
                        "rock_mill", "supercomputer", "centrifuge", "crystallizer", "shredder"),
                PluginLoader.categories().keySet().stream().map(id -> id.getPath()).toList());
        // Coal, charcoal, three cokes and the coke block of each kind melt into carbon alone.
        List<FoundrySmeltingJeiRecipe> smelting = PluginLoader.recipes(HbmJeiPlugin.FOUNDRY_SMELTING);
        assertEquals(8, smelting.size());
        assertEquals(new ScrapsItem.Contents("carbon", 32, true),
                smelting.getFirst().output().get(LegacyItemComponents.SCRAPS.get()));
        assertEquals(2, PluginLoader.recipes(HbmJeiPlugin.ICF_TOOLING).size());
        assertEquals(12, PluginLoader.recipes(HbmJeiPlugin.ICF_WORK).getFirst().fuelPellets().size());
        // One slopper recipe per celestial body: water and the body's ore base into its ores and slop.
        var slopper = PluginLoader.recipes(HbmJeiPlugin.ORE_SLOPPER);
        assertEquals(CelestialBedrockOres.Body.values().length, slopper.size());
        assertEquals(4, layOut(HbmJeiPlugin.ORE_SLOPPER, slopper.getFirst()).slots().size());
        // Six material slots and the core into the ICF, the tools as its machine.
        assertEquals(9, layOut(HbmJeiPlugin.ICF_CONSTRUCTION, PluginLoader.recipes(HbmJeiPlugin.ICF_CONSTRUCTION).getFirst()).slots().size());
        assertEquals(2, PluginLoader.recipes(HbmJeiPlugin.ROCK_MILL).size());
        assertEquals(1, PluginLoader.recipes(HbmJeiPlugin.SUPERCOMPUTER).size());

        RecipeHolder<RockMillRecipe> gravel = PluginLoader.recipes(HbmJeiPlugin.ROCK_MILL).stream()
                .filter(holder -> holder.id().equals(ReinhardtsHBM.id("rock_mill_gravel"))).findFirst().orElseThrow();
        List<RecipeLayoutBuilder.Slot> slots = layOut(HbmJeiPlugin.ROCK_MILL, gravel).slots();
        // One input, two outputs on the legacy panel, then the machine as catalyst.
        assertEquals(List.of(48, 24, 102, 24, 120, 24, 75, 31),
                slots.stream().flatMap(slot -> java.util.stream.Stream.of(slot.x, slot.y)).toList());
        assertEquals(2, ((ItemStack) slots.get(0).ingredients.getFirst()).getCount());
        assertEquals("Chance: 75.0%", slots.get(1).tooltip().getFirst().getString());
        assertEquals(RecipeIngredientRole.CATALYST, slots.get(3).role);

        // The supercomputer: two items and a fluid in, two weighted items out, the machine.
        var computer = PluginLoader.recipes(HbmJeiPlugin.SUPERCOMPUTER).getFirst();
        assertEquals(6, layOut(HbmJeiPlugin.SUPERCOMPUTER, computer).slots().size());
        // Bolting a structure part: the part, a steel plate and four bolts, the bolted part, the boltgun.
        var tooling = layOut(HbmJeiPlugin.ICF_TOOLING, PluginLoader.recipes(HbmJeiPlugin.ICF_TOOLING).get(1)).slots();
        assertEquals(5, tooling.size());
        assertEquals(4, ((ItemStack) tooling.get(2).ingredients.getFirst()).getCount());

        // Bedrock ore processing: the legacy and celestial ores' centrifuge and crystallizer steps, the shredder's.
        var centrifuge = PluginLoader.recipes(HbmJeiPlugin.CENTRIFUGE).stream().map(holder -> holder.id().getPath()).toList();
        assertTrue(centrifuge.stream().anyMatch(id -> id.startsWith("jei/legacy_bedrock_ore/"))
                && centrifuge.stream().anyMatch(id -> id.startsWith("jei/celestial_bedrock_ore/")));
        var acidStep = PluginLoader.recipes(HbmJeiPlugin.CRYSTALLIZER).stream()
                .filter(holder -> holder.id().getPath().startsWith("jei/celestial_bedrock_ore/crystallizer_sulfuric_acid/")).findFirst().orElseThrow();
        // The ore and its acid in, the next grade out.
        var acidSlots = layOut(HbmJeiPlugin.CRYSTALLIZER, acidStep).slots();
        assertEquals(3, acidSlots.size());
        assertEquals(250, ((FluidStack) acidSlots.get(1).ingredients.getFirst()).getAmount());
        assertTrue(PluginLoader.recipes(HbmJeiPlugin.SHREDDER).stream().anyMatch(holder -> holder.id().getPath().startsWith("jei/legacy_bedrock_ore/"))
                && PluginLoader.recipes(HbmJeiPlugin.SHREDDER).getLast().value().output().is(Items.GRAVEL));
    }

    @Test
    void fluidSlotsAndPanelLimits() {
        // A fluid slot is as full as its amount, and its tooltip names the mod's fluid traits.
        var oil = HbmFluids.byName("oil").orElseThrow();
        var recipe = new RecipeHolder<>(ReinhardtsHBM.id("test_oil"), new RockMillRecipe(Optional.empty(),
                Optional.of(new RockMillRecipe.FluidStack(oil, 250)), List.of(),
                Optional.of(new RockMillRecipe.FluidStack(HbmFluids.none(), 10)), 100));
        List<RecipeLayoutBuilder.Slot> slots = layOut(HbmJeiPlugin.ROCK_MILL, recipe).slots();
        assertEquals(250, slots.getFirst().fluidCapacity);
        assertEquals(250, ((FluidStack) slots.getFirst().ingredients.getFirst()).getAmount());
        assertEquals(List.of("Flammable: " + oil.flammableHeatEnergy() + " TU/mB"),
                slots.getFirst().tooltip().stream().map(line -> line.getString()).toList());
        // A fluid of no NeoForge fluid leaves its slot empty.
        assertTrue(slots.get(1).ingredients.isEmpty());

        // The universal panel hands out only the slots it was sized for.
        var panel = LegacyNeiPanel.universal(new RecipeLayoutBuilder(), 1, 1);
        panel.addInputSlot(0, 0).addItemStack(new ItemStack(Items.COAL));
        assertThrows(IllegalStateException.class, () -> panel.addInputSlot(0, 0));
        assertThrows(IllegalStateException.class, () -> panel.addSlot(RecipeIngredientRole.CATALYST, 75, 31));
    }
}
