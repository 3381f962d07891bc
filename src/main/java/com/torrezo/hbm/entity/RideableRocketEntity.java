/*
 * Runs a boardable rocket whose configuration is read from a synced rocket item stack on every
 * tick; it launches only when a processed drive item names a target the rocket can reach. Boarding
 * and drive swaps go through interact, and a launch starts from requestLaunch or, for payloads
 * that cannot be ridden, from tick itself. Once launching, tick accelerates the rocket upward
 * until it reaches altitude 600. completeLaunch then deploys a station, places a satellite or
 * teleports the rider before discarding the entity. Orbital ports park it through dockAt and
 * setDockFuelState, and rockets taller than 8 blocks keep a companion dummy near their top.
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
     * Synced so that clients can size the rocket and read its configuration without the drive,
     * which only the server holds.
     */
    private static final EntityDataAccessor<ItemStack> ROCKET = SynchedEntityData.defineId(RideableRocketEntity.class, EntityDataSerializers.ITEM_STACK);
    /**
     * Stored as a State ordinal, so reordering the enum changes what synced and saved values mean.
     */
    private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.defineId(RideableRocketEntity.class, EntityDataSerializers.INT);
    /**
     * Block Y that tick compares against getY to end the climb.
     */
    private static final int TARGET_ALTITUDE = 600;

    public enum State { AWAITING, LAUNCHING, LANDED, NEEDS_FUEL, UNDOCKING }

    private ItemStack drive = ItemStack.EMPTY;
    private double rocketVelocity;
    /**
     * Counts ticks since the last real state change; setState resets it, and the launch
     * acceleration curve is driven by it.
     */
    private int stateTimer;
    @Nullable private UUID launcher;
    /**
     * Not saved; updateCapDummy recreates it whenever it is missing or removed.
     */
    @Nullable private RideableRocketDummyEntity capDummy;

    public RideableRocketEntity(EntityType<? extends RideableRocketEntity> type, Level level) {
        super(type, level);
        // Gravity is off so that height changes only through the movement tick applies while
        // launching.
        this.setNoGravity(true);
    }

    public RideableRocketEntity(Level level, Vec3 pos, ItemStack rocket, ItemStack drive, @Nullable Player launcher) {
        this(HbmEntityTypes.RIDEABLE_ROCKET.get(), level);
        this.setPos(pos.x, pos.y, pos.z);
        this.entityData.set(ROCKET, rocket.copyWithCount(1));
        this.drive = drive.copyWithCount(1);
        this.launcher = launcher == null ? null : launcher.getUUID();
        RideableRocketData data = RideableRocketData.read(rocket);
        // Sizes the bounding box at construction instead of waiting for the first tick.
        if (data != null) refreshDimensionsFor(data);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(ROCKET, ItemStack.EMPTY);
        builder.define(STATE, State.AWAITING.ordinal());
    }

    /**
     * Returns a copy so callers cannot mutate the stack held in synced data.
     */
    public ItemStack rocketStack() { return this.entityData.get(ROCKET).copy(); }
    public ItemStack driveStack() { return this.drive.copy(); }
    public State state() {
        int raw = this.entityData.get(STATE);
        // Any out-of-range ordinal falls back to AWAITING instead of throwing.
        return raw >= 0 && raw < State.values().length ? State.values()[raw] : State.AWAITING;
    }

    private void setState(State state) {
        // Setting the current state again returns early, so repeated calls such as
        // setDockFuelState do not keep resetting stateTimer.
        if (state() == state) return;
        this.entityData.set(STATE, state.ordinal());
        this.stateTimer = 0;
    }

    @Override
    public void tick() {
        super.tick();
        RideableRocketData cfg = RideableRocketData.read(this.rocketStack());
        // Because && binds tighter than ||, an invalid configuration is still kept when its
        // capsule is rp_c_20 or rp_pod_20; only the server discards.
        if (cfg == null || !cfg.validate() && !isReusablePayload(cfg)) {
            if (!this.level().isClientSide) this.discard();
            return;
        }
        refreshDimensionsFor(cfg);
        updateCapDummy(cfg);
        // Clients stop after sizing, so the state machine and movement run on the server alone.
        if (this.level().isClientSide) return;

        this.stateTimer++;
        if (state() == State.AWAITING) {
            // Rideable capsules wait for the passenger to call requestLaunch, while any other
            // payload retries attemptLaunch every tick until its drive allows it.
            if (canRide(cfg)) return;
            attemptLaunch(cfg);
            return;
        }
        if (state() != State.LAUNCHING) return;

        // The increment is progress squared times 0.05, capped at 0.05. At tick 60 progress is 0.5
        // and velocity gains 0.0125; from tick 120 on it gains 0.05 per tick. It stops growing
        // once it reaches 4, which can leave it just above 4.
        double progress = (double)this.stateTimer / 120.0D;
        if (this.rocketVelocity < 4.0D) this.rocketVelocity += Mth.clamp(progress * progress * 0.05D, 0.0D, 0.05D);
        this.setDeltaMovement(0.0D, this.rocketVelocity, 0.0D);
        this.move(MoverType.SELF, this.getDeltaMovement());
        if (this.getY() >= TARGET_ALTITUDE) completeLaunch(cfg);
    }

    private void updateCapDummy(RideableRocketData cfg) {
        if (this.level().isClientSide) return;
        // Rockets 8 blocks tall or shorter, or a removed rocket, get no dummy, and any existing
        // one is discarded.
        if (cfg.height() <= 8.0D || this.isRemoved()) {
            if (this.capDummy != null && !this.capDummy.isRemoved()) this.capDummy.discard();
            this.capDummy = null;
            return;
        }
        // A new dummy is only spawned on this tick; the else branch moves it on later ticks. For
        // height 20 it sits 16 blocks above the rocket base.
        if (this.capDummy == null || this.capDummy.isRemoved()) {
            this.capDummy = new RideableRocketDummyEntity(HbmEntityTypes.RIDEABLE_ROCKET_DUMMY.get(), this.level(), this);
            this.level().addFreshEntity(this.capDummy);
        } else {
            this.capDummy.setPos(this.getX(), this.getY() + Math.max(0.0D, cfg.height() - 4.0D), this.getZ());
        }
    }

    /**
     * Allows one passenger, only a player, and only when the capsule is rideable.
     */
    @Override protected boolean canAddPassenger(Entity passenger) { return this.getPassengers().isEmpty() && passenger instanceof Player && canRide(RideableRocketData.read(this.rocketStack())); }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        RideableRocketData cfg = RideableRocketData.read(this.rocketStack());
        ItemStack held = player.getItemInHand(hand);
        // The seated passenger holding a processed drive swaps it in while AWAITING or LANDED.
        // Creative players keep the held stack, the old drive goes to the inventory or is dropped
        // when that is full, and the state returns to AWAITING.
        if (cfg != null && this.getFirstPassenger() == player && (state() == State.AWAITING || state() == State.LANDED)
                && VotvDriveItem.isDrive(held) && VotvDriveItem.processed(held)) {
            if (!this.level().isClientSide) {
                ItemStack old = this.drive;
                this.drive = held.copyWithCount(1);
                if (!player.getAbilities().instabuild) held.shrink(1);
                if (!old.isEmpty() && !player.getInventory().add(old)) player.drop(old, false);
                setState(State.AWAITING);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        // Sneaking players skip boarding so that the interaction passes on.
        if (cfg != null && state() == State.AWAITING && canRide(cfg) && !player.isSecondaryUseActive()) {
            if (!this.level().isClientSide) player.startRiding(this);
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        // The rider sits at 65% of the box height; a 20-block rocket has a box 21 blocks tall, so
        // the rider sits 13.65 blocks up.
        moveFunction.accept(passenger, this.getX(), this.getY() + this.getBbHeight() * 0.65D, this.getZ());
    }

    private void attemptLaunch(RideableRocketData cfg) {
        // A launch needs the server side and a processed drive; otherwise the state stays
        // unchanged.
        if (!(this.level() instanceof ServerLevel server) || !VotvDriveItem.isDrive(this.drive) || !VotvDriveItem.processed(this.drive)) return;
        VotvDriveItem.Target target = VotvDriveItem.target(this.drive, server);
        if (target.body() == null) return;
        // The source body comes from the level's solar-system entry, with KERBIN as the fallback.
        OrbitalStationSavedData.CelestialBodyId source = LegacySolarSystem.forLevel(server)
                .map(p -> OrbitalStationSavedData.CelestialBodyId.fromSerializedName(p.name()))
                .orElse(OrbitalStationSavedData.CelestialBodyId.KERBIN);
        // The rocket counts as leaving from orbit when its dimension is this mod's orbit
        // dimension.
        boolean fromOrbit = server.dimension().location().equals(ReinhardtsHBM.id("orbit"));
        if (canTravel(cfg, source, fromOrbit, target)) setState(State.LAUNCHING);
    }

    public boolean requestLaunch(Player player) {
        // Only the first passenger of an AWAITING rocket may ask for a launch.
        if (state() != State.AWAITING || this.getFirstPassenger() != player) return false;
        RideableRocketData cfg = RideableRocketData.read(this.rocketStack());
        if (cfg == null || !canRide(cfg)) return false;
        State old = state();
        attemptLaunch(cfg);
        // Success is judged by whether attemptLaunch moved the state to LAUNCHING.
        return state() != old;
    }

    /**
     * Same test as canRide, exposed publicly and tolerant of null.
     */
    public static boolean isReusablePayload(@Nullable RideableRocketData cfg) { return cfg != null && (MissilePartItem.id(cfg.capsule()).equals("rp_c_20") || isPod(cfg.capsule())); }

    public void setDockFuelState(boolean hasDrive) {
        // Ignored while LAUNCHING or UNDOCKING, so docking cannot interrupt a flight.
        if (state() != State.AWAITING && state() != State.NEEDS_FUEL && state() != State.LANDED) return;
        if (!isReusable()) { setState(State.LANDED); return; }
        // For a pod, a processed drive with hasDrive gives AWAITING, hasDrive without one gives
        // LANDED, and no drive gives NEEDS_FUEL; non-pods always land.
        setState(hasDrive && VotvDriveItem.isDrive(drive) && VotvDriveItem.processed(drive) ? State.AWAITING : (hasDrive ? State.LANDED : State.NEEDS_FUEL));
    }

    public void dockAt(BlockPos port) {
        RideableRocketData cfg = RideableRocketData.read(this.rocketStack());
        if (cfg == null) return;
        this.setDeltaMovement(Vec3.ZERO);
        // Places the base below the port. With height 10 and a port at Y 100, the base sits at
        // 91.5, putting the top 1.5 blocks above the port block's Y.
        this.setPos(port.getX() + 0.5D, port.getY() + 1.5D - cfg.height(), port.getZ() + 0.5D);
        setState(State.NEEDS_FUEL);
    }

    public boolean targetIsOrbit() { return VotvDriveItem.destination(this.drive).body() == OrbitalStationSavedData.CelestialBodyId.ORBIT; }
    public boolean isReusable() { RideableRocketData cfg = RideableRocketData.read(this.rocketStack()); return cfg != null && isPod(cfg.capsule()); }

    private static boolean canTravel(RideableRocketData cfg, OrbitalStationSavedData.CelestialBodyId origin, boolean fromOrbit, VotvDriveItem.Target target) {
        // Pods never change body; they may only fly to that body's orbit, or leave orbit.
        if (isPod(cfg.capsule())) return origin == target.body() && (target.inOrbit() || fromOrbit);
        // A non-pod with no stages can only descend from orbit onto the same body.
        if (cfg.stages().isEmpty()) return origin == target.body() && fromOrbit && !target.inOrbit();
        int cost = LegacyRocketFlightMath.fuelCost(origin, target.body(), cfg.launchMass(), cfg.thrustNewtons(), cfg.specificImpulseSeconds(), fromOrbit, target.inOrbit());
        // Only the first stage's fuel capacity is compared with the computed cost.
        return cfg.fuelCapacity(0) >= cost;
    }

    private void completeLaunch(RideableRocketData cfg) {
        if (!(this.level() instanceof ServerLevel origin)) return;
        VotvDriveItem.Destination destinationXz = VotvDriveItem.destination(this.drive);
        VotvDriveItem.Target dest = VotvDriveItem.target(this.drive, origin);
        // If the target cannot be resolved, the rocket is discarded and the rider is not moved.
        if (dest.body() == null) { this.discard(); return; }

        if (isStationCore(cfg.capsule())) {
            // Station cores become a station at the drive's x and z on the target body, with no
            // rider transfer.
            OrbitalStationSavedData.get(origin).deployStation(destinationXz.x(), destinationXz.z(), dest.body());
            this.discard();
            return;
        }
        // For non-rideable payloads a satellite chip is registered in the destination level unless
        // that destination is orbit; every non-rideable payload is then discarded.
        if (!canRide(cfg)) {
            ServerLevel destinationLevel = levelFor(origin, destinationXz.body());
            if (destinationLevel != null && destinationXz.body() != OrbitalStationSavedData.CelestialBodyId.ORBIT && cfg.capsule().getItem() instanceof SatelliteChipItem) {
                SatelliteSavedData.get(destinationLevel).orbit(destinationLevel, cfg.capsule(), this.getX(), this.getZ());
            }
            this.discard();
            return;
        }
        // Without a server player aboard, the flight simply ends.
        if (!(this.getFirstPassenger() instanceof ServerPlayer player)) { this.discard(); return; }
        ServerLevel dimension = levelFor(origin, destinationXz.body());
        if (dimension == null) { this.discard(); return; }
        int x = destinationXz.x();
        int z = destinationXz.z();
        if (destinationXz.body() == OrbitalStationSavedData.CelestialBodyId.ORBIT) {
            // Orbit coordinates scale drive cells to 1024-block slots, centred by 512: drive x 2
            // becomes block 2560. Ports sit at Y 127.
            x = destinationXz.x() * 1024 + 512;
            z = destinationXz.z() * 1024 + 512;
            int y = 127;
            OrbitalStationPortBlock.spawnMainPort(dimension, new BlockPos(x, y, z));
            BlockPos portPos = new BlockPos(x, y, z);
            // If no port block entity exists after spawning, the rocket is discarded and the rider
            // is not teleported.
            if (!(dimension.getBlockEntity(portPos) instanceof OrbitalStationPortBlockEntity port)) { this.discard(); return; }
            player.stopRiding();
            player.teleportTo(dimension, x + 0.5D, y + 1.0D, z + 0.5D, player.getYRot(), player.getXRot());
            // A fresh rocket carrying the same stacks is created in orbit with the player as
            // launcher, docked at the port and ridden again; this entity is then discarded.
            RideableRocketEntity ridable = new RideableRocketEntity(dimension, Vec3.atBottomCenterOf(portPos.above()), this.rocketStack(), this.drive, player);
            if (dimension.addFreshEntity(ridable)) {
                port.dockRocket(ridable);
                player.startRiding(ridable, true);
            }
            this.discard();
            return;
        }
        // Loads the chunk first so that the heightmap read below has data.
        dimension.getChunk(x >> 4, z >> 4);
        // Lands the player one block above the highest motion-blocking block, leaves excluded.
        int y = dimension.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 1;
        player.stopRiding();
        player.teleportTo(dimension, x + 0.5D, y, z + 0.5D, player.getYRot(), player.getXRot());
        this.discard();
    }

    @Nullable
    private static ServerLevel levelFor(ServerLevel origin, OrbitalStationSavedData.CelestialBodyId body) {
        // KERBIN maps to the overworld; other bodies map to this mod's dimension named by their
        // serialized name, or null when the server has no such level.
        if (body == OrbitalStationSavedData.CelestialBodyId.KERBIN) return origin.getServer().overworld();
        return origin.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id(body.serializedName())));
    }

    private void refreshDimensionsFor(RideableRocketData cfg) {
        // The target height is config height plus one, at least 1. Refreshing only when it differs
        // avoids recomputing dimensions every tick.
        float height = Math.max(1.0F, (float)cfg.height() + 1.0F);
        if (this.getBbHeight() != height) this.refreshDimensions();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        RideableRocketData cfg = RideableRocketData.read(this.rocketStack());
        // Width is fixed at 2; an unreadable configuration gives height 1.
        return EntityDimensions.scalable(2.0F, Math.max(1.0F, cfg == null ? 1.0F : (float)cfg.height() + 1.0F));
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Squared distance, so the rocket renders out to about 707 blocks.
        return distance < 500000.0D;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.put("Rocket", this.rocketStack().saveOptional(this.registryAccess()));
        tag.put("Drive", this.drive.saveOptional(this.registryAccess()));
        tag.putDouble("Velocity", this.rocketVelocity);
        tag.putInt("State", state().ordinal());
        tag.putInt("StateTimer", this.stateTimer);
        if (this.launcher != null) tag.putUUID("Launcher", this.launcher);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Rocket and drive may load as empty stacks when their tags are absent.
        this.entityData.set(ROCKET, ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Rocket")));
        this.drive = ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Drive"));
        this.rocketVelocity = tag.getDouble("Velocity");
        // Clamps the saved ordinal into the enum's range before syncing it.
        this.entityData.set(STATE, Math.max(0, Math.min(State.values().length - 1, tag.getInt("State"))));
        this.stateTimer = Math.max(0, tag.getInt("StateTimer"));
        this.launcher = tag.hasUUID("Launcher") ? tag.getUUID("Launcher") : null;
    }

    /**
     * Rideable capsules are rp_c_20 and the rp_pod_20 pod.
     */
    private static boolean canRide(@Nullable RideableRocketData cfg) { return cfg != null && (MissilePartItem.id(cfg.capsule()).equals("rp_c_20") || isPod(cfg.capsule())); }
    private static boolean isPod(ItemStack capsule) { return MissilePartItem.id(capsule).equals("rp_pod_20"); }
    /**
     * The rp_sc_20 capsule deploys a station instead of carrying a rider.
     */
    private static boolean isStationCore(ItemStack capsule) { return MissilePartItem.id(capsule).equals("rp_sc_20"); }
}
