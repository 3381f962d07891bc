/*
 * Runs a rocket entity that carries a rocket item stack and a processed drive, waits at its spot,
 * climbs straight up, and at altitude either deploys a station, places a satellite, or moves its
 * rider to another dimension. The rocket stack and state go to clients as synced entity data, and
 * clients use them only to size the bounding box. On the server, tick reads the rocket data and
 * moves AWAITING rockets to LAUNCHING through attemptLaunch. Rideable capsules wait for
 * requestLaunch from their passenger, while others try to launch on every tick. Orbital ports
 * drive docking through dockAt and setDockFuelState.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.OrbitalStationPortBlock;
import com.torrezo.hbm.blockentity.OrbitalStationPortBlockEntity;
import com.torrezo.hbm.item.MissilePartItem;
import com.torrezo.hbm.item.RideableRocketData;
import com.torrezo.hbm.item.SatelliteChipItem;
import com.torrezo.hbm.item.VotvDriveItem;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.satellite.SatelliteSavedData;
import com.torrezo.hbm.worldgen.dimension.LegacyRocketFlightMath;
import com.torrezo.hbm.worldgen.dimension.LegacySolarSystem;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class RideableRocketEntity extends Entity {
    /**
     * Synced so the client can compute the bounding box; each constructor stores a single-item
     * copy.
     */
    private static final EntityDataAccessor<ItemStack> ROCKET =
            SynchedEntityData.defineId(RideableRocketEntity.class, EntityDataSerializers.ITEM_STACK);
    /**
     * Holds a State ordinal; state() maps any out-of-range value back to AWAITING.
     */
    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.defineId(RideableRocketEntity.class, EntityDataSerializers.INT);

    /**
     * Absolute world Y that ends the climb; because the check is >=, a rocket already above 600
     * completes on its first LAUNCHING tick.
     */
    private static final int TARGET_ALTITUDE = 600;

    /**
     * Not synced, so on the client it stays at its empty default; only server logic reads it.
     */
    private ItemStack drive = ItemStack.EMPTY;
    /**
     * Vertical speed in blocks per tick; it only grows while LAUNCHING and is saved with the
     * entity.
     */
    private double rocketVelocity;
    /**
     * Ticks since the last real state change; it drives the launch acceleration curve.
     */
    private int stateTimer;
    @Nullable
    private UUID launcher;

    public RideableRocketEntity(EntityType<? extends RideableRocketEntity> type, Level level) {
        super(type, level);
        // Vertical motion comes only from rocketVelocity, so gravity must not pull the rocket down
        // while it waits or climbs.
        setNoGravity(true);
    }

    public RideableRocketEntity(Level level, Vec3 start, ItemStack rocket, ItemStack drive, @Nullable Player owner) {
        this(HbmEntityTypes.RIDEABLE_ROCKET.get(), level);
        setPos(start.x, start.y, start.z);
        entityData.set(ROCKET, rocket.copyWithCount(1));
        this.drive = drive.copyWithCount(1);
        this.launcher = owner == null ? null : owner.getUUID();
        RideableRocketData data = RideableRocketData.read(rocket);
        if (data != null) {
            refreshDimensionsFor(data);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(ROCKET, ItemStack.EMPTY);
        builder.define(STATE, State.AWAITING.ordinal());
    }

    public ItemStack rocketStack() {
        return entityData.get(ROCKET).copy();
    }

    public ItemStack driveStack() {
        return drive.copy();
    }

    public State state() {
        int raw = entityData.get(STATE);
        // Guards against a bad synced or loaded ordinal instead of throwing.
        return raw < 0 || raw >= State.values().length ? State.AWAITING : State.values()[raw];
    }

    private void setState(State next) {
        // The timer resets only on a real change, so setting the same state again does not restart
        // the acceleration curve.
        if (state() != next) {
            entityData.set(STATE, next.ordinal());
            stateTimer = 0;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // A rocket that fails validation is kept only if it carries a reusable capsule; the client
        // returns without discarding and leaves removal to the server.
        RideableRocketData rocket = RideableRocketData.read(rocketStack());
        if (rocket == null || (!rocket.validate() && !isReusablePayload(rocket))) {
            if (!level().isClientSide) {
                discard();
            }
            return;
        }
        // Runs on both sides so that client and server agree on the hitbox.
        refreshDimensionsFor(rocket);
        if (level().isClientSide) {
            return;
        }
        stateTimer++;
        // Non-rideable capsules (satellites, station cores) retry the launch every tick; rideable
        // ones wait for requestLaunch from the passenger.
        if (state() == State.AWAITING) {
            if (!canRide(rocket)) {
                attemptLaunch(rocket);
            }
            return;
        }
        if (state() != State.LAUNCHING) {
            return;
        }
        // The increment ramps quadratically: at stateTimer 60 it is 0.5²·0.05 = 0.0125, and from
        // tick 120 on it stays clamped at 0.05. The < 4.0 check runs before adding, so speed can
        // end just under 4.05.
        double acceleration = stateTimer / 120.0;
        if (rocketVelocity < 4.0) {
            rocketVelocity += Mth.clamp(acceleration * acceleration * 0.05, 0.0, 0.05);
        }
        setDeltaMovement(0.0, rocketVelocity, 0.0);
        // Uses normal entity movement, so blocks above can stop the climb.
        move(MoverType.SELF, getDeltaMovement());
        if (getY() >= TARGET_ALTITUDE) {
            completeLaunch(rocket);
        }
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Allows only one player passenger, and only on a capsule that canRide accepts.
        return getPassengers().isEmpty()
                && passenger instanceof Player
                && canRide(RideableRocketData.read(rocketStack()));
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        RideableRocketData rocket = RideableRocketData.read(rocketStack());
        ItemStack held = player.getItemInHand(hand);
        // A seated passenger holding a processed drive can swap drives while the rocket waits or
        // has landed; the swap takes one item unless in creative mode and returns the old drive to
        // the inventory or drops it.
        if (rocket != null
                && getFirstPassenger() == player
                && (state() == State.AWAITING || state() == State.LANDED)
                && VotvDriveItem.isDrive(held)
                && VotvDriveItem.processed(held)) {
            if (!level().isClientSide) {
                ItemStack previous = drive;
                drive = held.copyWithCount(1);
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                if (!previous.isEmpty() && !player.getInventory().add(previous)) {
                    player.drop(previous, false);
                }
                // Moving to AWAITING also makes a LANDED pod ready to launch again.
                setState(State.AWAITING);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Sneaking skips boarding, so the interaction falls through to PASS.
        if (rocket != null && state() == State.AWAITING && canRide(rocket) && !player.isSecondaryUseActive()) {
            if (!level().isClientSide) {
                player.startRiding(this);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        // Seats the rider at 65% of the bounding box height.
        moveFunction.accept(passenger, getX(), getY() + getBbHeight() * 0.65, getZ());
    }

    private void attemptLaunch(RideableRocketData rocket) {
        // Launch needs the server side and a drive that is processed.
        if (!(level() instanceof ServerLevel serverLevel) || !VotvDriveItem.isDrive(drive) || !VotvDriveItem.processed(drive)) {
            return;
        }
        VotvDriveItem.Target to = VotvDriveItem.target(drive, serverLevel);
        if (to.body() == null) {
            return;
        }
        // The departure body comes from the level's solar-system profile and falls back to KERBIN
        // when the level has none.
        OrbitalStationSavedData.CelestialBodyId from = LegacySolarSystem.forLevel(serverLevel)
                .map(profile -> OrbitalStationSavedData.CelestialBodyId.fromSerializedName(profile.name()))
                .orElse(OrbitalStationSavedData.CelestialBodyId.KERBIN);
        serverLevel.dimension().location().equals(ReinhardtsHBM.id("orbit"));
        // If travel is refused the state stays AWAITING, and that is what requestLaunch reports as
        // failure.
        if (canTravel(rocket, from, to)) {
            setState(State.LAUNCHING);
        }
    }

    /**
     * Returns true only when attemptLaunch actually changed the state, which here can only be to
     * LAUNCHING.
     */
    public boolean requestLaunch(Player player) {
        if (state() != State.AWAITING || getFirstPassenger() != player) {
            return false;
        }
        RideableRocketData rocket = RideableRocketData.read(rocketStack());
        if (rocket == null || !canRide(rocket)) {
            return false;
        }
        State before = state();
        attemptLaunch(rocket);
        return state() != before;
    }

    /**
     * Accepts the same capsules as canRide.
     */
    public static boolean isReusablePayload(@Nullable RideableRocketData rocket) {
        return rocket != null && (MissilePartItem.id(rocket.capsule()).equals("rp_c_20") || isPod(rocket.capsule()));
    }

    /**
     * Ignored while LAUNCHING or UNDOCKING. A non-pod always ends LANDED. A pod ends AWAITING if
     * fueled with a processed drive, LANDED if fueled without one, and NEEDS_FUEL if unfueled.
     */
    public void setDockFuelState(boolean fueled) {
        if (state() != State.AWAITING && state() != State.NEEDS_FUEL && state() != State.LANDED) {
            return;
        }
        if (!isReusable()) {
            setState(State.LANDED);
            return;
        }
        setState(fueled && VotvDriveItem.isDrive(drive) && VotvDriveItem.processed(drive)
                ? State.AWAITING
                : fueled ? State.LANDED : State.NEEDS_FUEL);
    }

    public void dockAt(BlockPos port) {
        RideableRocketData rocket = RideableRocketData.read(rocketStack());
        if (rocket == null) {
            return;
        }
        setDeltaMovement(Vec3.ZERO);
        // Centers the rocket on the port and hangs it below by its height: a port at Y 127 and a
        // height of 5 give entity Y 123.5. Clearing velocity first stops any leftover climb.
        setPos(port.getX() + 0.5, port.getY() + 1.5 - rocket.height(), port.getZ() + 0.5);
        setState(State.NEEDS_FUEL);
    }

    public boolean targetIsOrbit() {
        // Reads the drive's stored destination, not the level-resolved target used for launching.
        return VotvDriveItem.destination(drive).body() == OrbitalStationSavedData.CelestialBodyId.ORBIT;
    }

    public boolean isReusable() {
        RideableRocketData rocket = RideableRocketData.read(rocketStack());
        return rocket != null && isPod(rocket.capsule());
    }

    private static boolean canTravel(RideableRocketData rocket, OrbitalStationSavedData.CelestialBodyId from,
            VotvDriveItem.Target to) {
        // Pods only go between a body and its own orbit: the target is the same body and either
        // the target is in orbit or the trip starts from ORBIT.
        if (isPod(rocket.capsule())) {
            return from == to.body() && (to.inOrbit() || from == OrbitalStationSavedData.CelestialBodyId.ORBIT);
        }
        // A rocket without stages can only descend from ORBIT to a non-orbit target on ORBIT
        // itself.
        if (rocket.stages().isEmpty()) {
            return from == to.body() && from == OrbitalStationSavedData.CelestialBodyId.ORBIT && !to.inOrbit();
        }
        // Other rockets launch if the fuel cost from LegacyRocketFlightMath for mass, thrust and
        // specific impulse fits within fuelCapacity(0).
        int needed = LegacyRocketFlightMath.fuelCost(from, to.body(), rocket.launchMass(), rocket.thrustNewtons(),
                rocket.specificImpulseSeconds(), from == OrbitalStationSavedData.CelestialBodyId.ORBIT,
                to.inOrbit());
        return rocket.fuelCapacity(0) >= needed;
    }

    private void completeLaunch(RideableRocketData rocket) {
        if (!(level() instanceof ServerLevel sourceLevel)) {
            return;
        }
        VotvDriveItem.Destination destination = VotvDriveItem.destination(drive);
        VotvDriveItem.Target target = VotvDriveItem.target(drive, sourceLevel);
        // With no resolvable target body, the rocket and its cargo are removed.
        if (target.body() == null) {
            discard();
            return;
        }
        if (isStationCore(rocket.capsule())) {
            // Station cores create a station at the destination x/z for the target body and never
            // carry a rider.
            OrbitalStationSavedData.get(sourceLevel).deployStation(destination.x(), destination.z(), target.body());
            discard();
            return;
        }
        if (!canRide(rocket)) {
            // Satellite chips go into orbit over the rocket's own current X/Z in the destination
            // level, unless the destination is ORBIT or the level is not found; the rocket is
            // removed either way.
            ServerLevel targetLevel = levelFor(sourceLevel, destination.body());
            if (targetLevel != null && destination.body() != OrbitalStationSavedData.CelestialBodyId.ORBIT
                    && rocket.capsule().getItem() instanceof SatelliteChipItem) {
                SatelliteSavedData.get(targetLevel).orbit(targetLevel, rocket.capsule(), getX(), getZ());
            }
            discard();
            return;
        }
        // A rideable rocket that arrives with no player aboard is simply removed.
        if (!(getFirstPassenger() instanceof ServerPlayer rider)) {
            discard();
            return;
        }
        ServerLevel targetLevel = levelFor(sourceLevel, destination.body());
        if (targetLevel == null) {
            discard();
            return;
        }
        int x = destination.x();
        int z = destination.z();
        if (destination.body() == OrbitalStationSavedData.CelestialBodyId.ORBIT) {
            // Destination coordinates are station grid cells; the main port sits in the middle of a 1024-block cell.
            x = destination.x() * 1024 + 512;
            z = destination.z() * 1024 + 512;
            int y = 127;
            // The port is spawned before lookup so that its block entity exists; without it the
            // trip stops here.
            OrbitalStationPortBlock.spawnMainPort(targetLevel, new BlockPos(x, y, z));
            BlockPos portPos = new BlockPos(x, y, z);
            if (!(targetLevel.getBlockEntity(portPos) instanceof OrbitalStationPortBlockEntity port)) {
                discard();
                return;
            }
            // The rider is dismounted before the cross-dimension teleport, then a fresh copy of
            // this rocket is created above the port, docked, and remounted with force=true.
            rider.stopRiding();
            rider.teleportTo(targetLevel, x + 0.5, y + 1.0, z + 0.5, rider.getYRot(), rider.getXRot());
            RideableRocketEntity arrived = new RideableRocketEntity(targetLevel, Vec3.atBottomCenterOf(portPos.above()),
                    rocketStack(), drive, rider);
            if (targetLevel.addFreshEntity(arrived)) {
                port.dockRocket(arrived);
                rider.startRiding(arrived, true);
            }
            discard();
            return;
        }
        // Loads the chunk first so that the heightmap returns real terrain height; x >> 4 turns
        // block 100 into chunk 6.
        targetLevel.getChunk(x >> 4, z >> 4);
        // Lands the rider one block above the highest motion-blocking, non-leaf block.
        int y = targetLevel.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 1;
        rider.stopRiding();
        rider.teleportTo(targetLevel, x + 0.5, y, z + 0.5, rider.getYRot(), rider.getXRot());
        discard();
    }

    @Nullable
    private static ServerLevel levelFor(ServerLevel context, OrbitalStationSavedData.CelestialBodyId body) {
        // KERBIN maps to the overworld. Other bodies map to a mod-namespaced dimension named after
        // the body, and a null return makes the caller discard the rocket.
        if (body == OrbitalStationSavedData.CelestialBodyId.KERBIN) {
            return context.getServer().overworld();
        }
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id(body.serializedName()));
        return context.getServer().getLevel(key);
    }

    private void refreshDimensionsFor(RideableRocketData rocket) {
        // Must match getDimensions' formula; a rocket height of 0 gives 1, and 5 gives 6.
        // Comparing first avoids recomputing the dimensions every tick.
        float height = Math.max(1.0F, (float) rocket.height() + 1.0F);
        if (getBbHeight() != height) {
            refreshDimensions();
        }
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        RideableRocketData data = RideableRocketData.read(rocketStack());
        // Width is always 2; the height term reads the synced stack, so clients get the same box
        // as the server.
        return EntityDimensions.scalable(2.0F, Math.max(1.0F, data == null ? 1.0F : (float) data.height() + 1.0F));
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Squared distance, so the rocket renders out to about 707 blocks.
        return distance < 500_000.0;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The rocket stack, drive, velocity, state and timer are saved so a climb resumes after
        // reload.
        tag.put("Rocket", rocketStack().saveOptional(registryAccess()));
        tag.put("Drive", drive.saveOptional(registryAccess()));
        tag.putDouble("Velocity", rocketVelocity);
        tag.putInt("State", state().ordinal());
        tag.putInt("StateTimer", stateTimer);
        if (launcher != null) {
            tag.putUUID("Launcher", launcher);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        entityData.set(ROCKET, ItemStack.parseOptional(registryAccess(), tag.getCompound("Rocket")));
        drive = ItemStack.parseOptional(registryAccess(), tag.getCompound("Drive"));
        rocketVelocity = tag.getDouble("Velocity");
        // Clamps the stored ordinal into range: 7 loads as 4 (UNDOCKING) and -3 loads as 0
        // (AWAITING).
        entityData.set(STATE, Math.max(0, Math.min(State.values().length - 1, tag.getInt("State"))));
        stateTimer = Math.max(0, tag.getInt("StateTimer"));
        launcher = tag.hasUUID("Launcher") ? tag.getUUID("Launcher") : null;
    }

    private static boolean canRide(@Nullable RideableRocketData rocket) {
        // Only capsule ids rp_c_20 and rp_pod_20 can carry a player.
        return rocket != null && (MissilePartItem.id(rocket.capsule()).equals("rp_c_20") || isPod(rocket.capsule()));
    }

    private static boolean isPod(ItemStack stack) {
        return MissilePartItem.id(stack).equals("rp_pod_20");
    }

    private static boolean isStationCore(ItemStack stack) {
        return MissilePartItem.id(stack).equals("rp_sc_20");
    }

    /**
     * Ordinals are synced and saved, so reordering or inserting constants changes how existing
     * saved rockets load.
     */
    public enum State {
        AWAITING,
        LAUNCHING,
        LANDED,
        NEEDS_FUEL,
        UNDOCKING
    }
}
