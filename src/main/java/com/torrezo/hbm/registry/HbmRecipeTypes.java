/*
 * Declares, on two deferred registers, one recipe type and one serializer for each machine recipe,
 * and attaches both registers to the mod event bus through register. Each static field queues its
 * entry while the class initializes. Calling register forces that initialization first, so every
 * entry is already queued when its register is attached. The holders resolve to real objects only
 * after the bus fires the registration events. Each type is built by RecipeType.simple from the
 * same path it is registered under, and each serializer shares that path with its type.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.recipe.AssemblyMachineRecipe;
import com.torrezo.hbm.recipe.AlkylationRecipe;
import com.torrezo.hbm.recipe.CentrifugeRecipe;
import com.torrezo.hbm.recipe.CrystallizerRecipe;
import com.torrezo.hbm.recipe.ShredderRecipe;
import com.torrezo.hbm.recipe.CrackingRecipe;
import com.torrezo.hbm.recipe.PrecisionAssemblerRecipe;
import com.torrezo.hbm.recipe.PyroOvenRecipe;
import com.torrezo.hbm.recipe.ParticleAcceleratorRecipe;
import com.torrezo.hbm.recipe.RbmkOutgasserRecipe;
import com.torrezo.hbm.recipe.RockMillRecipe;
import com.torrezo.hbm.recipe.SpaceAssemblerRecipe;
import com.torrezo.hbm.recipe.SupercomputerRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The recipe types of the mod's machines and the serializers that read them from data. */
public final class HbmRecipeTypes {
	/**
	 * Both registers take the namespace reinhardtshbm, as the other registers in this package do,
	 * so each entry's id is reinhardtshbm followed by the path given to register.
	 */
	public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "reinhardtshbm");
	public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "reinhardtshbm");

	/**
	 * The holder is typed as the RecipeType of the recipe class, so a lookup by this type needs no
	 * cast. Calling get() on it works only once the bus has registered the entry.
	 */
	public static final DeferredHolder<RecipeType<?>, RecipeType<AssemblyMachineRecipe>> ASSEMBLY_MACHINE =
			RECIPE_TYPES.register("assembly_machine", () -> RecipeType.simple(ReinhardtsHBM.id("assembly_machine")));
	/**
	 * The constructor reference builds a new serializer when the register creates the entry. The
	 * holder keeps the nested Serializer class as its type, so that class's own members are
	 * reachable without a cast; the particle accelerator's serializer does the same.
	 */
	public static final DeferredHolder<RecipeSerializer<?>, AssemblyMachineRecipe.Serializer> ASSEMBLY_MACHINE_SERIALIZER =
			RECIPE_SERIALIZERS.register("assembly_machine", AssemblyMachineRecipe.Serializer::new);
	/** The alkylation unit's recipes: an input fluid and an optional reagent into two fluids. */
	public static final DeferredHolder<RecipeType<?>, RecipeType<AlkylationRecipe>> ALKYLATION =
			RECIPE_TYPES.register("alkylation", () -> RecipeType.simple(ReinhardtsHBM.id("alkylation")));
	/**
	 * This serializer is also built fresh by its constructor, but the holder is typed only as
	 * RecipeSerializer, so callers see just the general interface.
	 */
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<AlkylationRecipe>> ALKYLATION_SERIALIZER =
			RECIPE_SERIALIZERS.register("alkylation", AlkylationRecipe.Serializer::new);
	/** Cracking: a fluid split into two fluids, as the radiolysis chamber reads it. */
	public static final DeferredHolder<RecipeType<?>, RecipeType<CrackingRecipe>> CRACKING =
			RECIPE_TYPES.register("cracking", () -> RecipeType.simple(ReinhardtsHBM.id("cracking")));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CrackingRecipe>> CRACKING_SERIALIZER =
			RECIPE_SERIALIZERS.register("cracking", CrackingRecipe.Serializer::new);
	public static final DeferredHolder<RecipeType<?>, RecipeType<PyroOvenRecipe>> PYRO_OVEN =
			RECIPE_TYPES.register("pyro_oven", () -> RecipeType.simple(ReinhardtsHBM.id("pyro_oven")));
	/**
	 * The supplier hands over the recipe class's static SERIALIZER instead of building one, so the
	 * registered object is that shared instance. The recipe class is initialized at the latest
	 * when the register runs this supplier. Every serializer written with SERIALIZER below works
	 * the same way.
	 */
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PyroOvenRecipe>> PYRO_OVEN_SERIALIZER =
			RECIPE_SERIALIZERS.register("pyro_oven", () -> PyroOvenRecipe.SERIALIZER);
	public static final DeferredHolder<RecipeType<?>, RecipeType<PrecisionAssemblerRecipe>> PRECISION_ASSEMBLER =
			RECIPE_TYPES.register("precision_assembler", () -> RecipeType.simple(ReinhardtsHBM.id("precision_assembler")));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PrecisionAssemblerRecipe>> PRECISION_ASSEMBLER_SERIALIZER =
			RECIPE_SERIALIZERS.register("precision_assembler", () -> PrecisionAssemblerRecipe.SERIALIZER);
	public static final DeferredHolder<RecipeType<?>, RecipeType<ParticleAcceleratorRecipe>> PARTICLE_ACCELERATOR =
			RECIPE_TYPES.register("particle_accelerator", () -> RecipeType.simple(ReinhardtsHBM.id("particle_accelerator")));
	public static final DeferredHolder<RecipeSerializer<?>, ParticleAcceleratorRecipe.Serializer> PARTICLE_ACCELERATOR_SERIALIZER =
			RECIPE_SERIALIZERS.register("particle_accelerator", ParticleAcceleratorRecipe.Serializer::new);
	/** The RBMK outgasser's recipes: one item into an item, a fluid or both, by neutron flux. */
	public static final DeferredHolder<RecipeType<?>, RecipeType<RbmkOutgasserRecipe>> RBMK_OUTGASSER =
			RECIPE_TYPES.register("rbmk_outgasser", () -> RecipeType.simple(ReinhardtsHBM.id("rbmk_outgasser")));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<RbmkOutgasserRecipe>> RBMK_OUTGASSER_SERIALIZER =
			RECIPE_SERIALIZERS.register("rbmk_outgasser", () -> RbmkOutgasserRecipe.SERIALIZER);

	/** The centrifuge's, the crystallizer's and the shredder's recipes, which bedrock ore processing builds. */
	public static final DeferredHolder<RecipeType<?>, RecipeType<CentrifugeRecipe>> CENTRIFUGE =
			RECIPE_TYPES.register("centrifuge", () -> RecipeType.simple(ReinhardtsHBM.id("centrifuge")));
	/**
	 * The three ore-processing machines each get their own type, so a recipe lookup by one type
	 * returns only that machine's recipes.
	 */
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CentrifugeRecipe>> CENTRIFUGE_SERIALIZER =
			RECIPE_SERIALIZERS.register("centrifuge", () -> CentrifugeRecipe.SERIALIZER);
	public static final DeferredHolder<RecipeType<?>, RecipeType<CrystallizerRecipe>> CRYSTALLIZER =
			RECIPE_TYPES.register("crystallizer", () -> RecipeType.simple(ReinhardtsHBM.id("crystallizer")));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CrystallizerRecipe>> CRYSTALLIZER_SERIALIZER =
			RECIPE_SERIALIZERS.register("crystallizer", () -> CrystallizerRecipe.SERIALIZER);
	public static final DeferredHolder<RecipeType<?>, RecipeType<ShredderRecipe>> SHREDDER =
			RECIPE_TYPES.register("shredder", () -> RecipeType.simple(ReinhardtsHBM.id("shredder")));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ShredderRecipe>> SHREDDER_SERIALIZER =
			RECIPE_SERIALIZERS.register("shredder", () -> ShredderRecipe.SERIALIZER);
	/** A science probe's space assembler: a delivered part into results waiting in orbit. */
	public static final DeferredHolder<RecipeType<?>, RecipeType<SpaceAssemblerRecipe>> SPACE_ASSEMBLER =
			RECIPE_TYPES.register("space_assembler", () -> RecipeType.simple(ReinhardtsHBM.id("space_assembler")));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SpaceAssemblerRecipe>> SPACE_ASSEMBLER_SERIALIZER =
			RECIPE_SERIALIZERS.register("space_assembler", () -> SpaceAssemblerRecipe.SERIALIZER);

	/** The rock mill's and the supercomputer's recipes, shown in their JEI categories. */
	public static final DeferredHolder<RecipeType<?>, RecipeType<RockMillRecipe>> ROCK_MILL =
			RECIPE_TYPES.register("rock_mill", () -> RecipeType.simple(ReinhardtsHBM.id("rock_mill")));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<RockMillRecipe>> ROCK_MILL_SERIALIZER =
			RECIPE_SERIALIZERS.register("rock_mill", () -> RockMillRecipe.SERIALIZER);
	public static final DeferredHolder<RecipeType<?>, RecipeType<SupercomputerRecipe>> SUPERCOMPUTER =
			RECIPE_TYPES.register("supercomputer", () -> RecipeType.simple(ReinhardtsHBM.id("supercomputer")));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SupercomputerRecipe>> SUPERCOMPUTER_SERIALIZER =
			RECIPE_SERIALIZERS.register("supercomputer", () -> SupercomputerRecipe.SERIALIZER);

	/**
	 * No instances: everything here is static.
	 */
	private HbmRecipeTypes() {
	}

	/**
	 * Calling this also initializes the class, so all the fields above have queued their entries
	 * before either register is attached. A register creates its entries only once it is attached,
	 * so leaving out either line leaves that register's holders unbound.
	 */
	public static void register(IEventBus eventBus) {
		RECIPE_TYPES.register(eventBus);
		RECIPE_SERIALIZERS.register(eventBus);
	}
}
