/*
 * Runs one end of a linked pair of transporters that ship items and fluids between two block
 * positions, possibly in different dimensions, by passing a single rocket flag back and forth. On
 * each server tick it retypes tanks from identifier items, evens out fluid among tanks of one
 * type, resolves the partner, steps the launch counter, pulls one item in from behind and pushes
 * one out in front, and, once the counters, cargo threshold and fuel allow, sends all input slots
 * and input tanks to the partner's outputs. A link is kept both as a saved dimension-and-position
 * and as a cached block entity reference that is resolved again when missing. Fluid access goes
 * through two handlers chosen by the queried port position and face: one for the eight cargo tanks
 * and a fill-only one for the two fuel tanks.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.menu.TransporterRocketMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;
import com.torrezo.hbm.worldgen.dimension.LegacyRocketFlightMath;
import com.torrezo.hbm.worldgen.dimension.LegacySolarSystem;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class TransporterRocketBlockEntity extends BlockEntity implements MachineInventory, WorldlyContainer, MenuProvider {
    /**
     * Slot layout: 0-7 are inputs, 8-15 outputs, 16-19 identifiers that type input tanks 0-3, and
     * 20-21 identifiers that type fuel tanks 8 and 9.
     */
    public static final int INPUT_SLOT_COUNT = 8;
    public static final int OUTPUT_SLOT_START = 8;
    public static final int OUTPUT_SLOT_COUNT = 8;
    public static final int IDENTIFIER_SLOT_START = 16;
    public static final int FUEL_IDENTIFIER_SLOT_START = 20;
    public static final int SLOT_COUNT = 22;
    /**
     * Tanks 0-3 receive fluid and are shipped, tanks 4-7 receive shipped fluid and are drained,
     * and tanks 8 and 9 hold fuel.
     */
    public static final int NORMAL_TANK_COUNT = 8;
    public static final int TANK_COUNT = 10;
    public static final int NORMAL_TANK_CAPACITY = 128_000;
    public static final int FUEL_TANK_CAPACITY = 64_000;
    /**
     * Three scalar values followed by amount, capacity and type id for each tank: 3 + 10 * 3 = 33
     * synced ints.
     */
    public static final int DATA_COUNT = 3 + TANK_COUNT * 3;

    /**
     * Slots 0-15 are listed for automation on every face, while identifier slots 16-21 are left
     * out of this list.
     */
    private static final int[] AUTOMATION_SLOTS = range(0, INPUT_SLOT_COUNT + OUTPUT_SLOT_COUNT);
    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
    private final HbmFluidTank[] tanks = new HbmFluidTank[TANK_COUNT];
    private final IFluidHandler standardFluidHandler = new StandardFluidHandler();
    private final IFluidHandler fuelFluidHandler = new FuelFluidHandler();
    private final ContainerData menuData = new Data();

    /**
     * True while this end holds the rocket; a new transporter starts with one, and linkTo decides
     * which end keeps it.
     */
    private boolean hasRocket = true;
    /**
     * Launch counter: -20 when the rocket sits ready here and 100 at the other extreme; canSend
     * needs this end at -20 and the partner at 100.
     */
    private int launchTicks;
    /**
     * Stored as an exponent from 0 to 10; threshold() turns it into the cargo count needed before
     * a launch.
     */
    private int threshold;
    private String transporterName = "Transporter";

    /**
     * Saved link target; it survives reloads, unlike the cached reference below.
     */
    @Nullable
    private TransporterLocation linkedLocation;
    /**
     * Cached partner, looked up again from linkedLocation on the server when it is null or
     * removed, and not saved.
     */
    @Nullable
    private TransporterRocketBlockEntity linkedTransporter;

    public TransporterRocketBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.TRANSPORTER_ROCKET.get(), pos, state);
        // Cargo tanks start untyped; the fuel tanks start as hydrogen and oxygen, but each server
        // tick retypes them from identifier slots 20 and 21.
        for (int index = 0; index < NORMAL_TANK_COUNT; index++) {
            tanks[index] = new HbmFluidTank(NORMAL_TANK_CAPACITY);
        }
        tanks[8] = new HbmFluidTank(hydrogen(), FUEL_TANK_CAPACITY);
        tanks[9] = new HbmFluidTank(oxygen(), FUEL_TANK_CAPACITY);
    }

    /**
     * Block ticker entry point: the client only steps the counter, and all transfer logic runs on
     * the server.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, TransporterRocketBlockEntity transporter) {
        if (level.isClientSide()) {
            transporter.tickClient();
            return;
        }
        transporter.tickServer((ServerLevel) level);
    }

    public ContainerData menuData() { return menuData; }
    /**
     * An out-of-range index gets a fresh zero-capacity tank that is not stored, so callers need no
     * bounds check.
     */
    public HbmFluidTank tank(int index) { return index >= 0 && index < TANK_COUNT ? tanks[index] : new HbmFluidTank(0); }
    public String transporterName() { return transporterName; }
    public int thresholdExponent() { return threshold; }
    /**
     * Exponent 0 means no minimum; otherwise the result is 2^(n-1), so 1 gives 1, 4 gives 8 and
     * the maximum of 10 gives 512.
     */
    public int threshold() { return threshold == 0 ? 0 : 1 << (threshold - 1); }
    public boolean hasRocket() { return hasRocket; }
    public int launchTicks() { return launchTicks; }
    @Nullable public TransporterLocation linkedLocation() { return linkedLocation; }

    /**
     * Compares dimension and position field by field, so two separately loaded locations for the
     * same block count as linked.
     */
    public boolean isLinkedTo(TransporterLocation location) {
        return linkedLocation != null && linkedLocation.dimension().equals(location.dimension()) && linkedLocation.pos().equals(location.pos());
    }

    /**
     * Null or whitespace-only names fall back to the default; other names are stripped and cut to
     * 64 characters, so a 70-character name keeps its first 64.
     */
    public void setTransporterName(String name) {
        String sanitized = name == null ? "" : name.strip();
        transporterName = sanitized.isEmpty() ? "Transporter" : sanitized.substring(0, Math.min(64, sanitized.length()));
        markAndSync();
    }

    /**
     * Clamped to 0-10, the same range that loadAdditional and the menu data setter enforce.
     */
    public void setThresholdExponent(int exponent) {
        threshold = Math.clamp(exponent, 0, 10);
        markAndSync();
    }

    /**
     * Rejects dimensions the server does not know before looking up the level; the target position
     * must already hold a transporter block entity.
     */
    public boolean canLink(ServerLevel sourceLevel, TransporterLocation target) {
        if (!sourceLevel.getServer().levelKeys().contains(target.dimension())) {
            return false;
        }
        ServerLevel targetLevel = sourceLevel.getServer().getLevel(target.dimension());
        return targetLevel != null && targetLevel.getBlockEntity(target.pos()) instanceof TransporterRocketBlockEntity;
    }

    public boolean linkTo(ServerLevel sourceLevel, TransporterLocation target) {
        // Linking a transporter to its own position is refused; the lookup after canLink is
        // repeated to get a typed reference to the destination.
        if (!canLink(sourceLevel, target) || target.matches(sourceLevel, worldPosition)) {
            return false;
        }
        ServerLevel targetLevel = Objects.requireNonNull(sourceLevel.getServer().getLevel(target.dimension()));
        if (!(targetLevel.getBlockEntity(target.pos()) instanceof TransporterRocketBlockEntity destination)) {
            return false;
        }

        // Both ends drop their earlier partners first, so neither keeps an old partner that still
        // points at it; each unlink also clears that old partner if it pointed back.
        unlinkTransporter();
        destination.unlinkTransporter();
        linkedLocation = target;
        linkedTransporter = destination;
        destination.linkedLocation = TransporterLocation.of(sourceLevel, worldPosition);
        destination.linkedTransporter = this;
        // The end that starts the link holds the rocket, so the first launch goes from here to the
        // target.
        hasRocket = true;
        destination.hasRocket = false;
        markAndSync();
        destination.markAndSync();
        return true;
    }

    /**
     * Clears this side in every case but touches the remote only if its saved link points back at
     * this position, so a remote that has since been linked elsewhere keeps that link.
     */
    public void unlinkTransporter() {
        TransporterRocketBlockEntity remote = resolveLinkedTransporter();
        linkedTransporter = null;
        linkedLocation = null;
        if (remote != null && remote.linkedLocation != null && remote.linkedLocation.matches(level, worldPosition)) {
            remote.linkedTransporter = null;
            remote.linkedLocation = null;
            remote.markAndSync();
        }
        markAndSync();
    }

    /**
     * A null side matches any port at the position; otherwise both the position and the face must
     * agree.
     */
    public boolean isFluidPort(BlockPos queriedPos, @Nullable Direction side) {
        return fluidPorts().stream().anyMatch(port -> port.pos().equals(queriedPos) && (side == null || side == port.face()));
    }

    public boolean isFuelPort(BlockPos queriedPos, @Nullable Direction side) {
        return fuelPorts().stream().anyMatch(port -> port.pos().equals(queriedPos) && (side == null || side == port.face()));
    }

    /**
     * Cargo ports are checked before fuel ports; the two sets sit at different offsets from the
     * core, so a position resolves to at most one handler.
     */
    @Nullable
    public IFluidHandler fluidHandler(BlockPos queriedPos, @Nullable Direction side) {
        if (isFluidPort(queriedPos, side)) {
            return standardFluidHandler;
        }
        if (isFuelPort(queriedPos, side)) {
            return fuelFluidHandler;
        }
        return null;
    }

    /**
     * Static so it can run with only a level, position and state; it invalidates both the port
     * block and the neighbour across its face, so capability lookups at either spot are made
     * again.
     */
    public static void invalidatePorts(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide() || !state.hasProperty(LargeMachineBlock.FACING)) {
            return;
        }
        Direction facing = state.getValue(LargeMachineBlock.FACING);
        for (Port port : ports(pos, facing, false)) {
            level.invalidateCapabilities(port.pos());
            level.invalidateCapabilities(port.pos().relative(port.face()));
        }
        for (Port port : ports(pos, facing, true)) {
            level.invalidateCapabilities(port.pos());
            level.invalidateCapabilities(port.pos().relative(port.face()));
        }
    }

    public List<Port> fluidPorts() {
        return ports(worldPosition, facing(), false);
    }

    public List<Port> fuelPorts() {
        return ports(worldPosition, facing(), true);
    }

    /**
     * rot is the direction counter-clockwise from facing. For facing NORTH, rot is WEST, so the
     * two fuel ports sit one block north and one block south of the core, shifted two blocks east
     * and opening east. Cargo ports are the four corners one block out, each listed once with its
     * front or back face and once with UP, giving eight entries for four positions.
     */
    private static List<Port> ports(BlockPos core, Direction facing, boolean fuel) {
        Direction rot = facing.getCounterClockWise();
        if (fuel) {
            return List.of(
                    new Port(core.relative(facing).relative(rot.getOpposite(), 2), rot.getOpposite()),
                    new Port(core.relative(facing.getOpposite()).relative(rot.getOpposite(), 2), rot.getOpposite())
            );
        }
        return List.of(
                new Port(core.relative(facing).relative(rot.getOpposite()), facing),
                new Port(core.relative(facing).relative(rot), facing),
                new Port(core.relative(facing.getOpposite()).relative(rot.getOpposite()), facing.getOpposite()),
                new Port(core.relative(facing.getOpposite()).relative(rot), facing.getOpposite()),
                new Port(core.relative(facing).relative(rot.getOpposite()), Direction.UP),
                new Port(core.relative(facing).relative(rot), Direction.UP),
                new Port(core.relative(facing.getOpposite()).relative(rot.getOpposite()), Direction.UP),
                new Port(core.relative(facing.getOpposite()).relative(rot), Direction.UP)
        );
    }

    @Override public int getContainerSize() { return SLOT_COUNT; }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    /**
     * Out-of-range slots read as empty instead of throwing.
     */
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < SLOT_COUNT ? items.get(slot) : ItemStack.EMPTY; }

    /**
     * Marks the block entity changed only when something was actually removed.
     */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        if (!result.isEmpty()) {
            setChanged();
        }
        return result;
    }

    /**
     * Unlike removeItem, this does not call setChanged.
     */
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Any slot in range can be set here, including output slots 8-15 and empty stacks in
        // identifier slots.
        if (slot < 0 || slot >= SLOT_COUNT) {
            return;
        }
        // The stack is stored first and then trimmed, so the trim changes the same instance now
        // held in the slot.
        items.set(slot, stack);
        if (stack.getCount() > getMaxStackSize(stack)) {
            stack.setCount(getMaxStackSize(stack));
        }
        setChanged();
    }

    /**
     * Input slots accept anything, identifier slots 16-21 accept only fluid identifiers, and
     * output slots 8-15 refuse every item.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INPUT_SLOT_COUNT) {
            return true;
        }
        return slot >= IDENTIFIER_SLOT_START && slot < SLOT_COUNT && stack.getItem() instanceof FluidIdentifierItem;
    }

    @Override public int[] getSlotsForFace(Direction side) { return AUTOMATION_SLOTS; }

    /**
     * Automation may insert only into the inputs, even though getSlotsForFace also lists the
     * outputs.
     */
    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return slot >= 0 && slot < INPUT_SLOT_COUNT && canPlaceItem(slot, stack);
    }

    /**
     * Automation may extract only from outputs 8-15, whatever the stack is.
     */
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot >= OUTPUT_SLOT_START && slot < OUTPUT_SLOT_START + OUTPUT_SLOT_COUNT;
    }

    @Override public boolean stillValid(Player player) { return MachineDummyMenuAccess.stillValid(this, player); }
    @Override public void clearContent() { items.clear(); setChanged(); }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.reinhardtshbm.transporter_rocket");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new TransporterRocketMenu(containerId, inventory, this);
    }

    /**
     * Spawns a copy of each non-empty stack at the block centre, then clears the slots so the same
     * items are not dropped a second time.
     */
    @Override
    public void dropContents(Level level, BlockPos pos) {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5d, pos.getY() + 0.5d, pos.getZ() + 0.5d, stack.copy()));
            }
        }
        clearContent();
    }

    /**
     * Tanks are stored under their index as tank0 through tank9; the cached partner reference is
     * not saved, only its location.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putString("name", transporterName);
        tag.putBoolean("rocket", hasRocket);
        tag.putInt("launchTicks", launchTicks);
        tag.putInt("threshold", threshold);
        if (linkedLocation != null) {
            tag.put("linked", linkedLocation.save());
        }
        for (int index = 0; index < tanks.length; index++) {
            tag.put("tank" + index, tanks[index].save());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Cleared first so that slots missing from the tag end up empty rather than keeping their
        // old stacks.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        transporterName = tag.getString("name");
        if (transporterName.isBlank()) {
            transporterName = "Transporter";
        }
        hasRocket = tag.getBoolean("rocket");
        // A missing counter starts at 0, and stored values are clamped to the -20 to 100 range.
        launchTicks = tag.contains("launchTicks") ? Math.clamp(tag.getInt("launchTicks"), -20, 100) : 0;
        threshold = Math.clamp(tag.getInt("threshold"), 0, 10);
        // Dropped so that resolveLinkedTransporter looks the partner up again from the loaded
        // location.
        linkedTransporter = null;
        linkedLocation = tag.contains("linked") ? TransporterLocation.load(tag.getCompound("linked")) : null;
        for (int index = 0; index < tanks.length; index++) {
            tanks[index].load(tag.getCompound("tank" + index));
            // Capacity is reset after loading, so each tank keeps its fixed size of 128,000 for
            // cargo or 64,000 for fuel, whatever the tag held.
            tanks[index].setCapacity(index < NORMAL_TANK_COUNT ? NORMAL_TANK_CAPACITY : FUEL_TANK_CAPACITY);
        }
    }

    /**
     * Sends the full saved state, items and tanks included, so the client copy receives the link,
     * the rocket flag, the counter and the tank contents.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Uses the same step as the server, so the counter keeps moving between syncs: with the rocket
     * it counts down to -20; without it the floor is 0, so -20 jumps to clamp(-19, 0, 100) = 0 on
     * the first tick after launch.
     */
    private void tickClient() {
        launchTicks = Math.clamp(launchTicks + (hasRocket ? -1 : 1), hasRocket ? -20 : 0, 100);
    }

    private void tickServer(ServerLevel serverLevel) {
        // Tanks are typed and balanced before any transfer, so the launch check below sees current
        // types and amounts.
        boolean changed = configureTankTypes();
        // Input tanks 0-3 and output tanks 4-7 are balanced as separate groups, so this step moves
        // no fluid between the two groups.
        changed |= normalizeTankPairs(0, 4);
        changed |= normalizeTankPairs(4, NORMAL_TANK_COUNT);

        // If both ends agree about holding the rocket, this end flips its flag; the partner then
        // sees a mismatch on its own tick and leaves its flag alone, so the pair disagrees again.
        TransporterRocketBlockEntity remote = resolveLinkedTransporter();
        if (remote != null && hasRocket == remote.hasRocket) {
            hasRocket = !hasRocket;
            changed = true;
        }

        int previousLaunch = launchTicks;
        launchTicks = Math.clamp(launchTicks + (hasRocket ? -1 : 1), hasRocket ? -20 : 0, 100);
        // The counter can change on any tick, so a changed value also forces a sync.
        changed |= previousLaunch != launchTicks;
        changed |= pullOneItem();
        changed |= pushOneItem();
        // Launches only when the partner is resolved and canSend passes; transferTo itself moves
        // the rocket flag to the partner.
        if (remote != null && canSend(remote)) {
            changed |= transferTo(remote);
        }
        // Even a machine with no changes syncs every 10 game ticks.
        if (changed || serverLevel.getGameTime() % 10L == 0L) {
            markAndSync();
        }
    }

    /**
     * Input tanks 0-3 take their type from identifier slots 16-19 and fuel tanks 8-9 from slots
     * 20-21; output tanks 4-7 get their type from incoming transfers instead. Types are compared
     * by reference.
     */
    private boolean configureTankTypes() {
        boolean changed = false;
        for (int index = 0; index < NORMAL_TANK_COUNT / 2; index++) {
            HbmFluidDefinition selected = FluidIdentifierItem.primary(items.get(IDENTIFIER_SLOT_START + index));
            if (selected != tanks[index].type()) {
                tanks[index].setType(selected);
                changed = true;
            }
        }
        for (int index = 0; index < 2; index++) {
            HbmFluidDefinition selected = FluidIdentifierItem.primary(items.get(FUEL_IDENTIFIER_SLOT_START + index));
            int tank = NORMAL_TANK_COUNT + index;
            if (selected != tanks[tank].type()) {
                tanks[tank].setType(selected);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Runs splitFill over every pair in the range; for four tanks that is six pairs: (0,1), (0,2),
     * (0,3), (1,2), (1,3) and (2,3).
     */
    private boolean normalizeTankPairs(int start, int endExclusive) {
        boolean changed = false;
        for (int from = start; from < endExclusive; from++) {
            for (int to = from + 1; to < endExclusive; to++) {
                changed |= splitFill(tanks[from], tanks[to]);
            }
        }
        return changed;
    }

    /**
     * Pools the two amounts and splits them by capacity share, rounding the first tank up and the
     * second down. With equal capacities and 100 + 51 = 151 mB, the first tank gets ceil(75.5) =
     * 76 and the second gets floor(75.5) = 75. Tanks of different types are left alone.
     */
    private static boolean splitFill(HbmFluidTank input, HbmFluidTank output) {
        if (input.type() != output.type()) {
            return false;
        }
        int previousInput = input.amount();
        int previousOutput = output.amount();
        int amount = input.amount() + output.amount();
        int inputFill = (int) Math.ceil((double) input.capacity() / (input.capacity() + output.capacity()) * amount);
        int outputFill = (int) Math.floor((double) output.capacity() / (input.capacity() + output.capacity()) * amount);
        input.setAmount(inputFill);
        output.setAmount(outputFill);
        if (output.amount() == output.capacity() - 1) {
            output.setAmount(output.capacity());
        }
        return previousInput != input.amount() || previousOutput != output.amount();
    }

    /**
     * Takes at most one item per tick from the block two behind the core, asking its face that
     * points toward this machine. Each source slot gets a simulated extract and a simulated insert
     * into input slots 0-7, and the first one that fits is extracted for real and inserted.
     */
    private boolean pullOneItem() {
        Level level = getLevel();
        if (level == null) {
            return false;
        }
        BlockPos target = worldPosition.relative(facing().getOpposite(), 2);
        IItemHandler source = level.getCapability(Capabilities.ItemHandler.BLOCK, target, facing());
        if (source == null) {
            return false;
        }
        for (int sourceSlot = 0; sourceSlot < source.getSlots(); sourceSlot++) {
            ItemStack extracted = source.extractItem(sourceSlot, 1, true);
            if (extracted.isEmpty()) {
                continue;
            }
            ItemStack remainder = insertIntoRange(extracted.copy(), 0, INPUT_SLOT_COUNT, true);
            // Any change in the count means the single item fits.
            if (remainder.getCount() != extracted.getCount()) {
                ItemStack actual = source.extractItem(sourceSlot, 1, false);
                // The real extract can come back empty if the source changed after the simulation;
                // in that case nothing is inserted.
                if (actual.isEmpty()) {
                    return false;
                }
                insertIntoRange(actual, 0, INPUT_SLOT_COUNT, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Offers single items from output slots 8-15, in slot order, to the block two in front; the
     * first item the destination accepts whole is inserted for real and taken from its slot, at
     * most one item per tick.
     */
    private boolean pushOneItem() {
        Level level = getLevel();
        if (level == null) {
            return false;
        }
        BlockPos target = worldPosition.relative(facing(), 2);
        IItemHandler destination = level.getCapability(Capabilities.ItemHandler.BLOCK, target, facing().getOpposite());
        if (destination == null) {
            return false;
        }
        for (int slot = OUTPUT_SLOT_START; slot < OUTPUT_SLOT_START + OUTPUT_SLOT_COUNT; slot++) {
            ItemStack stack = items.get(slot);
            if (stack.isEmpty()) {
                continue;
            }
            ItemStack one = stack.copyWithCount(1);
            ItemStack remainder = insertIntoHandler(destination, one, true);
            if (remainder.isEmpty()) {
                // The real insert repeats the simulation with the same one-item copy, and the
                // local stack shrinks only if that insert also leaves nothing behind.
                remainder = insertIntoHandler(destination, one, false);
                if (remainder.isEmpty()) {
                    stack.shrink(1);
                    if (stack.isEmpty()) {
                        items.set(slot, ItemStack.EMPTY);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A launch needs this end holding the rocket at -20, the partner's counter at 100, cargo of at
     * least threshold(), a fuel type with rocket properties, and the computed cost available in
     * both fuel tanks. For example, exponent 4 requires 8 units, counted as items plus whole
     * thousands of millibuckets in the input tanks.
     */
    private boolean canSend(TransporterRocketBlockEntity destination) {
        if (launchTicks > -20 || destination.launchTicks < 100 || !hasRocket || itemCount() < threshold()) {
            return false;
        }
        HbmFluidDefinition.RocketFuelProperties stats = rocketFuelStats();
        if (stats == null) {
            return false;
        }
        int cost = fuelCost(destination, itemCount(), stats);
        return tanks[8].amount() >= cost && tanks[9].amount() >= cost;
    }

    /**
     * Moves each input stack into the partner's output slots 8-15 and each input tank i into
     * partner tank i + 4, counting what actually moved. Fuel is then charged on that moved mass,
     * items plus sentFluid / 1000, so 40 items and 2,500 mB give a mass of 42, and the rocket flag
     * passes to the partner. Returns true even when nothing moved.
     */
    private boolean transferTo(TransporterRocketBlockEntity destination) {
        int sentItems = 0;
        int sentFluid = 0;
        for (int slot = 0; slot < INPUT_SLOT_COUNT; slot++) {
            ItemStack before = items.get(slot);
            if (before.isEmpty()) {
                continue;
            }
            int count = before.getCount();
            // If the partner is full, the remainder stays in this slot for a later launch.
            ItemStack remaining = destination.insertIntoRange(before, OUTPUT_SLOT_START, IDENTIFIER_SLOT_START, false);
            items.set(slot, remaining);
            sentItems += count - remaining.getCount();
        }
        for (int input = 0; input < NORMAL_TANK_COUNT / 2; input++) {
            HbmFluidTank source = tanks[input];
            HbmFluidTank output = destination.tanks[input + NORMAL_TANK_COUNT / 2];
            if (source.type().isNone()) {
                continue;
            }
            output.setType(source.type());
            // Only the partner tank's free space moves: 10,000 mB offered to a tank holding
            // 125,000 of 128,000 moves 3,000.
            int moved = Math.min(source.amount(), output.capacity() - output.amount());
            if (moved > 0) {
                source.setAmount(source.amount() - moved);
                output.setAmount(output.amount() + moved);
                sentFluid += moved;
            }
        }

        HbmFluidDefinition.RocketFuelProperties stats = rocketFuelStats();
        if (stats != null) {
            int cost = fuelCost(destination, sentItems + sentFluid / 1000, stats);
            // Subtracting the cost is floored at zero for each fuel tank.
            tanks[8].setAmount(Math.max(0, tanks[8].amount() - cost));
            tanks[9].setAmount(Math.max(0, tanks[9].amount() - cost));
            // The flag moves only when a fuel type with rocket properties is present, which
            // canSend has already required.
            hasRocket = false;
            destination.hasRocket = true;
            destination.markAndSync();
        }
        return true;
    }

    /**
     * Fuel properties come from the first fuel tank's type, then the second's; the result is null
     * when neither type has them.
     */
    @Nullable
    private HbmFluidDefinition.RocketFuelProperties rocketFuelStats() {
        return tanks[8].type().rocketFuelProperties().or(() -> tanks[9].type().rocketFuelProperties()).orElse(null);
    }

    /**
     * Finds the celestial body and orbit flag for both ends and passes the mass, floored at 0 and
     * multiplied by 100, to the shared flight math. The result is capped at 0xFA00, which is
     * 64,000 and equals FUEL_TANK_CAPACITY, so one charge cannot exceed a full tank.
     * Math.toIntExact throws if the thrust does not fit in an int.
     */
    private int fuelCost(TransporterRocketBlockEntity destination, int mass, HbmFluidDefinition.RocketFuelProperties stats) {
        OrbitalStationSavedData.CelestialBodyId sourceBody = bodyFor(level);
        OrbitalStationSavedData.CelestialBodyId targetBody = bodyFor(destination.level);
        boolean sourceOrbit = isOrbit(level);
        boolean targetOrbit = isOrbit(destination.level);
        return Math.min(
                0xFA00,
                LegacyRocketFlightMath.fuelCost(sourceBody, targetBody, Math.max(0, mass) * 100, Math.toIntExact(stats.thrustNewtons()), stats.specificImpulseSeconds(), sourceOrbit, targetOrbit)
        );
    }

    /**
     * Counts the items in input slots plus whole thousands of millibuckets per input tank: three
     * stacks of 64 and tanks holding 2,500 and 999 mB give 192 + 2 + 0 = 194.
     */
    private int itemCount() {
        int count = 0;
        for (int slot = 0; slot < INPUT_SLOT_COUNT; slot++) {
            count += items.get(slot).getCount();
        }
        for (int tank = 0; tank < NORMAL_TANK_COUNT / 2; tank++) {
            count += tanks[tank].amount() / 1000;
        }
        return count;
    }

    /**
     * Returns the cached partner while it is not removed; otherwise, on the server only, it looks
     * up the saved location and caches whatever is there, which is null if that block is no longer
     * a transporter. On the client only a cached reference can be returned.
     */
    @Nullable
    private TransporterRocketBlockEntity resolveLinkedTransporter() {
        if (linkedTransporter != null && !linkedTransporter.isRemoved()) {
            return linkedTransporter;
        }
        if (!(level instanceof ServerLevel sourceLevel) || linkedLocation == null) {
            return null;
        }
        ServerLevel targetLevel = sourceLevel.getServer().getLevel(linkedLocation.dimension());
        if (targetLevel == null) {
            return null;
        }
        BlockEntity entity = targetLevel.getBlockEntity(linkedLocation.pos());
        linkedTransporter = entity instanceof TransporterRocketBlockEntity transporter ? transporter : null;
        return linkedTransporter;
    }

    /**
     * Works in two passes: it first tops up matching stacks to their max size, then fills empty
     * slots. With simulate set, the slots are untouched but the remainder is still computed, so
     * callers can test whether a stack fits. The source is copied, so the caller's stack is not
     * changed.
     */
    private ItemStack insertIntoRange(ItemStack source, int start, int endExclusive, boolean simulate) {
        ItemStack remaining = source.copy();
        for (int slot = start; slot < endExclusive && !remaining.isEmpty(); slot++) {
            ItemStack existing = items.get(slot);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, remaining)) {
                continue;
            }
            int moved = Math.min(remaining.getCount(), existing.getMaxStackSize() - existing.getCount());
            if (moved > 0) {
                if (!simulate) {
                    existing.grow(moved);
                }
                remaining.shrink(moved);
            }
        }
        for (int slot = start; slot < endExclusive && !remaining.isEmpty(); slot++) {
            if (!items.get(slot).isEmpty()) {
                continue;
            }
            // An empty slot takes up to the stack's own max size, so 100 items of a 64-stack item
            // put 64 in one slot and 36 in the next.
            int moved = Math.min(remaining.getCount(), remaining.getMaxStackSize());
            if (!simulate) {
                items.set(slot, remaining.copyWithCount(moved));
            }
            remaining.shrink(moved);
        }
        return remaining;
    }

    /**
     * Passes whatever one slot rejects on to the next slot, in slot order, and stops once nothing
     * is left.
     */
    private static ItemStack insertIntoHandler(IItemHandler handler, ItemStack stack, boolean simulate) {
        ItemStack remaining = stack;
        for (int slot = 0; slot < handler.getSlots() && !remaining.isEmpty(); slot++) {
            remaining = handler.insertItem(slot, remaining, simulate);
        }
        return remaining;
    }

    private Direction facing() {
        // Falls back to SOUTH when the state has no FACING property.
        return getBlockState().hasProperty(LargeMachineBlock.FACING) ? getBlockState().getValue(LargeMachineBlock.FACING) : Direction.SOUTH;
    }

    /**
     * Marks the block entity changed and, on the server, sends a block update with UPDATE_CLIENTS
     * so clients receive the update packet built from getUpdateTag.
     */
    private void markAndSync() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * A missing level, or a level without a solar-system profile, counts as KERBIN.
     */
    private static OrbitalStationSavedData.CelestialBodyId bodyFor(@Nullable Level level) {
        if (level == null) {
            return OrbitalStationSavedData.CelestialBodyId.KERBIN;
        }
        return LegacySolarSystem.forLevel(level)
                .map(profile -> OrbitalStationSavedData.CelestialBodyId.fromSerializedName(profile.name()))
                .orElse(OrbitalStationSavedData.CelestialBodyId.KERBIN);
    }

    /**
     * True only when the level has an environment and that environment is ORBIT.
     */
    private static boolean isOrbit(@Nullable Level level) {
        return level != null && CelestialDimensionEnvironment.forLevel(level)
                .map(environment -> environment == CelestialDimensionEnvironment.ORBIT)
                .orElse(false);
    }

    /**
     * Falls back to the empty fluid type if no fluid is registered under this name.
     */
    private static HbmFluidDefinition hydrogen() {
        return HbmFluids.byName("hydrogen").orElse(HbmFluids.none());
    }

    private static HbmFluidDefinition oxygen() {
        return HbmFluids.byName("oxygen").orElse(HbmFluids.none());
    }

    /**
     * range(0, 16) gives the indexes 0 through 15.
     */
    private static int[] range(int start, int endExclusive) {
        int[] result = new int[endExclusive - start];
        for (int index = 0; index < result.length; index++) {
            result[index] = start + index;
        }
        return result;
    }

    /**
     * Saved as the dimension id string plus the position packed into a long; load returns null if
     * the id does not parse, which leaves the transporter unlinked.
     */
    public record TransporterLocation(ResourceKey<Level> dimension, BlockPos pos) {
        public static TransporterLocation of(ServerLevel level, BlockPos pos) {
            return new TransporterLocation(level.dimension(), pos.immutable());
        }

        /**
         * A null level never matches.
         */
        public boolean matches(@Nullable Level level, BlockPos other) {
            return level != null && level.dimension().equals(dimension) && pos.equals(other);
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString("dimension", dimension.location().toString());
            tag.putLong("position", pos.asLong());
            return tag;
        }

        @Nullable
        public static TransporterLocation load(CompoundTag tag) {
            ResourceLocation id = ResourceLocation.tryParse(tag.getString("dimension"));
            return id == null ? null : new TransporterLocation(ResourceKey.create(Registries.DIMENSION, id), BlockPos.of(tag.getLong("position")));
        }
    }

    public record Port(BlockPos pos, Direction face) {
    }

    /**
     * Index 0 is the rocket flag as 0 or 1, index 1 the counter, index 2 the threshold exponent,
     * and then three ints per tank. Index 7 gives tank (7 - 3) / 3 = 1 and field (7 - 3) % 3 = 1,
     * which is that tank's capacity.
     */
    private final class Data implements ContainerData {
        @Override
        public int get(int index) {
            if (index == 0) {
                return hasRocket ? 1 : 0;
            }
            if (index == 1) {
                return launchTicks;
            }
            if (index == 2) {
                return threshold;
            }
            int tank = (index - 3) / 3;
            int field = (index - 3) % 3;
            if (tank < 0 || tank >= TANK_COUNT) {
                return 0;
            }
            return switch (field) {
                case 0 -> tanks[tank].amount();
                case 1 -> tanks[tank].capacity();
                case 2 -> tanks[tank].type().oldId();
                default -> 0;
            };
        }

        /**
         * Scalars are clamped as in loadAdditional, and capacity (field 1) cannot be written. Type
         * ids map back through old ids, and an unknown id becomes the empty type.
         */
        @Override
        public void set(int index, int value) {
            if (index == 0) {
                hasRocket = value != 0;
                return;
            }
            if (index == 1) {
                launchTicks = Math.clamp(value, -20, 100);
                return;
            }
            if (index == 2) {
                threshold = Math.clamp(value, 0, 10);
                return;
            }
            int tank = (index - 3) / 3;
            int field = (index - 3) % 3;
            if (tank < 0 || tank >= TANK_COUNT) {
                return;
            }
            if (field == 0) {
                tanks[tank].setAmount(value);
            } else if (field == 2) {
                tanks[tank].setType(HbmFluids.byOldId(value).orElse(HbmFluids.none()));
            }
        }

        @Override public int getCount() { return DATA_COUNT; }
    }

    /**
     * Exposes all eight cargo tanks for reading, but fills go only to input tanks 0-3 and drains
     * come only from output tanks 4-7; isFluidValid accepts only indexes 0-3.
     */
    private final class StandardFluidHandler implements IFluidHandler {
        @Override public int getTanks() { return NORMAL_TANK_COUNT; }
        @Override public FluidStack getFluidInTank(int tank) { return tank >= 0 && tank < NORMAL_TANK_COUNT ? tanks[tank].getFluidInTank(0) : FluidStack.EMPTY; }
        @Override public int getTankCapacity(int tank) { return tank >= 0 && tank < NORMAL_TANK_COUNT ? tanks[tank].capacity() : 0; }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return tank >= 0 && tank < NORMAL_TANK_COUNT / 2 && HbmFluids.fromNeoFluid(stack.getFluid()).isPresent(); }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            HbmFluidDefinition type = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            if (type.isNone()) {
                return 0;
            }
            int remaining = resource.getAmount();
            // Fills the tanks in order until the amount is used up, so overflow from tank 0 spills
            // into tank 1, and so on.
            for (int tank = 0; tank < NORMAL_TANK_COUNT / 2 && remaining > 0; tank++) {
                remaining -= tanks[tank].fill(type, remaining, action.simulate());
            }
            return resource.getAmount() - remaining;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            HbmFluidDefinition requested = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            if (requested.isNone()) {
                return FluidStack.EMPTY;
            }
            // Returns from the first output tank that gives up any of the requested fluid, so one
            // call drains at most one tank.
            for (int tank = NORMAL_TANK_COUNT / 2; tank < NORMAL_TANK_COUNT; tank++) {
                HbmFluidStack drained = tanks[tank].drain(requested, resource.getAmount(), action.simulate());
                if (!drained.isEmpty()) {
                    return HbmFluids.toNeoStack(drained.type(), drained.amount());
                }
            }
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int amount, FluidAction action) {
            // Follows the same first-tank rule as the typed drain above.
            for (int tank = NORMAL_TANK_COUNT / 2; tank < NORMAL_TANK_COUNT; tank++) {
                HbmFluidStack drained = tanks[tank].drain(null, amount, action.simulate());
                if (!drained.isEmpty()) {
                    return HbmFluids.toNeoStack(drained.type(), drained.amount());
                }
            }
            return FluidStack.EMPTY;
        }
    }

    /**
     * Fill-only view of fuel tanks 8 and 9, with both drains returning empty. Handler index 0 maps
     * to tank 8 and index 1 to tank 9, and fills try tank 8 first.
     */
    private final class FuelFluidHandler implements IFluidHandler {
        @Override public int getTanks() { return 2; }
        @Override public FluidStack getFluidInTank(int tank) { return tank >= 0 && tank < 2 ? tanks[NORMAL_TANK_COUNT + tank].getFluidInTank(0) : FluidStack.EMPTY; }
        @Override public int getTankCapacity(int tank) { return tank >= 0 && tank < 2 ? tanks[NORMAL_TANK_COUNT + tank].capacity() : 0; }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return tank >= 0 && tank < 2 && HbmFluids.fromNeoFluid(stack.getFluid()).isPresent(); }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            HbmFluidDefinition type = HbmFluids.fromNeoFluid(resource.getFluid()).orElse(HbmFluids.none());
            if (type.isNone()) {
                return 0;
            }
            int remaining = resource.getAmount();
            for (int tank = NORMAL_TANK_COUNT; tank < TANK_COUNT && remaining > 0; tank++) {
                remaining -= tanks[tank].fill(type, remaining, action.simulate());
            }
            return resource.getAmount() - remaining;
        }

        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override public FluidStack drain(int amount, FluidAction action) { return FluidStack.EMPTY; }
    }
}
