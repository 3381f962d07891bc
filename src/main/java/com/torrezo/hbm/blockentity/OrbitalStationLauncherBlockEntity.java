/*
 * Runs an orbital launch pad. The pad holds a capsule, up to five rocket stages, a target drive,
 * and the solid and liquid fuel for the assembled rocket. On the server, and only while in orbit,
 * each tick compacts the stage slots, resizes the tanks to what the current rocket needs, loads
 * fuel from the input slot, and tracks the rocket entity it launched. A launch spawns that rocket
 * entity from the parts, then empties the tanks, the solid fuel, the drive slot and every slot
 * from the capsule onward. The menu reads state through a ContainerData. Clients receive the full
 * saved tag and animate the arm from the docked flag.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.entity.RideableRocketEntity;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.item.MissilePartItem;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.item.VotvDriveItem;
import com.torrezo.hbm.menu.OrbitalStationLauncherMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.util.HbmFluidContainerTransfer;
import com.torrezo.hbm.worldgen.dimension.LegacyRocketFlightMath;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class OrbitalStationLauncherBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {
    public static final int SLOT_DRIVE = 0;
    public static final int SLOT_FUEL_IN = 1;
    public static final int SLOT_FUEL_OUT = 2;
    public static final int SLOT_CAPSULE = 3;
    /**
     * Slots 4 to 18 hold five stages of three slots each, in fuselage, fins, thruster order.
     * STAGE_COUNT counts slots, not stages.
     */
    public static final int STAGE_FIRST = 4;
    public static final int STAGE_COUNT = 15;
    /**
     * Slots 19 up to 28 accept only drives, according to canPlaceItem.
     */
    public static final int STAGE_DRIVE_FIRST = 19;
    public static final int SLOT_COUNT = 29;
    public static final int TANK_COUNT = 10;
    public static final int TANK_CAPACITY = 64_000;
    /**
     * 33 values: three fixed ones, then amount, capacity and type id for each of the ten tanks.
     */
    public static final int DATA_COUNT = 3 + TANK_COUNT * 3;

    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
    private final HbmFluidTank[] tanks = new HbmFluidTank[TANK_COUNT];
    private final RocketFuelHandler fluids = new RocketFuelHandler();
    @Nullable private UUID dockedRocket;
    /**
     * Client-side copy of the docked state, read from the synced tag, because dockedRocket() can
     * only resolve the entity on a ServerLevel.
     */
    private boolean clientHasDockedRocket;
    /**
     * Solid fuel units. Each rocket fuel item adds 250, capped at solidFuelMax.
     */
    private int solidFuel;
    private int solidFuelMax;
    /**
     * Arm angle in degrees, moved between 0 and 90 on the client only.
     */
    private float armRotation;
    private float previousArmRotation;

    // Layout: solid fuel, solid fuel max, docked flag, then amount/capacity/type id per tank.
    private final ContainerData menuData = new ContainerData() {
        @Override public int get(int index) {
            if (index == 0) return solidFuel;
            if (index == 1) return solidFuelMax;
            if (index == 2) return hasDockedRocket() ? 1 : 0;
            // Example: index 7 gives (7-3)/3 = tank 1 and (7-3)%3 = field 1, so it returns tank
            // 1's capacity.
            int tank = (index - 3) / 3;
            int field = (index - 3) % 3;
            if (tank < 0 || tank >= TANK_COUNT) return 0;
            return switch (field) {
                case 0 -> tanks[tank].amount();
                case 1 -> tanks[tank].capacity();
                case 2 -> tanks[tank].type().oldId();
                default -> 0;
            };
        }

        @Override public void set(int index, int value) {
            if (index == 0) { solidFuel = Math.max(0, value); return; }
            if (index == 1) { solidFuelMax = Math.max(0, value); return; }
            // Index 2, the docked flag, is read-only.
            if (index < 3) return;
            int tank = (index - 3) / 3;
            int field = (index - 3) % 3;
            if (tank < 0 || tank >= TANK_COUNT) return;
            // Field 1 (capacity) is ignored on set, so the receiving tank keeps its own capacity.
            if (field == 0) tanks[tank].setAmount(value);
            else if (field == 2) tanks[tank].setType(HbmFluids.byOldId(value).orElse(HbmFluids.none()));
        }

        @Override public int getCount() {
            return DATA_COUNT;
        }
    };

    public OrbitalStationLauncherBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ORBITAL_STATION_LAUNCHER.get(), pos, state);
        // Every tank starts empty-typed with 64,000 capacity, so the array never holds null.
        for (int index = 0; index < TANK_COUNT; index++) {
            tanks[index] = new HbmFluidTank(HbmFluids.none(), TANK_CAPACITY);
        }
    }

    /**
     * On the client the arm moves 2.25 degrees per tick, taking 40 ticks to swing fully between 0
     * and 90. On the server it runs the fuel and dock bookkeeping, then syncs once if anything
     * changed.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, OrbitalStationLauncherBlockEntity launcher) {
        if (level.isClientSide) {
            launcher.previousArmRotation = launcher.armRotation;
            launcher.armRotation = launcher.hasDockedRocket() ? Math.min(90.0f, launcher.armRotation + 2.25f)
                    : Math.max(0.0f, launcher.armRotation - 2.25f);
            return;
        }
        if (!OrbitalStationPortBlockEntity.isInOrbit(level)) return;
        // Compaction runs first so that rocketData(), which updateTanks relies on, sees the stages
        // packed from the top.
        boolean changed = launcher.compactStages();
        changed |= launcher.updateTanks();
        changed |= launcher.loadFuelContainer();
        boolean wasDocked = launcher.dockedRocket != null;
        RideableRocketEntity rocket = launcher.dockedRocket();
        // An unloaded rocket is only forgotten once the entities around the launcher have loaded.
        if (rocket == null) {
            if (level instanceof ServerLevel serverLevel && serverLevel.areEntitiesLoaded(ChunkPos.asLong(pos))) launcher.dockedRocket = null;
        } else if (rocket.state() == RideableRocketEntity.State.UNDOCKING || rocket.isRemoved()) launcher.dockedRocket = null;
        // Counts as a change only when the docked state flipped during this tick.
        changed |= wasDocked != (launcher.dockedRocket != null);
        if (changed) launcher.sync();
    }

    public ContainerData menuData() {
        return menuData;
    }

    public HbmFluidTank tank(int index) {
        // An out-of-range index gets a fresh zero-capacity tank that is not stored in the array.
        return index >= 0 && index < TANK_COUNT ? tanks[index] : new HbmFluidTank(0);
    }

    public int solidFuel() {
        return solidFuel;
    }

    public int solidFuelMax() {
        return solidFuelMax;
    }

    public float armRotation(float partialTick) {
        // Example: previous 45, current 47.25, partial tick 0.5 gives 46.125.
        return previousArmRotation + (armRotation - previousArmRotation) * partialTick;
    }

    @Nullable
    public RideableRocketData rocketData() {
        ItemStack capsule = items.get(SLOT_CAPSULE);
        if (capsule.isEmpty()) return null;
        RideableRocketData rocket = new RideableRocketData(capsule);
        // Builds a new rocket value on each call, adding stages in order and stopping at the first
        // stage with all three slots empty. The fuselage and thruster stack counts are passed
        // along with the stacks.
        for (int stage = 0; stage < 5; stage++) {
            int first = STAGE_FIRST + stage * 3;
            ItemStack fuselage = items.get(first);
            ItemStack fins = items.get(first + 1);
            ItemStack thruster = items.get(first + 2);
            if (fuselage.isEmpty() && fins.isEmpty() && thruster.isEmpty()) break;
            rocket = rocket.addStage(fuselage, fins, thruster, fuselage.getCount(), thruster.getCount());
        }
        return rocket;
    }

    /**
     * Needs a valid rocket, a processed drive, full tanks, a server level and a resolved target
     * body; the capsule rules and the fuel check below come after these.
     */
    public boolean canLaunch() {
        RideableRocketData rocket = rocketData();
        if (rocket == null || !rocket.validate() || !VotvDriveItem.isDrive(items.get(SLOT_DRIVE))
                || !VotvDriveItem.processed(items.get(SLOT_DRIVE)) || !tanksFull()) return false;
        if (!(level instanceof ServerLevel serverLevel)) return false;
        VotvDriveItem.Target target = VotvDriveItem.target(items.get(SLOT_DRIVE), serverLevel);
        if (target.body() == null) return false;
        // Only the rp_c_20 capsule or the rp_sc_20 station core may target ORBIT. The station core
        // needs a target that is not valid, and every other capsule needs a valid one.
        boolean stationCore = MissilePartItem.id(rocket.capsule()).equals("rp_sc_20");
        if (target.body() == OrbitalStationSavedData.CelestialBodyId.ORBIT
                && !(MissilePartItem.id(rocket.capsule()).equals("rp_c_20") || stationCore)) return false;
        if (!target.valid() && !stationCore) return false;
        if (target.valid() && stationCore) return false;
        // The cost is computed from ORBIT to the target body and must not exceed the rocket's
        // fuelCapacity(0).
        int needed = LegacyRocketFlightMath.fuelCost(OrbitalStationSavedData.CelestialBodyId.ORBIT, target.body(),
                rocket.launchMass(), rocket.thrustNewtons(), rocket.specificImpulseSeconds(), true, target.inOrbit());
        return rocket.fuelCapacity(0) >= needed;
    }

    /**
     * Refuses while a rocket is still docked, so only one launched rocket is tracked at a time.
     */
    public boolean launch(@Nullable Player player) {
        if (!(level instanceof ServerLevel serverLevel) || hasDockedRocket() || !canLaunch()) return false;
        RideableRocketData rocket = rocketData();
        if (rocket == null) return false;
        ItemStack vehicle = CustomRocketItem.build(rocket, true);
        RideableRocketEntity entity = new RideableRocketEntity(serverLevel, Vec3.atBottomCenterOf(worldPosition.above()),
                vehicle, items.get(SLOT_DRIVE), player);
        // The entity starts at the bottom centre of the block above the pad and is then lowered by
        // the rocket's height.
        entity.setPos(entity.getX(), entity.getY() - rocket.height(), entity.getZ());
        // If the world rejects the entity, nothing is consumed.
        if (!serverLevel.addFreshEntity(entity)) return false;
        dockedRocket = entity.getUUID();
        // Tanks are replaced with fresh empty ones. The next tick's updateTanks finds no capsule
        // and leaves them that way.
        for (int index = 0; index < TANK_COUNT; index++) tanks[index] = new HbmFluidTank(HbmFluids.none(), TANK_CAPACITY);
        solidFuelMax = solidFuel = 0;
        items.set(SLOT_DRIVE, ItemStack.EMPTY);
        // Clears the capsule, the stage slots and the extra drive slots 19 to 28. The fuel input
        // and output slots keep their contents.
        for (int index = SLOT_CAPSULE; index < SLOT_COUNT; index++) items.set(index, ItemStack.EMPTY);
        sync();
        return true;
    }

    public boolean enterCapsule(Player player) {
        RideableRocketEntity rocket = dockedRocket();
        // Only boards a rocket with no passengers. The true argument forces the ride.
        if (rocket == null || !rocket.getPassengers().isEmpty()) return false;
        return player.startRiding(rocket, true);
    }

    public boolean hasDockedRocket() {
        // Clients cannot look up the entity, so they use the flag synced from the server.
        return level != null && level.isClientSide ? clientHasDockedRocket : dockedRocket() != null;
    }

    @Nullable
    private RideableRocketEntity dockedRocket() {
        if (!(level instanceof ServerLevel serverLevel) || dockedRocket == null) return null;
        // Resolves the UUID on every call. It returns null while the entity is unloaded, so tick
        // only forgets the UUID once the entities are loaded.
        return serverLevel.getEntity(dockedRocket) instanceof RideableRocketEntity rocket && !rocket.isRemoved() ? rocket : null;
    }

    /**
     * The same handler serves every side. Which blocks count as ports is decided by isFluidPort.
     */
    public IFluidHandler fluidHandler(@Nullable Direction side) {
        return fluids;
    }

    /**
     * Ports are the three blocks one level up along each edge, two blocks out from the centre. The
     * side must face the pad, or be null. Example: an offset of (1, 1, 2) with side NORTH matches.
     */
    public boolean isFluidPort(BlockPos queriedPos, @Nullable Direction side) {
        int dx = queriedPos.getX() - worldPosition.getX();
        int dy = queriedPos.getY() - worldPosition.getY();
        int dz = queriedPos.getZ() - worldPosition.getZ();
        if (dy != 1) return false;
        return dz == 2 && dx >= -1 && dx <= 1 && (side == null || side == Direction.NORTH)
                || dz == -2 && dx >= -1 && dx <= 1 && (side == null || side == Direction.SOUTH)
                || dx == 2 && dz >= -1 && dz <= 1 && (side == null || side == Direction.WEST)
                || dx == -2 && dz >= -1 && dz <= 1 && (side == null || side == Direction.EAST);
    }

    /**
     * A single pass closes any one-stage gap by shifting each following stage up by one. It stops
     * at the first empty stage that is followed by another empty stage, or at the end of the stage
     * slots.
     */
    private boolean compactStages() {
        boolean changed = false;
        for (int first = STAGE_FIRST; first < STAGE_DRIVE_FIRST; first += 3) {
            boolean empty = items.get(first).isEmpty() && items.get(first + 1).isEmpty()
                    && items.get(first + 2).isEmpty();
            if (!empty) continue;
            int next = first + 3;
            if (next >= STAGE_DRIVE_FIRST || items.get(next).isEmpty() && items.get(next + 1).isEmpty()
                    && items.get(next + 2).isEmpty()) break;
            for (int index = 0; index < 3; index++) {
                items.set(first + index, items.get(next + index));
                items.set(next + index, ItemStack.EMPTY);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Does nothing without a valid rocket. Otherwise it keeps the tanks whose fluid is still
     * required (with the amount clamped to the new capacity), adds empty tanks for the remaining
     * requirements, and drops the rest.
     */
    private boolean updateTanks() {
        RideableRocketData rocket = rocketData();
        if (rocket == null || !rocket.validate()) return false;
        Map<String, Integer> needed = new LinkedHashMap<>(rocket.fluidFillRequirements());
        List<HbmFluidTank> rebuilt = new ArrayList<>();
        for (HbmFluidTank current : tanks) {
            // Removing the entry means each required fluid is matched by only one existing tank.
            Integer capacity = needed.remove(current.type().name());
            if (capacity == null) continue;
            HbmFluidTank retained = new HbmFluidTank(current.type(), capacity);
            retained.setAmount(Math.min(current.amount(), capacity));
            rebuilt.add(retained);
        }
        for (Map.Entry<String, Integer> entry : needed.entrySet()) {
            HbmFluidDefinition fluid = HbmFluids.byName(entry.getKey()).orElse(HbmFluids.none());
            if (!fluid.isNone()) rebuilt.add(new HbmFluidTank(fluid, entry.getValue()));
        }
        // Orders tanks by descending old id. Empty padding tanks are added after the sort, so they
        // always sit at the end.
        rebuilt.sort(Comparator.comparingInt((HbmFluidTank tank) -> tank.type().oldId()).reversed());
        while (rebuilt.size() < TANK_COUNT) rebuilt.add(new HbmFluidTank(HbmFluids.none(), TANK_CAPACITY));
        // The change flag is worked out before the fields are overwritten below.
        boolean changed = solidFuel != Math.min(solidFuel, rocket.solidFuelRequirement())
                || solidFuelMax != rocket.solidFuelRequirement();
        solidFuel = Math.min(solidFuel, rocket.solidFuelRequirement());
        solidFuelMax = rocket.solidFuelRequirement();
        for (int index = 0; index < TANK_COUNT; index++) {
            HbmFluidTank old = tanks[index];
            HbmFluidTank next = rebuilt.get(index);
            changed |= old.type() != next.type() || old.amount() != next.amount()
                    || old.capacity() != next.capacity();
            tanks[index] = next;
        }
        return changed;
    }

    /**
     * Uses at most one input per tick. Solid fuel items are tried first, then the first typed tank
     * that the container can drain into and whose output fits the output slot.
     */
    private boolean loadFuelContainer() {
        ItemStack input = items.get(SLOT_FUEL_IN);
        if (input.isEmpty()) return false;
        if (input.is(HbmItems.ROCKET_FUEL.get()) && solidFuel < solidFuelMax) {
            input.shrink(1);
            // Example: solid fuel 900 with a max of 1000 becomes 1000 and still uses a whole item.
            solidFuel = Math.min(solidFuelMax, solidFuel + 250);
            if (input.isEmpty()) items.set(SLOT_FUEL_IN, ItemStack.EMPTY);
            return true;
        }
        for (HbmFluidTank tank : tanks) {
            if (tank.type().isNone()) continue;
            if (!HbmFluidContainerTransfer.drainIntoTank(input, tank, fluid -> fluid == tank.type(),
                    this::canPlaceOutput, this::placeOutput)) continue;
            if (input.isEmpty()) items.set(SLOT_FUEL_IN, ItemStack.EMPTY);
            return true;
        }
        return false;
    }

    /**
     * Untyped tanks are ignored. With a solidFuelMax of 0 the solid fuel check always passes.
     */
    private boolean tanksFull() {
        for (HbmFluidTank tank : tanks) {
            if (!tank.type().isNone() && tank.amount() < tank.capacity()) return false;
        }
        return solidFuel >= solidFuelMax;
    }

    private boolean canPlaceOutput(ItemStack output) {
        ItemStack current = items.get(SLOT_FUEL_OUT);
        // The output slot holds at most 8 items of one kind, or fewer if the item's stack limit is
        // lower.
        return current.isEmpty() || ItemStack.isSameItemSameComponents(current, output)
                && current.getCount() + output.getCount() <= Math.min(8, current.getMaxStackSize());
    }

    private void placeOutput(ItemStack output) {
        ItemStack current = items.get(SLOT_FUEL_OUT);
        if (current.isEmpty()) items.set(SLOT_FUEL_OUT, output.copy());
        else current.grow(output.getCount());
    }

    @Override public int getContainerSize() { return SLOT_COUNT; }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return validSlot(slot) ? items.get(slot) : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack result = validSlot(slot) ? ContainerHelper.removeItem(items, slot, amount) : ItemStack.EMPTY;
        if (!result.isEmpty()) sync();
        return result;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        return validSlot(slot) ? ContainerHelper.takeItem(items, slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (!validSlot(slot)) return;
        items.set(slot, stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
        // Every slot is capped at 8 items, however many are inserted.
        if (!items.get(slot).isEmpty()) items.get(slot).setCount(Math.min(8, items.get(slot).getCount()));
        sync();
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is eight blocks squared from the block's centre.
        return player.distanceToSqr(Vec3.atCenterOf(worldPosition)) <= 64.0;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot == SLOT_DRIVE) return VotvDriveItem.isDrive(stack);
        // Accepts rocket fuel items, or a container that can drain into some typed tank.
        if (slot == SLOT_FUEL_IN) return stack.is(HbmItems.ROCKET_FUEL.get()) || canDrainIntoAnyTank(stack);
        // Nothing may be placed in the output slot. Only placeOutput fills it.
        if (slot == SLOT_FUEL_OUT) return false;
        if (slot == SLOT_CAPSULE) return RideableRocketData.isPayload(stack);
        if (slot >= STAGE_FIRST && slot < STAGE_DRIVE_FIRST) {
            MissilePartItem.Definition definition = MissilePartItem.definition(stack);
            if (definition == null) return false;
            MissilePartItem.Type type = definition.type();
            // Example: slot 10 gives (10-4)%3 = 0, so it needs a fuselage.
            return type == switch ((slot - STAGE_FIRST) % 3) {
                case 0 -> MissilePartItem.Type.FUSELAGE;
                case 1 -> MissilePartItem.Type.FINS;
                default -> MissilePartItem.Type.THRUSTER;
            };
        }
        return slot >= STAGE_DRIVE_FIRST && VotvDriveItem.isDrive(stack);
    }

    @Override public void clearContent() { items.clear(); sync(); }
    /**
     * Every slot is exposed on every face. Insertion is gated by canPlaceItem and extraction is
     * always refused.
     */
    @Override public int[] getSlotsForFace(Direction side) { return IntStream.range(0, SLOT_COUNT).toArray(); }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return canPlaceItem(slot, stack);
    }

    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return false; }
    @Override public Component getDisplayName() { return Component.translatable("container.reinhardtshbm.orbital_station_launcher"); }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new OrbitalStationLauncherMenu(id, inventory, this, menuData);
    }

    private boolean canDrainIntoAnyTank(ItemStack stack) {
        for (HbmFluidTank tank : tanks) {
            // This check accepts any output, so space in the output slot is only checked when the
            // container is actually drained.
            if (!tank.type().isNone() && HbmFluidContainerTransfer.canDrainIntoTank(stack, tank,
                    fluid -> fluid == tank.type(), output -> true)) return true;
        }
        return false;
    }

    private boolean validSlot(int slot) { return slot >= 0 && slot < SLOT_COUNT; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt("solidFuel", solidFuel);
        tag.putInt("solidFuelMax", solidFuelMax);
        tag.putFloat("armRotation", armRotation);
        tag.putFloat("previousArmRotation", previousArmRotation);
        if (dockedRocket != null) tag.putUUID("dockedRocket", dockedRocket);
        // The flag is written even without a UUID, so clients that load the tag can set
        // clientHasDockedRocket.
        tag.putBoolean("hasDockedRocket", dockedRocket != null);
        for (int index = 0; index < TANK_COUNT; index++) tag.put("tank" + index, tanks[index].save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first leaves slots that are missing from the tag empty.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        solidFuel = tag.getInt("solidFuel");
        solidFuelMax = tag.getInt("solidFuelMax");
        armRotation = tag.getFloat("armRotation");
        previousArmRotation = tag.getFloat("previousArmRotation");
        dockedRocket = tag.hasUUID("dockedRocket") ? tag.getUUID("dockedRocket") : null;
        clientHasDockedRocket = tag.getBoolean("hasDockedRocket");
        for (int index = 0; index < TANK_COUNT; index++) {
            // Tanks missing from the tag keep their current state.
            if (tag.contains("tank" + index)) tanks[index].load(tag.getCompound("tank" + index));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag is the full save, so the tanks, fuel and docked flag reach clients this
        // way.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void sync() {
        setChanged();
        // Flag 3 sends the block update to clients along with the neighbour update.
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /**
     * Fill-only view of the tanks. Both drain methods return empty.
     */
    private final class RocketFuelHandler implements IFluidHandler {
        @Override public int getTanks() { return TANK_COUNT; }

        @Override public FluidStack getFluidInTank(int tank) {
            return tank < 0 || tank >= TANK_COUNT ? FluidStack.EMPTY : tanks[tank].getFluidInTank(0);
        }

        @Override public int getTankCapacity(int tank) {
            return tank < 0 || tank >= TANK_COUNT ? 0 : tanks[tank].capacity();
        }

        @Override public boolean isFluidValid(int tank, FluidStack fluid) {
            return tank >= 0 && tank < TANK_COUNT && tanks[tank].isFluidValid(0, fluid);
        }

        @Override
        public int fill(FluidStack fluid, FluidAction action) {
            // The first tank that accepts any of the fluid gets it, and the fill is never split
            // across tanks. A sync is sent only for executed fills.
            for (HbmFluidTank tank : tanks) {
                int filled = tank.fill(fluid, action);
                if (filled > 0) {
                    if (action.execute()) sync();
                    return filled;
                }
            }
            return 0;
        }

        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
    }
}
