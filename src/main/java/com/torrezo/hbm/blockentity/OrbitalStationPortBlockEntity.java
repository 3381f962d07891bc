/*
 * Runs an orbital docking port that links to one rideable rocket by UUID, refuels it from a
 * hydrazine tank, and keeps the parts returned when that rocket is packed away. Each server tick
 * in an orbit dimension resolves the rocket from its UUID and tells it whether the tank covers the
 * refuel. When the rocket is seen undocking, the tick deducts that fuel and unlinks it. The tick
 * also makes sure a station record exists for the port's grid cell, and main ports additionally
 * deploy the station and drive travel. Player clicks hand back stored items, spawn and dock a
 * rocket from a held item, seat the player in the capsule, or pack the rocket into storage. State
 * changes go through sync, which marks the entity dirty and resends the full saved tag to clients,
 * where the docked flag drives the arm animation.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.block.OrbitalStationPortBlock;
import com.torrezo.hbm.entity.RideableRocketEntity;
import com.torrezo.hbm.fluid.HbmFluidTank;
import com.torrezo.hbm.item.CustomRocketItem;
import com.torrezo.hbm.item.MissilePartItem;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.worldgen.dimension.CelestialDimensionEnvironment;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationTravelController;

import java.util.UUID;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class OrbitalStationPortBlockEntity extends BlockEntity implements WorldlyContainer {
    /**
     * Sixteen slots hold what a packed-away rocket returns; automation can take from any face but
     * nothing can be inserted.
     */
    private static final int STORAGE_SLOTS = 16;
    /**
     * Built once and handed out for every face, so callers share this one array.
     */
    private static final int[] ALL_SLOTS = IntStream.range(0, STORAGE_SLOTS).toArray();

    /**
     * Arm angle in degrees, from 0 retracted to 90 extended; the previous value is kept so
     * rendering can interpolate between ticks.
     */
    private float armRotation;
    private float previousArmRotation;
    private final NonNullList<ItemStack> storedItems = NonNullList.withSize(STORAGE_SLOTS, ItemStack.EMPTY);
    /**
     * Falls back to the empty fluid when no hydrazine is registered. The 16000 capacity equals the
     * larger refuel charge, so only a full tank pays for a flight that does not target orbit.
     */
    private final HbmFluidTank hydrazine = new HbmFluidTank(
            HbmFluids.byName("hydrazine").orElse(HbmFluids.none()),
            16000
    );
    /**
     * Server-side link to the docked rocket. Being a UUID, it survives saving while the entity
     * itself may be unloaded; dockedRocket() resolves it on each use.
     */
    private @Nullable UUID dockedRocket;
    /**
     * Client mirror of the docked state, read from the update tag, because dockedRocket() cannot
     * resolve the UUID outside a server level.
     */
    private boolean clientHasDockedRocket;
    /**
     * Set by reservePort; cleared by docking and by every server tick in orbit.
     */
    private boolean reserved;

    public OrbitalStationPortBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.ORBITAL_STATION_PORT.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, OrbitalStationPortBlockEntity port) {
        if (level.isClientSide) {
            // The arm moves 2.25 degrees per tick, so a full swing between 0 and 90 takes 40
            // ticks.
            port.previousArmRotation = port.armRotation;
            port.armRotation = port.hasDockedRocket()
                    ? Math.min(90.0F, port.armRotation + 2.25F)
                    : Math.max(0.0F, port.armRotation - 2.25F);
            return;
        }
        // Outside orbit the server side does nothing at all, including the station bookkeeping
        // below.
        if (!(level instanceof ServerLevel serverLevel) || !isInOrbit(level)) {
            return;
        }
        RideableRocketEntity rocket = port.dockedRocket();
        // A rocket that has despawned or been removed frees the port, once the entities around the
        // port have been loaded, and clears any reservation.
        if (rocket == null) {
            port.reserved = false;
            // The chunk check keeps the link while the rocket is merely unloaded, since getEntity
            // cannot find it then either.
            if (port.dockedRocket != null && serverLevel.areEntitiesLoaded(ChunkPos.asLong(pos))) {
                port.dockedRocket = null;
                port.sync();
            }
        } else {
            port.reserved = false;
            // Non-reusable rockets need no fuel and always count as fueled. Reusable ones need 500
            // to reach orbit or 16000 otherwise, so a tank holding 600 fuels an orbit flight but
            // not the other kind.
            int requirement = rocket.isReusable() ? port.refuelRequirement(rocket) : 0;
            boolean fueled = !rocket.isReusable() || port.hydrazine.amount() >= requirement;
            rocket.setDockFuelState(fueled);
            // Fuel is taken only when a still-present, reusable, fueled rocket leaves. The link is
            // dropped whenever the rocket is undocking or removed.
            if (rocket.state() == RideableRocketEntity.State.UNDOCKING || rocket.isRemoved()) {
                if (!rocket.isRemoved() && rocket.isReusable() && fueled) {
                    port.hydrazine.setAmount(port.hydrazine.amount() - requirement);
                }
                port.dockedRocket = null;
                port.sync();
            }
        }
        // Every port, main or not, makes sure a station record exists for its position, adding one
        // orbiting KERBIN when it is missing.
        OrbitalStationSavedData data = OrbitalStationSavedData.get(serverLevel);
        // Stations are laid out on a grid of 1024-block cells
        int regionX = Math.floorDiv(pos.getX(), 1024);
        int regionZ = Math.floorDiv(pos.getZ(), 1024);
        boolean mainPort = state.getBlock() instanceof OrbitalStationPortBlock access
                && access.kind() == OrbitalStationPortBlock.Kind.MAIN;
        OrbitalStationSavedData.Station station = data.stationAt(pos.getX(), pos.getZ());
        if (station == null) {
            station = data.addStation(regionX, regionZ, OrbitalStationSavedData.CelestialBodyId.KERBIN);
        }
        // Deployment keeps the body the existing record orbits, and only main ports do it or tick
        // travel.
        if (mainPort && !station.hasStation()) {
            station = data.deployStation(regionX, regionZ, station.orbiting());
        }
        if (mainPort) {
            OrbitalStationTravelController.tick(serverLevel, pos, data, station);
        }
    }

    public float armRotation(float partialTick) {
        // With partialTick 0.5, a previous angle of 45 and a current angle of 47.25, this gives
        // 46.125.
        return Mth.lerp(partialTick, previousArmRotation, armRotation);
    }

    public boolean hasDockedRocket() {
        // On the server the rocket must still resolve to a live entity, so an unloaded rocket
        // reads as not docked.
        return level != null && level.isClientSide ? clientHasDockedRocket : dockedRocket() != null;
    }

    public boolean hasStoredItems() {
        return !isEmpty();
    }

    public boolean reserved() {
        return reserved;
    }

    public HbmFluidTank hydrazineTank() {
        return hydrazine;
    }

    /** The hydrazine tank takes fuel on every side; nothing is drained back out. */
    public IFluidHandler fluidHandler(@Nullable Direction side) {
        // Returns a new wrapper on each call and ignores both the side and the tank index, always
        // exposing the single hydrazine tank.
        return new IFluidHandler() {
            @Override public int getTanks() { return 1; }
            @Override public FluidStack getFluidInTank(int tank) { return hydrazine.getFluidInTank(0); }
            @Override public int getTankCapacity(int tank) { return hydrazine.capacity(); }
            @Override public boolean isFluidValid(int tank, FluidStack stack) { return hydrazine.isFluidValid(0, stack); }
            @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
            @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                int filled = hydrazine.fill(resource, action);
                // Simulated fills and fills that move nothing leave the block unmarked. A real
                // fill only marks it dirty and does not resend to clients.
                if (filled > 0 && action.execute()) setChanged();
                return filled;
            }
        };
    }

    /**
     * Server only. Any rocket already linked is packed into storage first, so the port never links
     * two. Then the new rocket is linked, the reservation ends, and the rocket is told to dock at
     * this position.
     */
    public void dockRocket(RideableRocketEntity rocket) {
        if (level == null || level.isClientSide) {
            return;
        }
        despawnRocket();
        dockedRocket = rocket.getUUID();
        reserved = false;
        rocket.dockAt(worldPosition);
        sync();
    }

    /**
     * Only marks the block dirty, without sending an update to clients.
     */
    public void reservePort() {
        reserved = true;
        setChanged();
    }

    public boolean enterCapsule(Player player) {
        RideableRocketEntity rocket = dockedRocket();
        // Boarding is refused when no live rocket is linked or it already carries a passenger. The
        // true argument forces the mount.
        if (rocket == null || !rocket.getPassengers().isEmpty()) {
            return false;
        }
        player.startRiding(rocket, true);
        return true;
    }

    public void despawnRocket() {
        RideableRocketEntity rocket = dockedRocket();
        if (rocket == null) {
            return;
        }
        // A rocket with stages is rebuilt as a rocket item. One with data but no stages returns
        // just its capsule. When the data cannot be read, only the drive stack is returned.
        RideableRocketData data = RideableRocketData.read(rocket.rocketStack());
        if (data != null && !data.stages().isEmpty()) {
            store(CustomRocketItem.build(data, true));
        } else if (data != null) {
            store(data.capsule());
        }
        if (!rocket.driveStack().isEmpty()) {
            store(rocket.driveStack());
        }
        // Discarding the entity and clearing the link come after storing, so the parts are saved
        // before the rocket goes away.
        rocket.discard();
        dockedRocket = null;
        sync();
    }

    public boolean spawnRocket(ItemStack stack, @Nullable Player owner) {
        // Requires a server level, a free port and a non-empty stack.
        if (!(level instanceof ServerLevel serverLevel) || hasDockedRocket() || stack.isEmpty()) {
            return false;
        }
        RideableRocketData data = RideableRocketData.read(stack);
        // Stack data must either validate or count as a reusable payload.
        if (data == null || !data.validate() && !RideableRocketEntity.isReusablePayload(data)) {
            return false;
        }
        // The rocket spawns at the bottom centre of the block above the port and carries a
        // one-item copy, so the caller decides whether to consume the held stack.
        RideableRocketEntity rocket = new RideableRocketEntity(
                serverLevel,
                Vec3.atBottomCenterOf(worldPosition.above()),
                stack.copyWithCount(1),
                ItemStack.EMPTY,
                owner
        );
        // If the world rejects the entity nothing is docked, and the false result lets callers
        // keep their item.
        if (!serverLevel.addFreshEntity(rocket)) {
            return false;
        }
        dockRocket(rocket);
        return true;
    }

    /**
     * Stored items are handed back first. Otherwise, with a docked and empty rocket, sneaking
     * packs the rocket and hands over its parts in one click, while a plain click boards it. Every
     * path returns true, so the click always counts as handled.
     */
    public boolean activateEmptyHand(Player player) {
        if (hasStoredItems()) {
            giveStoredItems(player);
            return true;
        }
        if (!hasDockedRocket()) {
            return true;
        }
        RideableRocketEntity rocket = dockedRocket();
        if (rocket == null || !rocket.getPassengers().isEmpty()) {
            return true;
        }
        if (player.isShiftKeyDown()) {
            despawnRocket();
            giveStoredItems(player);
        } else {
            enterCapsule(player);
        }
        return true;
    }

    /**
     * Storage is emptied first, and nothing happens while a rocket is docked. A fueled custom
     * rocket spawns as it is. The held item shrinks only when spawning succeeds and the player is
     * not in instant-build mode.
     */
    public boolean activateHeldItem(Player player, ItemStack held) {
        if (hasStoredItems()) {
            giveStoredItems(player);
            return true;
        }
        if (hasDockedRocket() || held.isEmpty()) {
            return true;
        }
        if (held.getItem() instanceof CustomRocketItem && RideableRocketData.hasFuel(held)) {
            if (spawnRocket(held, player) && !player.getAbilities().instabuild) {
                held.shrink(1);
            }
            return true;
        }
        String id = MissilePartItem.id(held);
        // Either of these two part ids is wrapped into rocket data and built into a rocket item
        // before spawning. Any other held item does nothing.
        if (id.equals("rp_c_20") || id.equals("rp_pod_20")) {
            ItemStack vehicle = CustomRocketItem.build(new RideableRocketData(held));
            if (spawnRocket(vehicle, player) && !player.getAbilities().instabuild) {
                held.shrink(1);
            }
        }
        return true;
    }

    public void giveStoredItems(Player player) {
        for (int slot = 0; slot < storedItems.size(); slot++) {
            ItemStack stack = storedItems.get(slot);
            if (stack.isEmpty()) {
                continue;
            }
            // Each stack goes into the inventory as a copy or, when it does not fit, is dropped at
            // the player. Either way the slot is then cleared, and a single sync covers the whole
            // loop.
            if (!player.getInventory().add(stack.copy())) {
                player.drop(stack.copy(), false);
            }
            storedItems.set(slot, ItemStack.EMPTY);
        }
        sync();
    }

    public @Nullable RideableRocketEntity dockedRocket() {
        // Returns null on the client, when nothing is linked, when the entity is not loaded, or
        // when it has been removed.
        if (!(level instanceof ServerLevel serverLevel) || dockedRocket == null) {
            return null;
        }
        return serverLevel.getEntity(dockedRocket) instanceof RideableRocketEntity rocket && !rocket.isRemoved()
                ? rocket
                : null;
    }

    private int refuelRequirement(RideableRocketEntity rocket) {
        return rocket.targetIsOrbit() ? 500 : 16000;
    }

    private void store(ItemStack stack) {
        // Works on a copy, so the caller's stack is never changed.
        ItemStack remaining = stack.copy();
        for (int slot = 0; slot < storedItems.size() && !remaining.isEmpty(); slot++) {
            ItemStack current = storedItems.get(slot);
            // The first empty slot takes everything left. Before reaching it, matching stacks are
            // topped up. For example, 10 items with slot 0 holding 60 of the same item (max 64)
            // merge 4 there and put 6 in the next empty slot.
            if (current.isEmpty()) {
                storedItems.set(slot, remaining.copy());
                return;
            }
            if (ItemStack.isSameItemSameComponents(current, remaining)) {
                int move = Math.min(remaining.getCount(), current.getMaxStackSize() - current.getCount());
                if (move > 0) {
                    current.grow(move);
                    remaining.shrink(move);
                }
            }
        }
        // A leftover only happens when all 16 slots hold different or full stacks, and it is
        // popped into the world at the port.
        if (!remaining.isEmpty() && level != null) {
            Block.popResource(level, worldPosition, remaining);
        }
    }

    public static boolean isInOrbit(Level level) {
        // A level with no celestial environment counts as not in orbit.
        return CelestialDimensionEnvironment.forLevel(level)
                .map(environment -> environment == CelestialDimensionEnvironment.ORBIT)
                .orElse(false);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("armRotation", armRotation);
        tag.putFloat("previousArmRotation", previousArmRotation);
        ContainerHelper.saveAllItems(tag, storedItems, registries);
        tag.put("hydrazine", hydrazine.save());
        if (dockedRocket != null) {
            tag.putUUID("dockedRocket", dockedRocket);
        }
        // The flag is saved together with the UUID, so the update tag carries a plain boolean the
        // client can use.
        tag.putBoolean("hasDockedRocket", dockedRocket != null);
        tag.putBoolean("reserved", reserved);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        armRotation = tag.getFloat("armRotation");
        previousArmRotation = tag.getFloat("previousArmRotation");
        // Clearing first matters because loadAllItems only fills the slots listed in the tag, so
        // slots emptied since then would otherwise keep their old stacks.
        storedItems.clear();
        ContainerHelper.loadAllItems(tag, storedItems, registries);
        // When the tag has no hydrazine entry, the tank keeps its current contents.
        if (tag.contains("hydrazine")) {
            hydrazine.load(tag.getCompound("hydrazine"));
        }
        dockedRocket = tag.hasUUID("dockedRocket") ? tag.getUUID("dockedRocket") : null;
        // The client reads this flag; on the server it mirrors the UUID and is unused.
        clientHasDockedRocket = tag.getBoolean("hasDockedRocket");
        reserved = tag.getBoolean("reserved");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Sends the full save, items and tank included, so every sync rewrites the client's whole
        // copy.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag when the level processes the block update that
        // sync requests.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public int getContainerSize() {
        return STORAGE_SLOTS;
    }

    @Override
    public boolean isEmpty() {
        return storedItems.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < STORAGE_SLOTS ? storedItems.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack result = ContainerHelper.removeItem(storedItems, slot, amount);
        if (!result.isEmpty()) {
            sync();
        }
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the slot without syncing, as the no-update variant of removal.
        return ContainerHelper.takeItem(storedItems, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Writes to out-of-range slots are ignored rather than thrown.
        if (slot < 0 || slot >= STORAGE_SLOTS) {
            return;
        }
        storedItems.set(slot, stack);
        sync();
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 squared, so the player must be within 8 blocks of the block centre.
        return player.distanceToSqr(Vec3.atCenterOf(worldPosition)) <= 64.0;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // No slot accepts insertion; storage is filled only through store.
        return false;
    }

    @Override
    public void clearContent() {
        // NonNullList.clear resets every slot to empty rather than shrinking the list, so the 16
        // slots remain.
        storedItems.clear();
        sync();
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }

    private void sync() {
        // Always marks the block for saving. On the server it also asks clients to refetch the
        // update tag; the block state does not change, so the same state is passed as old and new.
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}
