package com.torrezo.hbm.registry;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.recipe.ParticleAcceleratorRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The recipe types of the mod's machines and the serializers that read them from data. */
public final class HbmRecipeTypes {
	public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "reinhardtshbm");
	public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "reinhardtshbm");

	public static final DeferredHolder<RecipeType<?>, RecipeType<ParticleAcceleratorRecipe>> PARTICLE_ACCELERATOR =
			RECIPE_TYPES.register("particle_accelerator", () -> RecipeType.simple(ReinhardtsHBM.id("particle_accelerator")));
	public static final DeferredHolder<RecipeSerializer<?>, ParticleAcceleratorRecipe.Serializer> PARTICLE_ACCELERATOR_SERIALIZER =
			RECIPE_SERIALIZERS.register("particle_accelerator", ParticleAcceleratorRecipe.Serializer::new);

	private HbmRecipeTypes() {
	}

	public static void register(IEventBus eventBus) {
		RECIPE_TYPES.register(eventBus);
		RECIPE_SERIALIZERS.register(eventBus);
	}
}
