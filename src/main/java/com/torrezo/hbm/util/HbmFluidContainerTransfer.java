/*
 * Moves fluid between item containers and an HbmFluidTank for machine slots. The can* methods only
 * simulate and serve as slot or tick guards. drainIntoTank and fillFromTank commit: they plan a
 * move through simulateDrain or simulateFill, apply it to the tank, shrink the input by one and
 * pass the resulting container to the caller's output consumer. Three kinds of item are handled in
 * order: InfiniteFluidContainerItem sources that fill or drain each call without being consumed, a
 * fixed table of full/empty item pairs, and any item exposing a NeoForge fluid handler, which is
 * always worked on through a one-item copy. Callers supply the purifier legality rule and the
 * output-space check as predicates.
 */
package com.torrezo.hbm.util;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.HbmFluidContainerItem;
import com.torrezo.hbm.item.InfiniteFluidContainerItem;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public final class HbmFluidContainerTransfer {
    private HbmFluidContainerTransfer() {
    }

    /**
     * True for any infinite container regardless of tank state, so such items can be placed before
     * the tank has a type. Other items must pass the full drain simulation, including the
     * output-space check.
     */
    public static boolean canInsertIntoInputSlot(ItemStack stack, HbmFluidTank tank,
            Predicate<HbmFluidDefinition> legalForPurifier, Predicate<ItemStack> hasOutputSpace) {
        return !stack.isEmpty()
                && (isInfiniteFluidContainer(stack)
                || canDrainIntoTank(stack, tank, legalForPurifier, hasOutputSpace));
    }

    /**
     * Accepts only full containers whose fluid matches the tank's type and whose whole contents
     * fit within the tank's total capacity; the current fill level is ignored. An empty handler
     * item resolves to none and fails the type check, because the tank type cannot be none past
     * the first guard.
     */
    public static boolean canInsertIntoTankSlot(ItemStack stack, HbmFluidTank tank,
            Predicate<HbmFluidDefinition> legalForPurifier) {
        if (stack.isEmpty() || tank.type().isNone() || stack.getItem() instanceof InfiniteFluidContainerItem) {
            return false;
        }

        LegacyContainer legacyFull = legacyContainer(stack);
        if (legacyFull != null) {
            HbmFluidDefinition fluid = HbmFluids.byName(legacyFull.fluidName()).orElse(HbmFluids.none());
            return fluid == tank.type()
                    && legalForPurifier.test(fluid)
                    && legacyFull.amount() <= tank.capacity();
        }

        // Probing a one-item copy keeps the simulated drain away from the slot's own stack.
        Optional<IFluidHandlerItem> handler = FluidUtil.getFluidHandler(stack.copyWithCount(1));
        if (handler.isEmpty()) {
            return false;
        }
        FluidStack contained = handler.get().drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE);
        HbmFluidDefinition fluid = contained.isEmpty()
                ? HbmFluids.none()
                : HbmFluids.fromNeoFluid(contained.getFluid()).orElse(HbmFluids.none());
        return fluid == tank.type()
                && legalForPurifier.test(fluid)
                && contained.getAmount() <= tank.capacity();
    }

    public static boolean isInfiniteFluidContainer(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof InfiniteFluidContainerItem;
    }

    /**
     * Infinite sources pass when their fluid equals the tank's type, the item accepts the tank's
     * pressure, and a simulated fill of amountPerTick takes at least one unit. Universal sources
     * fill at the tank's pressure, others at pressure 0. Ordinary containers need an
     * unpressurized, typed tank, a complete drain plan, and room for any returned empty container.
     */
    public static boolean canDrainIntoTank(ItemStack stack, HbmFluidTank tank,
            Predicate<HbmFluidDefinition> legalForPurifier, Predicate<ItemStack> hasOutputSpace) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.getItem() instanceof InfiniteFluidContainerItem infinite) {
            HbmFluidDefinition source = infinite.sourceFor(tank);
            return !tank.type().isNone() && source == tank.type() && infinite.allowsPressure(tank.pressure())
                    && !source.isNone() && legalForPurifier.test(source)
                    && tank.fill(source, infinite.amountPerTick(), infinite.isUniversal() ? tank.pressure() : 0, true) > 0;
        }
        if (tank.pressure() != 0 || tank.type().isNone()) {
            return false;
        }
        ContainerMove move = simulateDrain(stack, tank, legalForPurifier);
        return move != null && (move.output().isEmpty() || hasOutputSpace.test(move.output()));
    }

    /**
     * Committing counterpart of canDrainIntoTank. An infinite source fills the tank and stays in
     * the slot. Otherwise exactly one input item is consumed and its emptied container, possibly
     * EMPTY, goes to takeOutput.
     */
    public static boolean drainIntoTank(ItemStack input, HbmFluidTank tank,
            Predicate<HbmFluidDefinition> legalForPurifier, Predicate<ItemStack> hasOutputSpace,
            Consumer<ItemStack> takeOutput) {
        if (input.isEmpty()) {
            return false;
        }
        if (input.getItem() instanceof InfiniteFluidContainerItem infinite) {
            HbmFluidDefinition source = infinite.sourceFor(tank);
            return !tank.type().isNone() && source == tank.type() && infinite.allowsPressure(tank.pressure())
                    && !source.isNone() && legalForPurifier.test(source)
                    && tank.fill(source, infinite.amountPerTick(), infinite.isUniversal() ? tank.pressure() : 0, false) > 0;
        }
        if (tank.pressure() != 0 || tank.type().isNone()) {
            return false;
        }
        ContainerMove move = simulateDrain(input, tank, legalForPurifier);
        if (move == null || !move.output().isEmpty() && !hasOutputSpace.test(move.output())) {
            return false;
        }
        // simulateDrain already confirmed with a simulated fill that the whole amount fits, so
        // this fill takes all of it.
        tank.fill(move.fluid(), move.amount(), false);
        // Only one container is emptied per call, even from a larger stack.
        input.shrink(1);
        takeOutput.accept(move.output());
        return true;
    }

    /**
     * Checks against tank capacity rather than the current amount, so an empty container is
     * accepted even while the tank is still low.
     */
    public static boolean canFillFromTank(ItemStack stack, HbmFluidTank tank) {
        if (stack.isEmpty() || tank.type().isNone()) {
            return false;
        }
        return canFillContainerForFluid(stack, tank.type(), tank.capacity());
    }

    private static boolean canFillContainerForFluid(ItemStack stack, HbmFluidDefinition fluid, int availableCapacity) {
        return !fluid.isNone() && simulateFillForSlot(stack, fluid, availableCapacity) != null;
    }

    /**
     * An infinite item here acts as a sink: each call drains amountPerTick of the matching fluid
     * from the tank, and the item is never consumed. Other containers are filled whole or not at
     * all.
     */
    public static boolean fillFromTank(ItemStack input, HbmFluidTank tank,
            Predicate<ItemStack> hasOutputSpace, Consumer<ItemStack> takeOutput) {
        if (!input.isEmpty() && input.getItem() instanceof InfiniteFluidContainerItem infinite) {
            HbmFluidDefinition source = infinite.sourceFor(tank);
            if (tank.type().isNone() || source != tank.type() || source.isNone()
                    || !infinite.allowsPressure(tank.pressure())) {
                return false;
            }
            return !tank.drain(source, infinite.amountPerTick(), false).isEmpty();
        }
        ContainerMove move = simulateFill(input, tank);
        if (move == null || !move.output().isEmpty() && !hasOutputSpace.test(move.output())) {
            return false;
        }
        tank.drain(move.fluid(), move.amount(), false);
        input.shrink(1);
        takeOutput.accept(move.output());
        return true;
    }

    /**
     * Builds a drain plan for one item without changing the tank. Table items move their fixed
     * amount and return the table's empty item. Handler items are drained for real on a one-item
     * copy so the emptied container can be returned as output. Any partial fit returns null, e.g.
     * 1000 units of water facing only 600 free in the tank.
     */
    @Nullable
    private static ContainerMove simulateDrain(
            ItemStack stack,
            HbmFluidTank tank,
            Predicate<HbmFluidDefinition> legalForPurifier
    ) {
        LegacyContainer legacyFull = legacyContainer(stack);
        if (legacyFull != null) {
            HbmFluidDefinition fluid = HbmFluids.byName(legacyFull.fluidName()).orElse(HbmFluids.none());
            if (fluid.isNone() || fluid != tank.type() || !legalForPurifier.test(fluid)) {
                return null;
            }
            // Table containers cannot be partly emptied, so the tank must take the exact table
            // amount, e.g. all 1000 units of a water bucket.
            if (tank.fill(fluid, legacyFull.amount(), true) != legacyFull.amount()) {
                return null;
            }
            return new ContainerMove(
                    fluid,
                    legacyFull.amount(),
                    legacyFull.emptyItemId() == null ? ItemStack.EMPTY : stack(legacyFull.emptyItemId())
            );
        }

        ItemStack single = stack.copyWithCount(1);
        Optional<IFluidHandlerItem> handlerOpt = FluidUtil.getFluidHandler(single);
        if (handlerOpt.isEmpty()) {
            return null;
        }
        IFluidHandlerItem handler = handlerOpt.get();
        FluidStack drainable = handler.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE);
        if (drainable.isEmpty()) {
            return null;
        }
        HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(drainable.getFluid()).orElse(HbmFluids.none());
        if (fluid.isNone() || fluid != tank.type() || !legalForPurifier.test(fluid)) {
            return null;
        }
        int accepted = tank.fill(fluid, drainable.getAmount(), true);
        if (accepted <= 0) {
            return null;
        }
        // Partial drains are rejected: a 1000-unit container facing 400 free units yields null
        // rather than a 400-unit move.
        if (accepted != drainable.getAmount()) {
            return null;
        }
        FluidStack attempt = drainable.copy();
        attempt.setAmount(accepted);
        // Executing on the copy confirms the amount and turns the copy into its emptied form,
        // which getContainer then returns.
        FluidStack actuallyDrained = handler.drain(attempt, IFluidHandler.FluidAction.EXECUTE);
        if (actuallyDrained.isEmpty() || actuallyDrained.getAmount() != accepted) {
            return null;
        }
        HbmFluidDefinition drainedFluid = HbmFluids.fromNeoFluid(actuallyDrained.getFluid()).orElse(HbmFluids.none());
        // Rechecks fluid identity and fit against the stack actually drained, since the executed
        // drain may differ from the simulated one.
        if (drainedFluid != fluid || tank.fill(fluid, actuallyDrained.getAmount(), true) != actuallyDrained.getAmount()) {
            return null;
        }
        return new ContainerMove(fluid, actuallyDrained.getAmount(), singleOutput(handler.getContainer()));
    }

    /**
     * Plans filling one item from the tank, which must be unpressurized and hold fluid. Mercury
     * into a glass bottle and table empty items take a fixed amount. Handler items must be filled
     * to their largest tank capacity in one step.
     */
    @Nullable
    private static ContainerMove simulateFill(ItemStack stack, HbmFluidTank tank) {
        if (stack.isEmpty() || tank.type().isNone() || tank.amount() <= 0 || tank.pressure() != 0) {
            return null;
        }

        if (stack.is(Items.GLASS_BOTTLE) && tank.type() == mercury()) {
            int amount = 1000;
            Item item = BuiltInRegistries.ITEM.get(ReinhardtsHBM.id("bottle_mercury"));
            // Requires both a registered bottle_mercury item and a full 1000 units drainable from
            // the tank.
            if (item == Items.AIR || tank.drain(tank.type(), amount, true).amount() != amount) {
                return null;
            }
            return new ContainerMove(tank.type(), amount, new ItemStack(item));
        }

        LegacyContainer legacyEmpty = legacyEmptyContainer(stack, tank.type());
        // Table fills check only the tank's current amount: a bucket facing 999 units of water in
        // the tank is refused.
        if (legacyEmpty != null && tank.amount() >= legacyEmpty.amount()) {
            return new ContainerMove(tank.type(), legacyEmpty.amount(), filled(legacyEmpty.fullItemId(), tank.type()));
        }

        ItemStack single = stack.copyWithCount(1);
        Optional<IFluidHandlerItem> handlerOpt = FluidUtil.getFluidHandler(single);
        if (handlerOpt.isEmpty()) {
            return null;
        }
        IFluidHandlerItem handler = handlerOpt.get();
        HbmFluidDefinition fluid = tank.type();
        int capacity = itemCapacity(handler);
        // The tank must hold at least a full item's worth, so a 4000-unit container is not filled
        // from a tank holding 3000.
        if (capacity <= 0 || tank.amount() < capacity) {
            return null;
        }
        int simulated = handler.fill(HbmFluids.toNeoStack(fluid, capacity), IFluidHandler.FluidAction.SIMULATE);
        if (simulated != capacity || tank.drain(fluid, simulated, true).amount() != simulated) {
            return null;
        }
        // As in simulateDrain, the execute runs on the one-item copy to produce the filled
        // container for output.
        int filled = handler.fill(HbmFluids.toNeoStack(fluid, simulated), IFluidHandler.FluidAction.EXECUTE);
        if (filled != simulated || tank.drain(fluid, filled, true).amount() != filled) {
            return null;
        }
        return new ContainerMove(fluid, filled, singleOutput(handler.getContainer()));
    }

    /**
     * Slot-validity variant of simulateFill. It checks against a capacity figure instead of a live
     * tank, so it never drains, though handler items are still filled on a one-item copy.
     */
    @Nullable
    private static ContainerMove simulateFillForSlot(ItemStack stack, HbmFluidDefinition fluid, int availableCapacity) {
        if (stack.isEmpty() || fluid == null || fluid.isNone()) {
            return null;
        }

        if (stack.is(Items.GLASS_BOTTLE) && fluid == mercury()) {
            Item item = BuiltInRegistries.ITEM.get(ReinhardtsHBM.id("bottle_mercury"));
            return item != Items.AIR && availableCapacity >= 1000
                    ? new ContainerMove(fluid, 1000, new ItemStack(item))
                    : null;
        }

        LegacyContainer legacyEmpty = legacyEmptyContainer(stack, fluid);
        if (legacyEmpty != null) {
            return legacyEmpty.amount() <= availableCapacity
                    ? new ContainerMove(fluid, legacyEmpty.amount(), stack(legacyEmpty.fullItemId()))
                    : null;
        }

        ItemStack single = stack.copyWithCount(1);
        Optional<IFluidHandlerItem> handlerOpt = FluidUtil.getFluidHandler(single);
        if (handlerOpt.isEmpty()) {
            return null;
        }
        IFluidHandlerItem handler = handlerOpt.get();
        int capacity = itemCapacity(handler);
        // Negative available capacity is clamped to 0, so it rejects every handler item.
        if (capacity <= 0 || capacity > Math.max(0, availableCapacity)) {
            return null;
        }
        FluidStack requested = HbmFluids.toNeoStack(fluid, capacity);
        int simulated = handler.fill(requested, IFluidHandler.FluidAction.SIMULATE);
        if (simulated != capacity) {
            return null;
        }
        int filled = handler.fill(requested, IFluidHandler.FluidAction.EXECUTE);
        if (filled != capacity) {
            return null;
        }
        return new ContainerMove(fluid, filled, singleOutput(handler.getContainer()));
    }

    /**
     * Uses the largest single tank rather than a sum: tanks of 1000 and 4000 give 4000. Items with
     * no tanks give 0, which callers treat as not fillable.
     */
    private static int itemCapacity(IFluidHandler handler) {
        int capacity = 0;
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            capacity = Math.max(capacity, handler.getTankCapacity(tank));
        }
        return capacity;
    }

    /**
     * Returns the first table entry whose full item matches. A potion counts only when its
     * contents equal those of a freshly created potion item, so other potions fall through to the
     * handler path.
     */
    @Nullable
    private static LegacyContainer legacyContainer(ItemStack stack) {
        for (LegacyContainer container : LEGACY_CONTAINERS) {
            if (!matches(stack, container.fullItemId())) {
                continue;
            }
            if (container.fullItemId().equals("minecraft:potion") && !isWaterPotion(stack)) {
                continue;
            }
            return container;
        }
        return null;
    }

    /**
     * Finds a fill target by fluid and empty item, skipping entries with no empty item such as
     * ore_oil. Table order decides ties: a bucket with water resolves to water_bucket, and a glass
     * bottle with water resolves to potion.
     */
    @Nullable
    private static LegacyContainer legacyEmptyContainer(ItemStack stack, HbmFluidDefinition fluid) {
        if (fluid == null || fluid.isNone()) {
            return null;
        }
        for (LegacyContainer container : LEGACY_CONTAINERS) {
            if (container.emptyItemId() == null || !container.fluidName().equals(fluid.name())) {
                continue;
            }
            if (matches(stack, container.emptyItemId())) {
                return container;
            }
        }
        return null;
    }

    private static boolean isWaterPotion(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        return contents != null && contents.is(Potions.WATER);
    }

    private static boolean matches(ItemStack stack, String itemId) {
        if (stack.isEmpty()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return expectedId(itemId).equals(id);
    }

    /**
     * Unregistered ids give EMPTY, which callers treat as no output item.
     */
    private static ItemStack stack(String itemId) {
        Item item = BuiltInRegistries.ITEM.get(expectedId(itemId));
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * A filled container of the mod names its fluid (VARIANT), as a dispenser pouring it reads it.
     */
    private static ItemStack filled(String itemId, HbmFluidDefinition fluid) {
        ItemStack stack = stack(itemId);
        if (stack.is(Items.POTION)) {
            return PotionContents.createItemStack(Items.POTION, Potions.WATER);
        }
        return stack.getItem() instanceof HbmFluidContainerItem container ? container.filledStack(fluid) : stack;
    }

    /**
     * Bare ids belong to this mod's namespace: "bucket_mud" resolves through ReinhardtsHBM.id,
     * while "minecraft:bucket" is parsed as written.
     */
    private static ResourceLocation expectedId(String id) {
        return id.contains(":") ? ResourceLocation.parse(id) : ReinhardtsHBM.id(id);
    }

    /**
     * Outputs always have a count of 1, one container per move.
     */
    private static ItemStack singleOutput(ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack copy = stack.copy();
        copy.setCount(1);
        return copy;
    }

    /**
     * Looked up by name on each call. An unregistered mercury gives none, which never equals the
     * typed fluid the callers compare it with.
     */
    private static HbmFluidDefinition mercury() {
        return HbmFluids.byName("mercury").orElse(HbmFluids.none());
    }

    /**
     * A planned transfer: the fluid and amount to move in the tank, plus the single item to give
     * back, EMPTY when nothing is returned.
     */
    private record ContainerMove(HbmFluidDefinition fluid, int amount, ItemStack output) {
    }

    /**
     * Fixed full/empty item pair holding amount units of the named fluid. A null emptyItemId means
     * the full item is consumed with no leftover item.
     */
    private record LegacyContainer(String fullItemId, @Nullable String emptyItemId, String fluidName, int amount) {
    }

    /**
     * Order matters for lookups in both directions; the first match wins in legacyContainer and
     * legacyEmptyContainer.
     */
    private static final List<LegacyContainer> LEGACY_CONTAINERS = List.of(
            new LegacyContainer("minecraft:water_bucket", "minecraft:bucket", "water", 1000),
            new LegacyContainer("minecraft:potion", "minecraft:glass_bottle", "water", 250),
            new LegacyContainer("minecraft:lava_bucket", "minecraft:bucket", "lava", 1000),
            new LegacyContainer("bucket_mud", "minecraft:bucket", "watz", 1000),
            new LegacyContainer("bucket_schrabidic_acid", "minecraft:bucket", "schrabidic", 1000),
            new LegacyContainer("bucket_sulfuric_acid", "minecraft:bucket", "sulfuric_acid", 1000),
            new LegacyContainer("ore_oil", null, "oil", 250),
            new LegacyContainer("particle_hydrogen", "particle_empty", "hydrogen", 1000),
            new LegacyContainer("particle_amat", "particle_empty", "amat", 1000),
            new LegacyContainer("particle_aschrab", "particle_empty", "aschrab", 1000),
            new LegacyContainer("iv_blood", "iv_empty", "blood", 100),
            new LegacyContainer("minecraft:experience_bottle", "minecraft:glass_bottle", "xpjuice", 100),
            new LegacyContainer("can_mug", "can_empty", "mug", 100)
    );
}
