/*
 * Runs a multiblock pyrolysis oven that turns an item and/or a fluid from its input slot and input
 * tank into an item, a fluid, or both, using stored energy and optional speed, power and overdrive
 * upgrades. The static tick entry splits work by side: the server charges from a battery, pushes
 * output fluid and pollution out, picks a recipe and advances progress, while the client only
 * emits particles and sound from synced flags. Recipes come from four sources tried in a fixed
 * order. Fluid ports, power connectors and the exhaust are fixed positions derived from the
 * block's horizontal facing. The inner handler exposes chosen tanks to neighbouring fluid pipes.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.sound.PyroOvenClientSounds;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidNetworks;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.BedrockOreItem;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.MachineUpgradeItem;
import com.torrezo.hbm.menu.PyroOvenMenu;
import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.pollution.HbmPollutionType;
import com.torrezo.hbm.recipe.CelestialBedrockOreProcessing;
import com.torrezo.hbm.recipe.PyroOvenRecipe;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmParticleTypes;
import com.torrezo.hbm.registry.HbmRecipeTypes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class PyroOvenMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final String MACHINE_ID = "machine_pyrooven";
    public static final int SLOT_COUNT = 6;
    public static final int SLOT_BATTERY = 0;
    public static final int SLOT_INPUT = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_IDENTIFIER = 3;
    public static final int SLOT_UPGRADE_FIRST = 4;
    public static final int SLOT_UPGRADE_LAST = 5;
    public static final long MAX_ENERGY = 10_000_000L;
    public static final int INPUT_TANK = 0;
    public static final int OUTPUT_TANK = 1;
    public static final int SOOT_TANK = 2;
    public static final int HEAVYMETAL_TANK = 3;
    public static final int POISON_TANK = 4;

    /**
     * True only during server ticks that advanced a recipe. It is saved and synced so the client
     * can drive clouds, sound and animation interpolation.
     */
    private boolean pyroProgressing;
    private boolean pyroVenting;
    /**
     * Counts processing ticks on the server and never resets. The client keeps the prior value in
     * the next field so rendering can interpolate between the two.
     */
    private int pyroAnimation;
    private int pyroPreviousAnimation;
    /**
     * Lets the first client load snap both animation fields together instead of interpolating up
     * from zero.
     */
    private boolean pyroAnimationClientInitialized;
    /**
     * Holds the last computed upgraded recipe duration for the menu and renderer. It starts at 1
     * and is clamped to at least 1 on load, so it is safe to divide by.
     */
    private int pyroDuration = 1;

    public PyroOvenMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.PYROOVEN_MACHINE.get(), pos, state, SLOT_COUNT, 24_000, 24_000, 50, 50, 50);
    }

    /**
     * Dispatches on the level's side. Only the server changes inventory, tanks and energy, and the
     * client reads the synced flags.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PyroOvenMachineBlockEntity oven) {
        if (level.isClientSide) {
            oven.tickClient(level);
            return;
        }
        oven.tickServer(level);
    }

    private void tickClient(Level level) {
        // The previous value is copied before anything else, so interpolation compares this tick
        // with the last one received.
        pyroPreviousAnimation = pyroAnimation;
        Direction dir = facing();
        Direction rot = serviceFace();
        // The base point is stepped one block against the service face and raised three blocks.
        // Clouds are then offset along the facing axis at ±0.875 and ±2.375. For NORTH the service
        // face is WEST, whose X step is -1, so x becomes pos.x + 1.5.
        double x = worldPosition.getX() + 0.5 - rot.getStepX();
        double z = worldPosition.getZ() + 0.5 - rot.getStepZ();
        double y = worldPosition.getY() + 3.0;
        if (pyroProgressing) {
            // Each of the four emitters fires independently with a 1-in-20 chance per tick. That
            // averages about one cloud every five ticks while the oven is progressing.
            if (level.random.nextInt(20) == 0) {
                level.addParticle(ParticleTypes.CLOUD, x - dir.getStepX() * 0.875, y, z - dir.getStepZ() * 0.875, 0.0, 0.05, 0.0);
            }
            if (level.random.nextInt(20) == 0) {
                level.addParticle(ParticleTypes.CLOUD, x - dir.getStepX() * 2.375, y, z - dir.getStepZ() * 2.375, 0.0, 0.05, 0.0);
            }
            if (level.random.nextInt(20) == 0) {
                level.addParticle(ParticleTypes.CLOUD, x + dir.getStepX() * 0.875, y, z + dir.getStepZ() * 0.875, 0.0, 0.05, 0.0);
            }
            if (level.random.nextInt(20) == 0) {
                level.addParticle(ParticleTypes.CLOUD, x + dir.getStepX() * 2.375, y, z + dir.getStepZ() * 2.375, 0.0, 0.05, 0.0);
            }
        }
        // Exhaust plumes spawn every other game tick while the server reports that smoke was sent.
        if (pyroVenting && level.getGameTime() % 2L == 0L) {
            // The same value is passed for all three particle arguments.
            double soot = 32.0 / 255.0;
            level.addParticle(HbmParticleTypes.PYRO_OVEN_TOWER.get(), x, y, z, soot, soot, soot);
        }
        PyroOvenClientSounds.tick(this);
    }

    private void tickServer(Level level) {
        boolean changed = false;
        // The battery slot may raise stored energy up to MAX_ENERGY. A sync is only flagged when
        // the returned value actually differs.
        long charged = BatteryPackItem.dischargeIntoMachine(items.get(SLOT_BATTERY), energy, MAX_ENERGY);
        if (charged != energy) {
            energy = charged;
            changed = true;
        }
        // Side tasks run before recipe processing. A freshly retyped input tank and drained output
        // tank are therefore already visible to recipe matching this tick.
        changed |= configureInput();
        changed |= sendOutput(level);
        boolean wasVenting = pyroVenting;
        // The venting result is stored every tick, but it only forces a sync when it flips.
        pyroVenting = sendSmoke(level);
        changed |= wasVenting != pyroVenting;

        int speed = upgradeLevel(MachineUpgradeItem.UpgradeType.SPEED);
        int powerSaving = upgradeLevel(MachineUpgradeItem.UpgradeType.POWER);
        int overdrive = upgradeLevel(MachineUpgradeItem.UpgradeType.OVERDRIVE);
        // Overdrive counts double in the squared cost, and the canProcess gate below requires that
        // full cost. Example: speed 1, overdrive 1 and power 3 charge (10000×4²)/4 = 40000 per
        // tick.
        long consumption = consumption(speed + overdrive * 2, powerSaving);

        Optional<PyroOvenRecipe> holder = pyroRecipe(level);
        boolean wasProgressing = pyroProgressing;
        // The flag is cleared first so that any tick that fails to process reports idle.
        pyroProgressing = false;
        if (holder.isPresent() && canProcess(holder.get(), consumption)) {
            PyroOvenRecipe recipe = holder.get();
            // Each speed level removes a quarter of the base time, and overdrive divides the
            // remainder by 2×level+1. Example: base 100, speed 2 and overdrive 1 give (100−50)/3 =
            // 16 ticks. Base 100 with speed 3 and overdrive 3 gives 25/7 = 3 ticks. The result is
            // never below 1.
            int duration = Math.max(1, (recipe.duration() - speed * (recipe.duration() / 4)) / (overdrive * 2 + 1));
            pyroDuration = duration;
            progress++;
            energy -= consumption;
            pyroProgressing = true;
            pyroAnimation++;
            // Every processing tick adds a small amount of soot pollution, routed through
            // smokeTank so it lands in the machine's own pollution tanks.
            HbmPollution.bufferedPolluteIntoTanks(level, worldPosition, HbmPollutionType.SOOT, 0.04F, this::smokeTank);
            // Progress is compared against the freshly computed duration. Adding upgrades
            // mid-recipe can therefore finish the current craft immediately if progress already
            // exceeds the new value.
            if (progress >= duration) {
                progress = 0;
                finishRecipe(recipe);
                completed++;
            }
            changed = true;
        } else if (progress != 0) {
            progress = 0;
            changed = true;
        }
        if (wasProgressing != pyroProgressing) {
            changed = true;
        }
        if (changed) {
            setChangedAndSync();
        }
    }

    /**
     * An identifier item can only retype the input tank while that tank is empty. This stops a
     * change of type from relabelling fluid already stored. It returns true only when the type
     * actually changed.
     */
    private boolean configureInput() {
        ItemStack identifier = items.get(SLOT_IDENTIFIER);
        if (!(identifier.getItem() instanceof FluidIdentifierItem)) {
            return false;
        }
        HbmFluidDefinition selected = FluidIdentifierItem.primary(identifier);
        if (!selected.isNone() && tanks[INPUT_TANK].amount() <= 0 && tanks[INPUT_TANK].type() != selected) {
            tanks[INPUT_TANK].setType(selected);
            return true;
        }
        return false;
    }

    /**
     * Recipe sources are tried in priority order. First comes a celestial bedrock-ore lookup on
     * the input item, then registered data recipes (the first match wins), then generated
     * bedrock-ore roasting, and finally solid fuel made from a flammable fluid in the input tank.
     */
    private Optional<PyroOvenRecipe> pyroRecipe(Level level) {
        PyroOvenRecipe.Input input = new PyroOvenRecipe.Input(
                items.get(SLOT_INPUT),
                tanks[INPUT_TANK].type(),
                tanks[INPUT_TANK].amount()
        );
        Optional<PyroOvenRecipe> celestial = CelestialBedrockOreProcessing.pyro(input.item());
        if (celestial.isPresent()) {
            return celestial;
        }
        Optional<PyroOvenRecipe> staticRecipe = level.getRecipeManager()
                .getAllRecipesFor(HbmRecipeTypes.PYRO_OVEN.get())
                .stream()
                .filter(recipe -> recipe.value().matches(input, level))
                .map(RecipeHolder::value)
                .findFirst();
        if (staticRecipe.isPresent()) {
            return staticRecipe;
        }
        Optional<PyroOvenRecipe> bedrockRecipe = pyroBedrockOreRecipe();
        return bedrockRecipe.isPresent() ? bedrockRecipe : pyroSolidFuelRecipe();
    }

    private Optional<PyroOvenRecipe> pyroBedrockOreRecipe() {
        ItemStack input = items.get(SLOT_INPUT);
        if (!(input.getItem() instanceof BedrockOreItem)) {
            return Optional.empty();
        }
        // Only unroasted grades map to a roasted grade. Any other grade, such as one already
        // roasted, falls through to null and yields no recipe.
        BedrockOreItem.Grade roastedGrade = switch (BedrockOreItem.gradeOf(input)) {
            case BASE -> BedrockOreItem.Grade.BASE_ROASTED;
            case PRIMARY -> BedrockOreItem.Grade.PRIMARY_ROASTED;
            case SULFURIC_BYPRODUCT -> BedrockOreItem.Grade.SULFURIC_ROASTED;
            case SOLVENT_BYPRODUCT -> BedrockOreItem.Grade.SOLVENT_ROASTED;
            case RAD_BYPRODUCT -> BedrockOreItem.Grade.RAD_ROASTED;
            default -> null;
        };
        if (roastedGrade == null) {
            return Optional.empty();
        }
        // The output keeps the input's ore definition when it has one, otherwise its ore type, so
        // the roasted stack describes the same ore as the input.
        ItemStack output = BedrockOreItem.definitionOf(input) == null
                ? BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, roastedGrade, BedrockOreItem.typeOf(input))
                : BedrockOreItem.stackFor(HbmItems.BEDROCK_ORE_NEW, roastedGrade, BedrockOreItem.definitionOf(input));
        // Builds a ten-tick recipe that consumes one matching item and emits 50 units of vitriol.
        // When that fluid is not registered, the none fluid is used instead.
        return Optional.of(new PyroOvenRecipe(
                "pyrolysis.bedrock_ore",
                new PyroOvenRecipe.ItemInput(Ingredient.of(input.getItem()), 1),
                PyroOvenRecipe.FluidInput.EMPTY,
                output,
                new PyroOvenRecipe.FluidOutput(HbmFluids.byName("vitriol").orElse(HbmFluids.none()), 50),
                10
        ));
    }

    private Optional<PyroOvenRecipe> pyroSolidFuelRecipe() {
        // Solid fuel is only offered with an empty item slot and fluid in the input tank. This is
        // the same condition canProcess enforces for recipes with no item input.
        if (!items.get(SLOT_INPUT).isEmpty() || tanks[INPUT_TANK].amount() <= 0) {
            return Optional.empty();
        }
        HbmFluidDefinition fluid = tanks[INPUT_TANK].type();
        long heatPerBucket = fluid.flammableHeatEnergy();
        if (fluid.isNone() || heatPerBucket <= 0) {
            return Optional.empty();
        }
        boolean balefire = fluid.name().equals("balefire");
        long targetHeat = balefire ? 24_000_000L : 1_440_000L;
        // Fuel is sized so that the fluid consumed carries half the target heat. Example: 70000
        // heat per bucket gives 720000000 / 70000 = 10285, which is over 10000 and so rounds down
        // to 10000. 1100000 per bucket gives 654, which rounds down to 650.
        long rawAmount = (targetHeat * 1000L / 2L) / heatPerBucket;
        // Clamps the long quotient before the int cast, so very low heat values cannot wrap around
        // to a negative amount.
        int amount = rawAmount > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) rawAmount;
        if (amount > 10_000) {
            amount -= amount % 1000;
        } else if (amount > 1_000) {
            amount -= amount % 100;
        } else if (amount > 100) {
            amount -= amount % 10;
        }
        // Very high heat values can make the quotient 0. This keeps the recipe consuming at least
        // one unit.
        amount = Math.max(1, amount);
        ItemStack output = new ItemStack(balefire ? HbmItems.SOLID_FUEL_BF.get() : HbmItems.SOLID_FUEL.get());
        return Optional.of(new PyroOvenRecipe(
                "pyrolysis.solid_fuel",
                PyroOvenRecipe.ItemInput.EMPTY,
                new PyroOvenRecipe.FluidInput(fluid, amount),
                output,
                PyroOvenRecipe.FluidOutput.EMPTY,
                60
        ));
    }

    /**
     * Checks energy first, then the inputs, then the output room. A recipe without an item input
     * also requires the input slot to be empty, so stray items block fluid-only recipes.
     */
    private boolean canProcess(PyroOvenRecipe recipe, long consumption) {
        if (energy < consumption) {
            return false;
        }
        if (!recipe.itemInput().isEmpty() && !recipe.itemInput().matches(items.get(SLOT_INPUT))) {
            return false;
        }
        if (recipe.itemInput().isEmpty() && !items.get(SLOT_INPUT).isEmpty()) {
            return false;
        }
        if (!recipe.fluidInput().isEmpty() && !recipe.fluidInput().matches(tanks[INPUT_TANK].type(), tanks[INPUT_TANK].amount())) {
            return false;
        }
        if (!recipe.itemOutput().isEmpty() && !hasExactOutputSpace(recipe.group().equals("pyrolysis.tar_soot")
                ? HbmItems.variantStack(HbmItems.POWDER_ASH_ITEMS, "soot")
                : recipe.itemOutput(), SLOT_OUTPUT)) {
            return false;
        }
        // The output tank accepts the fluid if it is empty or already holds the same type, and
        // only if the full recipe amount fits under capacity. Partial fills are never allowed.
        return recipe.fluidOutput().isEmpty()
                || ((tanks[OUTPUT_TANK].amount() == 0 || tanks[OUTPUT_TANK].type() == recipe.fluidOutput().fluid())
                && tanks[OUTPUT_TANK].amount() + recipe.fluidOutput().amount() <= tanks[OUTPUT_TANK].capacity());
    }

    private void finishRecipe(PyroOvenRecipe recipe) {
        // Outputs are written before inputs are consumed. Every check already passed in canProcess
        // during the same tick, so nothing is lost on the way.
        if (!recipe.itemOutput().isEmpty()) {
            // Recipes in the tar_soot group always deliver a soot powder stack in place of their
            // declared item output.
            ItemStack output = recipe.group().equals("pyrolysis.tar_soot")
                    ? HbmItems.variantStack(HbmItems.POWDER_ASH_ITEMS, "soot")
                    : recipe.itemOutput().copy();
            insertExactOutput(output, SLOT_OUTPUT);
        }
        if (!recipe.fluidOutput().isEmpty()) {
            if (tanks[OUTPUT_TANK].amount() == 0) {
                tanks[OUTPUT_TANK].setType(recipe.fluidOutput().fluid());
            }
            tanks[OUTPUT_TANK].fill(recipe.fluidOutput().fluid(), recipe.fluidOutput().amount(), false);
        }
        if (!recipe.itemInput().isEmpty()) {
            items.get(SLOT_INPUT).shrink(recipe.itemInput().count());
            // A shrunk stack is replaced with the shared EMPTY instance once it reaches zero.
            if (items.get(SLOT_INPUT).isEmpty()) {
                items.set(SLOT_INPUT, ItemStack.EMPTY);
            }
        }
        if (!recipe.fluidInput().isEmpty()) {
            tanks[INPUT_TANK].drain(recipe.fluidInput().fluid(), recipe.fluidInput().amount(), false);
        }
    }

    /**
     * Adds up the tiers of every matching upgrade across both upgrade slots, ignoring negative
     * tiers, and caps the total at 3. Example: two tier-2 speed upgrades give 4, which is capped
     * to 3.
     */
    private int upgradeLevel(MachineUpgradeItem.UpgradeType type) {
        int level = 0;
        for (int slot = SLOT_UPGRADE_FIRST; slot <= SLOT_UPGRADE_LAST; slot++) {
            ItemStack stack = items.get(slot);
            if (MachineUpgradeItem.isMachineUpgrade(stack) && MachineUpgradeItem.upgradeType(stack) == type) {
                level += Math.max(0, MachineUpgradeItem.upgradeTier(stack));
            }
        }
        return Math.min(3, level);
    }

    /**
     * The cost grows with the square of (speed plus overdrive plus one) and is divided by (power
     * saving plus one). With no upgrades this is 10000 per tick, the same as energyDemandPerTick.
     */
    private static long consumption(int speedAndOverdrive, int powerSaving) {
        long multiplier = speedAndOverdrive + 1L;
        return (10_000L * multiplier * multiplier) / (powerSaving + 1L);
    }

    private boolean sendOutput(Level level) {
        if (tanks[OUTPUT_TANK].amount() <= 0 || tanks[OUTPUT_TANK].type().isNone()) {
            return false;
        }
        boolean changed = false;
        Direction portFace = serviceFace();
        // Ports are tried in list order, and each one is offered everything still in the tank. The
        // loop stops once the tank is empty.
        for (BlockPos port : servicePorts()) {
            if (tanks[OUTPUT_TANK].amount() <= 0) {
                break;
            }
            FluidStack output = HbmFluids.toNeoStack(tanks[OUTPUT_TANK].type(), tanks[OUTPUT_TANK].amount());
            // The fill is performed for real. Only the amount actually accepted is then drained
            // from the tank.
            int accepted = HbmFluidNetworks.fillInto(level, port, portFace, output, worldPosition, true);
            if (accepted > 0) {
                tanks[OUTPUT_TANK].drain(tanks[OUTPUT_TANK].type(), accepted, false);
                changed = true;
            }
        }
        return changed;
    }

    private boolean sendSmoke(Level level) {
        BlockPos exhaust = exhaustPos();
        // The result reports whether any smoke left through the exhaust. tickServer stores it as
        // the venting flag.
        return HbmPollution.sendSmoke(
                level,
                worldPosition,
                exhaust,
                Direction.UP,
                smokeTank(HbmPollutionType.SOOT),
                smokeTank(HbmPollutionType.HEAVYMETAL),
                smokeTank(HbmPollutionType.POISON)
        );
    }

    @Nullable
    private HbmFluidTank smokeTank(HbmPollutionType type) {
        // FALLOUT shares the soot tank. The switch covers every constant without a default, so a
        // new pollution type will not compile until it is mapped here.
        return switch (type) {
            case SOOT, FALLOUT -> tank(SOOT_TANK);
            case HEAVYMETAL -> tank(HEAVYMETAL_TANK);
            case POISON -> tank(POISON_TANK);
        };
    }

    private boolean hasExactOutputSpace(ItemStack output, int slot) {
        ItemStack existing = items.get(slot);
        // The && binds tighter than ||. The slot qualifies if it is empty, or if it holds the same
        // item and components with room for the whole output stack.
        return existing.isEmpty()
                || ItemStack.isSameItemSameComponents(existing, output)
                && existing.getCount() + output.getCount() <= existing.getMaxStackSize();
    }

    private void insertExactOutput(ItemStack output, int slot) {
        ItemStack existing = items.get(slot);
        if (existing.isEmpty()) {
            // Copies the stack so the recipe's own output is never aliased into the slot and grown
            // later.
            items.set(slot, output.copy());
        } else if (ItemStack.isSameItemSameComponents(existing, output)) {
            existing.grow(output.getCount());
        }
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
    public long energyDemandPerTick() {
        return 10_000L;
    }

    @Override
    public int outputStart() {
        return SLOT_OUTPUT;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // The battery slot takes only batteries, and the input slot takes anything. The identifier
        // slot takes only fluid identifiers, and the upgrade slots take only speed, power or
        // overdrive upgrades. Every other slot, including the output, rejects placement.
        return slot == SLOT_BATTERY ? BatteryPackItem.isBattery(stack)
                : slot == SLOT_INPUT
                || slot == SLOT_IDENTIFIER && stack.getItem() instanceof FluidIdentifierItem
                || slot >= SLOT_UPGRADE_FIRST && slot <= SLOT_UPGRADE_LAST && isPyroUpgrade(stack);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every side exposes the same two slots. Extraction is limited to the output slot by
        // canTakeItemThroughFace.
        return new int[] {SLOT_INPUT, SLOT_OUTPUT};
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot == SLOT_OUTPUT;
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new PyroOvenMenu(containerId, inventory, this);
    }

    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        // Power attaches at the same five service ports that carry fluid.
        return servicePorts();
    }

    /**
     * Hands out a handler based on the block asking. The exhaust gets drain-only access to the
     * three pollution tanks, the service ports can fill the input tank and drain the output tank,
     * and any other position gets null.
     */
    public @Nullable IFluidHandler fluidHandler(BlockPos accessorPos, @Nullable Direction side) {
        BlockPos exhaust = exhaustPos();
        if (accessorPos.equals(exhaust)) {
            return new TankHandler(new int[0], new int[] {SOOT_TANK, HEAVYMETAL_TANK, POISON_TANK});
        }
        return servicePorts().contains(accessorPos) ? new TankHandler(new int[] {INPUT_TANK}, new int[] {OUTPUT_TANK}) : null;
    }

    /**
     * Maps each facing to the side that holds the service ports, turned a quarter turn from the
     * facing. Vertical facings are rejected.
     */
    private Direction serviceFace() {
        return switch (facing()) {
            case NORTH -> Direction.WEST;
            case SOUTH -> Direction.EAST;
            case WEST -> Direction.SOUTH;
            case EAST -> Direction.NORTH;
            case UP, DOWN -> throw new IllegalStateException("Pyro oven requires a horizontal facing");
        };
    }

    /**
     * The exhaust sits three blocks up, one block off centre on the side opposite the service
     * face. For NORTH it is at +1 X.
     */
    private BlockPos exhaustPos() {
        return switch (facing()) {
            case NORTH -> worldPosition.offset(1, 3, 0).immutable();
            case SOUTH -> worldPosition.offset(-1, 3, 0).immutable();
            case WEST -> worldPosition.offset(0, 3, -1).immutable();
            case EAST -> worldPosition.offset(0, 3, 1).immutable();
            case UP, DOWN -> throw new IllegalStateException("Pyro oven requires a horizontal facing");
        };
    }

    /**
     * Five ports run in a line three blocks out on the service side, centred on the core. For
     * NORTH they are x−3 with z from −2 to +2.
     */
    private List<BlockPos> servicePorts() {
        return switch (facing()) {
            case NORTH -> List.of(
                    worldPosition.offset(-3, 0, -2).immutable(),
                    worldPosition.offset(-3, 0, -1).immutable(),
                    worldPosition.offset(-3, 0, 0).immutable(),
                    worldPosition.offset(-3, 0, 1).immutable(),
                    worldPosition.offset(-3, 0, 2).immutable()
            );
            case SOUTH -> List.of(
                    worldPosition.offset(3, 0, 2).immutable(),
                    worldPosition.offset(3, 0, 1).immutable(),
                    worldPosition.offset(3, 0, 0).immutable(),
                    worldPosition.offset(3, 0, -1).immutable(),
                    worldPosition.offset(3, 0, -2).immutable()
            );
            case WEST -> List.of(
                    worldPosition.offset(-2, 0, 3).immutable(),
                    worldPosition.offset(-1, 0, 3).immutable(),
                    worldPosition.offset(0, 0, 3).immutable(),
                    worldPosition.offset(1, 0, 3).immutable(),
                    worldPosition.offset(2, 0, 3).immutable()
            );
            case EAST -> List.of(
                    worldPosition.offset(2, 0, -3).immutable(),
                    worldPosition.offset(1, 0, -3).immutable(),
                    worldPosition.offset(0, 0, -3).immutable(),
                    worldPosition.offset(-1, 0, -3).immutable(),
                    worldPosition.offset(-2, 0, -3).immutable()
            );
            case UP, DOWN -> throw new IllegalStateException("Pyro oven requires a horizontal facing");
        };
    }

    private static boolean isPyroUpgrade(ItemStack stack) {
        if (!MachineUpgradeItem.isMachineUpgrade(stack)) {
            return false;
        }
        MachineUpgradeItem.UpgradeType type = MachineUpgradeItem.upgradeType(stack);
        return type == MachineUpgradeItem.UpgradeType.SPEED
                || type == MachineUpgradeItem.UpgradeType.POWER
                || type == MachineUpgradeItem.UpgradeType.OVERDRIVE;
    }

    /**
     * Automation may reach the machine only through the service ports or the exhaust position.
     */
    @Override
    public boolean allowsAutomationPort(BlockPos accessorPos) {
        return servicePorts().contains(accessorPos) || accessorPos.equals(exhaustPos());
    }

    public HbmFluidTank tank(int index) {
        // Returns null for an out-of-range index. TankHandler relies on this for its own null
        // checks.
        return index >= 0 && index < tanks.length ? tanks[index] : null;
    }

    public boolean pyroProgressing() {
        return pyroProgressing;
    }

    public boolean pyroVenting() {
        return pyroVenting;
    }

    public int pyroAnimation() {
        return pyroAnimation;
    }

    /**
     * While idle, this returns the frozen integer count so the model does not drift. While
     * running, it blends from the previous tick's value by partialTick. Example: previous 10,
     * current 11 and partialTick 0.25 give 10.25.
     */
    public float pyroAnimation(float partialTick) {
        if (!pyroProgressing) {
            return pyroAnimation;
        }
        return pyroPreviousAnimation + (pyroAnimation - pyroPreviousAnimation) * partialTick;
    }

    public int pyroDuration() {
        return pyroDuration;
    }

    private Direction facing() {
        // Falls back to SOUTH when the block state lacks the facing property, so the port and
        // exhaust lookups never see a vertical default.
        return getBlockState().hasProperty(LargeMachineBlock.FACING)
                ? getBlockState().getValue(LargeMachineBlock.FACING)
                : Direction.SOUTH;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("energy", energy);
        tag.putInt("progress", progress);
        tag.putInt("completed", completed);
        tag.putBoolean("pyro_progressing", pyroProgressing);
        tag.putBoolean("pyro_venting", pyroVenting);
        tag.putInt("pyro_animation", pyroAnimation);
        tag.putInt("pyro_duration", pyroDuration);
        // Every tank is written under an indexed key. Empty item slots are skipped, and load reads
        // them back as empty.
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
        // Negative saved counters are clamped to zero.
        energy = Math.max(0L, tag.getLong("energy"));
        progress = Math.max(0, tag.getInt("progress"));
        completed = Math.max(0, tag.getInt("completed"));
        pyroProgressing = tag.getBoolean("pyro_progressing");
        pyroVenting = tag.getBoolean("pyro_venting");
        // On the client, a sync keeps the value held before the update as the previous frame.
        // Interpolation then spans the step the server just made. Server loads and the first
        // client load collapse both fields together.
        int previousPyroAnimation = pyroAnimation;
        pyroAnimation = Math.max(0, tag.getInt("pyro_animation"));
        if (level != null && level.isClientSide) {
            if (!pyroAnimationClientInitialized) {
                pyroPreviousAnimation = pyroAnimation;
                pyroAnimationClientInitialized = true;
            } else {
                pyroPreviousAnimation = previousPyroAnimation;
            }
        } else {
            pyroPreviousAnimation = pyroAnimation;
        }
        pyroDuration = Math.max(1, tag.getInt("pyro_duration"));
        for (int tank = 0; tank < tanks.length; tank++) {
            tanks[tank].load(tag.getCompound("Tank" + tank));
        }
        for (int slot = 0; slot < items.size(); slot++) {
            // A slot with no saved key reads as an empty compound, which parses to an empty stack.
            // This clears the slot rather than keeping old contents.
            items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        }
    }

    /**
     * Adapts selected machine tanks to the NeoForge fluid handler interface. Fill tanks come first
     * in the index order, followed by drain tanks. Fills go only to fill tanks and drains come
     * only from drain tanks.
     */
    private final class TankHandler implements IFluidHandler {
        private final int[] fillTanks;
        private final int[] drainTanks;

        private TankHandler(int[] fillTanks, int[] drainTanks) {
            this.fillTanks = fillTanks;
            this.drainTanks = drainTanks;
        }

        @Override
        public int getTanks() {
            return fillTanks.length + drainTanks.length;
        }

        private HbmFluidTank tankAt(int index) {
            // Rebuilds the combined index list on each call. For a service port, index 0 is the
            // input tank and index 1 is the output tank.
            int[] all = new int[fillTanks.length + drainTanks.length];
            System.arraycopy(fillTanks, 0, all, 0, fillTanks.length);
            System.arraycopy(drainTanks, 0, all, fillTanks.length, drainTanks.length);
            return index >= 0 && index < all.length ? tank(all[index]) : null;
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
            // Only fill-side indices report any fluid as valid, provided the stack is non-empty.
            // Drain-only tanks always answer false.
            return index >= 0 && index < fillTanks.length && !stack.isEmpty();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) {
                return 0;
            }
            // An unmapped Neo fluid becomes the none fluid. An empty none-typed tank would still
            // pass the type check below.
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            int remaining = resource.getAmount();
            int filled = 0;
            for (int tankIndex : fillTanks) {
                HbmFluidTank tank = tank(tankIndex);
                // A tank takes the fluid if it has no type yet or already holds the same type. Any
                // remainder spills over to later fill tanks.
                if (tank != null && remaining > 0 && (tank.type().isNone() || tank.type() == fluid)) {
                    int accepted = tank.fill(fluid, remaining, action.simulate());
                    filled += accepted;
                    remaining -= accepted;
                }
            }
            // Only a real, non-zero fill marks the machine changed. Simulated fills leave its
            // state alone.
            if (filled > 0 && action.execute()) {
                setChangedAndSync();
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) {
                return FluidStack.EMPTY;
            }
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            // Drains from the first drain tank holding the requested type, up to the requested
            // amount. Further tanks are never combined into one result.
            for (int tankIndex : drainTanks) {
                HbmFluidTank tank = tank(tankIndex);
                if (tank != null && tank.amount() > 0 && tank.type() == fluid) {
                    int drained = Math.min(tank.amount(), resource.getAmount());
                    tank.drain(fluid, drained, action.simulate());
                    if (action.execute()) {
                        setChangedAndSync();
                    }
                    return HbmFluids.toNeoStack(fluid, drained);
                }
            }
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            // Takes from the first non-empty drain tank whatever its type, so the order in the
            // array sets the priority.
            for (int tankIndex : drainTanks) {
                HbmFluidTank tank = tank(tankIndex);
                if (tank != null && tank.amount() > 0) {
                    int drained = Math.min(tank.amount(), maxDrain);
                    tank.drain(tank.type(), drained, action.simulate());
                    if (action.execute()) {
                        setChangedAndSync();
                    }
                    return HbmFluids.toNeoStack(tank.type(), drained);
                }
            }
            return FluidStack.EMPTY;
        }
    }
}
