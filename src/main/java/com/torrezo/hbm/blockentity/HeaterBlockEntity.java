/*
 * A heater. Its one kind so far is the oilburner: it burns the flammable fluid in its fuel tank at
 * the burn rate set from its screen, 1 to 100 mB a tick, and takes up the fluid's heat, up to
 * MAX_HEAT; while it holds that much it burns nothing. Machines draw that heat from it as from any
 * heat source. What it burns is released as burnt fluid, with the pollution that leaves. Its fuel
 * is the fluid named by the fluid identifier in its first slot, taken as the tank's type while the
 * tank is empty. A container in the second slot is emptied into the tank, its empty container
 * going to the third slot, and pipes fill the tank through fluidHandler. Switched off from its
 * screen, it burns nothing.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.HeaterBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidRelease;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.menu.HeaterMenu;
import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.util.HbmFluidContainerTransfer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * The tick works in three steps, in this order: it takes the identifier's fuel as the tank type,
 * pours in a held container, and then burns. The tank type must be settled before the container
 * step, because that step fills the tank. The items live in an inner SimpleContainer, and every
 * Container method hands its call straight to it. The heat count is the state shared by both
 * sides: tick raises it and useHeat lowers it. Saving writes the tank, slots, burn rate, heat and
 * switch, and loading clamps the numbers back into range.
 */
public class HeaterBlockEntity extends BlockEntity implements Container, MenuProvider, HeatSourceBlockEntity {
    public static final int SLOT_IDENTIFIER = 0;
    public static final int SLOT_CONTAINER_INPUT = 1;
    public static final int SLOT_CONTAINER_OUTPUT = 2;
    public static final int SLOTS = 3;
    public static final int TANK_CAPACITY = 16_000;
    public static final int MAX_HEAT = 100_000;
    public static final int MIN_BURN_RATE = 1;
    public static final int MAX_BURN_RATE = 100;

    private final Kind kind;
    /**
     * Passing setChanged on means a slot change made through the container, by a menu or by
     * automation, also marks the block entity for saving.
     */
    private final SimpleContainer items = new SimpleContainer(SLOTS) {
        @Override
        public void setChanged() {
            HeaterBlockEntity.this.setChanged();
        }
    };
    private final HbmFluidTank tank = new HbmFluidTank(TANK_CAPACITY);
    private int burnRate = MIN_BURN_RATE;
    private int heat;
    private boolean on = true;

    public enum Kind {
        OILBURNER
    }

    public HeaterBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.HEATER.get(), pos, state);
        // The kind comes from the block; a state whose block is not a HeaterBlock gets OILBURNER.
        this.kind = state.getBlock() instanceof HeaterBlock heater ? heater.kind() : Kind.OILBURNER;
    }

    public Kind kind() {
        return kind;
    }

    public HbmFluidTank tank() {
        return tank;
    }

    public int burnRate() {
        return burnRate;
    }

    public int heat() {
        return heat;
    }

    @Override
    public int getHeatStored() {
        return heat;
    }

    @Override
    public void useHeat(int usage) {
        // The floor at 0 means a request larger than the store, such as 500 against 300, leaves 0
        // and not a negative value; nothing is returned, so a caller learns what is left only from
        // getHeatStored.
        heat = Math.max(0, heat - usage);
        setChanged();
    }

    public boolean isOn() {
        return on;
    }

    public void toggle() {
        on = !on;
        setChanged();
    }

    /** Held to MIN_BURN_RATE..MAX_BURN_RATE mB a tick. */
    public void setOilburnerBurnRate(int rate) {
        burnRate = Mth.clamp(rate, MIN_BURN_RATE, MAX_BURN_RATE);
        setChanged();
    }

    /** The fuel tank, open to pipes on every side. */
    public IFluidHandler fluidHandler(Direction side) {
        // The side is not read, so every face and a null side get the same tank.
        return tank;
    }

    public static boolean isFuel(HbmFluidDefinition fluid) {
        // The same test guards three places: choosing the tank type, filtering containers, and
        // burning.
        return !fluid.isNone() && fluid.flammableHeatEnergy() > 0;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, HeaterBlockEntity heater) {
        HbmFluidTank tank = heater.tank;
        HbmFluidDefinition selected = FluidIdentifierItem.primary(heater.items.getItem(SLOT_IDENTIFIER));
        // The type changes only while the tank is empty, so fuel already held is never relabelled
        // as another fluid. The slot must hold a fluid identifier whose primary fluid passes
        // isFuel.
        if (heater.items.getItem(SLOT_IDENTIFIER).getItem() instanceof FluidIdentifierItem
                && isFuel(selected) && tank.type() != selected && tank.amount() == 0) {
            tank.setType(selected);
            heater.setChanged();
        }

        // The container step receives the fuel test and the two output-slot callbacks below; a
        // true result marks the heater changed.
        if (HbmFluidContainerTransfer.drainIntoTank(heater.items.getItem(SLOT_CONTAINER_INPUT), tank,
                HeaterBlockEntity::isFuel, heater::hasOutputSpace, heater::takeOutput)) {
            heater.setChanged();
        }

        // At MAX_HEAT the heater drains no fuel at all, so the fuel waits until a machine draws
        // the heat down.
        if (heater.on && heater.heat < MAX_HEAT && isFuel(tank.type())) {
            HbmFluidDefinition fuel = tank.type();
            int burnt = tank.drain(fuel, heater.burnRate, false).amount();
            if (burnt > 0) {
                // The heat energy is per 1000 mB, and the division truncates. For example, 400,000
                // TU per bucket burning 10 mB adds 4,000 TU. Starting from 98,000, that would
                // reach 102,000, which is capped at 100,000, and the 2,000 over the cap is lost.
                heater.heat = (int) Math.min(MAX_HEAT, heater.heat + fuel.flammableHeatEnergy() * burnt / 1000L);
                // The burnt amount is reported as a BURN release of that fluid at the heater's
                // position.
                HbmFluidRelease.onRelease(level, pos, fuel, HbmPollution.ReleaseType.BURN, burnt);
                heater.setChanged();
            }
        }
    }

    /**
     * The && binds tighter than ||, so the output fits either in an empty slot or on an equal
     * stack within its limit. For example, 15 of a 16-stack plus 1 fits, and plus 2 does not.
     */
    private boolean hasOutputSpace(ItemStack output) {
        ItemStack present = items.getItem(SLOT_CONTAINER_OUTPUT);
        return present.isEmpty() || ItemStack.isSameItemSameComponents(present, output)
                && present.getCount() + output.getCount() <= present.getMaxStackSize();
    }

    /**
     * The empty container is added to the output slot: it is put in whole if the slot is empty, or
     * the present stack is grown in place otherwise. The count check is done beforehand by
     * hasOutputSpace.
     */
    private void takeOutput(ItemStack output) {
        if (output.isEmpty()) {
            return;
        }
        ItemStack present = items.getItem(SLOT_CONTAINER_OUTPUT);
        if (present.isEmpty()) {
            items.setItem(SLOT_CONTAINER_OUTPUT, output);
        } else {
            present.grow(output.getCount());
        }
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        return items.removeItem(slot, count);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return items.removeItemNoUpdate(slot);
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clearContent();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.reinhardtshbm.heater_oilburner");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new HeaterMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("tank", tank.save());
        ContainerHelper.saveAllItems(tag, items.getItems(), registries);
        tag.putInt("burnRate", burnRate);
        tag.putInt("heat", heat);
        tag.putBoolean("on", on);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        tank.load(tag.getCompound("tank"));
        ContainerHelper.loadAllItems(tag, items.getItems(), registries);
        // A missing or out-of-range rate becomes a valid one; an absent tag reads 0 and loads as 1
        // mB a tick.
        burnRate = Mth.clamp(tag.getInt("burnRate"), MIN_BURN_RATE, MAX_BURN_RATE);
        // Heat loaded from the tag is clamped to 0..MAX_HEAT, so the store never starts over the
        // cap.
        heat = Mth.clamp(tag.getInt("heat"), 0, MAX_HEAT);
        // A tag without the key loads as switched on, the same as a newly placed heater.
        on = !tag.contains("on") || tag.getBoolean("on");
    }
}
