/*
 * Runs a multiblock precision assembler that crafts from a recipe selected out of those visible to
 * the inserted blueprint, using nine positional input slots, nine output slots, one input tank and
 * one output tank. On the server, tick re-resolves the recipe each tick, charges from the battery
 * slot, sizes the tanks, then spends energy and advances a fractional progress counter until a
 * craft finishes. On the client, it advances a ring, arm and striker animation and keeps a render
 * snapshot for the recipe icon current. Power, fluid and automation access is allowed only at the
 * twelve service-port positions around the structure.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.item.BlueprintItem;
import com.torrezo.hbm.item.MachineUpgradeItem;
import com.torrezo.hbm.menu.PrecisionAssemblerMenu;
import com.torrezo.hbm.recipe.MachineRecipeCache;
import com.torrezo.hbm.recipe.PrecisionAssemblerRecipe;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmRecipeTypes;
import com.torrezo.hbm.registry.HbmSoundEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class PrecisionAssemblerMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final String MACHINE_ID = "machine_precass";
    /**
     * Slot layout: 0 battery, 1 blueprint, 2–3 upgrades, 4–12 inputs and 13–21 outputs; both
     * ranges are inclusive, so each holds nine slots.
     */
    public static final int SLOT_COUNT = 22;
    public static final int SLOT_BATTERY = 0;
    public static final int SLOT_BLUEPRINT = 1;
    public static final int SLOT_UPGRADE_FIRST = 2;
    public static final int SLOT_UPGRADE_LAST = 3;
    public static final int INPUT_START = 4;
    public static final int INPUT_END = 12;
    public static final int OUTPUT_START = 13;
    public static final int OUTPUT_END = 21;
    /**
     * Floor for the energy capacity; tickServer raises capacity above this for large stored energy
     * or power-hungry recipes, but never below it.
     */
    public static final long MIN_POWER = 100_000L;
    public static final int TANK_CAPACITY = 4000;
    /**
     * Immutable view of what the client renders as the recipe icon; the compact constructor copies
     * both item stacks so later changes to the caller's stacks cannot alter a published snapshot.
     */
    public record PrecisionIconRenderSnapshot(BlockState state, @Nullable ResourceLocation recipeId,
            ItemStack sourceItem, ItemStack renderedItem, Object modelToken, AABB bounds,
            long recipeGeneration, long revision) {
        public PrecisionIconRenderSnapshot {
            Objects.requireNonNull(state);
            sourceItem = sourceItem.copy();
            renderedItem = renderedItem.copy();
            Objects.requireNonNull(bounds);
        }

        /**
         * Placeholder used before any snapshot is published: a zero-size box at the block corner,
         * no recipe, no model and revision -1, which differs from the static revision counter
         * because that counter starts at 0 and only increases.
         */
        private static PrecisionIconRenderSnapshot empty(BlockPos pos, BlockState state) {
            double x = pos.getX();
            double y = pos.getY();
            double z = pos.getZ();
            return new PrecisionIconRenderSnapshot(state, null, ItemStack.EMPTY, ItemStack.EMPTY,
                    null, new AABB(x, y, z, x, y, z), Long.MIN_VALUE, -1L);
        }

        @Nullable
        public ResourceLocation recipeId() {
            return recipeId;
        }
    }

    /**
     * Shared by every instance; installing a new updater bumps clientSnapshotRevision so that all
     * existing snapshots are treated as stale on their next refresh.
     */
    private static volatile Consumer<PrecisionAssemblerMachineBlockEntity> clientSnapshotUpdater;
    private static volatile long clientSnapshotRevision;

    /**
     * Id of the selected recipe, or null for none; it is cleared whenever the blueprint or recipe
     * set no longer offers it.
     */
    private ResourceLocation recipe;
    private long maxPower = MIN_POWER;
    /**
     * Progress toward the current craft in the range 0 to 1; it can carry a remainder past 1 into
     * the next craft when crafting continues.
     */
    private double progressFraction;
    /**
     * One-based position of the selected recipe in the sorted available list, with 0 meaning no
     * selection; saved alongside recipeCount.
     */
    private int recipeIndex;
    private int recipeCount;
    private boolean working;
    /**
     * Energy spent per working tick; it resets to 100 every server tick until a recipe recomputes
     * it.
     */
    private long demand = 100L;
    private double previousRing;
    /**
     * Ring angle in degrees; ringTarget is where it is heading and ringDelay counts animation
     * steps before a new target is picked.
     */
    private double ring;
    private double ringSpeed;
    private double ringTarget;
    private int ringDelay;
    /**
     * Current arm angles, starting in the idle pose (45, -30, 45); the previous copies feed
     * partial-tick interpolation.
     */
    private final double[] armAngles = {45.0D, -30.0D, 45.0D};
    private final double[] previousArmAngles = {45.0D, -30.0D, 45.0D};
    /**
     * Striker offsets, 0 at rest and negative while struck; strikerDirection holds one-shot flags
     * that trigger a strike on the next step.
     */
    private final double[] strikers = new double[4];
    private final double[] previousStrikers = new double[4];
    private final boolean[] strikerDirection = new boolean[4];
    private int strikerIndex;
    private int strikerDelay;
    /**
     * Game time of the last animation update; Long.MIN_VALUE marks that no step has run yet.
     */
    private long lastClientTick = Long.MIN_VALUE;
    private int motorSoundDelay;
    /**
     * Volatile so a render thread reads a fully built snapshot; only
     * publishClientPrecisionIconSnapshot replaces it on the client.
     */
    private volatile PrecisionIconRenderSnapshot clientSnapshot;
    private boolean clientSnapshotDirty = true;
    private boolean precisionFrameVisible;

    public PrecisionAssemblerMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.PRECASS_MACHINE.get(), pos, state, SLOT_COUNT, TANK_CAPACITY, TANK_CAPACITY);
        this.clientSnapshot = PrecisionIconRenderSnapshot.empty(pos, state);
    }

    /**
     * Shared ticker: the client only animates and refreshes the icon snapshot, while all crafting
     * state changes happen on the server.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PrecisionAssemblerMachineBlockEntity machine) {
        if (level.isClientSide) {
            machine.tickClient();
        } else {
            machine.tickServer(level);
        }
    }

    /**
     * The frame counts as visible when the block three above the origin is not air. Animation is
     * driven by game time instead of call count: repeated calls in one game tick do nothing, and a
     * gap is caught up with at most five steps, so a jump of 12 ticks runs 5 steps.
     */
    private void tickClient() {
        if (level == null) {
            return;
        }
        this.precisionFrameVisible = !level.getBlockState(worldPosition.above(3)).isAir();
        this.refreshClientSnapshot();
        long gameTime = level.getGameTime();
        if (lastClientTick == gameTime) {
            return;
        }
        int steps = lastClientTick == Long.MIN_VALUE ? 1 : (int) Math.min(5L, Math.max(1L, gameTime - lastClientTick));
        for (int step = 0; step < steps; step++) {
            stepAnimation();
        }
        lastClientTick = gameTime;
    }

    /**
     * One animation step. Order matters: previous values are copied before anything moves so
     * interpolation spans exactly this step, and the working pose is read first so a stop sound
     * plays only on the step the arms leave it.
     */
    private void stepAnimation() {
        boolean armsWereWorking = armsAt(45.0D, -15.0D, -5.0D);
        for (int index = 0; index < 3; index++) {
            previousArmAngles[index] = armAngles[index];
        }
        for (int index = 0; index < strikers.length; index++) {
            previousStrikers[index] = strikers[index];
        }
        previousRing = ring;
        // A flagged striker snaps to -0.75 and then returns 0.5 per step, -0.75 to -0.25 to 0, so
        // each strike keeps the arms locked for two further steps.
        for (int index = 0; index < strikers.length; index++) {
            if (strikerDirection[index]) {
                strikers[index] = -0.75D;
                strikerDirection[index] = false;
            } else {
                strikers[index] = Math.min(0.0D, strikers[index] + 0.5D);
            }
        }
        // Ring speed is 10 to 15 degrees per step, so a 45-degree turn takes three to five steps,
        // landing exactly on the target because the last step is clamped.
        if (ring != ringTarget) {
            double delta = Math.abs(ringTarget - ring);
            if (delta <= ringSpeed) {
                ring = ringTarget;
            } else if (ringTarget > ring) {
                ring += ringSpeed;
            } else {
                ring -= ringSpeed;
            }
            // Once the target is reached, the ring, its target and its previous value all shift by
            // a full turn; the drawn angle is unchanged, interpolation does not spin, and values
            // stay near one turn. For example, target 45 becomes 405, and a later target of 450
            // becomes 90.
            if (ring == ringTarget) {
                double wrap = ringTarget >= 360.0D ? -360.0D : 360.0D;
                ringTarget += wrap;
                ring += wrap;
                previousRing += wrap;
                ringDelay = 100 + level.random.nextInt(21);
            }
        }
        if (working) {
            // The post-decrement means a pause of 100 to 120 steps after each turn before a new
            // 45-degree turn in a random direction starts.
            if (ring == ringTarget && ringDelay-- <= 0) {
                ringTarget += 45.0D * (level.random.nextBoolean() ? -1.0D : 1.0D);
                ringSpeed = 10.0D + level.random.nextDouble() * 5.0D;
                playSound(HbmSoundEvents.ASSEMBLER_START.get(), 0.25F, 1.25F + level.random.nextFloat() * 0.25F);
            }
            // Set to 20 after firing and checked with a post-decrement, so the motor sound repeats
            // every 21 steps; resetting it to 0 while idle makes it play at once on restart.
            if (motorSoundDelay-- <= 0) {
                motorSoundDelay = 20;
                playSound(HbmSoundEvents.ASSEMBLER_MOTOR.get(), 0.5F, 0.75F);
            }
            if (!armsAt(45.0D, -15.0D, -5.0D) && armsCanMove()) {
                moveArms(45.0D, -15.0D, -5.0D);
            }
            // Strikes fire only in the working pose; after striker 2 fires, the next index is 3
            // and the delay becomes 10 to 12 steps, while every other gap is 2 steps, giving three
            // quick strikes, a pause, then the fourth.
            if (armsAt(45.0D, -15.0D, -5.0D) && --strikerDelay <= 0) {
                strikerDirection[strikerIndex] = true;
                playSound(HbmSoundEvents.ASSEMBLER_STRIKE.get(), 0.5F, 1.25F);
                strikerIndex = (strikerIndex + 1) % strikers.length;
                strikerDelay = strikerIndex == 3 ? 10 + level.random.nextInt(3) : 2;
            }
        } else {
            // Pending strikes are dropped when work stops, and the arms head back to idle only
            // after every striker has returned to 0.
            for (int index = 0; index < strikerDirection.length; index++) {
                strikerDirection[index] = false;
            }
            if (armsCanMove()) {
                moveArms(45.0D, -30.0D, 45.0D);
            }
            motorSoundDelay = 0;
        }
        if (armsWereWorking && !armsAt(45.0D, -15.0D, -5.0D)) {
            playSound(HbmSoundEvents.ASSEMBLER_STOP.get(), 0.25F, 1.25F + level.random.nextFloat() * 0.25F);
        }
    }

    /**
     * Plays only on the local client at the block centre; this is called only from the client
     * animation path.
     */
    private void playSound(SoundEvent sound, float volume, float pitch) {
        level.playLocalSound(worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D,
                worldPosition.getZ() + 0.5D, sound, SoundSource.BLOCKS, volume, pitch, false);
    }

    private boolean armsCanMove() {
        for (double striker : strikers) {
            if (striker != 0.0D) {
                return false;
            }
        }
        return true;
    }

    private boolean armsAt(double first, double second, double third) {
        return armAngles[0] == first && armAngles[1] == second && armAngles[2] == third;
    }

    /**
     * Moves each arm at most 15 degrees toward its target and snaps when within 15. From idle, the
     * second arm goes -30 to -15 in one step and the third goes 45, 30, 15, 0, -5 in four.
     */
    private void moveArms(double first, double second, double third) {
        double[] target = {first, second, third};
        for (int index = 0; index < armAngles.length; index++) {
            double angle = armAngles[index];
            if (angle != target[index]) {
                if (Math.abs(angle - target[index]) <= 15.0D) {
                    armAngles[index] = target[index];
                } else {
                    armAngles[index] += angle < target[index] ? 15.0D : -15.0D;
                }
            }
        }
    }

    /**
     * The recipe list is fetched once per tick so recipeCount and recipeIndex agree with the
     * selection made in the same tick. A selection that disappears, for example when the blueprint
     * is removed, is cleared along with its progress.
     */
    private void tickServer(Level level) {
        List<RecipeHolder<PrecisionAssemblerRecipe>> recipes = availableRecipes(level);
        this.recipeCount = recipes.size();
        Optional<RecipeHolder<PrecisionAssemblerRecipe>> selected = selectedRecipe(level);
        if (selected.isEmpty() && recipe != null) {
            this.recipe = null;
            this.progressFraction = 0.0D;
        }
        PrecisionAssemblerRecipe current = selected.map(RecipeHolder::value).orElse(null);
        // Capacity never drops below the stored energy, and it is raised to 100 times the recipe's
        // per-tick power so a full buffer covers 100 ticks at base demand.
        maxPower = Math.max(MIN_POWER, energy);
        if (current != null) {
            maxPower = Math.max(maxPower, current.power() * 100L);
        }
        energy = BatteryPackItem.dischargeIntoMachine(items.get(SLOT_BATTERY), energy, maxPower);
        boolean wasWorking = working;
        working = false;
        demand = 100L;
        if (current != null) {
            setupTanks(current);
            // Speed and overdrive tiers each count at most 3. Speed tier 3 alone gives 1 + 1 = 2,
            // while overdrive tier 3 adds 3 more, for 5.
            double speed = 1.0D
                    + Math.min(upgradeLevel(MachineUpgradeItem.UpgradeType.SPEED), 3) / 3.0D
                    + Math.min(upgradeLevel(MachineUpgradeItem.UpgradeType.OVERDRIVE), 3);
            // Power tiers lower the multiplier by 0.25 each; speed adds 1 per tier and overdrive
            // 10/3 per tier. Speed 3 gives 1 + 3 = 4, so a 200-per-tick recipe demands 800; power
            // 3 alone gives 0.25, so it demands 50.
            double powerMultiplier = 1.0D
                    - Math.min(upgradeLevel(MachineUpgradeItem.UpgradeType.POWER), 3) * 0.25D
                    + Math.min(upgradeLevel(MachineUpgradeItem.UpgradeType.SPEED), 3)
                    + Math.min(upgradeLevel(MachineUpgradeItem.UpgradeType.OVERDRIVE), 3) * 10.0D / 3.0D;
            // At least 1 per tick even when the multiplier or recipe power rounds down to zero.
            demand = Math.max(1L, (long) (current.power() * powerMultiplier));
            if (canProcess(current)) {
                energy -= demand;
                // Each tick adds speed divided by duration, capped at one craft per tick; with
                // duration 100 and speed 2 a craft takes 50 ticks.
                progressFraction += Math.min(speed / current.duration(), 1.0D);
                working = true;
                if (progressFraction >= 1.0D) {
                    consumeInputs(current);
                    produceOutputs(current, level.random);
                    completed++;
                    // When another craft can follow right away, the overshoot past 1 is kept so
                    // fast machines lose no fractional progress; otherwise progress restarts from
                    // 0.
                    if (canProcess(current)) {
                        progressFraction -= 1.0D;
                    } else {
                        progressFraction = 0.0D;
                    }
                }
            } else {
                working = false;
            }
        } else {
            progressFraction = 0.0D;
        }
        // The integer progress runs 0 to 1000, matching processTime, for the base class and the
        // menu.
        progress = (int) Math.round(progressFraction * 1000.0D);
        updateRecipeIndex(recipes);
        // A full sync is sent only when the working flag flips, which the client needs for
        // animation; other ticks just mark the entity dirty.
        if (wasWorking != working) {
            setChangedAndSync();
        } else {
            setChanged();
        }
    }

    /**
     * Only the first recipe fluid on each side is used. A tank is conformed to the recipe's type
     * and pressure, and its capacity becomes the largest of its current amount, twice the recipe
     * amount and 4000, so a 3000 mB recipe gets 6000. A side the recipe does not use is emptied.
     */
    private void setupTanks(PrecisionAssemblerRecipe current) {
        if (current.inputFluids().isEmpty()) {
            tanks[0].clear();
            tanks[0].setCapacity(TANK_CAPACITY);
        } else {
            PrecisionAssemblerRecipe.FluidStack input = current.inputFluids().getFirst();
            tanks[0].conform(input.type(), input.pressure());
            tanks[0].setCapacity(Math.max(Math.max(tanks[0].amount(), input.amount() * 2), TANK_CAPACITY));
        }
        if (current.outputFluids().isEmpty()) {
            tanks[1].clear();
            tanks[1].setCapacity(TANK_CAPACITY);
        } else {
            PrecisionAssemblerRecipe.FluidStack output = current.outputFluids().getFirst();
            tanks[1].conform(output.type(), output.pressure());
            tanks[1].setCapacity(Math.max(Math.max(tanks[1].amount(), output.amount() * 2), TANK_CAPACITY));
        }
    }

    /**
     * Checks energy, then whether the nine input slots and the input tank match the recipe, then
     * output room for items and fluid; consumeInputs and produceOutputs rely on all of these
     * having passed.
     */
    private boolean canProcess(PrecisionAssemblerRecipe current) {
        if (energy < demand) {
            return false;
        }
        List<ItemStack> stacks = new ArrayList<>(9);
        for (int slot = INPUT_START; slot <= INPUT_END; slot++) {
            stacks.add(items.get(slot));
        }
        if (!current.matches(new PrecisionAssemblerRecipe.Input(stacks, List.of(new HbmFluidStack(tanks[0].type(), tanks[0].amount(), tanks[0].pressure()))), level)) {
            return false;
        }
        // Weighted recipes write only to the first output slot; with more than one possible result
        // that slot must be empty, since any of them could be rolled. Other recipes put output n
        // into output slot n.
        if (current.outputMode() == PrecisionAssemblerRecipe.OutputMode.WEIGHTED) {
            ItemStack output = items.get(OUTPUT_START);
            if (current.outputs().size() > 1 && !output.isEmpty()) {
                return false;
            }
            if (current.outputs().size() == 1 && !canInsertOutput(output, current.outputs().getFirst().stack())) {
                return false;
            }
        } else {
            for (int index = 0; index < current.outputs().size(); index++) {
                if (!canInsertOutput(items.get(OUTPUT_START + index), current.outputs().get(index).stack())) {
                    return false;
                }
            }
        }
        // The output tank must already hold the recipe's type and pressure, which setupTanks
        // ensures, and must have room for one full batch.
        if (!current.outputFluids().isEmpty()) {
            PrecisionAssemblerRecipe.FluidStack fluid = current.outputFluids().getFirst();
            return tanks[1].type() == fluid.type()
                    && tanks[1].pressure() == fluid.pressure()
                    && tanks[1].amount() + fluid.amount() <= tanks[1].capacity();
        }
        return true;
    }

    /**
     * Because && binds tighter than ||, an empty slot always accepts; otherwise the item and
     * components must match and the combined count must fit one stack.
     */
    private static boolean canInsertOutput(ItemStack existing, ItemStack result) {
        return existing.isEmpty()
                || ItemStack.isSameItemSameComponents(existing, result)
                && existing.getCount() + result.getCount() <= existing.getMaxStackSize();
    }

    /**
     * Ingredients are positional: ingredient n is taken from input slot n. Emptied stacks are
     * replaced with ItemStack.EMPTY. The input tank is drained for real, since false means no
     * simulation.
     */
    private void consumeInputs(PrecisionAssemblerRecipe current) {
        for (int index = 0; index < current.ingredients().size(); index++) {
            ItemStack stack = items.get(INPUT_START + index);
            stack.shrink(current.ingredients().get(index).count());
            if (stack.isEmpty()) {
                items.set(INPUT_START + index, ItemStack.EMPTY);
            }
        }
        if (!current.inputFluids().isEmpty()) {
            PrecisionAssemblerRecipe.FluidStack input = current.inputFluids().getFirst();
            tanks[0].drain(input.type(), input.amount(), false);
        }
    }

    /**
     * Rolled results are placed by list position starting at the first output slot, growing an
     * existing stack or filling an empty one; empty results are skipped.
     */
    private void produceOutputs(PrecisionAssemblerRecipe current, RandomSource random) {
        List<ItemStack> results = current.rollOutputs(random);
        for (int index = 0; index < results.size(); index++) {
            ItemStack result = results.get(index);
            if (!result.isEmpty()) {
                ItemStack output = items.get(OUTPUT_START + index);
                if (output.isEmpty()) {
                    items.set(OUTPUT_START + index, result);
                } else {
                    output.grow(result.getCount());
                }
            }
        }
        if (!current.outputFluids().isEmpty()) {
            PrecisionAssemblerRecipe.FluidStack fluid = current.outputFluids().getFirst();
            tanks[1].fill(fluid.type(), fluid.amount(), fluid.pressure(), false);
        }
    }

    /**
     * Sums tiers of every upgrade of the given type across both upgrade slots, treating negative
     * tiers as 0; callers cap the sum at 3.
     */
    private int upgradeLevel(MachineUpgradeItem.UpgradeType type) {
        int level = 0;
        for (int slot = SLOT_UPGRADE_FIRST; slot <= SLOT_UPGRADE_LAST; slot++) {
            if (MachineUpgradeItem.upgradeType(items.get(slot)) == type) {
                level += Math.max(0, MachineUpgradeItem.upgradeTier(items.get(slot)));
            }
        }
        return level;
    }

    /**
     * Stores the one-based position of the selected recipe in the list, or 0 when nothing is
     * selected or the id is absent.
     */
    private void updateRecipeIndex(List<RecipeHolder<PrecisionAssemblerRecipe>> recipes) {
        recipeIndex = 0;
        if (recipe == null) {
            return;
        }
        for (int index = 0; index < recipes.size(); index++) {
            if (recipes.get(index).id().equals(recipe)) {
                recipeIndex = index + 1;
                return;
            }
        }
    }

    public List<RecipeHolder<PrecisionAssemblerRecipe>> availablePrecisionAssemblerRecipes(Level level) {
        return availableRecipes(level);
    }

    /**
     * Only recipes the blueprint's pool allows are offered, sorted by id string so list positions
     * and recipeIndex are stable between ticks and between server and client.
     */
    private List<RecipeHolder<PrecisionAssemblerRecipe>> availableRecipes(Level level) {
        Optional<String> pool = BlueprintItem.pool(items.get(SLOT_BLUEPRINT));
        return level.getRecipeManager().getAllRecipesFor(HbmRecipeTypes.PRECISION_ASSEMBLER.get()).stream()
                .filter(holder -> holder.value().isVisibleForPool(pool))
                .sorted((left, right) -> left.id().toString().compareTo(right.id().toString()))
                .toList();
    }

    public Optional<ResourceLocation> precisionAssemblerRecipeId() {
        return Optional.ofNullable(recipe);
    }

    /**
     * An id that is unknown, not offered by the current blueprint, or given while there is no
     * level becomes no selection. Re-selecting the current recipe is a no-op; any real change
     * resets progress, marks the icon snapshot dirty and syncs.
     */
    public void setPrecisionAssemblerRecipe(@Nullable ResourceLocation recipeId) {
        ResourceLocation selected = recipeId;
        if (selected != null && (level == null || availableRecipes(level).stream().noneMatch(holder -> holder.id().equals(recipeId)))) {
            selected = null;
        }
        if (Objects.equals(recipe, selected)) {
            return;
        }
        recipe = selected;
        progressFraction = 0.0D;
        progress = 0;
        clientSnapshotDirty = true;
        setChangedAndSync();
    }

    public Optional<RecipeHolder<PrecisionAssemblerRecipe>> selectedPrecisionAssemblerRecipe(Level level) {
        return recipe == null ? Optional.empty() : selectedRecipe(level);
    }

    private Optional<RecipeHolder<PrecisionAssemblerRecipe>> selectedRecipe(Level level) {
        if (recipe == null) {
            return Optional.empty();
        }
        return availableRecipes(level).stream().filter(holder -> holder.id().equals(recipe)).findFirst();
    }

    /**
     * Accepts a stack that fits any ingredient of the selected recipe, regardless of slot;
     * canAcceptInput is the slot-specific check.
     */
    public boolean canAcceptPrecisionAssemblerInput(ItemStack stack) {
        return !stack.isEmpty() && level != null && selectedRecipe(level)
                .map(holder -> holder.value().ingredients().stream().anyMatch(ingredient -> ingredient.ingredient().test(stack)))
                .orElse(false);
    }

    /**
     * An input slot takes only what the ingredient at the same position accepts; with no recipe,
     * or a slot beyond the recipe's ingredient count, nothing is accepted.
     */
    private boolean canAcceptInput(int slot, ItemStack stack) {
        if (slot < INPUT_START || slot > INPUT_END || stack.isEmpty() || level == null) {
            return false;
        }
        int recipeSlot = slot - INPUT_START;
        return selectedRecipe(level).map(holder -> recipeSlot < holder.value().ingredients().size()
                && holder.value().ingredients().get(recipeSlot).ingredient().test(stack)).orElse(false);
    }

    @Override
    public boolean allowsAutomationPort(BlockPos accessorPos) {
        return servicePorts().contains(accessorPos);
    }

    /**
     * Falls back to the default capacity for an index outside the tank array instead of throwing.
     */
    public int precisionAssemblerTankCapacity(int tank) {
        return tank >= 0 && tank < tanks.length ? tanks[tank].capacity() : TANK_CAPACITY;
    }

    public boolean precisionFrameVisible() {
        return precisionFrameVisible;
    }

    public boolean precisionAssemblerWorking() {
        return working;
    }

    /**
     * Interpolates between the last two animation steps; partialTick 0 gives the previous value
     * and 1 the current one. The arm and striker getters below work the same way and return 0 for
     * an out-of-range index.
     */
    public double precisionAssemblerRing(float partialTick) {
        return previousRing + (ring - previousRing) * partialTick;
    }

    public double precisionAssemblerArmAngle(int arm, float partialTick) {
        return arm >= 0 && arm < 3
                ? previousArmAngles[arm] + (armAngles[arm] - previousArmAngles[arm]) * partialTick
                : 0.0D;
    }

    public double precisionAssemblerStriker(int striker, float partialTick) {
        return striker >= 0 && striker < 4
                ? previousStrikers[striker] + (strikers[striker] - previousStrikers[striker]) * partialTick
                : 0.0D;
    }

    public static boolean isBatteryStack(ItemStack stack) {
        return BatteryPackItem.isBattery(stack);
    }

    public static void setClientPrecisionIconSnapshotUpdater(
            Consumer<PrecisionAssemblerMachineBlockEntity> updater) {
        clientSnapshotUpdater = Objects.requireNonNull(updater);
        clientSnapshotRevision++;
    }

    public static long clientPrecisionIconSnapshotRevision() {
        return clientSnapshotRevision;
    }

    public PrecisionIconRenderSnapshot precisionIconRenderSnapshot() {
        return clientSnapshot;
    }

    /**
     * A snapshot goes stale when a new updater was installed or the recipe cache generation
     * changed. The dirty flag stays set until a snapshot is published, so every client refresh
     * keeps handing this entity to the updater until one arrives; the server never calls it.
     */
    public void refreshClientPrecisionIconSnapshot() {
        PrecisionIconRenderSnapshot snapshot = clientSnapshot;
        if (snapshot.revision() != clientSnapshotRevision || snapshot.recipeGeneration() != MachineRecipeCache.generation()) {
            clientSnapshotDirty = true;
        }
        if (!clientSnapshotDirty || level == null || !level.isClientSide) {
            return;
        }
        clientSnapshotUpdater.accept(this);
    }

    /**
     * Ignored outside a client level. Publishing clears the dirty flag.
     */
    public void publishClientPrecisionIconSnapshot(PrecisionIconRenderSnapshot snapshot) {
        if (level == null || !level.isClientSide) {
            return;
        }
        PrecisionIconRenderSnapshot previous = clientSnapshot;
        clientSnapshot = Objects.requireNonNull(snapshot);
        clientSnapshotDirty = false;
        // Re-render only when the snapshot's bounds move into different chunk sections.
        if (!sameSectionCoverage(previous.bounds(), snapshot.bounds())) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    /**
     * Compares the chunk sections of each box's lowest and highest covered block on every axis.
     */
    private static boolean sameSectionCoverage(AABB first, AABB second) {
        return section(first.minX) == section(second.minX)
                && section(first.minY) == section(second.minY)
                && section(first.minZ) == section(second.minZ)
                && section(inclusiveMaximum(first.minX, first.maxX)) == section(inclusiveMaximum(second.minX, second.maxX))
                && section(inclusiveMaximum(first.minY, first.maxY)) == section(inclusiveMaximum(second.minY, second.maxY))
                && section(inclusiveMaximum(first.minZ, first.maxZ)) == section(inclusiveMaximum(second.minZ, second.maxZ));
    }

    private static int section(double coordinate) {
        return SectionPos.blockToSectionCoord(Mth.floor(coordinate));
    }

    /**
     * The maximum edge is exclusive, so a box from 0 to 16 covers blocks up to 15.999… and stays
     * in section 0; a zero-size box uses its maximum as is.
     */
    private static double inclusiveMaximum(double min, double max) {
        return max > min ? Math.nextDown(max) : max;
    }

    @Override
    public String machineId() {
        return MACHINE_ID;
    }

    @Override
    public long energyCapacity() {
        return maxPower;
    }

    @Override
    public long energyDemandPerTick() {
        return demand;
    }

    @Override
    public int outputStart() {
        return OUTPUT_START;
    }

    /**
     * Fixed at 1000 to match the scaling of progress in tickServer.
     */
    @Override
    public int processTime() {
        return 1000;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == SLOT_BATTERY) return BatteryPackItem.isBattery(stack);
        if (slot == SLOT_BLUEPRINT) return BlueprintItem.isBlueprint(stack);
        // Upgrade slots take only speed, power and overdrive upgrades, the three types tickServer
        // reads.
        if (slot >= SLOT_UPGRADE_FIRST && slot <= SLOT_UPGRADE_LAST) {
            MachineUpgradeItem.UpgradeType type = MachineUpgradeItem.upgradeType(stack);
            return MachineUpgradeItem.isMachineUpgrade(stack)
                    && (type == MachineUpgradeItem.UpgradeType.SPEED
                    || type == MachineUpgradeItem.UpgradeType.POWER
                    || type == MachineUpgradeItem.UpgradeType.OVERDRIVE);
        }
        return canAcceptInput(slot, stack);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every side exposes the nine inputs and nine outputs; battery, blueprint and upgrade
        // slots stay out of automation.
        return new int[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Outputs can always be extracted; an input can be taken out only when it no longer fits
        // its recipe position, so automation can clear stale inputs after a recipe change.
        return slot >= OUTPUT_START || inputClogged(slot);
    }

    private boolean inputClogged(int slot) {
        if (slot < INPUT_START || slot > INPUT_END || level == null) {
            return false;
        }
        ItemStack stack = items.get(slot);
        if (stack.isEmpty()) {
            return false;
        }
        Optional<RecipeHolder<PrecisionAssemblerRecipe>> selected = selectedRecipe(level);
        int recipeSlot = slot - INPUT_START;
        return selected.isEmpty() || recipeSlot >= selected.get().value().ingredients().size()
                || !selected.get().value().ingredients().get(recipeSlot).ingredient().test(stack);
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new PrecisionAssemblerMenu(containerId, inventory, this);
    }

    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        return servicePorts();
    }

    /**
     * Fluid access exists only at service ports, and each call builds a new handler view over the
     * shared tanks.
     */
    @Nullable
    public IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) {
        if (!servicePorts().contains(queriedPos)) {
            return null;
        }
        return new TankHandler();
    }

    /**
     * Twelve positions at the origin's height, two blocks out from the centre on each side, three
     * per side, covering x = ±2 with z from -1 to 1 and z = ±2 with x from -1 to 1.
     */
    private List<BlockPos> servicePorts() {
        return List.of(
                worldPosition.offset(2, 0, -1).immutable(), worldPosition.offset(-2, 0, -1).immutable(),
                worldPosition.offset(2, 0, 0).immutable(), worldPosition.offset(-2, 0, 0).immutable(),
                worldPosition.offset(2, 0, 1).immutable(), worldPosition.offset(-2, 0, 1).immutable(),
                worldPosition.offset(-1, 0, 2).immutable(), worldPosition.offset(-1, 0, -2).immutable(),
                worldPosition.offset(0, 0, 2).immutable(), worldPosition.offset(0, 0, -2).immutable(),
                worldPosition.offset(1, 0, 2).immutable(), worldPosition.offset(1, 0, -2).immutable()
        );
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("energy", energy);
        tag.putInt("progress", progress);
        tag.putInt("completed", completed);
        if (recipe != null) {
            tag.putString("precision_assembler_recipe", recipe.toString());
        }
        tag.putLong("precision_assembler_max_power", maxPower);
        tag.putDouble("precision_assembler_progress", progressFraction);
        tag.putInt("precision_assembler_recipe_index", recipeIndex);
        tag.putInt("precision_assembler_recipe_count", recipeCount);
        tag.putBoolean("precision_assembler_working", working);
        tag.putLong("precision_assembler_demand", demand);
        // Tanks are always written; item slots are written only when non-empty, and loading turns
        // any missing slot tag into an empty stack.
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
        // Loaded values are clamped: energy, counters and indices at 0 or above, progress within 0
        // to 1, capacity at least MIN_POWER and demand at least 1. A malformed recipe id parses to
        // null, meaning no selection.
        energy = Math.max(0L, tag.getLong("energy"));
        progress = Math.max(0, tag.getInt("progress"));
        completed = Math.max(0, tag.getInt("completed"));
        recipe = tag.contains("precision_assembler_recipe") ? ResourceLocation.tryParse(tag.getString("precision_assembler_recipe")) : null;
        maxPower = Math.max(MIN_POWER, tag.getLong("precision_assembler_max_power"));
        progressFraction = Math.max(0.0D, Math.min(1.0D, tag.getDouble("precision_assembler_progress")));
        recipeIndex = Math.max(0, tag.getInt("precision_assembler_recipe_index"));
        recipeCount = Math.max(0, tag.getInt("precision_assembler_recipe_count"));
        working = tag.getBoolean("precision_assembler_working");
        demand = Math.max(1L, tag.getLong("precision_assembler_demand"));
        for (int tank = 0; tank < tanks.length; tank++) {
            tanks[tank].load(tag.getCompound("Tank" + tank));
        }
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        }
        // Loading on the client also happens when sync data arrives, so the icon snapshot is
        // rebuilt for the new recipe.
        clientSnapshotDirty = true;
        refreshClientSnapshot();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        clientSnapshotDirty = true;
        refreshClientSnapshot();
    }

    private void refreshClientSnapshot() {
        if (level != null && level.isClientSide) {
            refreshClientPrecisionIconSnapshot();
        }
    }

    /**
     * Exposes tank 0 as fill-only input and tank 1 as drain-only output; an index other than 0 or
     * 1 is passed straight to the tank array.
     */
    private final class TankHandler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 2;
        }

        @Override
        public FluidStack getFluidInTank(int index) {
            return tanks[index].getFluidInTank(0);
        }

        @Override
        public int getTankCapacity(int index) {
            return tanks[index].capacity();
        }

        @Override
        public boolean isFluidValid(int index, FluidStack stack) {
            return index == 0 && !stack.isEmpty();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) {
                return 0;
            }
            // A fluid with no mod definition maps to the none type before filling, and the tank
            // decides how much it accepts.
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid())
                    .orElse(HbmFluids.none());
            int filled = tanks[0].fill(fluid, resource.getAmount(), action.simulate());
            if (filled > 0 && action.execute()) {
                setChangedAndSync();
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Drains only when the requested fluid maps to the output tank's current type; the
            // amount returned is what the tank actually gave.
            if (resource.isEmpty() || tanks[1].type().isNone()) {
                return FluidStack.EMPTY;
            }
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid())
                    .orElse(HbmFluids.none());
            if (tanks[1].type() != fluid) {
                return FluidStack.EMPTY;
            }
            HbmFluidStack drained = tanks[1].drain(fluid, resource.getAmount(), action.simulate());
            if (drained.isEmpty()) {
                return FluidStack.EMPTY;
            }
            if (action.execute()) {
                setChangedAndSync();
            }
            return HbmFluids.toNeoStack(fluid, drained.amount());
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            // Drains whatever fluid the output tank holds, up to maxDrain; a non-positive request
            // or an empty-typed tank gives nothing.
            if (maxDrain <= 0 || tanks[1].type().isNone()) {
                return FluidStack.EMPTY;
            }
            HbmFluidDefinition fluid = tanks[1].type();
            HbmFluidStack drained = tanks[1].drain(fluid, maxDrain, action.simulate());
            if (drained.isEmpty()) {
                return FluidStack.EMPTY;
            }
            if (action.execute()) {
                setChangedAndSync();
            }
            return HbmFluids.toNeoStack(fluid, drained.amount());
        }
    }
}
