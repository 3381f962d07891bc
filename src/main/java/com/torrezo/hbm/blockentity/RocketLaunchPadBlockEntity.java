/*
 * Block entity of the rocket launch pad, the pad custom rockets name as theirs. Slot 0 holds the
 * rocket, slot 1 the drive that says where it flies, slot 2 takes solid rocket fuel (250 kg an
 * item) or a fluid container, whose leftovers go to slot 3. Like the station launcher, the pad
 * gives the rocket's fuel tanks the fluids and capacities the rocket's stages need, rebuilt
 * whenever the rocket changes; fluids come in through the pad's fluid handler. A launch, asked for
 * from the pad's screen, needs a valid rocket with a processed drive, open sky above the pad, full
 * tanks and solid fuel, and LAUNCH_ENERGY in the pad's 100,000 HE buffer. It then spends the
 * energy and the fuel and sets the fuelled rocket up as a rideable rocket entity above the pad:
 * an unmanned rocket flies off at once, a crewed one waits for its rider.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.entity.RideableRocketEntity;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.item.VotvDriveItem;
import com.torrezo.hbm.menu.RocketLaunchPadMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.util.HbmFluidContainerTransfer;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Solid fuel is kept in this class's own fields, while energy, items and tanks come from the
 * machine base class. Each server tick rebuilds the tanks and then loads fuel, and a launch resets
 * all of that state to empty.
 */
public final class RocketLaunchPadBlockEntity extends AbstractMachineBlockEntity {
    public static final int SLOT_ROCKET = 0;
    public static final int SLOT_DRIVE = 1;
    public static final int SLOT_FUEL_IN = 2;
    public static final int SLOT_FUEL_OUT = 3;
    public static final int TANK_COUNT = 10;
    public static final long ENERGY_CAPACITY = 100_000L;
    /**
     * canLaunch needs at least this much energy and launch subtracts exactly this much, so a full
     * 100,000 buffer keeps 25,000 after a launch.
     */
    public static final long LAUNCH_ENERGY = 75_000L;
    /** Energy, open sky, solid fuel and its maximum, then amount, capacity and fluid id of each tank. */
    public static final int DATA_COUNT = 4 + TANK_COUNT * 3;

    /**
     * Clamped by updateTanks to solidFuelMax, which mirrors the rocket's solidFuelRequirement and
     * is 0 when there is no valid rocket.
     */
    private int solidFuel;
    private int solidFuelMax;
    /**
     * One handler is shared by every face, because fluidHandler ignores the side.
     */
    private final IFluidHandler fluids = new RocketFuelHandler();
    /**
     * Read-only view for the menu: each get computes its value live and set does nothing.
     */
    private final ContainerData padData = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> (int) energy;
                // The same open-sky test canLaunch uses, on the block above the pad; it reports 0
                // while the level is not yet set.
                case 1 -> level != null && level.canSeeSky(worldPosition.above()) ? 1 : 0;
                case 2 -> solidFuel;
                case 3 -> solidFuelMax;
                default -> {
                    // Tank fields start at index 4, three per tank. For example, index 10 gives
                    // tank (10-4)/3 = 2 and field (10-4)%3 = 0, which is that tank's amount; index
                    // 33 gives tank 9, field 2, its fluid id.
                    int tank = (index - 4) / 3;
                    if (tank >= TANK_COUNT) yield 0;
                    yield switch ((index - 4) % 3) {
                        case 0 -> tanks[tank].amount();
                        case 1 -> tanks[tank].capacity();
                        default -> tanks[tank].type().oldId();
                    };
                }
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public RocketLaunchPadBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ROCKET_LAUNCH_PAD.get(), pos, state, 4, new int[TANK_COUNT]);
    }

    /**
     * updateTanks runs first so that loadFuel works against the current rocket's tanks and solid
     * maximum. The non-short-circuit |= always runs loadFuel, and one sync covers either change.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, RocketLaunchPadBlockEntity pad) {
        if (level.isClientSide) return;
        boolean changed = pad.updateTanks();
        changed |= pad.loadFuel();
        if (changed) pad.setChangedAndSync();
    }

    /**
     * Decoded again from the rocket stack on every call; null when the slot holds no readable
     * rocket data.
     */
    @Nullable
    public RideableRocketData rocket() {
        return RideableRocketData.read(items.get(SLOT_ROCKET));
    }

    public ContainerData padData() {
        return padData;
    }

    public IFluidHandler fluidHandler(@Nullable Direction side) {
        return fluids;
    }

    /**
     * Tanks with no fluid type are unused and skipped; every typed tank must be exactly full. A
     * rocket with no solid stage has solidFuelMax 0, so the last test passes.
     */
    public boolean canLaunch() {
        RideableRocketData rocket = rocket();
        ItemStack drive = items.get(SLOT_DRIVE);
        if (rocket == null || !rocket.validate() || !VotvDriveItem.isDrive(drive) || !VotvDriveItem.processed(drive)
                || level == null || !level.canSeeSky(worldPosition.above()) || energy < LAUNCH_ENERGY) return false;
        for (HbmFluidTank tank : tanks) {
            if (!tank.type().isNone() && tank.amount() < tank.capacity()) return false;
        }
        return solidFuel >= solidFuelMax;
    }

    /** Sets the rocket off when canLaunch allows; the player, if any, is its launcher. */
    public boolean launch(@Nullable Player player) {
        // Every condition is checked again here, so a request from the screen only launches when
        // canLaunch holds at that moment.
        if (!(level instanceof ServerLevel serverLevel) || !canLaunch()) return false;
        RideableRocketData rocket = rocket();
        // The entity spawns at the bottom centre of the block above the pad and gets the drive
        // stack itself. The slot is later replaced rather than shrunk, so the entity's drive stays
        // intact.
        RideableRocketEntity entity = new RideableRocketEntity(serverLevel, Vec3.atBottomCenterOf(worldPosition.above()),
                CustomRocketItem.build(rocket, true), items.get(SLOT_DRIVE), player);
        // If the level refuses the entity, nothing is spent: energy, items and fuel are only taken
        // after a successful spawn.
        if (!serverLevel.addFreshEntity(entity)) return false;
        energy -= LAUNCH_ENERGY;
        items.set(SLOT_ROCKET, ItemStack.EMPTY);
        items.set(SLOT_DRIVE, ItemStack.EMPTY);
        // Tanks go back to no type and zero capacity. With the rocket slot now empty, the next
        // updateTanks keeps them that way.
        for (int index = 0; index < TANK_COUNT; index++) tanks[index] = new HbmFluidTank(0);
        solidFuel = solidFuelMax = 0;
        setChangedAndSync();
        return true;
    }

    /** Gives each fluid the rocket needs its tank, keeping what a tank of that fluid already held. */
    private boolean updateTanks() {
        RideableRocketData rocket = rocket();
        Map<String, Integer> needed = rocket == null || !rocket.validate() ? Map.of() : rocket.fluidFillRequirements();
        int neededSolid = rocket == null || !rocket.validate() ? 0 : rocket.solidFuelRequirement();
        // Example: swapping to a rocket that needs 500 while 750 is stored trims solidFuel to 500
        // and reports a change.
        boolean changed = solidFuelMax != neededSolid || solidFuel > neededSolid;
        solidFuelMax = neededSolid;
        solidFuel = Math.min(solidFuel, neededSolid);
        HbmFluidTank[] rebuilt = new HbmFluidTank[TANK_COUNT];
        int next = 0;
        for (Map.Entry<String, Integer> entry : needed.entrySet()) {
            // Unknown fluid names resolve to the none type and get no tank, and neither does any
            // fluid after the tenth.
            HbmFluidDefinition fluid = HbmFluids.byName(entry.getKey()).orElse(HbmFluids.none());
            if (fluid.isNone() || next >= TANK_COUNT) continue;
            HbmFluidTank tank = new HbmFluidTank(fluid, entry.getValue());
            // Fluid already held in an old tank of the same type carries over, capped at the new
            // capacity; if several old tanks match, the last one wins.
            for (HbmFluidTank old : tanks) {
                if (old.type() == fluid) tank.setAmount(Math.min(old.amount(), entry.getValue()));
            }
            rebuilt[next++] = tank;
        }
        while (next < TANK_COUNT) rebuilt[next++] = new HbmFluidTank(0);
        // New tank objects are built every tick, so the comparison is field by field and only a
        // real difference marks the pad as changed.
        for (int index = 0; index < TANK_COUNT; index++) {
            changed |= rebuilt[index].type() != tanks[index].type() || rebuilt[index].amount() != tanks[index].amount()
                    || rebuilt[index].capacity() != tanks[index].capacity();
            tanks[index] = rebuilt[index];
        }
        return changed;
    }

    /**
     * At most one item or one container transfer happens per tick.
     */
    private boolean loadFuel() {
        ItemStack input = items.get(SLOT_FUEL_IN);
        if (input.isEmpty()) return false;
        if (input.is(HbmItems.ROCKET_FUEL.get())) {
            if (solidFuel >= solidFuelMax) return false;
            input.shrink(1);
            // Example: with a maximum of 900 and 750 stored, one more item is taken and fuel stops
            // at 900, so the excess 100 is lost. With a maximum of 0 no item is ever taken.
            solidFuel = Math.min(solidFuelMax, solidFuel + 250);
            return true;
        }
        // A container is tried against each typed tank in order, and each tank accepts only its
        // own fluid; the first successful drain ends the tick, with leftovers routed to
        // SLOT_FUEL_OUT.
        for (HbmFluidTank tank : tanks) {
            if (!tank.type().isNone() && HbmFluidContainerTransfer.drainIntoTank(input, tank, fluid -> fluid == tank.type(),
                    this::canPlaceOutput, this::placeOutput)) return true;
        }
        return false;
    }

    private boolean canPlaceOutput(ItemStack output) {
        ItemStack current = items.get(SLOT_FUEL_OUT);
        // && binds tighter than ||: an empty slot always fits; otherwise the item and components
        // must match and the combined count must stay within the stack limit.
        return current.isEmpty() || ItemStack.isSameItemSameComponents(current, output)
                && current.getCount() + output.getCount() <= current.getMaxStackSize();
    }

    private void placeOutput(ItemStack output) {
        ItemStack current = items.get(SLOT_FUEL_OUT);
        // Copies into an empty slot; otherwise it only grows the count, depending on
        // canPlaceOutput having approved the merge.
        if (current.isEmpty()) items.set(SLOT_FUEL_OUT, output.copy());
        else current.grow(output.getCount());
    }

    @Override public String machineId() { return "launch_pad_rocket"; }
    @Override public long energyCapacity() { return ENERGY_CAPACITY; }
    @Override public int outputStart() { return SLOT_FUEL_OUT; }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            case SLOT_ROCKET -> stack.getItem() instanceof CustomRocketItem;
            case SLOT_DRIVE -> VotvDriveItem.isDrive(stack);
            // Which fluid containers fit depends on the tanks the current rocket has set up. This
            // check ignores whether the output slot has room, and the output slot itself accepts
            // nothing.
            case SLOT_FUEL_IN -> stack.is(HbmItems.ROCKET_FUEL.get()) || HbmFluidContainerTransfer.isInfiniteFluidContainer(stack)
                    || java.util.Arrays.stream(tanks).anyMatch(tank -> !tank.type().isNone()
                    && HbmFluidContainerTransfer.canDrainIntoTank(stack, tank, fluid -> fluid == tank.type(), output -> true));
            default -> false;
        };
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new RocketLaunchPadMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Empty slots are not written. loadAdditional then reads an empty compound for them, which
        // parseOptional turns into an empty stack.
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) tag.put("Slot" + slot, items.get(slot).save(registries));
        }
        for (int index = 0; index < TANK_COUNT; index++) tag.put("tank" + index, tanks[index].save());
        tag.putInt("solidFuel", solidFuel);
        tag.putInt("solidFuelMax", solidFuelMax);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        for (int slot = 0; slot < items.size(); slot++) items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        for (int index = 0; index < TANK_COUNT; index++) {
            // A missing tank tag leaves that tank as it was; the next server tick rebuilds the
            // tanks from the rocket anyway.
            if (tag.contains("tank" + index)) tanks[index].load(tag.getCompound("tank" + index));
        }
        // Absent keys read as 0.
        solidFuel = tag.getInt("solidFuel");
        solidFuelMax = tag.getInt("solidFuelMax");
    }

    /** Fills the first tank that takes the fluid; nothing can be drained back out. */
    private final class RocketFuelHandler implements IFluidHandler {
        @Override public int getTanks() { return TANK_COUNT; }
        /**
         * Out-of-range indexes give empty or zero instead of throwing.
         */
        @Override public FluidStack getFluidInTank(int tank) { return tank < 0 || tank >= TANK_COUNT ? FluidStack.EMPTY : tanks[tank].getFluidInTank(0); }
        @Override public int getTankCapacity(int tank) { return tank < 0 || tank >= TANK_COUNT ? 0 : tanks[tank].capacity(); }
        @Override public boolean isFluidValid(int tank, FluidStack fluid) { return tank >= 0 && tank < TANK_COUNT && tanks[tank].isFluidValid(0, fluid); }

        @Override
        public int fill(FluidStack fluid, FluidAction action) {
            // The whole stack is offered to typed tanks in order and filling stops at the first
            // tank that takes any, so one fill never spreads over two tanks. Simulated fills do
            // not sync.
            for (HbmFluidTank tank : tanks) {
                if (tank.type().isNone()) continue;
                int filled = tank.fill(fluid, action);
                if (filled > 0) {
                    if (action.execute()) setChangedAndSync();
                    return filled;
                }
            }
            return 0;
        }

        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
    }
}
