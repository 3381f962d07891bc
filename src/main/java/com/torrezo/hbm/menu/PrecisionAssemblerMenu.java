/*
 * The precision assembler's menu: its battery, blueprint, two upgrade, nine input and nine output
 * slots above the player's inventory, and its energy, progress (of 1000), selected recipe (its
 * place among the recipes on offer, 0 for none), the number on offer and whether it works, kept in
 * step with the client. Its screen's buttons choose the recipe: button 0
 * steps to the previous recipe on offer, 1 to the next, 2 clears the choice; the server's menu
 * hands the choice to the machine (setPrecisionAssemblerRecipe).
 */
package com.torrezo.hbm.menu;

import com.torrezo.hbm.blockentity.PrecisionAssemblerMachineBlockEntity;
import com.torrezo.hbm.recipe.PrecisionAssemblerRecipe;
import com.torrezo.hbm.registry.HbmMenus;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

public final class PrecisionAssemblerMenu extends AbstractContainerMenu {
    public static final int BUTTON_PREVIOUS = 0;
    public static final int BUTTON_NEXT = 1;
    public static final int BUTTON_CLEAR = 2;

    private static final int ENERGY = 0;
    private static final int PROGRESS = 1;
    private static final int RECIPE_INDEX = 2;
    private static final int RECIPE_COUNT = 3;
    private static final int WORKING = 4;
    private static final int ENERGY_HIGH = 5;
    private static final int DATA_COUNT = 6;

    private final BlockPos pos;
    private final Container container;
    private final ContainerData data;
    /** The machine on the server's side; null in the client's copy. */
    private final @Nullable PrecisionAssemblerMachineBlockEntity machine;

    public PrecisionAssemblerMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), new SimpleContainer(PrecisionAssemblerMachineBlockEntity.SLOT_COUNT),
                new SimpleContainerData(DATA_COUNT), null);
    }

    public PrecisionAssemblerMenu(int id, Inventory inventory, PrecisionAssemblerMachineBlockEntity machine) {
        this(id, inventory, machine.getBlockPos(), machine, new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case ENERGY -> machine.menuData().get(0) & 0xFFFF;
                    case ENERGY_HIGH -> machine.menuData().get(0) >>> 16;
                    case PROGRESS -> machine.menuData().get(1);
                    case RECIPE_INDEX -> selectedIndex(machine) + 1;
                    case RECIPE_COUNT -> offered(machine).size();
                    default -> machine.precisionAssemblerWorking() ? 1 : 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // Only the client's copy is set; the server reads the machine.
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        }, machine);
    }

    private PrecisionAssemblerMenu(int id, Inventory inventory, BlockPos pos, Container container, ContainerData data,
                                   @Nullable PrecisionAssemblerMachineBlockEntity machine) {
        super(HbmMenus.PRECISION_ASSEMBLER.get(), id);
        this.pos = pos;
        this.container = container;
        this.data = data;
        this.machine = machine;
        addSlot(new Slot(container, PrecisionAssemblerMachineBlockEntity.SLOT_BATTERY, 152, 90));
        addSlot(new Slot(container, PrecisionAssemblerMachineBlockEntity.SLOT_BLUEPRINT, 8, 18));
        addSlot(new Slot(container, PrecisionAssemblerMachineBlockEntity.SLOT_UPGRADE_FIRST, 152, 18));
        addSlot(new Slot(container, PrecisionAssemblerMachineBlockEntity.SLOT_UPGRADE_LAST, 152, 36));
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(container, PrecisionAssemblerMachineBlockEntity.INPUT_START + slot, 8 + slot % 3 * 18, 54 + slot / 3 * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(container, PrecisionAssemblerMachineBlockEntity.OUTPUT_START + slot, 98 + slot % 3 * 18, 54 + slot / 3 * 18));
        }
        for (int slot = 9; slot < 36; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 122 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 180));
        }
        addDataSlots(data);
    }

    private static List<RecipeHolder<PrecisionAssemblerRecipe>> offered(PrecisionAssemblerMachineBlockEntity machine) {
        return machine.getLevel() == null ? List.of() : machine.availablePrecisionAssemblerRecipes(machine.getLevel());
    }

    /** The place of the chosen recipe among those on offer; -1 for none. */
    private static int selectedIndex(PrecisionAssemblerMachineBlockEntity machine) {
        ResourceLocation selected = machine.precisionAssemblerRecipeId().orElse(null);
        List<RecipeHolder<PrecisionAssemblerRecipe>> recipes = offered(machine);
        for (int index = 0; index < recipes.size(); index++) {
            if (recipes.get(index).id().equals(selected)) {
                return index;
            }
        }
        return -1;
    }

    /** Steps through the recipes on offer, round from the last to the first, or clears the choice. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (machine == null || id < BUTTON_PREVIOUS || id > BUTTON_CLEAR) {
            return false;
        }
        List<RecipeHolder<PrecisionAssemblerRecipe>> recipes = offered(machine);
        if (id == BUTTON_CLEAR || recipes.isEmpty()) {
            machine.setPrecisionAssemblerRecipe(null);
            return true;
        }
        int current = selectedIndex(machine);
        int next = id == BUTTON_NEXT
                ? (current + 1) % recipes.size()
                : (current <= 0 ? recipes.size() : current) - 1;
        machine.setPrecisionAssemblerRecipe(recipes.get(next).id());
        return true;
    }

    public BlockPos blockPos() {
        return pos;
    }

    public int energy() {
        return (data.get(ENERGY) & 0xFFFF) | (data.get(ENERGY_HIGH) << 16);
    }

    public int progress() {
        return data.get(PROGRESS);
    }

    /** One-based place of the chosen recipe among those on offer; 0 for none. */
    public int recipeIndex() {
        return data.get(RECIPE_INDEX);
    }

    public int recipeCount() {
        return data.get(RECIPE_COUNT);
    }

    public boolean isWorking() {
        return data.get(WORKING) != 0;
    }

    /** Shift-click moves machine slots to the inventory, and an inventory stack to the first machine slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int machineSlots = PrecisionAssemblerMachineBlockEntity.SLOT_COUNT;
        boolean moved = false;
        if (index < machineSlots) {
            moved = moveItemStackTo(stack, machineSlots, slots.size(), true);
        } else {
            for (int target = 0; target < machineSlots && !moved; target++) {
                moved = container.canPlaceItem(target, stack) && moveItemStackTo(stack, target, target + 1, false);
            }
        }
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D
                && player.level().getBlockEntity(pos) instanceof PrecisionAssemblerMachineBlockEntity;
    }
}
