/*
 * Burns RTG pellets held in ten slots on every server tick and adds up their heat. That heat
 * becomes stored energy, which then charges a battery, and it also drives the cracking of the
 * fluid in tank 0 into the fluids in tanks 1 and 2. Heat is recomputed from scratch each tick:
 * above 100 it enables cracking, and at 200 or more it sterilizes one food item every 100 ticks.
 * An identifier item picks the input fluid. The output fluids come either from a fixed water rule
 * or from the first matching cracking recipe, and tanks 1 and 2 are retyped to match them each
 * tick.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.RtgDepletedPelletItem;
import com.torrezo.hbm.item.RtgPelletItem;
import com.torrezo.hbm.menu.RadiolysisMenu;
import com.torrezo.hbm.recipe.CrackingRecipe;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

import org.jetbrains.annotations.Nullable;

public final class RadiolysisMachineBlockEntity extends AbstractMachineBlockEntity {
	public static final String MACHINE_ID = "machine_radiolysis";
	/**
	 * Slots 0–9 hold pellets, 10 the identifier, 12 and 13 food in and out, and 14 the battery;
	 * slot 11 has no constant and canPlaceItem rejects every stack for it.
	 */
	public static final int SLOT_COUNT = 15;
	public static final int PELLET_SLOTS = 10;
	public static final int SLOT_IDENTIFIER = 10;
	public static final int SLOT_FOOD_INPUT = 12;
	public static final int SLOT_FOOD_OUTPUT = 13;
	public static final int SLOT_BATTERY = 14;
	public static final long MAX_ENERGY = 1_000_000;
	/**
	 * Holds the summed pellet heat of the latest server tick, clamped to int range; it is read
	 * through radiolysisHeat and saved with the block.
	 */
	private int heat;

	public RadiolysisMachineBlockEntity(BlockPos pos, BlockState state) {
		super(HbmBlockEntities.RADIOLYSIS_MACHINE.get(), pos, state, SLOT_COUNT, 2_000, 2_000, 2_000);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, RadiolysisMachineBlockEntity radiolysis) {
		// All machine logic runs on the server only; the client copy is never advanced here.
		if (level.isClientSide()) return;
		radiolysis.tickServer(level);
	}

	private void tickServer(Level level) {
		long generated = 0;
		boolean changed = false;
		for (int slot = 0; slot < PELLET_SLOTS; slot++) {
			ItemStack stack = items.get(slot);
			if (stack.getItem() instanceof RtgPelletItem pellet) {
				generated += pellet.heat(stack);
				// The stack is replaced with whatever burnTick returns, so a pellet can turn into
				// a different item, such as a depleted one, between ticks.
				items.set(slot, pellet.burnTick(stack));
				changed = true;
			}
		}
		heat = (int) Math.min(Integer.MAX_VALUE, generated);
		// Runs before the outputs lookup so that a newly selected input fluid is used in this same
		// tick.
		changed |= configureInput(level);

		if (generated > 0 && energy < energyCapacity()) {
			// Each heat unit adds 10 energy: 150 heat adds 1,500, capped at 1,000,000.
			energy = Math.min(energyCapacity(), energy + generated * 10L);
			completed++;
			changed = true;
		}
		// chargeFromMachine is given the current energy and returns what is left; a different
		// value means the battery took some.
		long charged = BatteryPackItem.chargeFromMachine(items.get(SLOT_BATTERY), energy);
		if (charged != energy) {
			energy = charged;
			changed = true;
		}

		RadiolysisOutputs outputs = outputs(level, tanks[0].type());
		if (outputs == null) {
			// With no output rule for tank 0's fluid, including an empty type, all three tanks are
			// emptied.
			if (tanks[0].amount() > 0 || tanks[1].amount() > 0 || tanks[2].amount() > 0) {
				tanks[0].clear();
				tanks[1].clear();
				tanks[2].clear();
				changed = true;
			}
		} else {
			changed |= conformOutputs(outputs);
			if (generated > 100) {
				// More heat shortens the cracking interval, down to a minimum of 5 ticks
				int crackTime = (int) Math.max(-0.1D * (generated - 100) + 30, 5);
				// Taking the game time modulo the interval means cracking fires on ticks aligned
				// to it, not counted from when the heat rose.
				if (level.getGameTime() % crackTime == 0 && crack(outputs)) changed = true;
			}
		}

		if (generated >= 200 && level.getGameTime() % 100 == 0 && sterilizeFood()) {
			changed = true;
		}
		if (changed) setChanged();
	}

	private boolean configureInput(Level level) {
		ItemStack identifier = items.get(SLOT_IDENTIFIER);
		if (!(identifier.getItem() instanceof FluidIdentifierItem)) return false;
		HbmFluidDefinition selected = FluidIdentifierItem.primary(identifier);
		if (selected.isNone() || outputs(level, selected) == null) return false;
		// The type only changes while tank 0 is empty, so a selection never relabels fluid that is
		// already stored; it returns true only on a real change.
		if (tanks[0].amount() != 0 || tanks[0].type() == selected) return false;
		tanks[0].setType(selected);
		return true;
	}

	@Nullable private RadiolysisOutputs outputs(Level level, HbmFluidDefinition input) {
		if (input == null || input.isNone()) return null;
		// Water is checked before any recipe and always gives 80 peroxide and 20 hydrogen; a
		// missing fluid name falls back to the none fluid.
		if (input == HbmFluids.byName("water").orElse(HbmFluids.none())) {
			return new RadiolysisOutputs(HbmFluids.byName("peroxide").orElse(HbmFluids.none()), 80, HbmFluids.byName("hydrogen").orElse(HbmFluids.none()), 20);
		}
		for (RecipeHolder<CrackingRecipe> holder : level.getRecipeManager().getAllRecipesFor(HbmRecipeTypes.CRACKING.get())) {
			CrackingRecipe recipe = holder.value();
			// The match uses instance identity, and the first matching recipe wins.
			if (recipe.input().fluid() == input) {
				return new RadiolysisOutputs(recipe.output1().fluid(), recipe.output1().amount(), recipe.output2().fluid(), recipe.output2().amount());
			}
		}
		return null;
	}

	private boolean conformOutputs(RadiolysisOutputs outputs) {
		boolean changed = false;
		if (tanks[1].type() != outputs.left()) {
			tanks[1].setType(outputs.left());
			changed = true;
		}
		if (tanks[2].type() != outputs.right()) {
			tanks[2].setType(outputs.right());
			changed = true;
		}
		return changed;
	}

	private boolean crack(RadiolysisOutputs outputs) {
		// Each run uses 100 input and refuses when either output would overflow: tank 1 at 1,950
		// of 2,000 plus 80 gives 2,030, so nothing is drained or produced.
		if (tanks[0].amount() < 100 || tanks[1].amount() + outputs.leftAmount() > tanks[1].capacity() || tanks[2].amount() + outputs.rightAmount() > tanks[2].capacity()) return false;
		tanks[0].drain(tanks[0].type(), 100, false);
		if (outputs.leftAmount() > 0) tanks[1].fill(outputs.left(), outputs.leftAmount(), false);
		if (outputs.rightAmount() > 0) tanks[2].fill(outputs.right(), outputs.rightAmount(), false);
		// progress and completed both advance once per successful crack.
		progress++;
		completed++;
		return true;
	}

	// Moves one contaminated food item to the output slot with its contagion marker removed
	private boolean sterilizeFood() {
		ItemStack input = items.get(SLOT_FOOD_INPUT);
		if (input.isEmpty() || !input.has(DataComponents.FOOD)) return false;
		// The tag is copied, so reading the marker leaves the input stack's data unchanged.
		CompoundTag data = input.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		if (!data.getBoolean("ntmContagion")) return false;
		ItemStack sterilized = input.copyWithCount(1);
		CompoundTag cleaned = sterilized.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		cleaned.remove("ntmContagion");
		// If the marker was the only entry, the custom data is removed entirely, so the result
		// matches plain stacks of the same item when stacking into the output.
		if (cleaned.isEmpty()) sterilized.remove(DataComponents.CUSTOM_DATA);
		else sterilized.set(DataComponents.CUSTOM_DATA, CustomData.of(cleaned));

		ItemStack output = items.get(SLOT_FOOD_OUTPUT);
		// The output slot must be empty, or hold the same item with the same components and not be
		// full; otherwise the input stays as it is.
		if (!output.isEmpty() && (!ItemStack.isSameItemSameComponents(output, sterilized) || output.getCount() >= output.getMaxStackSize())) {
			return false;
		}
		input.shrink(1);
		if (input.isEmpty()) items.set(SLOT_FOOD_INPUT, ItemStack.EMPTY);
		if (output.isEmpty()) items.set(SLOT_FOOD_OUTPUT, sterilized);
		else output.grow(1);
		return true;
	}

	@Override public String machineId() { return MACHINE_ID; }
	@Override public long energyCapacity() { return MAX_ENERGY; }
	@Override public int outputStart() { return SLOT_FOOD_OUTPUT; }
	@Override public boolean canPlaceItem(int slot, ItemStack stack) {
		// The food input slot accepts any stack; sterilizeFood only acts on items that are food
		// and carry the contagion marker.
		return (slot < PELLET_SLOTS && stack.getItem() instanceof RtgPelletItem) || (slot == SLOT_IDENTIFIER && stack.getItem() instanceof FluidIdentifierItem) || slot == SLOT_FOOD_INPUT || (slot == SLOT_BATTERY && BatteryPackItem.isBattery(stack));
	}
	/**
	 * Only depleted pellets and sterilized food can be pulled out; the battery, identifier and
	 * unburnt pellets stay put.
	 */
	@Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return (slot < PELLET_SLOTS && stack.getItem() instanceof RtgDepletedPelletItem) || slot == SLOT_FOOD_OUTPUT; }
	@Nullable @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) { return new RadiolysisMenu(containerId, inventory, this); }
	@Override public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
		// Power connects two blocks out in each horizontal direction.
		return List.of(worldPosition.east(2).immutable(), worldPosition.west(2).immutable(), worldPosition.south(2).immutable(), worldPosition.north(2).immutable());
	}
	/**
	 * Automation ports share those four positions.
	 */
	@Override public boolean allowsAutomationPort(BlockPos accessorPos) { return getPowerConnectorPositions(level).contains(accessorPos); }
	public int radiolysisHeat() { return heat; }
	/**
	 * At its four ports a pipe fills the input tank, with the fluid its identifier set, and drains
	 * the outputs, the first one first; elsewhere there is no handler.
	 */
	@Nullable public IFluidHandler fluidHandler(BlockPos accessorPos, @Nullable Direction side) { return allowsAutomationPort(accessorPos) ? new PortHandler() : null; }
	/**
	 * An out-of-range index returns null rather than throwing.
	 */
	public HbmFluidTank tank(int index) { return index >= 0 && index < tanks.length ? tanks[index] : null; }

	/**
	 * Each tank is saved as "Tank<n>", and each non-empty slot as "Slot<n>"; empty slots are left
	 * out.
	 */
	@Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { super.saveAdditional(tag, registries); tag.putInt("radiolysis_heat", heat); for (int t = 0; t < tanks.length; t++) tag.put("Tank" + t, tanks[t].save()); for (int slot = 0; slot < items.size(); slot++) { ItemStack stack = items.get(slot); if (!stack.isEmpty()) tag.put("Slot" + slot, stack.save(registries)); } }
	/**
	 * A missing slot key reads as an empty compound and parses to an empty stack, so slots left
	 * out on save come back empty; stored heat is clamped to zero or more.
	 */
	@Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { super.loadAdditional(tag, registries); heat = Math.max(0, tag.getInt("radiolysis_heat")); for (int t = 0; t < tanks.length; t++) tanks[t].load(tag.getCompound("Tank" + t)); for (int slot = 0; slot < items.size(); slot++) items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot))); }
	private final class PortHandler implements IFluidHandler {
		@Override public int getTanks() { return tanks.length; }
		@Override public FluidStack getFluidInTank(int tank) { return tanks[tank].getFluidInTank(0); }
		@Override public int getTankCapacity(int tank) { return tanks[tank].capacity(); }
		@Override public boolean isFluidValid(int tank, FluidStack stack) { return tank == 0 && tanks[0].isFluidValid(0, stack); }
		@Override public int fill(FluidStack resource, FluidAction action) {
			int filled = isFluidValid(0, resource) ? tanks[0].fill(resource, action) : 0;
			if (filled > 0 && action.execute()) setChanged();
			return filled;
		}
		@Override public FluidStack drain(FluidStack resource, FluidAction action) {
			FluidStack drained = tanks[1].drain(resource, action);
			return marked(drained.isEmpty() ? tanks[2].drain(resource, action) : drained, action);
		}
		@Override public FluidStack drain(int maxDrain, FluidAction action) {
			FluidStack drained = tanks[1].drain(maxDrain, action);
			return marked(drained.isEmpty() ? tanks[2].drain(maxDrain, action) : drained, action);
		}
		private FluidStack marked(FluidStack drained, FluidAction action) {
			if (!drained.isEmpty() && action.execute()) setChanged();
			return drained;
		}
	}
	/**
	 * Holds the two output fluids and the amount of each produced per 100 units of input.
	 */
	private record RadiolysisOutputs(HbmFluidDefinition left, int leftAmount, HbmFluidDefinition right, int rightAmount) {
	}
}
