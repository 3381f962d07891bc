// Stand-in for Minecraft's Entity: a thing with a type, a level and a position, the values it
// shares with clients (SynchedEntityData, defined when it is made), its own tick, its box, and the
// passengers it carries or the vehicle it rides. Its move stops on the first block in the way
// below it (the stand-in collides only downward).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final int id = ++nextId;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private int remainingFireTicks;
    private boolean removed;
    private boolean crouching;
    private java.util.UUID uuid = java.util.UUID.randomUUID();
    private boolean noGravity;
    private boolean invulnerable;
    private boolean onGround;
    protected final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();
    protected final net.minecraft.network.syncher.SynchedEntityData entityData;
    /** Moves through blocks. */
    public boolean noPhysics;
    /** Its motion is to be sent to the clients at once. */
    public boolean hurtMarked;
    /** The rotation at the start of the tick. */
    public float yRotO;
    public float xRotO;
    private final net.minecraft.nbt.CompoundTag persistentData = new net.minecraft.nbt.CompoundTag();
    /** How many ticks the entity has lived. */
    public int tickCount;
    /** The position at the start of the tick. */
    public double xo;
    public double yo;
    public double zo;

    private EntityDimensions dimensions;
    private final java.util.List<Entity> passengers = new java.util.ArrayList<>();
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        net.minecraft.network.syncher.SynchedEntityData.Builder builder = new net.minecraft.network.syncher.SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    /** Defines the entity's synced values with their defaults. */
    protected abstract void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder);

    /**
     * One tick of the entity, run by its level each game tick; the rotation of the last one is
     * kept (the stand-in's start-of-tick position is set only by moveTo).
     */
    public void tick() {
        yRotO = yRot;
        xRotO = xRot;
    }

    /** Writes the entity to the tag unless it is removed or a passenger; false when nothing was written. */
    public boolean save(net.minecraft.nbt.CompoundTag tag) {
        if (removed || vehicle != null) {
            return false;
        }
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return true;
    }

    public net.minecraft.core.RegistryAccess registryAccess() {
        return net.minecraft.core.RegistryAccess.EMPTY;
    }

    public net.minecraft.util.RandomSource getRandom() {
        return random;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setUUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    /** What a player's use on the entity does; a plain entity ignores it. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                                          net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public boolean onGround() {
        return onGround;
    }

    /** Whether a beam or a look can pick the entity; plain entities cannot be picked. */
    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    /** The size of the entity's box in the pose: as its type gives it, none without a type. */
    public EntityDimensions getDimensions(Pose pose) {
        return type == null ? EntityDimensions.scalable(0.0F, 0.0F) : EntityDimensions.scalable(type.getWidth(), type.getHeight());
    }

    /** Sizes the box anew from getDimensions. */
    public void refreshDimensions() {
        dimensions = getDimensions(Pose.STANDING);
    }

    public java.util.List<Entity> getPassengers() {
        return java.util.List.copyOf(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.getFirst();
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    /** Boards the vehicle; unless forced, only where the vehicle takes this passenger. */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle.vehicle == this || !force && !vehicle.canAddPassenger(this)) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    /** Whether the passenger may board; a plain entity takes one. */
    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    /** Puts the passenger where this vehicle carries it. */
    public void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    /** A passenger sits on top of the box unless the vehicle says otherwise. */
    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        moveFunction.accept(passenger, x, y + getBbHeight(), z);
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public boolean fireImmune() {
        return false;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    /**
     * Moves by the delta. Unless it has no physics, a fall ends on top of the first block that is
     * neither air nor fluid, the entity then stands on the ground and its vertical motion stops.
     */
    public void move(MoverType type, Vec3 delta) {
        double newY = y + delta.y;
        if (!noPhysics && delta.y <= 0.0D) {
            BlockPos below = BlockPos.containing(x + delta.x, newY, z + delta.z);
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(below);
            onGround = !state.isAir() && state.getFluidState().isEmpty();
            if (onGround) {
                newY = below.getY() + 1.0D;
                deltaMovement = new Vec3(deltaMovement.x, 0.0D, deltaMovement.z);
            }
        } else {
            onGround = false;
        }
        setPos(x + delta.x, newY, z + delta.z);
    }

    public net.minecraft.sounds.SoundSource getSoundSource() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    /** Plays the sound at the entity, heard by everyone near. */
    public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    /** Drops the item at the entity's feet as an item entity in its level. */
    public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(net.minecraft.world.level.ItemLike item) {
        return spawnAtLocation(new net.minecraft.world.item.ItemStack(item));
    }

    public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(net.minecraft.world.item.ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) {
            return null;
        }
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other.getX(), other.getY(), other.getZ()));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.getX(), other.getY(), other.getZ());
    }

    /** Whether a camera this far away (squared) draws it: 64 blocks per block of its size. */
    public boolean shouldRenderAtSqrDistance(double distance) {
        double reach = Math.max(1.0D, Math.max(getBbWidth(), getBbHeight())) * 64.0D;
        return distance < reach * reach;
    }

    /** Reads the entity's own saved values (position and motion are not in the stand-in's form). */
    public void load(net.minecraft.nbt.CompoundTag tag) {
        readAdditionalSaveData(tag);
    }

    protected abstract void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag);

    protected abstract void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag);

    public int getId() {
        return id;
    }

    /** NeoForge's per-entity data that mods keep on it (IEntityExtension.getPersistentData). */
    public net.minecraft.nbt.CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Removes the entity; its passengers get off. */
    public void discard() {
        removed = true;
        for (Entity passenger : java.util.List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    /** Takes damage; a plain entity has no health and ignores it. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F));
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /**
     * Moves the entity into the level at the position, turned as given. The stand-in's server has
     * one level, so a move to another level only hands the entity to it.
     */
    public boolean teleportTo(net.minecraft.server.level.ServerLevel level, double x, double y, double z,
                              java.util.Set<RelativeMovement> relative, float yRot, float xRot) {
        if (level != this.level) {
            this.level = level;
            level.addFreshEntity(this);
        }
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        return true;
    }

    public java.util.UUID getUUID() {
        return uuid;
    }

    /** The height of the eyes: 0.85 of the box up from the feet. */
    public double getEyeY() {
        return y + getBbHeight() * 0.85F;
    }

    /** Whether the block at the entity's feet holds water. */
    public boolean isInWater() {
        return level.getBlockState(blockPosition()).getFluidState().is(net.minecraft.world.level.material.Fluids.WATER);
    }

    /** In water, or out in the rain (the stand-in has no bubble columns). */
    public boolean isInWaterRainOrBubble() {
        return isInWater() || level.isRainingAt(blockPosition());
    }

    public boolean isShiftKeyDown() {
        return crouching;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public void setShiftKeyDown(boolean crouching) {
        this.crouching = crouching;
    }

    /** The unit vector the entity looks along, from its pitch and yaw in degrees. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Gets off what the entity rides, if anything. */
    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** The horizontal direction the entity looks in. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    /** Width and height of the entity's box, as getDimensions sized it. */
    public float getBbWidth() {
        if (dimensions == null) {
            refreshDimensions();
        }
        return dimensions.width();
    }

    public float getBbHeight() {
        if (dimensions == null) {
            refreshDimensions();
        }
        return dimensions.height();
    }

    /** The box that stands on the entity's position, centred on it horizontally. */
    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public net.minecraft.world.level.ChunkPos chunkPosition() {
        return new net.minecraft.world.level.ChunkPos(blockPosition());
    }

    public double distanceToSqr(Vec3 point) {
        return distanceToSqr(point.x, point.y, point.z);
    }
}
