/*
 * The mod's JEI plugin: names the recipe types of its categories, registers the categories (crucible
 * smelting, ICF construction, ICF tooling, ICF work, ore slopper, rock mill, supercomputer, and the
 * bedrock ore steps of the centrifuge, crystallizer and shredder) and hands JEI their recipes: the
 * rock mill's and the supercomputer's from the recipes the client level has loaded, the others from
 * the mod's fixed tables and the bedrock ore processing's lists.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.recipe.BedrockOreShredderProcessing;
import com.torrezo.hbm.recipe.CelestialBedrockOreProcessing;
import com.torrezo.hbm.recipe.CentrifugeRecipe;
import com.torrezo.hbm.recipe.CrystallizerRecipe;
import com.torrezo.hbm.recipe.LegacyBedrockOreProcessing;
import com.torrezo.hbm.recipe.RockMillRecipe;
import com.torrezo.hbm.recipe.ShredderRecipe;
import com.torrezo.hbm.recipe.SupercomputerRecipe;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * JEI finds the plugin through this annotation; it names the recipe types, registers a category
 * for each and then supplies their recipes.
 */
@JeiPlugin
public final class HbmJeiPlugin implements IModPlugin {
    /**
     * These five types carry their own JEI recipe classes; the types below wrap the mod's real
     * recipes in RecipeHolder.
     */
    public static final RecipeType<FoundrySmeltingJeiRecipe> FOUNDRY_SMELTING =
            RecipeType.create("reinhardtshbm", "crucible_smelting", FoundrySmeltingJeiRecipe.class);
    public static final RecipeType<IcfConstructionJeiRecipe> ICF_CONSTRUCTION =
            RecipeType.create("reinhardtshbm", "icf_construction", IcfConstructionJeiRecipe.class);
    public static final RecipeType<IcfToolingJeiRecipe> ICF_TOOLING =
            RecipeType.create("reinhardtshbm", "icf_tooling", IcfToolingJeiRecipe.class);
    public static final RecipeType<IcfWorkJeiRecipe> ICF_WORK =
            RecipeType.create("reinhardtshbm", "icf_work", IcfWorkJeiRecipe.class);
    public static final RecipeType<OreSlopperJeiRecipe> ORE_SLOPPER =
            RecipeType.create("reinhardtshbm", "ore_slopper", OreSlopperJeiRecipe.class);
    /**
     * All five holder types share the RecipeHolder class and differ only by path, which the
     * bedrock category also uses for its title key.
     */
    public static final RecipeType<RecipeHolder<RockMillRecipe>> ROCK_MILL = holderType("rock_mill");
    public static final RecipeType<RecipeHolder<SupercomputerRecipe>> SUPERCOMPUTER = holderType("supercomputer");
    public static final RecipeType<RecipeHolder<CentrifugeRecipe>> CENTRIFUGE = holderType("centrifuge");
    public static final RecipeType<RecipeHolder<CrystallizerRecipe>> CRYSTALLIZER = holderType("crystallizer");
    public static final RecipeType<RecipeHolder<ShredderRecipe>> SHREDDER = holderType("shredder");

    /**
     * Java cannot write a Class of a parameterised RecipeHolder, so the raw class is cast to the
     * type the caller asks for; nothing checks that the recipes later added fit it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> RecipeType<T> holderType(String path) {
        return RecipeType.create("reinhardtshbm", path, (Class) RecipeHolder.class);
    }

    @Override
    public ResourceLocation getPluginUid() {
        // The plugin's id, under the mod's namespace.
        return ReinhardtsHBM.id("jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper helper = registration.getJeiHelpers().getGuiHelper();
        // Every recipe type handed recipes in registerRecipes has its category here, each built
        // with the same GUI helper.
        registration.addRecipeCategories(
                new FoundrySmeltingRecipeCategory(helper),
                new IcfConstructionRecipeCategory(helper),
                new IcfToolingRecipeCategory(helper),
                new IcfWorkRecipeCategory(helper),
                new OreSlopperRecipeCategory(helper),
                new RockMillRecipeCategory(helper),
                new SupercomputerRecipeCategory(helper),
                new BedrockOreProcessingRecipeCategory<>(helper, CENTRIFUGE, recipe -> new BedrockOreProcessingRecipeCategory.Step(
                        recipe.ingredient(), recipe.inputCount(), null, recipe.outputs())),
                new BedrockOreProcessingRecipeCategory<>(helper, CRYSTALLIZER, recipe -> new BedrockOreProcessingRecipeCategory.Step(
                        recipe.ingredient(), recipe.inputCount(), recipe.acid(), List.of(recipe.output()))),
                new BedrockOreProcessingRecipeCategory<>(helper, SHREDDER, recipe -> new BedrockOreProcessingRecipeCategory.Step(
                        recipe.ingredient(), recipe.inputCount(), null, List.of(recipe.output()))));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // These five come from fixed tables built when JEI asks, independent of the world's data.
        registration.addRecipes(FOUNDRY_SMELTING, FoundrySmeltingJeiRecipe.moltenCarbonRoutes());
        registration.addRecipes(ICF_CONSTRUCTION, List.of(IcfConstructionJeiRecipe.create()));
        registration.addRecipes(ICF_TOOLING, IcfToolingJeiRecipe.createAll());
        registration.addRecipes(ICF_WORK, List.of(IcfWorkJeiRecipe.create()));
        registration.addRecipes(ORE_SLOPPER, OreSlopperJeiRecipe.createAll());
        // Rock mill and supercomputer recipes are read from the recipe manager of the client's
        // current level, so they show the recipes that level has loaded.
        RecipeManager recipes = Minecraft.getInstance().level.getRecipeManager();
        registration.addRecipes(ROCK_MILL, recipes.getAllRecipesFor(HbmRecipeTypes.ROCK_MILL.get()));
        registration.addRecipes(SUPERCOMPUTER, recipes.getAllRecipesFor(HbmRecipeTypes.SUPERCOMPUTER.get()));
        // Adding twice to the same type lists both sets together: here legacy and celestial
        // centrifuge steps.
        registration.addRecipes(CENTRIFUGE, LegacyBedrockOreProcessing.centrifugeJeiRecipes());
        registration.addRecipes(CENTRIFUGE, CelestialBedrockOreProcessing.centrifugeJeiRecipes());
        // Crystallizer steps likewise come from both the legacy and the celestial processing.
        registration.addRecipes(CRYSTALLIZER, LegacyBedrockOreProcessing.crystallizerJeiRecipes());
        registration.addRecipes(CRYSTALLIZER, CelestialBedrockOreProcessing.crystallizerJeiRecipes());
        // Shredder steps come from the legacy processing and from the bedrock ore shredder
        // processing.
        registration.addRecipes(SHREDDER, LegacyBedrockOreProcessing.shredderJeiRecipes());
        registration.addRecipes(SHREDDER, BedrockOreShredderProcessing.shredderJeiRecipes());
    }
}
