package com.torrezo.hbm.registry;

import com.torrezo.hbm.fluid.CombustibleFuelGrade;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTrait;
import com.torrezo.hbm.pollution.HbmPollution.ReleaseType;
import com.torrezo.hbm.pollution.HbmPollutionType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The mod's fluids by their legacy names. bootstrap defines them before any register is handed
 * to the bus. Each fluid other than none stands for a NeoForge fluid too, so that fluid handlers
 * and containers can carry it: water and lava are the vanilla ones, every other is registered
 * under its own name as the source of a NeoForge flowing fluid, with its flowing form under
 * flowing_ and its name, and a fluid type of that name. The fluids of the celestial seas and lakes
 * also stand in the world as blocks, in both forms.
 */
public final class HbmFluids {
	public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "reinhardtshbm");
	public static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "reinhardtshbm");

	private static final Map<String, HbmFluidDefinition> BY_NAME = new LinkedHashMap<>();
	private static final Map<HbmFluidDefinition, Supplier<? extends Fluid>> NEO_FLUIDS = new HashMap<>();
	private static final Map<Fluid, HbmFluidDefinition> VANILLA = new HashMap<>();
	/** The colours of the fluids that are not drawn white. */
	private static final Map<String, Integer> COLORS = Map.of("water", 0x3F76E4, "lava", 0xFF6A00, "woodoil", 0x847D54);
	private static final HbmFluidDefinition NONE = define("none", 0L, List.of());
	/** The fluids that stand in the world as blocks of their own: the seas and lakes of the celestial bodies. */
	private static final Set<String> PLACED = Set.of("mercury", "ccl", "bromine");
	private static final Map<String, DeferredHolder<Block, LiquidBlock>> FLUID_BLOCKS = new HashMap<>();

	private HbmFluids() {
	}

	public static void bootstrap() {
		vanilla(define("water", 0L, List.of()), Fluids.WATER);
		vanilla(define("lava", 0L, List.of()), Fluids.LAVA);
		registered(define("watz", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("schrabidic", 0L, List.of(spill(HbmPollutionType.HEAVYMETAL, 0.01F))));
		registered(define("sulfuric_acid", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("oil", 10_000L, List.of(
				new HbmFluidDefinition.Pollution(ReleaseType.BURN, HbmPollutionType.SOOT, 0.01F),
				spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("hydrogen", 5_000L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("amat", 0L, List.of(), HbmFluidTrait.ANTIMATTER));
		registered(define("aschrab", 0L, List.of(), HbmFluidTrait.ANTIMATTER));
		registered(define("blood", 0L, List.of()));
		registered(define("xpjuice", 0L, List.of()));
		registered(define("mug", 0L, List.of()));
		registered(define("mercury", 0L, List.of(spill(HbmPollutionType.HEAVYMETAL, 0.01F), spill(HbmPollutionType.POISON, 0.01F))));
		registered(define("milk", 0L, List.of()));
		registered(define("bromine", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("ccl", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("earthair", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("dunaair", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("eveair", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("tektoair", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("xenon", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("nitrogen", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("peroxide", 0L, List.of()));
		registered(define("gasoline_leaded", 0L, List.of()));
		registered(define("chloromethane", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("unsaturateds", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("chlorine", 0L, List.of(), HbmFluidTrait.GASEOUS));
		// The smoke a machine keeps in its pollution tanks: let out, each millibucket is a hundredth
		// of a unit of its pollution (HbmPollution.sendSmoke).
		registered(define("smoke", 0L, List.of(spill(HbmPollutionType.SOOT, 0.01F)), HbmFluidTrait.GASEOUS));
		registered(define("smoke_leaded", 0L, List.of(spill(HbmPollutionType.HEAVYMETAL, 0.01F)), HbmFluidTrait.GASEOUS));
		registered(define("smoke_poison", 0L, List.of(spill(HbmPollutionType.POISON, 0.01F)), HbmFluidTrait.GASEOUS));
		registered(define("woodoil", 0L, List.of()));
		registered(define("kerosene", 0L, List.of(), CombustibleFuelGrade.AERO, 1_000_000L));
		registered(define("spentsteam", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("oxygen", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("carbondioxide", 0L, List.of(), HbmFluidTrait.GASEOUS));
		// The RBMK boiler's steam at its four compression levels, and the outgasser's tritium.
		registered(define("steam", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("hotsteam", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("superhotsteam", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("ultrahotsteam", 0L, List.of(), HbmFluidTrait.GASEOUS));
		registered(define("tritium", 0L, List.of(), HbmFluidTrait.GASEOUS));
		// The acids, solvents and leftovers of bedrock ore processing and drilling.
		registered(define("vitriol", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("solvent", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("radiosolvent", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("nitric_acid", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("kmno4", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		registered(define("slop", 0L, List.of(spill(HbmPollutionType.POISON, 0.005F))));
		// The fuel an orbital station's docking ports give reusable rockets.
		registered(define("hydrazine", 0L, List.of()));
		// The gas of Create Big Cannons' fluid shells (HbmCreateBigCannonsCompat).
		registered(define("mustard_gas", 0L, List.of(), HbmFluidTrait.GASEOUS));
	}

	public static void register(IEventBus eventBus) {
		FLUIDS.register(eventBus);
		FLUID_TYPES.register(eventBus);
	}

	private static HbmFluidDefinition define(String name, long flammableHeatEnergy, List<HbmFluidDefinition.Pollution> pollution,
			HbmFluidTrait... traits) {
		return define(name, flammableHeatEnergy, pollution, CombustibleFuelGrade.NONE, 0L, traits);
	}

	/** Each fluid's old id is its place in the order of definition, none being 0. */
	private static HbmFluidDefinition define(String name, long flammableHeatEnergy, List<HbmFluidDefinition.Pollution> pollution,
			CombustibleFuelGrade grade, long combustibleHeatEnergy, HbmFluidTrait... traits) {
		return BY_NAME.computeIfAbsent(name, key -> new HbmFluidDefinition(key, BY_NAME.size(), COLORS.getOrDefault(key, 0xFFFFFF),
				Set.of(traits), flammableHeatEnergy, pollution, grade, combustibleHeatEnergy));
	}

	private static HbmFluidDefinition.Pollution spill(HbmPollutionType type, float perMillibucket) {
		return new HbmFluidDefinition.Pollution(ReleaseType.SPILL, type, perMillibucket);
	}

	private static void vanilla(HbmFluidDefinition fluid, Fluid neoFluid) {
		NEO_FLUIDS.put(fluid, () -> neoFluid);
		VANILLA.put(neoFluid, fluid);
	}

	private static void registered(HbmFluidDefinition fluid) {
		NEO_FLUIDS.computeIfAbsent(fluid, key -> {
			BaseFlowingFluid.Properties[] properties = new BaseFlowingFluid.Properties[1];
			DeferredHolder<Fluid, LegacyFluid> source = FLUIDS.register(key.name(), () -> new LegacyFluid(key, properties[0]));
			properties[0] = new BaseFlowingFluid.Properties(FLUID_TYPES.register(key.name(), () -> new FluidType(FluidType.Properties.create())),
					source, FLUIDS.register("flowing_" + key.name(), () -> new BaseFlowingFluid.Flowing(properties[0])));
			if (PLACED.contains(key.name())) {
				properties[0].block(() -> FLUID_BLOCKS.get(key.name()).get());
			}
			return source;
		});
		if (PLACED.contains(fluid.name())) {
			FLUID_BLOCKS.put(fluid.name(), HbmBlocks.BLOCKS.register(fluid.name(),
					() -> new LiquidBlock((FlowingFluid) toNeoFluid(fluid), BlockBehaviour.Properties.of())));
		}
	}

	/** The NeoForge fluid of the mod's fluid by name; an unknown name throws. */
	public static Fluid source(String name) {
		return toNeoFluid(byName(name).orElseThrow(() -> new IllegalArgumentException("Unknown fluid " + name)));
	}

	public static HbmFluidDefinition none() {
		return NONE;
	}

	public static Optional<HbmFluidDefinition> byName(String name) {
		return Optional.ofNullable(BY_NAME.get(name));
	}

	/** The fluid with the old numeric id; empty for an id that names none. */
	public static Optional<HbmFluidDefinition> byOldId(int oldId) {
		return BY_NAME.values().stream().filter(fluid -> fluid.oldId() == oldId).findFirst();
	}

	/**
	 * A fluid with the block it stands as in the world, where it has one (water and lava, and the
	 * seas and lakes of the celestial bodies).
	 */
	public record HbmFluidEntry(HbmFluidDefinition definition, Optional<Supplier<? extends Block>> blockEntry) {
	}

	/** Empty for a name that is no fluid. */
	public static Optional<HbmFluidEntry> entry(String name) {
		Supplier<? extends Block> block = switch (name) {
			case "water" -> () -> Blocks.WATER;
			case "lava" -> () -> Blocks.LAVA;
			default -> FLUID_BLOCKS.get(name);
		};
		return byName(name).map(fluid -> new HbmFluidEntry(fluid, Optional.ofNullable(block)));
	}

	/** The NeoForge fluid that stands for the fluid; the empty fluid for none. */
	public static Fluid toNeoFluid(HbmFluidDefinition fluid) {
		Supplier<? extends Fluid> neoFluid = NEO_FLUIDS.get(fluid);
		return neoFluid == null ? Fluids.EMPTY : neoFluid.get();
	}

	/** EMPTY for none or no amount. */
	public static FluidStack toNeoStack(HbmFluidDefinition fluid, int amount) {
		Fluid neoFluid = toNeoFluid(fluid);
		return neoFluid == Fluids.EMPTY || amount <= 0 ? FluidStack.EMPTY : new FluidStack(neoFluid, amount);
	}

	/** The mod's fluid that a NeoForge fluid stands for; empty for one that stands for none of them. */
	public static Optional<HbmFluidDefinition> fromNeoFluid(Fluid fluid) {
		return fluid instanceof LegacyFluid legacy ? Optional.of(legacy.definition) : Optional.ofNullable(VANILLA.get(fluid));
	}

	/** The NeoForge fluid registered for one of the mod's own fluids: its source form. */
	private static final class LegacyFluid extends BaseFlowingFluid.Source {
		private final HbmFluidDefinition definition;

		private LegacyFluid(HbmFluidDefinition definition, BaseFlowingFluid.Properties properties) {
			super(properties);
			this.definition = definition;
		}
	}
}
