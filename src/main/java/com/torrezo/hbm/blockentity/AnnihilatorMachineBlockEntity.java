/*
 * Runs a server-side disposal machine that credits everything it destroys to a named pool kept in
 * level-wide saved data. Each tick it consumes the whole trash stack and pays a reward into six
 * payout slots, and it empties the whole tank by burning it. It also takes one item from the
 * request slot and puts that item's reward into a single output slot. A monitor slot shows the
 * pool's count for the item placed in it. Fluid handlers, power connectors and automation access
 * exist only at three service ports derived from the block's facing, and the pool, monitor, tanks
 * and slots are all written to NBT.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidRelease;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.machine.AnnihilatorRecipes;
import com.torrezo.hbm.machine.AnnihilatorSavedData;
import com.torrezo.hbm.menu.AnnihilatorMenu;
import com.torrezo.hbm.pollution.HbmPollution;
import com.torrezo.hbm.radiation.ChunkRadiationData;
import com.torrezo.hbm.radiation.HbmHazardSystem;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmParticleTypes;
import com.torrezo.hbm.registry.HbmSoundEvents;

import java.math.BigInteger;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class AnnihilatorMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final String MACHINE_ID = "machine_annihilator";
    public static final int SLOT_COUNT = 11;
    public static final int SLOT_TRASH = 0;
    public static final int SLOT_IDENTIFIER = 1;
    public static final int PAYOUT_FIRST = 2;
    /**
     * PAYOUT_FIRST to PAYOUT_LAST is an inclusive range, so slots 2 through 7 give six payout
     * slots.
     */
    public static final int PAYOUT_LAST = 7;
    public static final int SLOT_MONITOR = 8;
    public static final int SLOT_REQUEST = 9;
    public static final int SLOT_REQUEST_OUTPUT = 10;
    public static final int TANK_CAPACITY = 2_500_000;
    private static final String DEFAULT_POOL = "Recycling";
    /**
     * Never blank in practice, because both the setter and the loader fall back to DEFAULT_POOL;
     * tickServer still checks for a blank pool before touching the saved data.
     */
    private String pool = DEFAULT_POOL;
    /**
     * Cached count for the monitor slot, recomputed every server tick and reset to zero whenever
     * the pool changes.
     */
    private BigInteger monitor = BigInteger.ZERO;
    /**
     * Counts ticks toward the periodic full sync, which fires every 25 ticks whether or not any
     * work was done.
     */
    private int syncTicks;

    public AnnihilatorMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ANNIHILATOR_MACHINE.get(), pos, state, SLOT_COUNT, TANK_CAPACITY);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AnnihilatorMachineBlockEntity annihilator) {
        // All processing happens on the server; the client tick does nothing.
        if (level.isClientSide) return;
        annihilator.tickServer(level);
    }

    private void tickServer(Level level) {
        // Runs before the pool check, so the identifier can retype an empty tank on every tick.
        configureFluidInput();
        if (!(level instanceof ServerLevel serverLevel) || pool.isBlank()) return;
        AnnihilatorSavedData data = AnnihilatorSavedData.get(serverLevel);
        boolean didSomething = false;
        ItemStack trash = items.get(SLOT_TRASH);
        // The whole stack is handled at once: counts and payout use its full size, and the slot is
        // cleared even if the reward found no room.
        if (!trash.isEmpty()) {
            destroyItem(serverLevel, trash);
            // Counts are raised before the payout is queried, so the payout sees totals that
            // already include this stack.
            AnnihilatorRecipes.incrementAll(trash, data, pool, trash.getCount());
            tryAddPayout(AnnihilatorRecipes.highestPayout(trash, data, pool, trash.getCount(), false));
            items.set(SLOT_TRASH, ItemStack.EMPTY);
            didSomething = true;
        }
        HbmFluidTank tank = tanks.length == 0 ? null : tanks[0];
        // The entire tank is burned in one tick, and the pollution release is twice the amount:
        // 1000 units release 2000.0.
        if (tank != null && tank.amount() > 0 && !tank.type().isNone()) {
            HbmFluidRelease.onRelease(level, worldPosition, tank.type(), HbmPollution.ReleaseType.BURN, tank.amount() * 2.0);
            AnnihilatorRecipes.incrementFluid(tank.type().name(), data, pool, tank.amount());
            tank.clear();
            didSomething = true;
        }
        ItemStack monitorStack = items.get(SLOT_MONITOR);
        monitor = monitorStack.isEmpty() ? BigInteger.ZERO : data.count(pool, AnnihilatorRecipes.monitorKey(monitorStack));
        ItemStack request = items.get(SLOT_REQUEST);
        if (!request.isEmpty()) {
            // Only one item is taken per tick, so a request stack of 16 takes 16 ticks to drain.
            ItemStack single = request.copyWithCount(1);
            destroyItem(serverLevel, single);
            AnnihilatorRecipes.incrementAll(single, data, pool, 1);
            AnnihilatorRecipes.Payout payout = AnnihilatorRecipes.highestPayout(single, data, pool, 1, true);
            items.get(SLOT_REQUEST).shrink(1);
            // The shrunk stack is swapped for ItemStack.EMPTY once its count reaches zero.
            if (items.get(SLOT_REQUEST).isEmpty()) items.set(SLOT_REQUEST, ItemStack.EMPTY);
            tryAddRequestPayout(payout);
            didSomething = true;
        }
        // Particles, sound and setChanged happen only on ticks where trash, fluid or a request was
        // actually processed.
        if (didSomething) {
            BlockPos flame = flamePos();
            serverLevel.sendParticles(HbmParticleTypes.GAS_FLARE_FLAME.get(), flame.getX() + 0.5, flame.getY() - 0.25, flame.getZ() + 0.5, 1, 0.05, 0.0, 0.05, 0.1);
            // The sound plays on every third game tick at most, with a random pitch between 0.5
            // and 0.75.
            if (level.getGameTime() % 3L == 0L) level.playSound(null, flame.getX() + 0.5, flame.getY() - 0.25, flame.getZ() + 0.5,
                    HbmSoundEvents.FLAMETHROWER_SHOOT.get(), SoundSource.BLOCKS, 1.0F, 0.5F + level.random.nextFloat() * 0.25F);
            setChanged();
        }
        if (++syncTicks >= 25) { syncTicks = 0; setChangedAndSync(); }
    }

    private void configureFluidInput() {
        // With no tank, or no fluid identifier in its slot, the tank keeps its current type.
        if (tanks.length == 0 || !(items.get(SLOT_IDENTIFIER).getItem() instanceof FluidIdentifierItem)) return;
        HbmFluidDefinition selected = FluidIdentifierItem.primary(items.get(SLOT_IDENTIFIER));
        // Only an empty tank is retyped, so fluid already inside keeps its type until it is burned
        // off.
        if (!selected.isNone() && tanks[0].amount() == 0 && tanks[0].type() != selected) tanks[0].setType(selected);
    }

    private BlockPos flamePos() {
        // The flame sits 9 blocks up and 3 blocks toward the side opposite the facing; facing
        // NORTH gives z + 3.
        return switch (facing()) { case NORTH -> worldPosition.offset(0, 9, 3).immutable(); case SOUTH -> worldPosition.offset(0, 9, -3).immutable();
            case WEST -> worldPosition.offset(3, 9, 0).immutable(); case EAST -> worldPosition.offset(-3, 9, 0).immutable(); default -> throw new IllegalStateException("Annihilator requires a horizontal facing"); };
    }

    private void destroyItem(ServerLevel level, ItemStack stack) {
        double radiation = HbmHazardSystem.hazards(stack).radiation();
        // Radiation is scaled by 5 and capped at 1000: a value of 50 adds 250, while 300 adds only
        // 1000.
        if (radiation > 0.0) ChunkRadiationData.get(level).incrementRadiation(flamePos(), Math.min(radiation * 5.0, 1000.0));
    }

    /**
     * Rewards go into the payout slots in two passes. The first pass looks for a matching stack
     * that can take the whole reward. The second pass looks for an empty slot. Rewards are never
     * split across slots, and a reward that fits nowhere is dropped.
     */
    private void tryAddPayout(@Nullable AnnihilatorRecipes.Payout payout) {
        if (payout == null) return;
        ItemStack reward = payout.stack();
        for (int slot = PAYOUT_FIRST; slot <= PAYOUT_LAST; slot++) {
            ItemStack present = items.get(slot);
            if (ItemStack.isSameItemSameComponents(present, reward) && present.getCount() + reward.getCount() <= present.getMaxStackSize()) {
                present.grow(reward.getCount());
                return;
            }
        }
        for (int slot = PAYOUT_FIRST; slot <= PAYOUT_LAST; slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, reward);
                return;
            }
        }
    }

    /**
     * A request reward goes only into the single output slot. It is merged only when the whole
     * reward fits, and otherwise it is dropped.
     */
    private void tryAddRequestPayout(@Nullable AnnihilatorRecipes.Payout payout) {
        if (payout == null) return;
        ItemStack reward = payout.stack();
        ItemStack output = items.get(SLOT_REQUEST_OUTPUT);
        if (output.isEmpty()) items.set(SLOT_REQUEST_OUTPUT, reward);
        else if (ItemStack.isSameItemSameComponents(output, reward)
                && output.getCount() + reward.getCount() <= output.getMaxStackSize()) output.grow(reward.getCount());
    }

    @Override public String machineId() { return MACHINE_ID; }
    @Override public long energyCapacity() { return 0L; }
    @Override public int outputStart() { return SLOT_REQUEST_OUTPUT; }
    /**
     * Payout slots and the request output slot accept nothing placed in them; the identifier slot
     * accepts only fluid identifiers.
     */
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return slot == SLOT_TRASH || slot == SLOT_MONITOR || slot == SLOT_REQUEST
            || (slot == SLOT_IDENTIFIER && stack.getItem() instanceof FluidIdentifierItem); }
    /**
     * Every face sees the same slots: trash for insertion and slots 2 to 7 for extraction. The
     * identifier, monitor, request and request output slots stay hidden from automation.
     */
    @Override public int[] getSlotsForFace(Direction side) { return new int[]{SLOT_TRASH, PAYOUT_FIRST, 3, 4, 5, PAYOUT_LAST - 1, PAYOUT_LAST}; }
    /**
     * Trash is exposed but can't be pulled back out, because extraction is limited to the payout
     * range.
     */
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return slot >= PAYOUT_FIRST && slot <= PAYOUT_LAST; }
    @Override public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) { return new AnnihilatorMenu(containerId, inventory, this); }

    @Override public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) { return annihilatorServicePorts(); }
    /**
     * Three ground-level ports: one 5 blocks in the facing direction, and two that are 3 blocks
     * that way and 2 blocks to either side. Facing NORTH gives z − 5, plus (±2, z − 3).
     */
    private List<BlockPos> annihilatorServicePorts() {
        return switch (facing()) {
            case NORTH -> List.of(worldPosition.offset(0, 0, -5).immutable(), worldPosition.offset(2, 0, -3).immutable(), worldPosition.offset(-2, 0, -3).immutable());
            case SOUTH -> List.of(worldPosition.offset(0, 0, 5).immutable(), worldPosition.offset(-2, 0, 3).immutable(), worldPosition.offset(2, 0, 3).immutable());
            case WEST -> List.of(worldPosition.offset(-5, 0, 0).immutable(), worldPosition.offset(-3, 0, -2).immutable(), worldPosition.offset(-3, 0, 2).immutable());
            case EAST -> List.of(worldPosition.offset(5, 0, 0).immutable(), worldPosition.offset(3, 0, 2).immutable(), worldPosition.offset(3, 0, -2).immutable());
            default -> throw new IllegalStateException("Annihilator requires a horizontal facing");
        };
    }
    /**
     * Falls back to SOUTH when the state lacks the FACING property, so flamePos and the ports
     * still resolve.
     */
    private Direction facing() { return getBlockState().hasProperty(LargeMachineBlock.FACING) ? getBlockState().getValue(LargeMachineBlock.FACING) : Direction.SOUTH; }
    public @Nullable IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) {
        // Any position other than a service port gets no handler. Each query creates a new
        // handler, which holds no state of its own and works directly on tanks[0].
        if (!annihilatorServicePorts().contains(queriedPos) || tanks.length == 0) return null;
        return new FillOnlyHandler();
    }

    // Accepts fluid through the service ports but never gives any back.
    private final class FillOnlyHandler implements IFluidHandler {
        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int index) { return tanks[0].getFluidInTank(0); }
        @Override public int getTankCapacity(int index) { return tanks[0].capacity(); }
        @Override public boolean isFluidValid(int index, FluidStack stack) { return !stack.isEmpty(); }
        @Override public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) return 0;
            // A fluid with no matching definition is passed to the tank as the none definition.
            HbmFluidDefinition fluid = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            int filled = tanks[0].fill(fluid, resource.getAmount(), action.simulate());
            // Simulated fills only report the amount; only an executed fill that moved fluid
            // triggers a sync.
            if (filled > 0 && action.execute()) setChangedAndSync();
            return filled;
        }
        /**
         * Both drain methods always return FluidStack.EMPTY, so nothing can be pulled back out of
         * the tank.
         */
        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
    }

    @Override public boolean allowsAutomationPort(BlockPos accessorPos) { return annihilatorServicePorts().contains(accessorPos); }
    public String annihilatorPool() { return pool; }
    public BigInteger annihilatorMonitor() { return monitor; }
    public void setAnnihilatorPool(String pool) {
        // A null name leaves the current pool unchanged.
        if (pool == null) return;
        String normalized = pool.trim();
        // The name is trimmed and capped at 20 characters, and an empty result falls back to the
        // default: "  Scrap  " becomes "Scrap".
        this.pool = normalized.isEmpty() ? DEFAULT_POOL : normalized.substring(0, Math.min(20, normalized.length()));
        // The monitor shows zero until the next tick recomputes it for the new pool.
        monitor = BigInteger.ZERO;
        setChangedAndSync();
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("annihilator_pool", pool);
        // Stored as two's-complement bytes, which loadAdditional turns back into a BigInteger.
        tag.putByteArray("annihilator_monitor", monitor.toByteArray());
        for (int tank = 0; tank < tanks.length; tank++) tag.put("Tank" + tank, tanks[tank].save());
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            // Empty slots are skipped. On load, a missing "Slot" key reads as an empty compound,
            // which parseOptional turns into an empty stack.
            if (!stack.isEmpty()) tag.put("Slot" + slot, stack.save(registries));
        }
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing or blank pool name loads as the default pool.
        pool = tag.contains("annihilator_pool") && !tag.getString("annihilator_pool").isBlank() ? tag.getString("annihilator_pool") : DEFAULT_POOL;
        try {
            byte[] monitorBytes = tag.getByteArray("annihilator_monitor");
            // An empty byte array is mapped to zero before parsing, because the BigInteger
            // constructor rejects a zero-length array; malformed bytes also fall back to zero.
            monitor = monitorBytes.length == 0 ? BigInteger.ZERO : new BigInteger(monitorBytes);
        } catch (NumberFormatException ignored) {
            monitor = BigInteger.ZERO;
        }
        for (int tank = 0; tank < tanks.length; tank++) tanks[tank].load(tag.getCompound("Tank" + tank));
        for (int slot = 0; slot < items.size(); slot++) items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
    }
}
