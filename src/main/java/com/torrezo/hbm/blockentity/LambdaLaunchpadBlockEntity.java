/*
 * Block entity of the lambda launchpad. A lambda rocket in slot 0 is erected over ERECT_TIME ticks;
 * slot 1 holds the satellite the screen reports as its payload. Leaded gasoline and peroxide come
 * in through the pad's fluid handler. The screen's controls set manual (0) or automatic (1)
 * launching and, in manual mode, start the countdown (2). A countdown starts only when the rocket
 * is erected, both tanks hold FUEL_PER_LAUNCH and the buffer holds ENERGY_PER_LAUNCH; in automatic
 * mode it starts by itself once that is so. When it runs out, the rocket lifts off: it, its fuel
 * and its energy are used up, the satellite goes into orbit and the pad is ready for the next rocket.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.LambdaRocketItem;
import com.torrezo.hbm.item.SatelliteChipItem;
import com.torrezo.hbm.menu.LambdaLaunchpadMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.satellite.SatelliteSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class LambdaLaunchpadBlockEntity extends AbstractMachineBlockEntity {
    public static final int SLOT_ROCKET = 0;
    public static final int SLOT_SATELLITE = 1;
    public static final long ENERGY_CAPACITY = 1_000_000L;
    public static final long ENERGY_PER_LAUNCH = 10_000L;
    public static final int TANK_CAPACITY = 16_000;
    public static final int FUEL_PER_LAUNCH = 8_000;
    public static final int ERECT_TIME = 100;
    public static final int COUNTDOWN = 100;
    /** Menu values after the common four: tanks, mode, erected, countdown, rocket and satellite. */
    public static final int DATA_GASOLINE = 4, DATA_GASOLINE_CAPACITY = 5, DATA_PEROXIDE = 6, DATA_PEROXIDE_CAPACITY = 7,
            DATA_AUTOLAUNCH = 8, DATA_ERECTED = 9, DATA_COUNTDOWN = 10, DATA_ROCKET = 11, DATA_SATELLITE = 12;

    private boolean autolaunch;
    private int erectProgress;
    private int countdown;

    public LambdaLaunchpadBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.LAUNCHPAD_LAMBDA.get(), pos, state, 2, TANK_CAPACITY, TANK_CAPACITY);
        tanks[0].setType(HbmFluids.byName("gasoline_leaded").orElse(HbmFluids.none()));
        tanks[1].setType(HbmFluids.byName("peroxide").orElse(HbmFluids.none()));
    }

    public static void tick(Level level, BlockPos pos, BlockState state, LambdaLaunchpadBlockEntity pad) {
        if (level.isClientSide) return;
        if (!pad.hasRocket()) {
            pad.erectProgress = 0;
            pad.countdown = 0;
            return;
        }
        if (pad.erectProgress < ERECT_TIME) pad.erectProgress++;
        if (pad.countdown > 0) {
            if (--pad.countdown == 0) pad.liftOff();
        } else if (pad.autolaunch) {
            pad.startCountdown();
        }
    }

    /** 0 sets manual launching, 1 automatic; 2 starts the countdown in either mode. */
    public void control(int action) {
        switch (action) {
            case 0 -> autolaunch = false;
            case 1 -> autolaunch = true;
            case 2 -> startCountdown();
            default -> {
            }
        }
        setChanged();
    }

    public boolean readyToLaunch() {
        return erected() && tanks[0].amount() >= FUEL_PER_LAUNCH && tanks[1].amount() >= FUEL_PER_LAUNCH
                && energy >= ENERGY_PER_LAUNCH;
    }

    public boolean erected() {
        return hasRocket() && erectProgress >= ERECT_TIME;
    }

    public int countdown() {
        return countdown;
    }

    public HbmFluidTank tank(int index) {
        return tanks[index];
    }

    private boolean hasRocket() {
        return items.get(SLOT_ROCKET).getItem() instanceof LambdaRocketItem;
    }

    private void startCountdown() {
        if (countdown == 0 && readyToLaunch()) countdown = COUNTDOWN;
    }

    private void liftOff() {
        if (!readyToLaunch()) return;
        items.set(SLOT_ROCKET, ItemStack.EMPTY);
        // The satellite rides the rocket into orbit above the pad and leaves the slot.
        if (level instanceof ServerLevel server && items.get(SLOT_SATELLITE).getItem() instanceof SatelliteChipItem) {
            SatelliteSavedData.get(server).orbit(server, items.get(SLOT_SATELLITE), worldPosition.getX(), worldPosition.getZ());
            items.set(SLOT_SATELLITE, ItemStack.EMPTY);
        }
        tanks[0].setAmount(tanks[0].amount() - FUEL_PER_LAUNCH);
        tanks[1].setAmount(tanks[1].amount() - FUEL_PER_LAUNCH);
        energy -= ENERGY_PER_LAUNCH;
        erectProgress = 0;
        setChangedAndSync();
    }

    public IFluidHandler fluidHandler(@Nullable Direction side) {
        return new FuelHandler();
    }

    @Override public String machineId() { return "launchpad_lambda"; }
    @Override public long energyCapacity() { return ENERGY_CAPACITY; }
    @Override public int[] getSlotsForFace(Direction side) { return new int[] {SLOT_ROCKET, SLOT_SATELLITE}; }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot == SLOT_ROCKET ? stack.getItem() instanceof LambdaRocketItem
                : slot == SLOT_SATELLITE && stack.getItem() instanceof SatelliteChipItem;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new LambdaLaunchpadMenu(containerId, inventory, this);
    }

    @Override
    protected int getMenuData(int index) {
        return switch (index) {
            case DATA_GASOLINE -> tanks[0].amount();
            case DATA_GASOLINE_CAPACITY -> tanks[0].capacity();
            case DATA_PEROXIDE -> tanks[1].amount();
            case DATA_PEROXIDE_CAPACITY -> tanks[1].capacity();
            case DATA_AUTOLAUNCH -> autolaunch ? 1 : 0;
            case DATA_ERECTED -> erected() ? 1 : 0;
            case DATA_COUNTDOWN -> countdown;
            case DATA_ROCKET -> hasRocket() ? 1 : 0;
            case DATA_SATELLITE -> items.get(SLOT_SATELLITE).getItem() instanceof SatelliteChipItem ? 1 : 0;
            default -> super.getMenuData(index);
        };
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        for (int slot = 0; slot < items.size(); slot++) tag.put("Slot" + slot, items.get(slot).saveOptional(registries));
        for (int tank = 0; tank < tanks.length; tank++) tag.put("Tank" + tank, tanks[tank].save());
        tag.putBoolean("autolaunch", autolaunch);
        tag.putInt("erect", erectProgress);
        tag.putInt("countdown", countdown);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        for (int slot = 0; slot < items.size(); slot++) items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        for (int tank = 0; tank < tanks.length; tank++) if (tag.contains("Tank" + tank)) tanks[tank].load(tag.getCompound("Tank" + tank));
        autolaunch = tag.getBoolean("autolaunch");
        erectProgress = tag.getInt("erect");
        countdown = tag.getInt("countdown");
    }

    /** Takes gasoline into the first tank and peroxide into the second; nothing is let out. */
    private final class FuelHandler implements IFluidHandler {
        @Override public int getTanks() { return tanks.length; }
        @Override public FluidStack getFluidInTank(int tank) { return tanks[tank].getFluidInTank(0); }
        @Override public int getTankCapacity(int tank) { return tanks[tank].capacity(); }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return tanks[tank].isFluidValid(0, stack); }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            for (HbmFluidTank tank : tanks) {
                if (tank.isFluidValid(0, resource)) {
                    int filled = tank.fill(resource, action);
                    if (filled > 0 && action.execute()) setChanged();
                    return filled;
                }
            }
            return 0;
        }

        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
    }
}
