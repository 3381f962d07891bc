/*
 * Runs a fuel-burning generator. Each server tick it sets and refills its fuel tank from an
 * identifier, a fluid container and neighbouring networks. It then burns one unit plus the
 * afterburner level, turns that into stored energy, charges a battery and pushes collected blood
 * out through four service ports. While running it shoots flame particles, pushes entities on both
 * sides of its axis, burns them when the afterburner is on, and kills anything in a thin blade
 * slice, collecting blood. The client tick only animates blade spin from the synced on flag. All
 * port, face and jet geometry comes from the block's horizontal facing.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.sound.TurbofanClientSounds;
import com.torrezo.hbm.fluid.CombustibleFuelGrade;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidNetworks;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.MachineUpgradeItem;
import com.torrezo.hbm.menu.TurbofanMenu;
import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.pollution.HbmPollutionType;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmDamageTypes;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmParticleTypes;
import com.torrezo.hbm.rtty.RttyValueProvider;
import com.torrezo.hbm.util.FluidCopiable;
import com.torrezo.hbm.util.HbmFluidContainerTransfer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class TurbofanMachineBlockEntity extends AbstractMachineBlockEntity implements FluidCopiable, RttyValueProvider {
    public static final String MACHINE_ID = "machine_turbofan";
    public static final int SLOT_COUNT = 5;
    public static final int SLOT_CONTAINER_INPUT = 0;
    public static final int SLOT_CONTAINER_OUTPUT = 1;
    public static final int SLOT_AFTERBURNER = 2;
    public static final int SLOT_BATTERY = 3;
    public static final int SLOT_IDENTIFIER = 4;
    /**
     * Energy is clamped to this on every burn, and getMenuData casts energy to int, which works
     * because this cap fits in an int.
     */
    public static final long MAX_ENERGY = 1_000_000L;
    /**
     * Tank indices are used directly as positions in the tanks array, so they must stay in this
     * order for tank(), saving and getFluidIdsToCopy to agree.
     */
    public static final int FUEL_TANK = 0;
    public static final int BLOOD_TANK = 1;
    public static final int SOOT_TANK = 2;
    public static final int HEAVYMETAL_TANK = 3;
    public static final int POISON_TANK = 4;

    /**
     * Afterburner level read from the upgrade slot each server tick: 0 with no upgrade, the
     * upgrade tier for an afterburn upgrade, or 100 for the legacy flame_pony item.
     */
    private int afterburner;
    /**
     * True only for a tick in which fuel was actually burned; the client never sets it itself and
     * uses it to ramp blade momentum.
     */
    private boolean wasOn;
    private boolean showBlood;
    private int output;
    private int consumption;
    /**
     * Blade angle in degrees and its value one tick earlier, kept in step so turbofanSpin can
     * interpolate between them.
     */
    private float spin;
    private float lastSpin;
    /**
     * Client-side spin speed from 0 to 100; spin advances by half of it per tick, so at most 50
     * degrees.
     */
    private int momentum;

    public TurbofanMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.TURBOFAN_MACHINE.get(), pos, state, SLOT_COUNT, 24_000, 24_000, 150, 150, 150);
    }

    /**
     * Ticker shared by both sides: the client only animates, while all fuel, energy and world
     * effects run on the server.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, TurbofanMachineBlockEntity turbofan) {
        if (level.isClientSide()) {
            turbofan.tickClient();
            return;
        }
        turbofan.tickServer(level);
    }

    /**
     * Momentum climbs or falls by one per tick depending on the synced on flag, so the blades take
     * 100 ticks to reach full speed and as long to stop.
     */
    private void tickClient() {
        lastSpin = spin;
        if (wasOn) {
            momentum = Math.min(100, momentum + 1);
        } else {
            momentum = Math.max(0, momentum - 1);
        }
        spin += momentum / 2.0F;
        // Wrapping both angles by 360 keeps their difference intact. Example: spin 350, momentum
        // 40 gives lastSpin 350 and spin 370, which becomes 10 and -10, so interpolating at half a
        // tick still gives 0.
        if (spin >= 360.0F) {
            spin -= 360.0F;
            lastSpin -= 360.0F;
        }
        TurbofanClientSounds.tick(this);
    }

    private void tickServer(Level level) {
        HbmFluidTank fuel = tank(FUEL_TANK);
        HbmFluidTank blood = tank(BLOOD_TANK);
        // Without these two tanks nothing can run, so the whole tick is skipped rather than
        // guarded step by step.
        if (fuel == null || blood == null) {
            return;
        }

        // Each step reports whether it changed state, and one setChangedAndSync at the end covers
        // them all.
        boolean changed = false;
        changed |= configureFuel();
        changed |= drainContainer();
        HbmFluidDefinition bloodFluid = HbmFluids.byName("blood").orElse(HbmFluids.none());
        // An empty blood tank is retyped to blood so sendOutputs and the fluid handler see the
        // correct type even before anything was collected.
        if (blood.type() != bloodFluid && blood.amount() == 0) {
            blood.setType(bloodFluid);
            changed = true;
        }

        int previousAfterburner = afterburner;
        afterburner = afterburnerLevel();
        if (afterburner != previousAfterburner) {
            changed = true;
        }

        // Any redstone signal at any of the four service ports shuts the engine off for this tick.
        boolean redstone = false;
        for (BlockPos port : servicePorts()) {
            if (level.hasNeighborSignal(port)) {
                redstone = true;
                break;
            }
        }

        HbmFluidDefinition burnedFuel = fuel.type();
        // Only aero-grade fuel yields energy. Any other fuel type in the tank is still drained
        // below but gives zero output and no jet effects.
        long burnValue = burnedFuel.combustibleFuelGrade() == CombustibleFuelGrade.AERO
            ? burnedFuel.combustibleHeatEnergy() / 1000L
            : 0L;
        // Fuel per tick is one unit plus the afterburner level, limited by what the tank holds.
        // Example: a tier 3 afterburn upgrade burns 4 units, and flame_pony burns 101.
        int amount = 1 + afterburner;
        int amountToBurn = Math.min(amount, fuel.amount());
        boolean previousWasOn = wasOn;
        // Run state and per-tick figures are reset first, so they read as zero on any tick that
        // does not burn.
        wasOn = false;
        output = 0;
        consumption = 0;

        if (!redstone && amountToBurn > 0) {
            wasOn = true;
            fuel.drain(burnedFuel, amountToBurn, false);
            // Puts the burned type back on a tank drained to empty, so it stays selected for
            // container draining and network pulling.
            if (fuel.amount() == 0 && !burnedFuel.isNone()) {
                fuel.setType(burnedFuel);
            }
            // The multiplier is 1 plus afterburner/3, capped at 5. Example: burnValue 10,
            // afterburner 3, 4 units burned gives 10 × 4 × 2 = 80. From afterburner 12 upward the
            // multiplier stays at 5. The result is capped at Integer.MAX_VALUE before the cast.
            output = (int) Math.min(Integer.MAX_VALUE, burnValue * amountToBurn * (1.0 + Math.min(afterburner / 3.0, 4.0)));
            energy = Math.min(MAX_ENERGY, energy + output);
            consumption = amountToBurn;

            // Pollution is emitted once every 20 game ticks while burning, and is routed into the
            // smoke tanks through smokeTank.
            if (level.getGameTime() % 20L == 0L) {
                HbmPollution.bufferedPolluteFluidIntoTanks(level, worldPosition, burnedFuel, HbmPollution.ReleaseType.BURN, this::smokeTank);
            }
            changed = true;
        }

        // Refill happens after burning, so a tank drained this tick is topped up from the networks
        // in the same tick.
        changed |= pullFuel(level);
        // The battery helper returns the machine's remaining energy, so any difference means it
        // took charge.
        long afterCharge = BatteryPackItem.chargeFromMachine(items.get(SLOT_BATTERY), energy);
        if (afterCharge != energy) {
            energy = afterCharge;
            changed = true;
        }

        changed |= sendOutputs(level);
        changed |= sendSmoke(level);
        // Jet effects need real aero output, so burning fuel without a combustion value leaves the
        // surroundings untouched.
        if (wasOn && burnValue > 0L && amountToBurn > 0) {
            jetEffects(level);
        }
        if (previousWasOn != wasOn) {
            changed = true;
        }
        if (changed) {
            setChangedAndSync();
        }
    }

    /**
     * An identifier in its slot always forces its primary fluid onto the fuel tank, even if the
     * tank holds something else. With no identifier, an empty typeless tank falls back to
     * kerosene, or to none if that fluid is not registered.
     */
    private boolean configureFuel() {
        HbmFluidTank fuel = tank(FUEL_TANK);
        ItemStack identifier = items.get(SLOT_IDENTIFIER);
        if (identifier.getItem() instanceof FluidIdentifierItem) {
            HbmFluidDefinition selected = FluidIdentifierItem.primary(identifier);
            if (!selected.isNone() && fuel != null && fuel.type() != selected) {
                fuel.setType(selected);
                return true;
            }
            return false;
        }
        if (fuel != null && fuel.amount() == 0 && fuel.type().isNone()) {
            fuel.setType(HbmFluids.byName("kerosene").orElse(HbmFluids.none()));
            return true;
        }
        return false;
    }

    /**
     * Empties a fluid container from the input slot into the fuel tank, accepting only fluid that
     * matches the tank type or any fluid when the tank has no type. The emptied container goes to
     * the output slot only if it fits there.
     */
    private boolean drainContainer() {
        HbmFluidTank fuel = tank(FUEL_TANK);
        if (fuel == null) {
            return false;
        }
        ItemStack input = items.get(SLOT_CONTAINER_INPUT);
        boolean changed = HbmFluidContainerTransfer.drainIntoTank(
            input,
            fuel,
            fluid -> fuel.type().isNone() || fuel.type() == fluid,
            this::canInsertContainerOutput,
            this::insertContainerOutput
        );
        // Replaces a stack shrunk to zero with the shared EMPTY stack so the slot holds a proper
        // empty value.
        if (input.isEmpty()) {
            items.set(SLOT_CONTAINER_INPUT, ItemStack.EMPTY);
        }
        return changed;
    }

    /**
     * Because && binds tighter than ||, a matching output stack is accepted only if the combined
     * count fits. Example: 15 of a 16-stack takes 1 more but not 2.
     */
    private boolean canInsertContainerOutput(ItemStack output) {
        return output.isEmpty()
            || items.get(SLOT_CONTAINER_OUTPUT).isEmpty()
            || ItemStack.isSameItemSameComponents(items.get(SLOT_CONTAINER_OUTPUT), output)
            && items.get(SLOT_CONTAINER_OUTPUT).getCount() + output.getCount() <= items.get(SLOT_CONTAINER_OUTPUT).getMaxStackSize();
    }

    /**
     * Copies into an empty slot so the caller's stack is not shared; otherwise it grows the
     * existing stack, which canInsertContainerOutput has already checked.
     */
    private void insertContainerOutput(ItemStack output) {
        if (output.isEmpty()) {
            return;
        }
        if (items.get(SLOT_CONTAINER_OUTPUT).isEmpty()) {
            items.set(SLOT_CONTAINER_OUTPUT, output.copy());
        } else {
            items.get(SLOT_CONTAINER_OUTPUT).grow(output.getCount());
        }
    }

    /**
     * Negative upgrade tiers are clamped to 0. Anything other than an afterburn upgrade or
     * flame_pony gives 0.
     */
    private int afterburnerLevel() {
        ItemStack upgrade = items.get(SLOT_AFTERBURNER);
        if (isLegacyItem(upgrade, "flame_pony")) {
            return 100;
        }
        return MachineUpgradeItem.upgradeType(upgrade) == MachineUpgradeItem.UpgradeType.AFTERBURN
            ? Math.max(0, MachineUpgradeItem.upgradeTier(upgrade))
            : 0;
    }

    private boolean pullFuel(Level level) {
        HbmFluidTank fuel = tank(FUEL_TANK);
        // There is nothing to pull for a typeless or full tank, since requests are made by the
        // tank's own type.
        if (fuel == null || fuel.type().isNone() || fuel.amount() >= fuel.capacity()) {
            return false;
        }
        boolean changed = false;
        List<BlockPos> ports = servicePorts();
        // Goes through the ports in order, asking each for exactly the space still free, and stops
        // as soon as the tank is full.
        for (int index = 0; index < ports.size() && fuel.amount() < fuel.capacity(); index++) {
            Direction portFace = serviceFace(index);
            int requested = fuel.capacity() - fuel.amount();
            FluidStack drained = HbmFluidNetworks.drainFrom(level, ports.get(index), portFace, fuel.type(), requested, worldPosition, true);
            if (drained.isEmpty()) {
                continue;
            }
            int inserted = fuel.fill(fuel.type(), drained.getAmount(), false);
            if (inserted > 0) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Offers the whole blood contents to each port in turn and drains only what that port
     * accepted, so the first ports get priority and the loop stops once the tank is empty.
     */
    private boolean sendOutputs(Level level) {
        HbmFluidTank blood = tank(BLOOD_TANK);
        if (blood == null || blood.amount() <= 0 || blood.type().isNone()) {
            return false;
        }
        boolean changed = false;
        List<BlockPos> ports = servicePorts();
        for (int index = 0; index < ports.size() && blood.amount() > 0; index++) {
            Direction portFace = serviceFace(index);
            FluidStack output = HbmFluids.toNeoStack(blood.type(), blood.amount());
            int accepted = HbmFluidNetworks.fillInto(level, ports.get(index), portFace, output, worldPosition, true);
            if (accepted > 0) {
                blood.drain(blood.type(), accepted, false);
                changed = true;
            }
        }
        return changed;
    }

    private boolean sendSmoke(Level level) {
        return HbmPollution.sendSmoke(
            level,
            worldPosition,
            exhaustPos(),
            Direction.UP,
            smokeTank(HbmPollutionType.SOOT),
            smokeTank(HbmPollutionType.HEAVYMETAL),
            smokeTank(HbmPollutionType.POISON)
        );
    }

    /**
     * Fallout shares the soot tank. The switch covers every pollution type, so each type maps to a
     * tank.
     */
    private HbmFluidTank smokeTank(HbmPollutionType type) {
        return switch (type) {
            case SOOT, FALLOUT -> tank(SOOT_TANK);
            case HEAVYMETAL -> tank(HEAVYMETAL_TANK);
            case POISON -> tank(POISON_TANK);
        };
    }

    /**
     * Called only on server ticks where aero fuel was burned. Entity effects use boxes from
     * jetAabb placed along the axis opposite the facing.
     */
    private void jetEffects(Level level) {
        Direction nozzle = nozzleDirection();
        Direction side = jetSide();
        if (afterburner > 0) {
            // Two flame particles start 3 and 2 blocks against the nozzle direction and fly
            // further that way at 2 to 5 blocks per tick, with a small sideways spread.
            for (int index = 0; index < 2; index++) {
                double speed = 2.0 + level.random.nextDouble() * 3.0;
                double deviation = level.random.nextGaussian() * 0.2;
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                        HbmParticleTypes.GAS_FLARE_FLAME.get(),
                        worldPosition.getX() + 0.5 - nozzle.getStepX() * (3 - index),
                        worldPosition.getY() + 1.5,
                        worldPosition.getZ() + 0.5 - nozzle.getStepZ() * (3 - index),
                        0,
                        -nozzle.getStepX() * speed + deviation,
                        0.0,
                        -nozzle.getStepZ() * speed + deviation,
                        1.0
                    );
                }
            }
            // Above level 90, which only flame_pony reaches in the shown code, an explosion sound
            // plays on about one tick in 30.
            if (afterburner > 90 && level.random.nextInt(30) == 0) {
                level.playSound(
                    null,
                    worldPosition.getX() + 0.5,
                    worldPosition.getY() + 1.5,
                    worldPosition.getZ() + 0.5,
                    SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.BLOCKS,
                    3.0F,
                    0.95F + level.random.nextFloat() * 0.2F
                );
            }
        }

        // With negative distances the exhaust box runs 3.5 to 19.5 blocks against the nozzle
        // direction. Entities there are pushed further out and, with the afterburner on, set
        // alight and burned.
        AABB exhaust = jetAabb(nozzle, side, -3.5, -19.5);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, exhaust)) {
            if (afterburner > 0) {
                entity.igniteForSeconds(5.0F);
                entity.hurt(level.damageSources().onFire(), 5.0F);
            }
            entity.setDeltaMovement(entity.getDeltaMovement().add(-nozzle.getStepX() * 0.2, 0.0, -nozzle.getStepZ() * 0.2));
        }

        // The intake box lies 3.5 to 8.5 blocks along the nozzle direction, and entities in it get
        // the same push as in the exhaust, which moves them toward the machine.
        AABB intake = jetAabb(nozzle, side, 3.5, 8.5);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, intake)) {
            entity.setDeltaMovement(entity.getDeltaMovement().add(-nozzle.getStepX() * 0.2, 0.0, -nozzle.getStepZ() * 0.2));
        }

        // A quarter-block slice at the start of the intake deals 1000 damage. Only a living entity
        // killed by that hit adds 50 blood and spawns a gib; entities already dead or not living
        // do neither.
        AABB blades = jetAabb(nozzle, side, 3.5, 3.75);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, blades)) {
            boolean wasAlive = entity.isAlive();
            entity.hurt(level.damageSources().source(HbmDamageTypes.TURBOFAN), 1000.0F);
            if (wasAlive && !entity.isAlive() && entity instanceof LivingEntity living) {
                HbmFluidTank blood = tank(BLOOD_TANK);
                if (blood != null) {
                    blood.fill(HbmFluids.byName("blood").orElse(HbmFluids.none()), 50, false);
                    showBlood = true;
                }
                TurretCasingEffects.spawnMaxwellGib(level, living, false);
            }
        }
    }

    /**
     * Builds a box 3 blocks wide across the side axis and 3 tall from the block's base, spanning
     * the two signed distances along forward. Example: facing NORTH gives forward SOUTH and side
     * EAST, so distances -3.5 and -19.5 cover x ±1.5 and z from centre -19.5 to -3.5. The y of the
     * corner vectors is ignored.
     */
    private AABB jetAabb(Direction forward, Direction side, double first, double second) {
        Vec3 origin = Vec3.atCenterOf(worldPosition);
        Vec3 a = origin.add(
            forward.getStepX() * first - side.getStepX() * 1.5,
            0.0,
            forward.getStepZ() * first - side.getStepZ() * 1.5
        );
        Vec3 b = origin.add(
            forward.getStepX() * second + side.getStepX() * 1.5,
            3.0,
            forward.getStepZ() * second + side.getStepZ() * 1.5
        );
        return new AABB(
            Math.min(a.x, b.x),
            worldPosition.getY(),
            Math.min(a.z, b.z),
            Math.max(a.x, b.x),
            worldPosition.getY() + 3.0,
            Math.max(a.z, b.z)
        );
    }

    @Override
    public String machineId() {
        return MACHINE_ID;
    }

    @Override
    public long energyCapacity() {
        return MAX_ENERGY;
    }

    @Override
    public boolean energyOutput() {
        return true;
    }

    @Override
    public int outputStart() {
        return 0;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == SLOT_CONTAINER_INPUT) {
            HbmFluidTank fuel = tank(FUEL_TANK);
            // Only containers whose fluid the fuel tank would accept, and whose emptied result
            // fits the output slot, may go in the input slot.
            return fuel != null && HbmFluidContainerTransfer.canInsertIntoInputSlot(
                stack,
                fuel,
                fluid -> fuel.type().isNone() || fuel.type() == fluid,
                this::canInsertContainerOutput
            );
        }
        if (slot == SLOT_AFTERBURNER) {
            return MachineUpgradeItem.upgradeType(stack) == MachineUpgradeItem.UpgradeType.AFTERBURN
                || isLegacyItem(stack, "flame_pony");
        }
        if (slot == SLOT_BATTERY) {
            return BatteryPackItem.isBattery(stack);
        }
        // Every other slot, including the container output, refuses insertion.
        return slot == SLOT_IDENTIFIER && stack.getItem() instanceof FluidIdentifierItem;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every face exposes every slot, and canPlaceItem and canTakeItemThroughFace decide what
        // actually moves.
        return new int[] {SLOT_CONTAINER_INPUT, SLOT_CONTAINER_OUTPUT, SLOT_AFTERBURNER, SLOT_BATTERY, SLOT_IDENTIFIER};
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Automation may extract only emptied containers and the battery.
        return slot == SLOT_CONTAINER_OUTPUT || slot == SLOT_BATTERY;
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new TurbofanMenu(containerId, inventory, this);
    }

    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        return servicePorts();
    }

    /**
     * Fluid access exists only at the four port-dummy blocks next to the core. The side is ignored
     * and a new handler is returned on each query.
     */
    public @Nullable IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) {
        List<BlockPos> dummies = portDummies();
        if (!dummies.contains(queriedPos)) {
            return null;
        }
        return new TankHandler();
    }

    @Override
    protected int getMenuData(int index) {
        // Only these indices are served here; all others, including any the parent defines, go to
        // the superclass. Fluid types go out as their old numeric ids.
        return switch (index) {
            case 0 -> (int) energy;
            case 5 -> tank(FUEL_TANK) == null ? 0 : tank(FUEL_TANK).type().oldId();
            case 6 -> tank(FUEL_TANK) == null ? 0 : tank(FUEL_TANK).amount();
            case 7 -> tank(BLOOD_TANK) == null ? 0 : tank(BLOOD_TANK).type().oldId();
            case 8 -> tank(BLOOD_TANK) == null ? 0 : tank(BLOOD_TANK).amount();
            case 11 -> afterburner;
            case 12 -> showBlood ? 1 : 0;
            default -> super.getMenuData(index);
        };
    }

    @Override
    protected void setMenuData(int index, int value) {
        // Fluid indices have no setter here and are left to the superclass. Negative energy or
        // afterburner values are clamped to 0.
        switch (index) {
            case 0 -> energy = Math.max(0, value);
            case 11 -> afterburner = Math.max(0, value);
            case 12 -> showBlood = value != 0;
            default -> super.setMenuData(index, value);
        }
    }

    @Override
    public void pasteFluidSetting(HbmFluidDefinition fluid, Level level, Player player, BlockPos pos) {
        // Pasting sets only the fuel tank type. The other copied ids are ignored.
        applyFluidSetting(fluid);
    }

    @Override
    public int[] getFluidIdsToCopy() {
        // Ids follow the tank index order, with 0 for a missing tank.
        return new int[] {tankOldId(FUEL_TANK), tankOldId(BLOOD_TANK), tankOldId(SOOT_TANK), tankOldId(HEAVYMETAL_TANK), tankOldId(POISON_TANK)};
    }

    private int tankOldId(int index) {
        HbmFluidTank tank = tank(index);
        return tank == null ? 0 : tank.type().oldId();
    }

    /**
     * Returns true when the fuel type changed or already matched, and false for null, none or a
     * missing fuel tank. An identifier in its slot overrides this on the next tick through
     * configureFuel.
     */
    public boolean applyFluidSetting(HbmFluidDefinition fluid) {
        if (fluid == null || fluid.isNone()) {
            return false;
        }
        HbmFluidTank fuel = tank(FUEL_TANK);
        if (fuel != null && fuel.type() != fluid) {
            fuel.setType(fluid);
            setChangedAndSync();
            return true;
        }
        return fuel != null;
    }

    @Override
    public String[] rttyFunctionInfo() {
        return new String[] {"VAL:state", "VAL:output", "VAL:power", "VAL:fuel", "VAL:blood", "VAL:afterburner"};
    }

    /**
     * Answers only the names listed by rttyFunctionInfo and returns null for anything else.
     */
    @Override
    public String provideRttyValue(String name) {
        if (name.equals("VAL:state")) {
            return wasOn ? "1" : "0";
        }
        if (name.equals("VAL:output")) {
            return Integer.toString(output);
        }
        if (name.equals("VAL:power")) {
            return Long.toString(energy);
        }
        if (name.equals("VAL:fuel")) {
            return Integer.toString(tankAmount(FUEL_TANK));
        }
        if (name.equals("VAL:blood")) {
            return Integer.toString(tankAmount(BLOOD_TANK));
        }
        if (name.equals("VAL:afterburner")) {
            return Integer.toString(afterburner);
        }
        return null;
    }

    private int tankAmount(int index) {
        HbmFluidTank tank = tank(index);
        return tank == null ? 0 : tank.amount();
    }

    /**
     * The nozzle points opposite the facing, and the jet side is the facing turned clockwise.
     * Vertical facings cannot be placed on this machine, so they throw.
     */
    private Direction nozzleDirection() {
        return switch (facing()) {
            case NORTH -> Direction.SOUTH;
            case SOUTH -> Direction.NORTH;
            case WEST -> Direction.EAST;
            case EAST -> Direction.WEST;
            case UP, DOWN -> throw new IllegalStateException("Turbofan requires a horizontal facing");
        };
    }

    private Direction jetSide() {
        return switch (facing()) {
            case NORTH -> Direction.EAST;
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.SOUTH;
            case EAST -> Direction.NORTH;
            case UP, DOWN -> throw new IllegalStateException("Turbofan requires a horizontal facing");
        };
    }

    /**
     * The first port pair, which lies on the facing side, gets the facing direction and the second
     * pair its opposite.
     */
    private Direction serviceFace(int index) {
        boolean positive = index < 2;
        return switch (facing()) {
            case NORTH -> positive ? Direction.NORTH : Direction.SOUTH;
            case SOUTH -> positive ? Direction.SOUTH : Direction.NORTH;
            case WEST -> positive ? Direction.WEST : Direction.EAST;
            case EAST -> positive ? Direction.EAST : Direction.WEST;
            case UP, DOWN -> throw new IllegalStateException("Turbofan requires a horizontal facing");
        };
    }

    private BlockPos exhaustPos() {
        return worldPosition.above(3).immutable();
    }

    /**
     * Four ports two blocks out along the facing axis, two on each side, with the second of each
     * pair one block to the side. Order matters, since serviceFace is picked by index.
     */
    private List<BlockPos> servicePorts() {
        return switch (facing()) {
            case NORTH -> List.of(worldPosition.offset(0, 0, -2).immutable(), worldPosition.offset(-1, 0, -2).immutable(),
                worldPosition.offset(0, 0, 2).immutable(), worldPosition.offset(-1, 0, 2).immutable());
            case SOUTH -> List.of(worldPosition.offset(0, 0, 2).immutable(), worldPosition.offset(1, 0, 2).immutable(),
                worldPosition.offset(0, 0, -2).immutable(), worldPosition.offset(1, 0, -2).immutable());
            case WEST -> List.of(worldPosition.offset(-2, 0, 0).immutable(), worldPosition.offset(-2, 0, 1).immutable(),
                worldPosition.offset(2, 0, 0).immutable(), worldPosition.offset(2, 0, 1).immutable());
            case EAST -> List.of(worldPosition.offset(2, 0, 0).immutable(), worldPosition.offset(2, 0, -1).immutable(),
                worldPosition.offset(-2, 0, 0).immutable(), worldPosition.offset(-2, 0, -1).immutable());
            case UP, DOWN -> throw new IllegalStateException("Turbofan requires a horizontal facing");
        };
    }

    /**
     * Same layout as servicePorts but one block out, so each dummy lies between the core and a
     * port.
     */
    private List<BlockPos> portDummies() {
        return switch (facing()) {
            case NORTH -> List.of(worldPosition.offset(0, 0, -1).immutable(), worldPosition.offset(-1, 0, -1).immutable(),
                worldPosition.offset(0, 0, 1).immutable(), worldPosition.offset(-1, 0, 1).immutable());
            case SOUTH -> List.of(worldPosition.offset(0, 0, 1).immutable(), worldPosition.offset(1, 0, 1).immutable(),
                worldPosition.offset(0, 0, -1).immutable(), worldPosition.offset(1, 0, -1).immutable());
            case WEST -> List.of(worldPosition.offset(-1, 0, 0).immutable(), worldPosition.offset(-1, 0, 1).immutable(),
                worldPosition.offset(1, 0, 0).immutable(), worldPosition.offset(1, 0, 1).immutable());
            case EAST -> List.of(worldPosition.offset(1, 0, 0).immutable(), worldPosition.offset(1, 0, -1).immutable(),
                worldPosition.offset(-1, 0, 0).immutable(), worldPosition.offset(-1, 0, -1).immutable());
            case UP, DOWN -> throw new IllegalStateException("Turbofan requires a horizontal facing");
        };
    }

    /**
     * If the state lacks the facing property, SOUTH is assumed so geometry stays defined.
     */
    private Direction facing() {
        return getBlockState().hasProperty(LargeMachineBlock.FACING)
            ? getBlockState().getValue(LargeMachineBlock.FACING)
            : Direction.SOUTH;
    }

    /**
     * Matches by registry key in the reinhardtshbm namespace rather than by item class.
     */
    private static boolean isLegacyItem(ItemStack stack, String id) {
        return !stack.isEmpty()
            && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(ResourceLocation.fromNamespaceAndPath("reinhardtshbm", id));
    }

    @Override
    public boolean allowsAutomationPort(BlockPos accessorPos) {
        return portDummies().contains(accessorPos);
    }

    /**
     * Out-of-range indices give null, which every caller checks for.
     */
    public @Nullable HbmFluidTank tank(int index) {
        return index >= 0 && index < tanks.length ? tanks[index] : null;
    }

    public int turbofanAfterburner() {
        return afterburner;
    }

    public boolean turbofanWasOn() {
        return wasOn;
    }

    public boolean turbofanShowBlood() {
        return showBlood;
    }

    /**
     * Interpolates between the last two client ticks for smooth rendering. partialTick 0 gives
     * lastSpin and 1 gives spin.
     */
    public float turbofanSpin(float partialTick) {
        return lastSpin + (spin - lastSpin) * partialTick;
    }

    public int turbofanMomentum() {
        return momentum;
    }

    public int turbofanOutput() {
        return output;
    }

    /**
     * Tanks are saved as Tank0 to Tank4 by index, and only non-empty slots are written.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("energy", energy);
        tag.putInt("turbofan_afterburner", afterburner);
        tag.putBoolean("turbofan_was_on", wasOn);
        tag.putBoolean("turbofan_show_blood", showBlood);
        tag.putInt("turbofan_output", output);
        tag.putInt("turbofan_consumption", consumption);
        for (int tank = 0; tank < tanks.length; tank++) {
            tag.put("Tank" + tank, tanks[tank].save());
        }
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                tag.put("Slot" + slot, stack.save(registries));
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy = Math.max(0L, tag.getLong("energy"));
        afterburner = Math.max(0, tag.getInt("turbofan_afterburner"));
        wasOn = tag.getBoolean("turbofan_was_on");
        showBlood = tag.getBoolean("turbofan_show_blood");
        output = Math.max(0, tag.getInt("turbofan_output"));
        consumption = Math.max(0, tag.getInt("turbofan_consumption"));
        for (int tank = 0; tank < tanks.length; tank++) {
            // A missing slot tag reads as an empty compound, which parseOptional turns into an
            // empty stack, so slots absent from the save are cleared.
            tanks[tank].load(tag.getCompound("Tank" + tank));
        }
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        }
    }

    /**
     * Exposes the fuel tank as index 0 and blood as every other index. Fill always goes to fuel
     * and drain always comes from blood, whatever index a caller inspects.
     */
    private final class TankHandler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 2;
        }

        private @Nullable HbmFluidTank tankAt(int index) {
            return tank(index == 0 ? FUEL_TANK : BLOOD_TANK);
        }

        @Override
        public FluidStack getFluidInTank(int index) {
            HbmFluidTank tank = tankAt(index);
            return tank == null ? FluidStack.EMPTY : tank.getFluidInTank(0);
        }

        @Override
        public int getTankCapacity(int index) {
            HbmFluidTank tank = tankAt(index);
            return tank == null ? 0 : tank.capacity();
        }

        @Override
        public boolean isFluidValid(int index, FluidStack stack) {
            // Only the fuel index reports that it accepts fluid.
            return index == 0 && !stack.isEmpty();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            HbmFluidTank fuel = tank(FUEL_TANK);
            if (fuel == null || resource.isEmpty()) {
                return 0;
            }
            // Neo fluids with no matching definition become none before the fill is attempted.
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            int filled = fuel.fill(fluid, resource.getAmount(), action.simulate());
            if (filled > 0 && action.execute()) {
                setChangedAndSync();
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            HbmFluidTank blood = tank(BLOOD_TANK);
            if (blood == null || resource.isEmpty() || blood.type().isNone()) {
                return FluidStack.EMPTY;
            }
            HbmFluidDefinition fluid = blood.type();
            // A drain by stack succeeds only when the requested fluid maps to the exact blood tank
            // type.
            if (blood.type() != HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none())) {
                return FluidStack.EMPTY;
            }
            // The amount is limited to what is stored and is computed before a simulated drain, so
            // simulate and execute report the same stack.
            int drained = Math.min(blood.amount(), resource.getAmount());
            blood.drain(fluid, drained, action.simulate());
            if (action.execute()) {
                setChangedAndSync();
            }
            return HbmFluids.toNeoStack(fluid, drained);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            HbmFluidTank blood = tank(BLOOD_TANK);
            if (blood == null || blood.amount() <= 0) {
                return FluidStack.EMPTY;
            }
            HbmFluidDefinition fluid = blood.type();
            // Drains whatever the blood tank holds, up to maxDrain, without checking the fluid.
            int drained = Math.min(blood.amount(), maxDrain);
            blood.drain(fluid, drained, action.simulate());
            if (action.execute()) {
                setChangedAndSync();
            }
            return HbmFluids.toNeoStack(fluid, drained);
        }
    }
}
