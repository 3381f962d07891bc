/*
 * The assembly machine: a machine three blocks wide, deep and high that makes one recipe at a
 * time. Its recipe is set by id, as an ME pattern provider sets it when it pushes a pattern's
 * inputs into the twelve input slots (acceptNetworkPattern). While the input slots hold the
 * recipe's ingredients, the input tank its fluids, the four output slots and the output tank room
 * for what it makes, and the buffer the recipe's power for a tick, it works one tick toward the
 * recipe's duration; at the end it takes the ingredients and fluids and puts out the result, the
 * extra outputs and the output fluids. Short of anything, its progress drops back to zero. The
 * cells of its bottom layer around the core are its network pattern ports. Using it opens its
 * minimal menu (AssemblyMachineMenu) with its position.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.menu.AssemblyMachineMenu;
import com.torrezo.hbm.menu.LegacyPlainMenu;
import com.torrezo.hbm.recipe.AssemblyMachineRecipe;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class AssemblyMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final int INPUT_SLOTS = 12;
    public static final int OUTPUT_SLOTS = 4;
    private static final long ENERGY_CAPACITY = 100_000L;
    private static final int TANK_CAPACITY = 24_000;

    private @Nullable ResourceLocation recipeId;

    public AssemblyMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ASSEMBLY_MACHINE.get(), pos, state, INPUT_SLOTS + OUTPUT_SLOTS, TANK_CAPACITY, TANK_CAPACITY);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AssemblyMachineBlockEntity machine) {
        if (!level.isClientSide()) {
            machine.serverTick();
        }
    }

    @Override
    public String machineId() {
        return "machine_assembly_machine";
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new AssemblyMachineMenu(containerId, inventory, LegacyPlainMenu.openingData(worldPosition, player.level()));
    }

    @Override
    public long energyCapacity() {
        return ENERGY_CAPACITY;
    }

    @Override
    public long energyDemandPerTick() {
        return recipe().map(holder -> holder.value().power()).orElse(0L);
    }

    @Override
    public int processTime() {
        return recipe().map(holder -> holder.value().duration()).orElse(0);
    }

    @Override
    public int outputStart() {
        return INPUT_SLOTS;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot < INPUT_SLOTS;
    }

    public @Nullable ResourceLocation recipeId() {
        return recipeId;
    }

    /** The set recipe, while the level's recipes still hold an assembly recipe of that id. */
    public Optional<RecipeHolder<AssemblyMachineRecipe>> recipe() {
        return recipeId == null ? Optional.empty()
                : networkPatternRecipes().stream().filter(holder -> holder.id().equals(recipeId)).findFirst();
    }

    private void serverTick() {
        AssemblyMachineRecipe recipe = recipe().map(RecipeHolder::value).orElse(null);
        if (recipe == null || !canProcess(recipe)) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            return;
        }
        energy -= recipe.power();
        progress++;
        if (progress >= recipe.duration()) {
            finish(recipe);
            progress = 0;
            completed++;
        }
        setChanged();
    }

    private boolean canProcess(AssemblyMachineRecipe recipe) {
        if (energy < recipe.power() || !recipe.matches(new AssemblyMachineRecipe.Input(inputs()), level)
                || !insertOutputs(outputCopies(), recipe)) {
            return false;
        }
        for (AssemblyMachineRecipe.FluidAmount fluid : recipe.inputFluids()) {
            if (tanks[0].drain(fluid.fluid(), fluid.amount(), true).amount() < fluid.amount()) {
                return false;
            }
        }
        HbmFluidTank output = tanks[1];
        for (AssemblyMachineRecipe.FluidAmount fluid : recipe.outputFluids()) {
            if (output.amount() > 0 && output.type() != fluid.fluid() || output.capacity() - output.amount() < fluid.amount()) {
                return false;
            }
        }
        return true;
    }

    private void finish(AssemblyMachineRecipe recipe) {
        List<ItemStack> inputs = inputs();
        recipe.takeIngredients(inputs);
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            items.set(slot, inputs.get(slot).isEmpty() ? ItemStack.EMPTY : inputs.get(slot));
        }
        recipe.inputFluids().forEach(fluid -> tanks[0].drain(fluid.fluid(), fluid.amount(), false));
        for (AssemblyMachineRecipe.FluidAmount fluid : recipe.outputFluids()) {
            if (tanks[1].amount() == 0) {
                tanks[1].setType(fluid.fluid());
            }
            tanks[1].fill(fluid.fluid(), fluid.amount(), false);
        }
        List<ItemStack> outputs = outputCopies();
        insertOutputs(outputs, recipe);
        for (int slot = 0; slot < OUTPUT_SLOTS; slot++) {
            items.set(INPUT_SLOTS + slot, outputs.get(slot));
        }
    }

    private List<ItemStack> inputs() {
        return new ArrayList<>(items.subList(0, INPUT_SLOTS));
    }

    private List<ItemStack> outputCopies() {
        List<ItemStack> copies = new ArrayList<>();
        for (int slot = INPUT_SLOTS; slot < INPUT_SLOTS + OUTPUT_SLOTS; slot++) {
            copies.add(items.get(slot).copy());
        }
        return copies;
    }

    /** Merges the result and the extra outputs into the slots; false when one does not fit whole. */
    private static boolean insertOutputs(List<ItemStack> slots, AssemblyMachineRecipe recipe) {
        List<ItemStack> made = new ArrayList<>();
        made.add(recipe.result());
        made.addAll(recipe.outputs());
        for (ItemStack stack : made) {
            int left = stack.getCount();
            for (int slot = 0; slot < slots.size() && left > 0; slot++) {
                ItemStack held = slots.get(slot);
                if (held.isEmpty()) {
                    int put = Math.min(left, stack.getMaxStackSize());
                    slots.set(slot, stack.copyWithCount(put));
                    left -= put;
                } else if (ItemStack.isSameItemSameComponents(held, stack)) {
                    int put = Math.min(left, held.getMaxStackSize() - held.getCount());
                    held.grow(put);
                    left -= put;
                }
            }
            if (left > 0) {
                return false;
            }
        }
        return true;
    }

    /** A cell of the bottom layer of this machine other than the core. */
    public boolean isNetworkPatternPort(BlockPos pos) {
        return !pos.equals(worldPosition) && pos.getY() == worldPosition.getY()
                && getBlockState().getBlock() instanceof LargeMachineBlock block
                && block.machineOccupiedPositions(worldPosition, getBlockState().getValue(LargeMachineBlock.FACING)).contains(pos);
    }

    /** Every assembly recipe of the level, which network patterns are matched against. */
    public List<RecipeHolder<AssemblyMachineRecipe>> networkPatternRecipes() {
        return level == null ? List.of() : level.getRecipeManager().getAllRecipesFor(HbmRecipeTypes.ASSEMBLY_MACHINE.get());
    }

    /** True while the input slots are empty, so one pattern's inputs never mix with another's. */
    public boolean canAcceptNetworkPattern() {
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            if (!items.get(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the recipe and puts the inputs into the input slots in order, one stack a slot. Refused,
     * with nothing changed, while the machine cannot take a pattern, for an id that names no
     * assembly recipe, or for more stacks than slots.
     */
    public boolean acceptNetworkPattern(ResourceLocation id, List<ItemStack> inputs) {
        if (!canAcceptNetworkPattern() || inputs.size() > INPUT_SLOTS
                || networkPatternRecipes().stream().noneMatch(holder -> holder.id().equals(id))) {
            return false;
        }
        recipeId = id;
        progress = 0;
        for (int slot = 0; slot < inputs.size(); slot++) {
            items.set(slot, inputs.get(slot).copy());
        }
        setChangedAndSync();
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.put("input_tank", tanks[0].save());
        tag.put("output_tank", tanks[1].save());
        tag.putInt("progress", progress);
        if (recipeId != null) {
            tag.putString("recipe", recipeId.toString());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ContainerHelper.loadAllItems(tag, items, registries);
        tanks[0].load(tag.getCompound("input_tank"));
        tanks[1].load(tag.getCompound("output_tank"));
        progress = tag.getInt("progress");
        recipeId = tag.contains("recipe") ? ResourceLocation.parse(tag.getString("recipe")) : null;
    }
}
